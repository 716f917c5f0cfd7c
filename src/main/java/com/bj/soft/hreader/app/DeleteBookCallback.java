/*
 * Runs on the UI thread after a deletion: closes the progress dialog, then calls refreshData.
 */
package com.bj.soft.hreader.app;

final class DeleteBookCallback implements Runnable {
	private QReaderHomeActivity activity;

	DeleteBookCallback(QReaderHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hideProgressDialog();
		activity.refreshData();
	}
}
