/*
 * Answers the find tab's web view events on the home screen: a load error shows the error layout
 * and a reload hides it, a page change recomputes activity.findTabBackHandled from the new URL,
 * and load progress drives the progress bar, which hides once it reaches 100.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;
import com.bj.soft.hreader.download.DownloadHelper;

final class FindWebViewLoadListener implements QReaderWebViewLoad {
    private QReaderHomeActivity activity;
    
	FindWebViewLoadListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void loadResult(QReaderWebView webView, int operType,
			Object extInfo) {
		switch (operType) {
		case 0:
			
			activity.findErrorLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			
			// Reset first, so a page that matches neither rule below leaves the flag false; a URL
			// ending in "/GoBackBookShelf" sets it, since the URL is lower-cased before the
			// search.
			activity.findTabBackHandled = false;
			String url = activity.findWebView.getUrl();
			if (!TextUtils.isEmpty(url)) {
				int index = url.toLowerCase().indexOf("gobackbookshelf");
				// A match at index 0 is not counted.
				if (index > 0) {
					activity.findTabBackHandled = true;
				} else {
					if (url.startsWith(DownloadHelper.getServerUrl() + "/ucenter/bookstore/index.html")) {
						activity.findTabBackHandled = true;
					}
				}
			}
			break;
		case 5:
			if (extInfo != null) {
				// extInfo must be an Integer here; any other type throws ClassCastException.
				int progress = (Integer) extInfo;
				if (progress == 100) {
					activity.findProgressBar.setVisibility(View.INVISIBLE);
				} else {
					if (activity.findProgressBar.getVisibility() == View.INVISIBLE) {
						activity.findProgressBar.setVisibility(View.VISIBLE);
					}
					activity.findProgressBar.setProgress(progress);
				}
			}
			break;
		case 6:
			activity.findErrorLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

}
