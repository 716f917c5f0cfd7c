/*
 * Opens the bookstore recommendation page in the in-app web activity, building the address from
 * DownloadHelper's server URL plus a fixed path and passing a label string.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.bookstore.QRVIPWebActivity;
import com.bj.soft.hreader.download.DownloadHelper;

final class RecommendPageClickListener implements View.OnClickListener {
    private HReaderBookActivity activity;

    RecommendPageClickListener(HReaderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        QRVIPWebActivity.starActivity(activity, DownloadHelper.getServerUrl() + "/ucenter/bookstore/recommon.html", "\u9000\u51fa");
    }
}
