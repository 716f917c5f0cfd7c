package com.bj.soft.hreader.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bj.soft.hreader.bean.QReaderBookInfo;

/**
 * What the shelf and the store pages hand to the home screen: message 1 opens a book.
 */
final class HomeHandler extends Handler {
	private QReaderHomeActivity activity;

	HomeHandler(QReaderHomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			QReaderHomeActivity.openBook(activity, (QReaderBookInfo) msg.obj);
		}
	}
}
