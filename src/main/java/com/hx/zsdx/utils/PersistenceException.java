/*
 * Checked exception that carries only a message string.
 */
package com.hx.zsdx.utils;

public class PersistenceException extends Exception {
	private static final long serialVersionUID = 5326458803268855071L;

	public PersistenceException(String msg){
		super(msg);
	}
}
