/*
 * Callback that ApplyDialog calls with the amount text once it parses above zero.
 */
package com.tellelin.sns.listeners;

public interface ApplyListener {
	void onSubmit(String num);
}
