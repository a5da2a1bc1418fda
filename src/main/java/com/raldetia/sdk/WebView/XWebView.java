package com.raldetia.sdk.WebView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebActivity使用的WebView：开启JavaScript，链接在本页内打开
 */
public class XWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
