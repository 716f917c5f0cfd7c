/*
 * Dismisses the reading help dialog and brings back the top and bottom menus. The help-shown flag
 * is saved first, so it is stored even when the dialog is null or already hidden; in that case the
 * menus are left as they are.
 */
package com.bj.soft.hreader.reader;

import android.app.Dialog;
import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class HelpDialogClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;
    private final Dialog dialog;

    HelpDialogClickListener(HReaderBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DownloadHelper.putBoolean("pre_key_first_show_read_help", true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            activity.showTopMenu();
            activity.showBottomMenu();
        }
    }
}
