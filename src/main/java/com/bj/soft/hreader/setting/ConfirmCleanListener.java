/*
 * Starts the cache deletion on a new named thread when the user confirms, which keeps file removal
 * off the UI thread. The result comes back through CacheCleanCallback.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class ConfirmCleanListener implements View.OnClickListener {

    CleanCacheClickListener parent;

    ConfirmCleanListener(CleanCacheClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        Thread cacheCleanThread = new Thread(new CacheCleanRunnable(parent.activity,
                new CacheCleanCallback(this)));
        cacheCleanThread.setName("cleanCacheThread");
        cacheCleanThread.start();
    }
}
