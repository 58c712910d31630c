/*
 * Callback DialogLogout calls after its OK button closes the dialog.
 */
package com.tellelin.sns.listeners;

public interface OnLogoutListener {
	void logout();
}
