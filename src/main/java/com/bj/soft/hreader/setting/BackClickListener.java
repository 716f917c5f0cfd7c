/*
 * Click listener that finishes the settings activity it holds, closing that screen on any click.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private HReaderSettingAct activity;

	BackClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
