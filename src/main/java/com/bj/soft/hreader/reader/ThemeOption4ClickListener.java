/*
 * Selects background option 4: all five circle views are passed with index 4 to selectBgCircle so
 * the circle row can show which option is chosen, and the activity then changes the background to
 * index 4.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.widget.HReaderCircleImageView;

final class ThemeOption4ClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderCircleImageView view0;
    private final HReaderCircleImageView view1;
    private final HReaderCircleImageView view2;
    private final HReaderCircleImageView view3;
    private final HReaderCircleImageView view4;

    ThemeOption4ClickListener(HReaderBookActivity activity, HReaderCircleImageView view0, HReaderCircleImageView view1,
            HReaderCircleImageView view2, HReaderCircleImageView view3, HReaderCircleImageView view4) {
        this.activity = activity;
        this.view0 = view0;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
    }

    @Override
    public final void onClick(View view) {
        // The circle selection runs before the background change here, the reverse of the order
        // used by the option 0 listener.
        activity.selectBgCircle(view0, view1, view2, view3, view4, 4);
        HReaderBookActivity.changeBackground(activity, 4);
    }
}
