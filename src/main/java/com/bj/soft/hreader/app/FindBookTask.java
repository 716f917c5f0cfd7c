package com.bj.soft.hreader.app;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * Asks the server for the starter books of the chosen sex and hands them to the callback on the UI
 * thread.
 */
final class FindBookTask implements Runnable {
	private QReaderHomeActivity activity;
	private final FindBookCallback callback;

	FindBookTask(QReaderHomeActivity activity, FindBookCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.books = DownloadHelper.findBooks(DownloadHelper.getString("qr_user_sex_key", ""));
		activity.runOnUiThread(callback);
	}
}
