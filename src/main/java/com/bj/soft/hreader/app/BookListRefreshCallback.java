/*
 * Takes a loaded shelf list, stores it on the home activity and shows it, then runs the update
 * check on that same list. This order puts the shelf on screen before the check starts.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

final class BookListRefreshCallback implements ShelfCallback {
    private QReaderHomeActivity activity;
    
	BookListRefreshCallback(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onBookListLoaded(ArrayList bookList) {
		activity.bookList = bookList;
		QReaderHomeActivity.showBookList(activity, activity.bookList);
		QReaderHomeActivity.checkBookUpdate(activity, activity.bookList);
	}

}
