/*
 * Reacts to home pager page changes. Pages 1, 2 and 3 each load their web page only the first time
 * they are selected, and every selection then updates the tab bar through selectTab. The once-only
 * flags are static fields of QReaderHomeActivity, so every instance of that activity shares them.
 */
package com.bj.soft.hreader.app;

import android.support.v4.view.ViewPager;

import com.bj.soft.hreader.download.DownloadHelper;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    private QReaderHomeActivity activity;
    
	HomePageChangeListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		DownloadHelper.logD("dalongTest", "onPageSelected position:" + position);
		
		if (position == 1) {
			// The flag is set before loading, so selecting page 1 again never reloads the
			// bookstore page.
			if (!QReaderHomeActivity.findTabLoaded) {
				//第一次
				QReaderHomeActivity.findTabLoaded = true;
				QReaderHomeActivity.loadFindUrl(activity, DownloadHelper.getServerUrl() + "/ucenter/bookstore/index.html");
			}
		} else if (position == 3) {
			if (!QReaderHomeActivity.userTabLoaded) {
				QReaderHomeActivity.userTabLoaded = true;
				QReaderHomeActivity.loadUserUrl(activity, DownloadHelper.getServerUrl() + "/ucenter/bookstore/user.html");
			}
		} else if (position == 2){
			if (!QReaderHomeActivity.goldTabLoaded) {
				QReaderHomeActivity.goldTabLoaded = true;
				QReaderHomeActivity.loadGoldUrl(activity, DownloadHelper.getServerUrl() + "/ucenter/bookstore/recommon.html");
			}
		}
		
		// Runs for every position, including 0, which loads nothing here.
		QReaderHomeActivity.selectTab(activity, position);
	}

}
