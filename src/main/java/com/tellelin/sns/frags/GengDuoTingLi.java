/*
 * Shows a fixed web page in a WebView and, after each page load, pulls the page's HTML back into
 * Java to extract a title and an image URL with Jsoup. initViews sets up the WebView and loads the
 * start page. MyWebViewClient keeps http/https links in the view and sends other schemes to the
 * system. After each finished load it runs a script that calls local_obj.showSource, which passes
 * the HTML to parseDoc and fills the two fields read by getTitle and getImgUrl.
 */
package com.tellelin.sns.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GengDuoTingLi extends BaseFragment {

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
		loadUrl("https://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=MzIwMTY1ODc0OA==&scene=124&pass_ticket=PASS_TICKET_PLACEHOLDER");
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
		// The local_obj bridge is registered only on API 17 and up, where only
		// @JavascriptInterface methods are exposed; on older devices showSource is never reached,
		// so title and imgUrl stay null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
			wv.removeJavascriptInterface("accessibility");
			wv.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	/**
	 * Returns true when the WebView consumed the back press by going to its previous page.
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
		// With no matching element the selected text is empty, so title becomes an empty string
		// rather than null; the fixed word is stripped from whatever text is found.
		title=doc.select("div.title-wrapper").text().replace("咚咚抢", "").trim();
		imgUrl=doc.select("div.img > img").attr("src").trim();
	}

	final class InJavaScriptLocalObj {

		/**
		 * Called from page script on a WebView background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void showSource(String html) {
			parseDoc(html);
		}
	}

	final class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// http and https links stay inside this WebView.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}

			// Otherwise let the system handle other URL schemes
			try {
				// If no app handles the scheme, startActivity throws; the catch then returns false
				// and leaves the URL to the WebView.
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
			// Runs after every finished load, redirects included, so title and imgUrl reflect the
			// last page parsed.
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
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}

	}

}
