/*
 * Handles a tap on one market row. If a non-empty APK for the item is already on disk, it goes
 * straight to install. Otherwise it starts a download, first asking through a confirmation dialog
 * unless the network type is 6. When no network is available it shows a toast instead.
 */
package com.bj.soft.hreader.market;

import android.view.View;
import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;

import java.io.File;

public final class ItemClickListener implements View.OnClickListener {

	private MarketAdapter adapter;
	private final QReaderMarketItem item;

	public ItemClickListener(MarketAdapter adapter, QReaderMarketItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item != null) {
			final String apkPath = MarketUtils.getApkPath(item.appDownloadUrl);
			File downApkFile = new File(apkPath);
			// A zero-length file counts as missing, so it is downloaded again rather than handed
			// to the installer.
			boolean isFileOk = downApkFile.exists() && downApkFile.length() > 0;
			DownloadHelper.log("advTest", "isFileOk:" + isFileOk);
			if (isFileOk) {
				MarketUtils.installApk(this.adapter.activity, apkPath);
				DownloadHelper.reportAppEvent(this.adapter.activity, item.remoteAppId, 0, item.pkgName);
			} else {
				// 缓存文件未下载到本地，开启下载并安装
				if (DownloadHelper.isNetworkAvailable(this.adapter.activity)) {
					final boolean hasData = DownloadHelper.getNetworkType(this.adapter.activity.getApplicationContext()) != 6;
					final String url = item.appDownloadUrl;
					if (hasData) {
						// 非wifi环境，检查用户是否愿意消耗流量
						final String message = "您当前在" + "非WIFI-环境" + "，" + "下载" + item.appShortCutName + "将消耗一定流量，"
								+ "是否继续？";
						// With a null cancel listener, cancelling only closes the dialog;
						// confirming runs DownloadClickListener, which starts the same download as
						// the branch below.
						MarketUtils.showConfirmDialog(this.adapter.activity, message, false, new DownloadClickListener(
								this.adapter, url, item), null);
					} else {
						MarketUtils.downloadAdvApk(this.adapter.activity, url,
								new DownloadCallback(this.adapter, item));
					}
				} else {
					Toast.makeText(this.adapter.activity, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

}
