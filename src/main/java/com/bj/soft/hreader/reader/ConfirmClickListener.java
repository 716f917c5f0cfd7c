/*
 * A dialog click listener bound to one activity.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The last-page dialog's confirm closes the reader.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ConfirmClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which index is ignored, so any button given this listener closes the screen.
		activity.finish();
	}
}
