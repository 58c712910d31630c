/*
 * Gives fragment-hosting screens an AQuery bound after super.onCreate, a way to hide the keyboard,
 * the application as Global, and goTo helpers that start another activity by class, with or
 * without extras.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

	/** Hides the keyboard that v brought up. */
	public void hideInput(EditText v) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public Global getG() {
		// Casts on each call, so a ClassCastException follows unless the application class is
		// Global.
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
