package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no
 * registry serves: the labels that the loading row shows.
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
