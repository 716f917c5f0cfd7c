/*
 * Switches the reader to the built-in font. Unlike the other font options it never checks for or
 * downloads a file, because ReaderStyle.loadTypeface maps the font_default path straight to
 * Typeface.DEFAULT.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.widget.HReaderProgress;

final class DefaultFontClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderProgress progress0;
    private final HReaderProgress progress1;
    private final HReaderProgress progress2;
    private final HReaderProgress progress3;

    DefaultFontClickListener(HReaderBookActivity activity, HReaderProgress progress0, HReaderProgress progress1, HReaderProgress progress2,
            HReaderProgress progress3) {
        this.activity = activity;
        this.progress0 = progress0;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
    }

    @Override
    public final void onClick(View v) {
        HReaderBookActivity.changeFontStyle(activity, "font_default");
        // progress0 goes in the first slot here; the other font listeners put their own view in
        // the second, third or fourth slot.
        HReaderBookActivity.refreshFontStyleViews(activity, "font_default", progress0, progress1, progress2, progress3);
    }
}
