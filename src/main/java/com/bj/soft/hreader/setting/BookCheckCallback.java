/*
 * Receives the shelf's book list that HReaderSettingAct.checkBookUpdate asks for, and either
 * passes it on for an update check or ends the wait at once.
 */
package com.bj.soft.hreader.setting;

import android.widget.Toast;

import com.bj.soft.hreader.app.CoverImageCallback;
import com.bj.soft.hreader.app.ShelfCallback;
import com.bj.soft.hreader.download.DownloadHelper;

import java.util.ArrayList;

final class BookCheckCallback implements ShelfCallback {

	private HReaderSettingAct activity;

	BookCheckCallback(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onBookListLoaded(ArrayList books) {
		// A null or empty list leaves nothing to check, so the progress dialog is dismissed here
		// rather than in BookUpdateCallback.
		if (books != null && books.size() > 0) {
			DownloadHelper.log("dalongTest", "checkBookUpdate----------");
			CoverImageCallback.checkBookUpdate(activity, books,
					new BookUpdateCallback(activity));
		} else {
			activity.hideProgressDialog();
			Toast.makeText(activity, "书架没有图书,请添加书籍阅读吧",
					Toast.LENGTH_LONG).show();
		}
	}
}
