package com.bj.soft.hreader.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touched store page takes the focus, so its input fields get the keyboard.
 */
final class WebViewTouchListener implements View.OnTouchListener, View.OnLongClickListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}

	/**
	 * Long presses are taken, so the page shows no text selection.
	 */
	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
