package com.bj.soft.hreader.app;

import android.app.Activity;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's books and their update check, off the UI thread, answering on it.
 */
public final class CoverImageCallback {

	public static void queryBooks(final Activity activity, final ShelfCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				final ArrayList books = DownloadHelper.queryBooks(null, null);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onBookListLoaded(books);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the server about the listed books that are not marked yet, marks those with new chapters
	 * when it answers and tells the listener once the check has ended, answered or not (at once
	 * when no book needs asking).
	 */
	public static void checkBookUpdate(final Activity activity, ArrayList list, final BookUpdateListener listener) {
		final List<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
		for (Object o : list) {
			QReaderBookInfo info = (QReaderBookInfo) o;
			if (!"1".equals(info.mBookType3) && info.mHasUpdate == 0) {
				books.add(info);
			}
		}
		if (books.isEmpty()) {
			listener.onUpdate();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				List<String> ids = DownloadHelper.checkUpdates(books);
				if (ids != null) {
					for (String id : ids) {
						DownloadHelper.setBookHasUpdate(id, 1);
					}
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						listener.onUpdate();
					}
				});
			}
		}).start();
	}
}
