package com.bj.soft.hreader.reader;

import android.view.View;

final class ColorIndexResetClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    ColorIndexResetClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Always sets colour index 0, whatever the current index is.
        activity.stepPreChapter(activity, 0);
    }
}
