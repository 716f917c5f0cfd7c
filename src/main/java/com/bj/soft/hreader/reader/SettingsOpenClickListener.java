/*
 * Starts the settings screen and then closes the top menu and other menus, so they are already
 * closed behind the new screen.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.setting.HReaderSettingAct;

final class SettingsOpenClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    SettingsOpenClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HReaderSettingAct.start(activity);
        activity.dismissTopMenu();
        activity.dismissAllMenus();
    }
}
