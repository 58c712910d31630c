/*
 * Shows a page in a WebView with a share button and, when a group id is given, also shows the tv_g
 * view. Every link stays inside the same WebView, and back walks the page history before closing.
 */
package com.tellelin.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chengqiang.celever2005.English8900.R;


public class WebViewActivity4 extends BaseActivity {
	private WebView wv;
	private Intent i;
	private String url;
	private String groupid, distname, distimg, groupname;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview4);

		i = getIntent();
		String title = i.getStringExtra("title");
		url = i.getStringExtra("url");
		groupid = i.getStringExtra("groupid");
		groupname = i.getStringExtra("groupname");
		distname = i.getStringExtra("distname");
		distimg = i.getStringExtra("distimg");

		aq.find(R.id.titlebar_title).text(title);
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_right).text("分享").visible().clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// A null or an empty groupid leaves tv_g as the layout has it.
		if (groupid != null && !"".equals(groupid)) {
			aq.find(R.id.tv_g).visible().clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		wv = (WebView) findViewById(R.id.wv_c);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		// The clients are set before the first load, so they are in place for the initial page.
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(new MClient());
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (null != wv && wv.canGoBack()) {
			wv.goBack();
		} else {
			// The page is replaced with a blank one before finishing, so it stops running as the
			// activity closes.
			wv.loadUrl("about:blank");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL, whatever its scheme, loads in this same view, and true tells the WebView
			// the load was handled here.
			view.loadUrl(url);
			return true;
		}
	}

}
