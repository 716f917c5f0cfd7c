/*
 * Runs on the UI thread after the cache deletion and shows the success toast when a callback was
 * supplied.
 */
package com.bj.soft.hreader.setting;

final class CleanCallbackRunnable implements Runnable {

	private final CacheCleanCallback callback;

	CleanCallbackRunnable(CacheCleanCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.showCleanSuccess();
		}
	}
}
