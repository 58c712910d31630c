/*
 * Base of fragments that build their own layout: onCreateView inflates the id from
 * getContainerView, binds aq to that view and reads the application as g before calling initViews,
 * so subclasses may use both there. goTo starts another activity from the host.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.tellelin.sns.Global;

/**
 * A page of the app: it inflates getContainerView() and hands the view to initViews, with aq
 * bound to that view.
 */
public abstract class BaseFragment extends Fragment {
	protected AQuery aq;
	protected Global g;

	protected abstract int getContainerView();

	protected abstract void initViews(View containerView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View containerView = inflater.inflate(getContainerView(), container, false);
		aq = new AQuery(getActivity(), containerView);
		g = (Global) getActivity().getApplication();
		initViews(containerView);
		return containerView;
	}

	public void goTo(Class<? extends Activity> des) {
		goTo(des, new Intent());
	}

	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(getActivity(), des);
		startActivity(intent);
	}
}
