package com.bj.soft.hreader.bookstore;

import android.app.Activity;

/**
 * The purchase page of a chapter.
 */
public class QRPurchaseWebActivity extends QRVIPWebActivity {

	public static void starActivity(Activity activity, String url, String title) {
		open(activity, url, title, QRPurchaseWebActivity.class);
	}
}
