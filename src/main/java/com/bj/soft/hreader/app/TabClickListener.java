/*
 * Click handler for one tab: switches the home screen's pager to the page fixed at construction.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	private QReaderHomeActivity activity;
	private final int page;

	TabClickListener(QReaderHomeActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		activity.viewPager.setCurrentItem(page);
	}
}
