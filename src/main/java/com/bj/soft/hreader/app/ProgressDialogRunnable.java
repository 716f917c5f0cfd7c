/*
 * Posted by showProgressDialog to run on the UI thread. It clears any current progress dialog,
 * builds a new one with the message, and shows it unless the activity is finishing.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.utils.DialogUtils;

final class ProgressDialogRunnable implements Runnable {
    private QReaderBaseActivity activity;
    private final String message;
    
	ProgressDialogRunnable(QReaderBaseActivity activity,String message){
		this.activity = activity;
		this.message = message;
	}


	@Override
	public final void run() {
		try {
			// On the UI thread, runOnUiThread runs its task at once, so the old dialog is handled
			// before mProgressDialog is overwritten.
			activity.hideProgressDialog();
			
			activity.mProgressDialog = DialogUtils.createProgressDialog(activity, message, false, null);
			if (activity.mProgressDialog != null && activity != null && !activity.isFinishing()) {
				activity.mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
