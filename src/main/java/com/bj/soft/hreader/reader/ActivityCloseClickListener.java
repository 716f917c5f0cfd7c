/*
 * Closes the reader screen when the attached view is clicked, by finishing the activity it was
 * built with.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

final class ActivityCloseClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    ActivityCloseClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
