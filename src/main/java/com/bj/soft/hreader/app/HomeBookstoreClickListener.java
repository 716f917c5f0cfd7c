package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.setting.HReaderSettingAct;

/**
 * The title's right icon: the settings on the user page, the bookstore elsewhere.
 */
final class HomeBookstoreClickListener implements View.OnClickListener {
	private QReaderHomeActivity activity;

	HomeBookstoreClickListener(QReaderHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (QReaderHomeActivity.currentTab == 3) {
			HReaderSettingAct.start(activity);
		} else {
			activity.viewPager.setCurrentItem(1);
		}
	}
}
