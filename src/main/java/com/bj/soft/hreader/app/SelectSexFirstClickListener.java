/*
 * Click handler that calls QReaderSelectSexAct.selectMen for the activity it holds; the clicked
 * view is ignored.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SelectSexFirstClickListener implements View.OnClickListener {
	private QReaderSelectSexAct activity;

	SelectSexFirstClickListener(QReaderSelectSexAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		QReaderSelectSexAct.selectMen(activity);
	}
}
