/*
 * Reacts to the stages of one APK download started from the market list. It shows a toast when the
 * download is queued or the URL is already pending. It reports an app event for the item both when
 * queued and after a successful download.
 */
package com.bj.soft.hreader.market;

import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;

final class DownloadCallback implements DownloadListener {

	private MarketAdapter adapter;
	private QReaderMarketItem item;

	public DownloadCallback(MarketAdapter adapter, QReaderMarketItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onQueued() {
		Toast.makeText(this.adapter.activity, "已添加到下载队列中，请稍后...", Toast.LENGTH_SHORT).show();
		DownloadHelper.reportAppEvent(this.adapter.activity, this.item.remoteAppId, 1, this.item.pkgName);
	}

	@Override
	public final void onResult(boolean isSuccess) {
		DownloadHelper.log("advTest", "isSuccess:" + isSuccess);
		// A failed download produces only the log line. Install runs only if a file exists at the
		// APK path derived from the item's download URL.
		if (isSuccess) {
			String saveFilePath = MarketUtils.getApkPath(this.item.appDownloadUrl);
			if (DownloadHelper.fileExists(saveFilePath)) {
				MarketUtils.installApk(this.adapter.activity, saveFilePath);
			}
			DownloadHelper.reportAppEvent(this.adapter.activity, this.item.remoteAppId, 1, this.item.pkgName);
		}
	}

	@Override
	public final void onBusy() {
		Toast.makeText(this.adapter.activity, "下载中，请等待...", Toast.LENGTH_SHORT).show();
	}

}
