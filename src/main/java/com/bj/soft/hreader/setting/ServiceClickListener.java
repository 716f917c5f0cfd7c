/*
 * Handles taps on the title bar's right text by calling showKfDialog with the user's id, or with
 * an empty string while userInfo is null.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	ServiceClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String uid = "";

		if (activity.userInfo != null) {
			uid = activity.userInfo.mUserId;
		}
		activity.showKfDialog(uid);
	}
}
