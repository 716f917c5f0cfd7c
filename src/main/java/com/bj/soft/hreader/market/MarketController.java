package com.bj.soft.hreader.market;

import android.app.Activity;

import com.bj.soft.hreader.download.DownloadCallback;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.net.NetHelper;

import org.json.JSONArray;

public final class MarketController {

	/**
	 * Fetches the promoted apps off the UI thread and keeps them for DownloadHelper.getMarketItems;
	 * the callback hears on the UI thread whether any came.
	 */
	public static void fetchAdvInfo(final Activity activity, final DownloadCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					String body = NetHelper.getString(DownloadHelper.getServerUrl() + "/market/apps");
					ok = new JSONArray(body).length() > 0;
					DownloadHelper.saveString("qr_market_items", body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean result = ok;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.result(result);
					}
				});
			}
		}).start();
	}
}
