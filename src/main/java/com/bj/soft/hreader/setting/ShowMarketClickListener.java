/*
 * Flips the preference stored under "qr_is_show_market" and shows the switch image for the new
 * state.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class ShowMarketClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	ShowMarketClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		boolean isShowMarket = DownloadHelper.isShowMarket();
		int resId;

		if (isShowMarket) {
			resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_off");
			activity.showMarketSwitch.setImageResource(resId);
			// Both branches store the negation of the value read on entry, so reading true writes
			// false, and the stored flag and image always end opposite to the old state.
			DownloadHelper.putBoolean("qr_is_show_market",
					!isShowMarket);
		} else {
			resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_on");
			activity.showMarketSwitch.setImageResource(resId);
			DownloadHelper.putBoolean("qr_is_show_market",
					!isShowMarket);
		}
	}
}
