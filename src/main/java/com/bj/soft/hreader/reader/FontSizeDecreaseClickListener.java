/*
 * Shrinks the reading font by one step and lays out the current chapter again. The size lives in
 * the hreader_font_size preference; the new value is shown in fontSizeView, then the page loader
 * is cleared and reopens the chapter file at the last offset so the pages are rebuilt with the new
 * size.
 */
package com.bj.soft.hreader.reader;

import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;

final class FontSizeDecreaseClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final TextView fontSizeView;

    FontSizeDecreaseClickListener(HReaderBookActivity activity, TextView fontSizeView) {
        this.activity = activity;
        this.fontSizeView = fontSizeView;
    }

    @Override
    public final void onClick(View v) {
        int size = DownloadHelper.getFontSize();
        // A stored 0 means no size was saved yet, so the default size is written back before
        // stepping.
        if (size == 0) {
            size = DownloadHelper.getDefaultFontSize();
            DownloadHelper.putInt("hreader_font_size", size);
        }
        // The step is 2 and stops at the minimum. With a minimum of 12, size 13 becomes 12.
        if (size > DownloadHelper.getMinFontSize()) {
            size = Math.max(size - 2, DownloadHelper.getMinFontSize());
            DownloadHelper.putInt("hreader_font_size", size);
            fontSizeView.setText(String.valueOf(size));
            String filePath = ChapterPurchaseCallback.chapterFilePath(activity.bookId, String.valueOf(activity.chapterId));
            // Clearing first drops pages laid out with the old size before the chapter is opened
            // again.
            activity.pageLoader.clear();
            activity.pageLoader.openBook(filePath, activity.lastOffset, true);
            activity.refreshPages();
        }
    }
}
