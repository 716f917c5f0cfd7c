package com.bj.soft.hreader.app;

import com.bj.soft.hreader.download.DownloadHelper;

final class RegisterUserTask implements Runnable {
	private QReaderSplashActivity activity;
	private final SplashUserInfoHandler handler;

	RegisterUserTask(QReaderSplashActivity activity, SplashUserInfoHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The user info is null when the server could not register the user.
		handler.obtainMessage(0, DownloadHelper.registerUser(activity.getApplicationContext())).sendToTarget();
	}
}
