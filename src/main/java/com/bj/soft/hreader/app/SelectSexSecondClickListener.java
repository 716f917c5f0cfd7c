/*
 * Click handler that calls QReaderSelectSexAct.selectWomen on the activity given at construction,
 * whatever view was clicked.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SelectSexSecondClickListener implements View.OnClickListener {
	private QReaderSelectSexAct activity;

	SelectSexSecondClickListener(QReaderSelectSexAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		QReaderSelectSexAct.selectWomen(activity);
	}
}
