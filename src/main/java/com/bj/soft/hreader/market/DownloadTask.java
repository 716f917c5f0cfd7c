/*
 * Runs on its own thread to download the APK for one URL. It then removes that URL from
 * MarketUtils.pendingUrls and reports the boolean outcome to the listener, if one was given.
 */
package com.bj.soft.hreader.market;

import android.content.Context;

final class DownloadTask implements Runnable {

	private final String url;
	private final Context context;
	private final DownloadListener callback;

	DownloadTask(String url, Context context, DownloadListener callback) {
		this.url = url;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		boolean isSuccess = false;
		try {
			try {
				isSuccess = MarketUtils.downloadApkFile(url);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				MarketUtils.pendingUrls.remove(url);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (callback != null) {
			callback.onResult(isSuccess);
		}
	}

}
