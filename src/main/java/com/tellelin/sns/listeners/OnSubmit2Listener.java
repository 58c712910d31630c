/*
 * Callback taking a gift and a count given as text.
 */
package com.tellelin.sns.listeners;

import com.tellelin.sns.entities.Gift;

public interface OnSubmit2Listener {
	void onSubmit(Gift gift, String num);
}
