/*
 * Click handler holding the home activity; every click is forwarded to one activity method, and
 * the clicked view is ignored.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class HomeActionClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	HomeActionClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		// Delegates to the activity's dismissDialogOnUiThread.
		activity.dismissDialogOnUiThread();
		
	}

}
