/*
 * Click handler that passes the click to QReaderSelectSexAct.onNextClick for its activity; the
 * view itself is not used.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SelectSexThirdClickListener implements View.OnClickListener {
	private QReaderSelectSexAct activity;

	SelectSexThirdClickListener(QReaderSelectSexAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		QReaderSelectSexAct.onNextClick(activity);
	}
}
