/*
 * Handles a tap on the fs_balck.ttf font option. If that font file is not yet in the font
 * directory, a download starts and reports progress on progress0. Otherwise the font is applied at
 * once and the four font option views are refreshed to show the new choice.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.widget.HReaderProgress;

final class BlackFontClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderProgress progress0;
    private final HReaderProgress progress1;
    private final HReaderProgress progress2;
    private final HReaderProgress progress3;

    BlackFontClickListener(HReaderBookActivity activity, HReaderProgress progress0, HReaderProgress progress1, HReaderProgress progress2,
            HReaderProgress progress3) {
        this.activity = activity;
        this.progress0 = progress0;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
    }

    @Override
    public final void onClick(View v) {
        if (!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fs_balck.ttf"))) {
            HReaderBookActivity.downloadFontStyle(activity, progress0, "fs_balck.ttf", "http://downloads.example/app/ydzt001.apk");
        } else {
            HReaderBookActivity.changeFontStyle(activity, "fs_balck.ttf");
            // The argument order differs between the font listeners: here progress0 fills the
            // third slot, where the default-font listener passes its own first view.
            HReaderBookActivity.refreshFontStyleViews(activity, "fs_balck.ttf", progress1, progress2, progress0, progress3);
        }
    }
}
