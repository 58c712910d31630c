/*
 * Shows a page in a WebView and, depending on the type extra, lets the user pick a business and
 * return it to the caller. onCreate reads title, url and type, sets up the title bar buttons,
 * configures the WebView and loads the url. Links with a custom scheme, other non-web links and
 * downloads go to other apps through ACTION_VIEW. A JavaScript bridge reports orders in a toast,
 * and back walks the page history first.
 */
package com.tellelin.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.entities.Business;
import com.tellelin.sns.entities.ByDiscountBusiness;

public class WebViewActivity extends BaseActivity {
	private WebView wv;
	private String type = "";
	private ByDiscountBusiness discountBusiness;
	private Business business;
	private Intent i;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		i = getIntent();
		String title = i.getStringExtra("title");
		String url = i.getStringExtra("url");
		// A missing type is null, which matches neither 1 nor 2, so it gets the exit button.
		type = i.getStringExtra("type");

		aq.find(R.id.titlebar_title).text(title);
		aq.find(R.id.titlebar_left_btn).image(R.drawable.back).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Types 1 and 2 differ only in the extra they read and its class; both return the same
		// keys with result code 20, and ttqjh is always 0.
		if ("1".equals(type)) {
			aq.find(R.id.titlebar_right).text("选择这家").visible().clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extra is read at click time, before the local Intent named i below
					// shadows the field.
					discountBusiness = (ByDiscountBusiness) i.getSerializableExtra("disCountBusinessList");
					Intent i = new Intent();
					i.putExtra("name", discountBusiness.getName());
					i.putExtra("business_url", discountBusiness.getBusiness_url());
					i.putExtra("business_id", discountBusiness.getBusiness_id());
					i.putExtra("address", discountBusiness.getAddress());
					i.putExtra("photo", discountBusiness.getS_photo_url());
					i.putExtra("ttqjh", 0);
					i.putExtra("lat", discountBusiness.getLatitude());
					i.putExtra("lon", discountBusiness.getLongitude());
					i.putExtra("per_capita", discountBusiness.getAvg_price());
					// The caller receives this intent as its activity result, with resultCode 20.
					setResult(20, i);
					finish();
				}
			});
		} else if ("2".equals(type)) {
			aq.find(R.id.titlebar_right).text("选择这家").visible().clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					business = (Business) i.getSerializableExtra("businessList");
					Intent i = new Intent();
					i.putExtra("name", business.getName());
					i.putExtra("business_url", business.getBusiness_url());
					i.putExtra("business_id", business.getBusiness_id());
					i.putExtra("address", business.getAddress());
					i.putExtra("photo", business.getS_photo_url());
					i.putExtra("ttqjh", 0);
					i.putExtra("lat", business.getLatitude());
					i.putExtra("lon", business.getLongitude());
					i.putExtra("per_capita", business.getAvg_price());
					setResult(20, i);
					finish();
				}
			});
		} else {
			aq.find(R.id.titlebar_right).text("退出").visible().clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		wv = (WebView) findViewById(R.id.wv_c);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.setWebViewClient(new MWebViewClient());
		WebSettings webSettings = wv.getSettings();
		// JavaScript must be on for the page to call the bridge added below.
		webSettings.setJavaScriptEnabled(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");

		// Pages call setOrder through the DPOpenJSBridge object; only methods marked
		// @JavascriptInterface can be reached from script.
		wv.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setOrder(String orderId, String status, String amount, String quantity, String dealGroupId,
					String uid) {
				// All six values are joined into one labelled line and shown as a long toast.
				String text = "订单号：" + orderId + " 状态：" + status + " 金额：" + amount + " 数量：" + quantity + " 团购ID："
						+ dealGroupId + " 第三方用户ID：" + uid;
				Toast.makeText(WebViewActivity.this, text, Toast.LENGTH_LONG).show();
			}
		}, "DPOpenJSBridge");
		wv.setDownloadListener(new MDownLoadListener());

		wv.loadUrl(url);

	}

	class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links with this scheme open through a chooser, so the user picks which app handles
			// them.
			if (url.startsWith("dianping:")) {
				Intent inta = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Intent chooser = Intent.createChooser(inta, "请选择一个app");
				startActivity(chooser);
				return true;
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}
			// Other schemes go to an app that handles them. When none does, the exception is
			// swallowed and false hands the URL back to the WebView.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	class MDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved here; the URL goes to whichever app can view it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the page history first and closes the activity only when no history is
		// left.
		if (null != wv && wv.canGoBack()) {
			wv.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
