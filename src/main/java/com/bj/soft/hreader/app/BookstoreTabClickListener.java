/*
 * Moves the home activity's pager to page 1 on click, the page that HomePageChangeListener loads
 * the bookstore into.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class BookstoreTabClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	BookstoreTabClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		activity.viewPager.setCurrentItem(1);
		
	}

}
