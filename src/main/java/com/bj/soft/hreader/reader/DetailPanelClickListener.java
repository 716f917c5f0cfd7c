/*
 * A click closes the top menu and any other open menus, then opens the setting menu on the reader
 * activity.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

final class DetailPanelClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    DetailPanelClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissTopMenu();
        activity.dismissAllMenus();
        HReaderBookActivity.showSettingMenu(activity);
    }
}
