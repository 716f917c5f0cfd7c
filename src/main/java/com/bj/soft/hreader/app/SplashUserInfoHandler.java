/*
 * Runs on the main looper with the user info posted by RegisterUserTask. It passes that info to
 * handleUserInfo, then schedules the splash step with no delay.
 */
package com.bj.soft.hreader.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bj.soft.hreader.bean.QReaderUserInfo;

final class SplashUserInfoHandler extends Handler {
	private QReaderSplashActivity activity;

	SplashUserInfoHandler(QReaderSplashActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		QReaderSplashActivity.handleUserInfo(activity, activity, (QReaderUserInfo) msg.obj);
		QReaderSplashActivity.scheduleSplashNow(activity, 0L);
	}
}
