/*
 * Handles a confirm click by running the wrapped listener, if any, before dismissing the dialog,
 * so the action starts while the dialog is still up; a null listener or dialog is skipped.
 */
package com.bj.soft.hreader.market;

import android.app.Dialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {

	private final View.OnClickListener listener;
	private final Dialog dialog;

	public ConfirmClickListener(View.OnClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
