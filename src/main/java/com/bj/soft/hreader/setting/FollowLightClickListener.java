/*
 * Switches whether reading brightness follows the system setting, updating the switch image and
 * the stored flag on each click.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class FollowLightClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	FollowLightClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int resId;
		int seekProgress;

		// Switching follow off re-applies the level from getScreenLight, the same value onCreate
		// puts on the seek bar. Switching it on passes -1 to setBrightness instead of a level.
		if (DownloadHelper.isFollowSettingLight()) {
			resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_off");
			activity.followLightSwitch.setImageResource(resId);
			DownloadHelper.putBoolean("pre_key_follow_setting_light", false);
			seekProgress = DownloadHelper
					.getScreenLight(activity.getApplicationContext());
			DownloadHelper.setBrightness(activity, seekProgress);
		} else {
			resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_on");
			activity.followLightSwitch.setImageResource(resId);
			DownloadHelper.putBoolean("pre_key_follow_setting_light", true);
			DownloadHelper.setBrightness(activity, -1);
		}
	}
}
