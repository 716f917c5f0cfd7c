/*
 * Copies the text view's current text to the clipboard as plain text labelled "qq" and confirms
 * with a toast.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class CopyTextClickListener implements View.OnClickListener {
	private QReaderBaseActivity activity;
	private final Dialog dialog;
	private final TextView textView;

	CopyTextClickListener(QReaderBaseActivity activity, Dialog dialog, TextView textView) {
		this.activity = activity;
		this.dialog = dialog;
		this.textView = textView;
	}

	@Override
	public final void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is read at click time, so whatever the view shows when tapped is what gets
		// copied.
		clipboard.setPrimaryClip(ClipData.newPlainText("qq", textView.getText()));
		Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}
}
