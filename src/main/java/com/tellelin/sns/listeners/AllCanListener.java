/*
 * A one-method callback interface; each implementer decides what toReturn does.
 */
package com.tellelin.sns.listeners;

public interface AllCanListener {
	void toReturn();
}
