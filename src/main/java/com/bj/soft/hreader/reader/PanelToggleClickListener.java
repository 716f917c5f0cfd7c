/*
 * Moves the reader to the next chapter when clicked, leaving all chapter loading to the activity's
 * nextChapter method.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    PanelToggleClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.nextChapter();
    }
}
