package com.tellelin.sns.listeners;

/**
 * Called by SecretKeyDialog when the right password is given: one method per dialog type.
 */
public interface OnPasswordListener {
	void onPasswordListener();

	void onUnlockListener();

	void onEnterSecretListener();
}
