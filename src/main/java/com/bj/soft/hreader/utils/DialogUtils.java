/*
 * Builds dialogs without showing them: a title-less dialog around a given view, a two-button alert
 * and a progress dialog. Callers call show() themselves.
 */
package com.bj.soft.hreader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public final class DialogUtils {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * A dialog without a title that shows the given view.
	 */
	public static Dialog createDialog(Activity activity, View view, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(activity);
		// Window features must be requested before content is set, or Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// With cancelable false, back and outside touches don't cancel, so they never reach
		// cancelListener.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public static Dialog createDialog(Activity activity, String title, String msg, String ok, String cancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Both the positive and the negative button dismiss the dialog after their listener runs.
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).create();
	}

	public static Dialog createProgressDialog(Activity activity, String msg, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		// The listener fires on cancel, not on every dismiss.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
