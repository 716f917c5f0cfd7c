/*
 * Starts a download when clicked, used as the confirm action of the download dialog. It passes the
 * URL to MarketUtils.downloadAdvApk with a fresh DownloadCallback for the item and ignores the
 * clicked View.
 */
package com.bj.soft.hreader.market;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {

	private final String url;

	private final QReaderMarketItem item;
	private MarketAdapter adapter;

	DownloadClickListener(MarketAdapter adapter, String url, QReaderMarketItem item) {
		this.adapter = adapter;
		this.url = url;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		DownloadCallback listener = new DownloadCallback(this.adapter, this.item);
		MarketUtils.downloadAdvApk(this.adapter.activity, this.url, listener);
	}

}
