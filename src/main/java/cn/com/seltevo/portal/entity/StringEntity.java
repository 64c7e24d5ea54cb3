/*
 * Holds a request body's text as given; TextEntity plays the same role for replies.
 */
package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

/**
 * A plain text body.
 */
public class StringEntity implements PortalEntity {

	private final String text;

	public StringEntity(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
