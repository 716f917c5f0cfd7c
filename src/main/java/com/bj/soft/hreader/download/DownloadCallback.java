/*
 * Receives whether a background fetch or download succeeded.
 */
package com.bj.soft.hreader.download;

public interface DownloadCallback {
	void result(boolean success);
}
