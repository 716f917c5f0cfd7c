/*
 * Shows a store web page in its own screen. open() packs the URL and title as intent extras for
 * the given class, and onCreate reads them back to set the title and load the page.
 */
package com.bj.soft.hreader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bj.soft.hreader.app.QReaderBaseActivity;

/**
 * A web page of the store (VIP, recommendations) in a screen of its own.
 */
public class QRVIPWebActivity extends QReaderBaseActivity {

	public static void starActivity(Activity activity, String url, String title) {
		open(activity, url, title, QRVIPWebActivity.class);
	}

	/**
	 * Shared with subclasses so each one launches itself with the same extras.
	 */
	static void open(Activity activity, String url, String title, Class cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		QReaderWebView webView = new QReaderWebView(this);
		// Enabled before loadUrl, so the page's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
