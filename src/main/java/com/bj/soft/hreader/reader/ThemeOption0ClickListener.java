/*
 * Selects background option 0: the activity is asked to change the background to index 0, and all
 * five circle views are passed with index 0 to selectBgCircle so the circle row can show which
 * option is chosen.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.widget.HReaderCircleImageView;

final class ThemeOption0ClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final HReaderCircleImageView view0;
    private final HReaderCircleImageView view1;
    private final HReaderCircleImageView view2;
    private final HReaderCircleImageView view3;
    private final HReaderCircleImageView view4;

    ThemeOption0ClickListener(HReaderBookActivity activity, HReaderCircleImageView view0, HReaderCircleImageView view1,
            HReaderCircleImageView view2, HReaderCircleImageView view3, HReaderCircleImageView view4) {
        this.activity = activity;
        this.view0 = view0;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
    }

    @Override
    public final void onClick(View v) {
        // Here the background changes before the circle selection; the other theme listeners call
        // selectBgCircle first and changeBackground second.
        HReaderBookActivity.changeBackground(activity, 0);
        activity.selectBgCircle(view0, view1, view2, view3, view4, 0);
    }
}
