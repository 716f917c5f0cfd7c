/*
 * Switches night mode: it flips the stored "hreader_read_night_mode" flag, swaps the switch image,
 * and calls the inherited showDayWindow or showNightWindow so the settings screen changes its look
 * at once.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class NightModeClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	NightModeClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The flag is read before it is written, so the branch taken follows the old state and the
		// new state is its opposite.
		if (DownloadHelper.isNightMode()) {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_off");
			activity.nightModeSwitch.setImageResource(resId);
			DownloadHelper.putBoolean("hreader_read_night_mode",
					false);
			activity.showDayWindow();
		} else {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_on");
			activity.nightModeSwitch.setImageResource(resId);
			DownloadHelper.putBoolean("hreader_read_night_mode",
					true);
			activity.showNightWindow();
		}
	}
}
