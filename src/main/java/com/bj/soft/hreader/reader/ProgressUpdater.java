/*
 * Receives download events as a DownloadListener and posts UI work through runOnUiThread:
 * ProgressTextTask for throttled progress values and ProgressResetTask on completion. Nothing is
 * posted once the activity is finishing.
 */
package com.bj.soft.hreader.reader;

import com.bj.soft.hreader.widget.HReaderProgress;

final class ProgressUpdater implements DownloadListener {

	final HReaderBookActivity activity;
	HReaderProgress progressView;
	/**
	 * Starts at 0, so the first onProgress call always passes the throttle. With updates at 1000,
	 * 1300 and 1600 ms, only the 1000 and 1600 values are shown. The time is recorded even when
	 * the activity is finishing.
	 */
	private long lastUpdateTime;

	public ProgressUpdater(HReaderBookActivity activity, HReaderProgress progressView) {
		this.activity = activity;
		this.progressView = progressView;
	}

	@Override
	public final void onComplete() {
		// Completion is not throttled, so the reset is posted even if the last progress value was
		// dropped.
		if (!this.activity.isFinishing()) {
			this.activity.runOnUiThread(new ProgressResetTask(this));
		}
	}

	// Updates are throttled to at most one every 500 ms
	@Override
	public final void onProgress(int progress) {
		long tick = System.currentTimeMillis();
		if (tick - this.lastUpdateTime >= 500L) {
			this.lastUpdateTime = tick;
			if (!this.activity.isFinishing()) {
				this.activity.runOnUiThread(new ProgressTextTask(this, progress));
			}
		}
	}
}
