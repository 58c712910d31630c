package com.easemob.exceptions;

/**
 * Stand-in for the chat SDK's error (com.easemob), which no registry serves.
 */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String msg) {
		super(msg);
	}
}
