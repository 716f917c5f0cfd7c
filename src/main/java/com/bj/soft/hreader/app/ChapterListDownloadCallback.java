/*
 * Runs when a book's chapter list download ends. It clears the book from
 * DownloadManager.downloadingIds, then reloads the list from storage and either opens the chapter
 * or hides the progress dialog with an error toast.
 */
package com.bj.soft.hreader.app;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadCallback;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.reader.ChapterPurchaseCallback;

/**
 * A book's chapter list is fetched: the book id is released and, unless the home screen is closing,
 * the book opens at its chapter.
 */
final class ChapterListDownloadCallback implements DownloadCallback {
	private QReaderHomeActivity activity;
	private final QReaderBookInfo info;
	private final int chapId;
	private final int offset;

	ChapterListDownloadCallback(QReaderHomeActivity activity, QReaderBookInfo info, int chapId, int offset) {
		this.activity = activity;
		this.info = info;
		this.chapId = chapId;
		this.offset = offset;
	}

	@Override
	public final void result(boolean success) {
		// Cleared before the isFinishing check, so a closed screen never leaves the id in the set.
		DownloadManager.downloadingIds.remove(info.mBookId);
		if (activity.isFinishing()) {
			return;
		}
		QReaderChapListInfo chapList = ChapterPurchaseCallback.loadChapList(info.mBookId);
		// A successful download also needs the reloaded list to pass hasChapters.
		if (success && ChapterPurchaseCallback.hasChapters(chapList)) {
			QReaderHomeActivity.openChapter(activity, info, chapList, chapId, offset, false);
		} else {
			activity.hideProgressDialog();
			Toast.makeText(activity, "章节目录获取失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
