package com.tellelin.framework;

/**
 * An error that the app server reported, or that a request met on the way.
 */
public class MAppException extends Exception {

	private static final long serialVersionUID = 1L;

	public MAppException(String msg) {
		super(msg);
	}
}
