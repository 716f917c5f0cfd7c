/*
 * Dismisses the home activity's VIP dialog only if it exists and is showing, so any extra run does
 * nothing.
 */
package com.bj.soft.hreader.app;

final class DismissDialogRunnable implements Runnable {
    private QReaderHomeActivity activity;
    
	DismissDialogRunnable(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void run() {
		if (activity.vipDialog != null && activity.vipDialog.isShowing()) {
			activity.vipDialog.dismiss();
		}
	}

}
