/*
 * Callback that hands over the text of a business search.
 */
package com.tellelin.sns.listeners;

public interface SearchBusinessListener {
	void searchListener(String searchContent);
}
