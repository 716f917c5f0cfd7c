/*
 * Called on the UI thread once a shelf update check ends.
 */
package com.bj.soft.hreader.app;

public interface BookUpdateListener {
	void onUpdate();
}
