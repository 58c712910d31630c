package com.tellelin.framework;

/**
 * The ad web page that MainActivity opens: the same screen as WebViewActivity4, which shows the
 * page of the "title" and "url" extras.
 */
public class WebViewActivityAD extends WebViewActivity4 {
}
