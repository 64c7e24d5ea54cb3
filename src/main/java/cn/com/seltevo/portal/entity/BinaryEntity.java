/*
 * Holds a body's bytes; the array is stored and returned as is, so later changes to it show
 * through.
 */
package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

/**
 * A binary body.
 */
public class BinaryEntity implements PortalEntity {

	private final byte[] bytes;

	public BinaryEntity(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
