package com.bj.soft.hreader.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bj.soft.hreader.net.NetHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept by key: page bitmaps, backgrounds and covers (keyed by their URL).
 */
public final class BitmapCache {
	private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getBitmap(String key) {
		return bitmaps.get(key);
	}

	public static synchronized void putBitmap(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}

	/**
	 * Caches bitmap under key unless a usable one is there already, from a load of the same key that
	 * finished first; answers the one kept, so every view of that key shows one bitmap.
	 */
	private static synchronized Bitmap keep(String key, Bitmap bitmap) {
		Bitmap cached = bitmaps.get(key);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		bitmaps.put(key, bitmap);
		return bitmap;
	}

	/**
	 * Answers with the cached bitmap, else reads path, else downloads url to path and reads it; off
	 * the UI thread, answering on it.
	 */
	public static void loadBitmap(final Activity activity, final String path, final String url, final BitmapCallback callback) {
		Bitmap cached = getBitmap(url);
		if (cached != null && !cached.isRecycled()) {
			callback.onBitmapLoaded(url, cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				if (!new File(path).isFile()) {
					NetHelper.downloadFile(path, url, null);
				}
				Bitmap decoded = BitmapFactory.decodeFile(path);
				final Bitmap bitmap = decoded == null ? null : keep(url, decoded);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onBitmapLoaded(url, bitmap);
					}
				});
			}
		}).start();
	}
}
