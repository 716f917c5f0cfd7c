package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.TimeUtils;

final class HideYytjClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	HideYytjClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		// Stores today's day stamp as the hide day, then refreshes so the change is visible at
		// once.
		int now = TimeUtils.getToday();
		DownloadHelper.logD("dalongTest", "setHiddenYYTJTime--:" + now);
		DownloadHelper.putInt(
				"qr_hidden_yytj_time", now);
		activity.refreshData();
		
	}

}
