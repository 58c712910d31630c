/*
 * Shows a fixed web page in a WebView and, after each page load, sends the page's HTML back into
 * Java to extract a title and an image URL with Jsoup, also logging the full HTML. initViews sets
 * up the WebView and loads the start page. MyWebViewClient keeps http/https links inside the view
 * and hands other schemes to the system. Its onPageFinished runs a script that calls
 * local_obj.showSource, which fills the fields read by getTitle and getImgUrl.
 */
package com.tellelin.sns.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ShopFragment extends BaseFragment {

	private WebView wv;
	private String title;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	protected void initViews(View containerView) {
		initWevView(containerView);
		loadUrl("http://m.i21st.cn/music/");
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag_shop;
	}

	private void initWevView(View v) {
		wv = (WebView) v.findViewById(R.id.wv);
		 wv.setWebViewClient(new MyWebViewClient());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// The bridge exists only on API 17 and up; below that showSource is never called, so title
		// and imgUrl stay null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
			wv.removeJavascriptInterface("accessibility");
			wv.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	/**
	 * Lets a caller consume the back press when the WebView has history, returning false when it
	 * has none.
	 */
	public boolean onBackWebPage() {
		if (wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return false;
	}

	public void loadUrl(String url) {
		wv.loadUrl(url);
	}

	public String getCurrentUrl() {
		return wv.getUrl();
	}

	private void parseDoc(String html) {
		Document doc = Jsoup.parse(html);
		// Missing elements give empty strings rather than null; the [src] selector skips img tags
		// that have no src attribute.
		title=doc.select("span.taobao").text().trim();
		imgUrl=doc.select("div.img > img[src]").attr("src").trim();
	}

	final class InJavaScriptLocalObj {

		@JavascriptInterface
		public void showSource(String html) {
			parseDoc(html);
			Log.d("HTML", html);
		}
	}

	final class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Web links keep loading in this WebView.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}

			// Otherwise let the system handle other URL schemes
			try {
				// A scheme no app can open throws; the catch falls through to return false.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Injected after every finished load, so the fields always describe the most recently
			// parsed page.
			view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
			super.onPageFinished(view, url);
		}

	}

	class MWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}

			// Otherwise let the system handle other URL schemes
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(intent);
			return true;
		}

	}

}
