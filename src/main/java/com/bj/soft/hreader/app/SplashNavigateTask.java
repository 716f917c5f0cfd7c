/*
 * Leaves the splash screen, going to sex selection when none is stored and to the home screen
 * otherwise.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;

import com.bj.soft.hreader.download.DownloadHelper;

final class SplashNavigateTask implements Runnable {
	private QReaderSplashActivity activity;

	SplashNavigateTask(QReaderSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Without a chosen sex the user picks one first.
		if (TextUtils.isEmpty(DownloadHelper.getString("qr_user_sex_key", ""))) {
			QReaderSelectSexAct.start(activity);
		} else {
			QReaderHomeActivity.open(activity);
		}
		// Finishes in both branches, so the splash is not left behind the next screen.
		activity.finish();
	}
}
