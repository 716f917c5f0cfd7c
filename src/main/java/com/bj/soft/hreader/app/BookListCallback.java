/*
 * Takes a loaded shelf list, stores it on the home activity and shows the shelf from it, without
 * running any book update check.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

final class BookListCallback implements ShelfCallback {
    private QReaderHomeActivity activity;
    
	BookListCallback(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onBookListLoaded(ArrayList bookList) {
		activity.bookList = bookList;
		QReaderHomeActivity.showBookList(activity, activity.bookList);
	}

}
