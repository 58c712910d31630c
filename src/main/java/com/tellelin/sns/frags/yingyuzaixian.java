/*
 * Loads a fixed page into a WebView and scrapes a title and an image URL from whatever page it
 * last finished loading. initViews configures the view before opening the page. The client's
 * onPageFinished runs script that passes the page HTML to the local_obj bridge, whose showSource
 * calls parseDoc. Until a parse happens, getTitle and getImgUrl return null.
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
import org.jsoup.select.Elements;

public class yingyuzaixian extends BaseFragment {

	/**
	 * Stays null before the first parse and on devices below API 17, where no bridge is added.
	 */
	private  String title;
	private  String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	protected void initViews(View containerView) {
		initWevView(containerView);
		loadUrl("http://m.i21st.cn/paper/audio_21st_1.html?from=singlemessage&isappinstalled=0");
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag_shop;
	}

	/**
	 * Set only in initWevView; any public method that uses it needs initViews to have run first.
	 */
	private WebView wv;

	private void initWevView(View v) {
		wv = (WebView) v.findViewById(R.id.wv);
		wv.setWebViewClient(new MyWebViewClient());
		/* 设置支持 Javascript 脚本 */
		wv.getSettings().setJavaScriptEnabled(true);
		/* 设置是否启用应用缓存 */
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// From API 17, only @JavascriptInterface methods of local_obj are exposed to page script.
		// Below that, no bridge is added, and the listed built-in interfaces are removed from API
		// 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
			wv.removeJavascriptInterface("accessibility");
			wv.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	class MWebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}

	}

	/**
	 * 网页可以后退时后退并返回true,否则返回false交由onBackPressed继续处理
	 */
	public boolean onBackWebPage() {
		if (wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return false;
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Web links stay in this view. Other schemes, such as mail or phone links, are offered
			// to the system as ACTION_VIEW. A missing handler makes startActivity throw, and
			// returning false then lets the WebView deal with the URL.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}
			// Otherwise allow the OS to handle it
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (Exception e) {
				return false;
			}

		}

		/**
		 * The HTML passed on is the innerHTML of the html element, so the parser sees head and
		 * body without the outer html tag.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成后把html交给local_obj解析
			view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
			super.onPageFinished(view, url);
		}
	}

	public void loadUrl(String url) {
		wv.loadUrl(url);
	}

	public String getCurrentUrl() {
		return wv.getUrl();
	}

	/**
	 * 解析html的doc
	 */
	private void parseDoc(String html) {
		Document doc = Jsoup.parse(html);

		// The text of every matching div is joined with spaces, giving "" when the page has none,
		// and a fixed marker string is stripped out.
		Elements eList = doc.select("div.title-wrapper");
		title = eList.text().replace("\u549a\u549a\u62a2", "").trim();
		Elements pngs = doc.select("div.img > img");
		// When several images match, only the first img carrying a src counts, and a page with
		// none yields "".
		imgUrl = pngs.attr("src").trim();
	}

	final class InJavaScriptLocalObj {

		/**
		 * Reached from page script on the WebView's background bridge thread, so parseDoc writes
		 * the fields off the UI thread.
		 */
		@JavascriptInterface
		public void showSource(String html) {
			parseDoc(html);
		}
	}

}
