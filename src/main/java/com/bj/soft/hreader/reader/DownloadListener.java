/*
 * Receives a download's progress values and a completion call.
 */
package com.bj.soft.hreader.reader;

public interface DownloadListener {
	void onComplete();

	void onProgress(int progress);
}
