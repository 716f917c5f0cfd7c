/*
 * Every caller shares a static set of URLs in flight and a static map from font name to listener.
 * download claims the URL, registers the listener and fetches on a new thread. registerListener
 * lets a screen opened later take over the callbacks for a font that is still downloading.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.net.NetHelper;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Font downloads, one at a time per URL. The file comes from the server setting's host under the
 * URL's path; progress goes to the listener last registered for the font.
 */
public final class FontStyleDownloader {
	private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private static final Map<String, DownloadListener> listeners = new ConcurrentHashMap<String, DownloadListener>();

	public static boolean isDownloading(String url) {
		return downloading.contains(url);
	}

	public static void registerListener(String fontName, DownloadListener listener) {
		listeners.put(fontName, listener);
	}

	public static void download(Activity activity, final String url, final String fontName, DownloadListener listener) {
		// A URL already in flight returns at once, without replacing that font's listener.
		if (!downloading.add(url)) {
			return;
		}
		registerListener(fontName, listener);
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					// A malformed URL throws here and ends as a failure without onComplete.
					String from = DownloadHelper.getServerUrl() + new URL(url).getPath();
					ok = !DownloadHelper.isEmpty(NetHelper.downloadFile(ReaderStyle.getFontStylePath(fontName), from, new DownloadListener() {
						public void onComplete() {
						}

						// Progress and completion arrive on the download thread, not the main
						// thread.
						public void onProgress(int progress) {
							listeners.get(fontName).onProgress(progress);
						}
					}));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					downloading.remove(url);
				}
				DownloadListener current = listeners.remove(fontName);
				if (ok) {
					current.onComplete();
				}
			}
		}).start();
	}
}
