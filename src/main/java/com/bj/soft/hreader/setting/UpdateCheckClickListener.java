/*
 * Opens the progress dialog before it starts the book update check. BookCheckCallback or
 * BookUpdateCallback dismisses it later.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class UpdateCheckClickListener implements View.OnClickListener {

	private HReaderSettingAct activity;

	UpdateCheckClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.showProgressDialog("请稍候,正在检查图书更新....");
		activity.checkBookUpdate();
	}
}
