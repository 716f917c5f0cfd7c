/*
 * Ends the update check started from the settings screen: when onUpdate is called, it dismisses
 * the progress dialog and shows a toast.
 */
package com.bj.soft.hreader.setting;

import android.widget.Toast;

import com.bj.soft.hreader.app.BookUpdateListener;

final class BookUpdateCallback implements BookUpdateListener {

	private HReaderSettingAct activity;

	BookUpdateCallback(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate() {
		activity.hideProgressDialog();
		Toast.makeText(activity, "图书已更新", Toast.LENGTH_LONG).show();
	}
}
