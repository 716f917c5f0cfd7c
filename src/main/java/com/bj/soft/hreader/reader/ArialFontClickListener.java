/*
 * Handles a tap on the fz_arial.ttf font option. If that font file is not yet in the font
 * directory, a download starts and reports progress on progress0. Otherwise the font is applied at
 * once and the four font option views are refreshed to show the new choice.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.widget.HReaderProgress;

final class ArialFontClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderProgress progress0;
    private final HReaderProgress progress1;
    private final HReaderProgress progress2;
    private final HReaderProgress progress3;

    ArialFontClickListener(HReaderBookActivity activity, HReaderProgress progress0, HReaderProgress progress1, HReaderProgress progress2,
            HReaderProgress progress3) {
        this.activity = activity;
        this.progress0 = progress0;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
    }

    @Override
    public final void onClick(View v) {
        if (!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fz_arial.ttf"))) {
            HReaderBookActivity.downloadFontStyle(activity, progress0, "fz_arial.ttf", "http://downloads.example/app/ydzt002.apk");
        } else {
            HReaderBookActivity.changeFontStyle(activity, "fz_arial.ttf");
            // The argument order differs between the font listeners: here progress0 fills the
            // second slot, where the default-font listener passes its own first view.
            HReaderBookActivity.refreshFontStyleViews(activity, "fz_arial.ttf", progress1, progress0, progress2, progress3);
        }
    }
}
