/*
 * Gets the loaded shelf books; CoverImageCallback.queryBooks calls it on the UI thread.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

public interface ShelfCallback {
	void onBookListLoaded(ArrayList bookList);
}
