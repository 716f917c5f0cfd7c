/*
 * On click, opens the Kf dialog with the id from the activity's user info, or with an empty string
 * when that info is null.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class KfDialogClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	KfDialogClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		String userId = activity.userInfo != null ? activity.userInfo.mUserId : "";
		activity.showKfDialog(userId);
	}

}
