/*
 * Closes the activity's progress dialog only if one exists and is showing, so extra runs do
 * nothing.
 */
package com.bj.soft.hreader.app;

final class DismissProgressDialogTask implements Runnable {
	private QReaderBaseActivity activity;

	DismissProgressDialogTask(QReaderBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
			activity.mProgressDialog.dismiss();
		}
	}
}
