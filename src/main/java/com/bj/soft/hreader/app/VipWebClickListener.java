package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bookstore.QRVIPWebActivity;
import com.bj.soft.hreader.download.DownloadHelper;

final class VipWebClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	VipWebClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		// dismissDialogOnUiThread runs before the VIP web page opens, with "退出" passed as its title.
		activity.dismissDialogOnUiThread();
		QRVIPWebActivity.starActivity(activity, DownloadHelper.getServerUrl() + "/ucenter/bookstore/recommon.html", "退出");
	}

}
