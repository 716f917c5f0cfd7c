package com.bj.soft.hreader.setting;

/**
 * Runs on the UI thread. A null callback means no success toast is shown.
 */
final class CleanCallbackRunnable implements Runnable {

	private final CacheCleanCallback qreaderCallback;

	CleanCallbackRunnable(CacheCleanRunnable runnable,
			CacheCleanCallback callback) {
		this.qreaderCallback = callback;
	}

	@Override
	public final void run() {
		if (qreaderCallback != null) {
			qreaderCallback.showCleanSuccess();
		}
	}
}
