/*
 * Receives a loaded bitmap with its key; BitmapCache passes null when decoding fails.
 */
package com.bj.soft.hreader.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(String key, Bitmap bitmap);
}
