/*
 * Closes the open menus and then opens the font style menu on the reader activity, so the two do
 * not overlap.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

final class MenuToggleClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    MenuToggleClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissAllMenus();
        activity.showFontStyleMenu();
    }
}
