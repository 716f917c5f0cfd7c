package com.bj.soft.hreader.reader;

import android.view.View;

final class ColorIndexResetClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    ColorIndexResetClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Goes to the previous chapter; on chapter 1 it reopens chapter 1 at its start.
        HReaderBookActivity.stepPreChapter(activity, 0);
    }
}
