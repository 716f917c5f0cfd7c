package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;

/**
 * Loads again the page URL kept in the web view's tag.
 */
final class WebViewRetryClickListener implements View.OnClickListener {
	private final QReaderWebView webView;

	WebViewRetryClickListener(QReaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onClick(View v) {
		if (webView.getTag() != null) {
			webView.loadUrl((String) webView.getTag());
		}
	}
}
