package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadCallback;
import com.bj.soft.hreader.download.DownloadHelper;

/**
 * Promoted apps fetched: the home screen's entry to them shows while the setting allows it.
 */
final class MarketPromoteCallback implements DownloadCallback {
	private QReaderHomeActivity activity;

	MarketPromoteCallback(QReaderHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void result(boolean success) {
		if (success && DownloadHelper.isWelfareEnabled()) {
			activity.welfareImage.setVisibility(View.VISIBLE);
		}
	}
}
