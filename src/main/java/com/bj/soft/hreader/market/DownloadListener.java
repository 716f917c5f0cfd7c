/*
 * Stages reported by MarketUtils.downloadAdvApk: queued, already pending, or finished with a
 * result.
 */
package com.bj.soft.hreader.market;

public interface DownloadListener {
	void onResult(boolean isSuccess);

	void onBusy();

	void onQueued();
}
