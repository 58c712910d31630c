package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.androidquery.AQuery;
import com.tellelin.sns.Global;

/**
 * Base of the screens that host support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
	}

	public Global getG() {
		return (Global) getApplication();
	}

	public void goTo(Class<? extends Activity> des) {
		goTo(des, new Intent());
	}

	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
	}
}
