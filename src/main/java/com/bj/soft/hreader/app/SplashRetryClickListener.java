/*
 * Click handler that calls QReaderSplashActivity.openNetworkSettings for its activity, whatever
 * view was clicked.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SplashRetryClickListener implements View.OnClickListener {
	private QReaderSplashActivity activity;

	SplashRetryClickListener(QReaderSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		QReaderSplashActivity.openNetworkSettings(activity);
	}
}
