package com.bj.soft.hreader.setting;

import com.bj.soft.hreader.download.DownloadHelper;

import java.io.File;

/**
 * Deletes the book, image and temp cache directories in that order, skipping any that is missing
 * or is not a directory.
 */
final class CacheCleanRunnable implements Runnable {

	private final CacheCleanCallback callback;
	private HReaderSettingAct activity;

	CacheCleanRunnable(HReaderSettingAct activity,
			CacheCleanCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// One try block covers all three directories, so an exception stops the deletions that
		// come after it and no success toast is shown.
		try {
			String bookCachePath = DownloadHelper.getBookPath();
			File bookCacheDir = new File(bookCachePath);
			if (bookCacheDir.exists() && bookCacheDir.isDirectory()) {
				DownloadHelper.deleteDirectory(bookCacheDir, null);
			}

			String imageCachePath = DownloadHelper.getImagePath();
			File imageCacheDir = new File(imageCachePath);
			if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
				DownloadHelper.deleteDirectory(imageCacheDir, null);
			}

			String tempCachePath = DownloadHelper.getCachePath();
			File tempCacheDir = new File(tempCachePath);
			if (tempCacheDir.exists() && tempCacheDir.isDirectory()) {
				DownloadHelper.deleteDirectory(tempCacheDir, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Posted to the UI thread because a Toast must be shown from there.
		activity.runOnUiThread(new CleanCallbackRunnable(callback));
	}
}
