package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import java.util.ArrayList;

/**
 * Puts the starter books on the shelf and stores the sex they were found for, so this runs once.
 */
final class FindBookCallback implements Runnable {
	private QReaderHomeActivity activity;
	ArrayList<QReaderBookInfo> books;

	FindBookCallback(QReaderHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (books == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (QReaderBookInfo info : books) {
			if (DownloadHelper.queryBook(info.mBookId) == null) {
				info.mAddTime = info.mLastOpenTime = now;
				DownloadHelper.addBook(info);
			}
		}
		DownloadHelper.saveString("qr_find_book_key", DownloadHelper.getString("qr_user_sex_key", ""));
		activity.refreshData();
	}
}
