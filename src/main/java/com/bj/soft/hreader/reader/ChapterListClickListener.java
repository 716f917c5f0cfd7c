/*
 * A click closes the top menu and any other open menus, then opens the chapter list for the
 * current book and chapter, passing the book info along.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

final class ChapterListClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    ChapterListClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissTopMenu();
        activity.dismissAllMenus();
        HReaderChapListActivity.launch(activity, activity.bookId, activity.chapterId, activity.bookInfo);
    }
}
