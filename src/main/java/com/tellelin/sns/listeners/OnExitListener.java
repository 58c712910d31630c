/*
 * Callbacks DialogExit calls after closing: onExit for OK, onCancel for cancel.
 */
package com.tellelin.sns.listeners;

public interface OnExitListener {
	void onExit();

	void onCancel();
}
