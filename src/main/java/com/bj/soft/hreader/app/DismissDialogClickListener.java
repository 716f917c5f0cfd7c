/*
 * Click handler that dismisses the dialog it was built with; the clicked view and the activity
 * play no part.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	private QReaderBaseActivity activity;
	private final Dialog dialog;

	DismissDialogClickListener(QReaderBaseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
