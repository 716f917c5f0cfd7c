/*
 * Click handler bound to one shelf entry. A tap asks the home activity to delete that book, using
 * the book id and list position captured when the listener was built.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bean.QReaderBookInfo;

final class BookClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    private final QReaderBookInfo bookInfo;
    private final int position;
    
	BookClickListener(QReaderHomeActivity activity,QReaderBookInfo bookInfo,int position){
		this.activity = activity;
		this.bookInfo = bookInfo;
		this.position = position;
	}


	@Override
	public final void onClick(View v) {
		QReaderHomeActivity.deleteBook(activity, bookInfo.mBookId, position);
	}

}
