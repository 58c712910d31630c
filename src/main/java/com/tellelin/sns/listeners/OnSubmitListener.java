/*
 * Callback GiftDialog calls with the gift and a count cut to plain digits.
 */
package com.tellelin.sns.listeners;

import com.tellelin.sns.entities.Gift;

public interface OnSubmitListener {
	void onSubmit(Gift gift, String num);
}
