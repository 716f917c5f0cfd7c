/*
 * Maps load events to the gold tab's widgets. Type 0 shows the gold error layout, type 6 hides it,
 * and type 5 drives the gold progress bar. Type 4 recomputes the activity's userTabBackHandled
 * flag from the user web view's URL.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;
import com.bj.soft.hreader.download.DownloadHelper;

final class HomeSecondWebViewLoadListener implements QReaderWebViewLoad {
    private QReaderHomeActivity activity;
    
	HomeSecondWebViewLoadListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void loadResult(QReaderWebView webView, int operType,
			Object extInfo) {
		switch (operType) {
		case 0:
			
			activity.goldErrorLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			
			activity.userTabBackHandled = false;
			String usrurl = activity.userWebView.getUrl();
			if (!TextUtils.isEmpty(usrurl)) {
				// The URL is lowercased, so the match ignores case. A match must start after index
				// 0; if there is none, a URL that starts with the user page address also sets the
				// flag.
				int index = usrurl.toLowerCase().indexOf("gobackbookshelf");
				if (index > 0) {
					activity.userTabBackHandled = true;
				} else {
					if (usrurl.startsWith(DownloadHelper.getServerUrl() + "/ucenter/bookstore/user.html")) {
						activity.userTabBackHandled = true;
					}
				}
			}
			break;
		case 5:
			if (extInfo != null) {
				// extInfo must be an Integer here. For example, 40 with the bar invisible makes
				// the bar visible and sets it to 40, while 100 hides it.
				int progress = (Integer) extInfo;
				if (progress == 100) {
					activity.goldProgressBar.setVisibility(View.INVISIBLE);
				} else {
					if (activity.goldProgressBar.getVisibility() == View.INVISIBLE) {
						activity.goldProgressBar.setVisibility(View.VISIBLE);
					}
					activity.goldProgressBar.setProgress(progress);
				}
			}
			break;
		case 6:
			activity.goldErrorLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

}
