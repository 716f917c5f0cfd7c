/*
 * Flips the cache preference on each click through DownloadHelper.isCacheEnabled and
 * setCacheEnabled, then shows the image for the new state. onCreate sets the first image from the
 * same getter.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class CacheSwitchClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	CacheSwitchClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (DownloadHelper.isCacheEnabled()) {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_off");
			activity.cacheSwitch.setImageResource(resId);
			DownloadHelper.setCacheEnabled(false);
		} else {
			int resId = com.alipay.a.a.a.a(activity.getApplicationContext(),"drawable","hreader_switch_on");
			activity.cacheSwitch.setImageResource(resId);
			DownloadHelper.setCacheEnabled(true);
		}
	}
}
