/*
 * Flips the auto-buy preference on each click: it reads the stored value through
 * DownloadHelper.isAutoBuy, writes the opposite value, and shows the matching switch image on the
 * activity.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class AutoBuyClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	AutoBuyClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// The first-auto-buy flag is cleared on every click, whichever way the switch moves.
		DownloadHelper.putBoolean("pre_key_first_auto_buy", false);
		if (DownloadHelper.isAutoBuy()) {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_off");
			activity.autoBuySwitch.setImageResource(resId);
			DownloadHelper.putBoolean("pre_key_auto_buy", false);
		} else {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_on");
			activity.autoBuySwitch.setImageResource(resId);
			DownloadHelper.putBoolean("pre_key_auto_buy", true);
		}
	}
}
