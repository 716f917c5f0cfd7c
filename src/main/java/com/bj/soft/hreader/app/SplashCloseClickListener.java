/*
 * Click handler that finishes the splash activity, closing that screen whatever view was tapped.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SplashCloseClickListener implements View.OnClickListener {
	private QReaderSplashActivity activity;

	SplashCloseClickListener(QReaderSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
