/*
 * Enlarges the reading font by one step and lays out the current chapter again. The size lives in
 * the hreader_font_size preference; the new value is shown in fontSizeView, then the page loader
 * is cleared and reopens the chapter file at the last offset so the pages are rebuilt with the new
 * size.
 */
package com.bj.soft.hreader.reader;

import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.download.DownloadHelper;

final class FontSizeIncreaseClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final TextView fontSizeView;

    FontSizeIncreaseClickListener(HReaderBookActivity activity, TextView fontSizeView) {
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
        int maxFontSizeId = com.alipay.a.a.a.a(QReaderApplication.appContext, "dimen", "dimen_40sp");
        // getDimension returns the dimen_40sp value in pixels for the current display, and the
        // cast drops any fraction.
        int maxFontSize = (int) QReaderApplication.appContext.getResources().getDimension(maxFontSizeId);
        // The step is 2 and stops at the cap. With a cap of 40, size 39 becomes 40.
        if (size < maxFontSize) {
            size = Math.min(size + 2, maxFontSize);
            DownloadHelper.putInt("hreader_font_size", size);
            fontSizeView.setText(String.valueOf(size));
            String filePath = ChapterPurchaseCallback.chapterFilePath(activity.bookId, String.valueOf(activity.chapterId));
            activity.pageLoader.clear();
            activity.pageLoader.openBook(filePath, activity.lastOffset, true);
            activity.refreshPages();
        }
    }
}
