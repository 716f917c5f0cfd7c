package com.bj.soft.hreader.app;

import com.bj.soft.hreader.reader.ChapterPurchaseCallback;

/**
 * Deletes a book's row, chapter files and reading record, then runs the callback on the UI thread.
 */
final class DeleteBookTask implements Runnable {
	private final String bookId;
	private QReaderHomeActivity activity;
	private final DeleteBookCallback callback;

	DeleteBookTask(String bookId, QReaderHomeActivity activity, DeleteBookCallback callback) {
		this.bookId = bookId;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			QReaderApplication.dbHelper.getDatabase().delete("book", "bookid=?", new String[] { bookId });
			ChapterPurchaseCallback.deleteChapterFiles(bookId);
			com.alipay.a.a.a.c(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(callback);
	}
}
