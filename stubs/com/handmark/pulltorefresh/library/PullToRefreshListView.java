package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library), which no
 * registry serves. The loading rows are the list's header and footer, so the list's own rows
 * start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Only this constructor exists in this stub, unlike the library's list, which also offers ones
	 * taking just a Context, or a Context and a Mode.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.addHeaderView(headerLayout, null, false);
		refreshableView.addFooterView(footerLayout, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView l = refreshableView;
		return l.getChildCount() == 0 || (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView l = refreshableView;
		int count = l.getCount();
		if (l.getChildCount() == 0) {
			return true;
		}
		View last = l.getChildAt(l.getChildCount() - 1);
		return l.getLastVisiblePosition() >= count - 1 && last.getBottom() <= l.getHeight() - l.getPaddingBottom();
	}
}
