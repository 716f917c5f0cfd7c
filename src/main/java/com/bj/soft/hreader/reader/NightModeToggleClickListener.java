/*
 * Toggles night mode and resets the background and text color indexes to match the new mode, then
 * clears the page loader and redraws the pages.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class NightModeToggleClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    NightModeToggleClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissAllMenus();
        activity.dismissTopMenu();
        // The old value is read before writing, so leaving night mode (isNight true) sets both
        // indexes to 0 and entering it sets them to 1, the hreader_night_bg entry in ReaderStyle's
        // background list.
        boolean isNight = DownloadHelper.isNightMode();
        DownloadHelper.putBoolean("hreader_read_night_mode", !isNight);
        if (isNight) {
            DownloadHelper.putInt("hreader_bg_index", 0);// 背景
            DownloadHelper.putInt("hreader_text_color_index", 0);// 字体颜色
        } else {
            DownloadHelper.putInt("hreader_bg_index", 1);
            DownloadHelper.putInt("hreader_text_color_index", 1);
        }
        activity.pageLoader.clear();
        activity.refreshPages();
    }
}
