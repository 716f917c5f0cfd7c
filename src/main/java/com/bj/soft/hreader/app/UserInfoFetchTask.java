/*
 * Background step that fetches the stored user's info from the server and hands it to the UI
 * thread.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.download.DownloadHelper;

final class UserInfoFetchTask implements Runnable {
	private QReaderHomeActivity activity;
	private final UserInfoCallbackImpl callback;

	UserInfoFetchTask(QReaderHomeActivity activity, UserInfoCallbackImpl callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// Set before runOnUiThread, so the callback sees the answer when it runs.
		callback.userInfo = DownloadHelper.fetchUserInfo(com.alipay.a.a.b.c().mUserId);
		activity.runOnUiThread(callback);
	}
}
