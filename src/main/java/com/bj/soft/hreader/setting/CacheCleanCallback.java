/*
 * Keeps the confirming listener so that, after deletion, the success toast can reach the settings
 * activity through listener.parent.activity.
 */
package com.bj.soft.hreader.setting;

import android.widget.Toast;

public class CacheCleanCallback {

    final ConfirmCleanListener listener;

    CacheCleanCallback(ConfirmCleanListener listener) {
        this.listener = listener;
    }

    public void showCleanSuccess() {
        Toast.makeText(listener.parent.activity, "缓存清理成功", Toast.LENGTH_LONG).show();
    }
}
