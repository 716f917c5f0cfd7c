package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.widget.HReaderProgress;

final class KatongFontClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderProgress progress0;
    private final HReaderProgress progress1;
    private final HReaderProgress progress2;
    private final HReaderProgress progress3;

    KatongFontClickListener(HReaderBookActivity activity, HReaderProgress progress0, HReaderProgress progress1, HReaderProgress progress2,
            HReaderProgress progress3) {
        this.activity = activity;
        this.progress0 = progress0;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
    }

    @Override
    public final void onClick(View v) {
        // The existence check, the download prompt and applying the font all use one file name. If
        // the file is absent, only the prompt runs, with progress0 as its progress view.
        if (!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fz_katong.ttf"))) {
            HReaderBookActivity.downloadFontStyle(activity, progress0, "fz_katong.ttf", "http://downloads.example/app/ydzt003.apk");
        } else {
            HReaderBookActivity.changeFontStyle(activity, "fz_katong.ttf");
            // progress0 goes last, in slot 3, the slot for this font in the shared argument order.
            HReaderBookActivity.refreshFontStyleViews(activity, "fz_katong.ttf", progress1, progress2, progress3, progress0);
        }
    }
}
