package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.ui.LoadingDialog;
import com.tellelin.sns.Global;

import java.io.Serializable;

/**
 * Base of the app's screens: aq finds the views of the content view, g is the application.
 */
public class BaseActivity extends Activity {
	protected AQuery aq;
	protected Global g;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		g = (Global) getApplication();
	}

	public AQuery getAq() {
		return aq;
	}

	public void goTo(Class<? extends Activity> des) {
		goTo(des, new Intent());
	}

	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
	}

	/** Opens a web page in WebViewActivity. */
	public void goTo(String title, String url) {
		goTo(WebViewActivity.class, new Intent().putExtra("title", title).putExtra("url", url));
	}

	/** Opens des with the int as the extra "what". */
	public void goTo(Class<? extends Activity> des, int what) {
		goTo(des, new Intent().putExtra("what", what));
	}

	/**
	 * Opens a business's page in WebViewActivity, for a result: type "1" hands it the business as
	 * "disCountBusinessList", type "2" as "businessList", and its "选择这家" answers 20.
	 */
	public void goTo(String title, String url, Serializable business, String type) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("type", type);
		i.putExtra("1".equals(type) ? "disCountBusinessList" : "businessList", business);
		startActivityForResult(i, 0);
	}

	public void showToast(String text) {
		MToast.showToast(this, text, 2000);
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showLoadingDialog() {
		dismissLoadingDialog();
		ld = new LoadingDialog(this, R.style.loading_dialog);
		ld.show();
	}

	public void dismissLoadingDialog() {
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
	}

	public void log(String msg) {
		Log.d("framework", msg);
	}
}
