/*
 * Hosts the store's web pages and passes their events on. init turns on JavaScript, exposes this
 * object to page scripts as "hreader", and reports page start, load errors, history changes and
 * progress to the given QReaderWebViewLoad with codes 6, 0, 4 and 5. A page that calls openBook
 * gets a QReaderBookInfo built from its arguments and posted as message 1 to the handler that init
 * stored, so init must run before any page can call openBook.
 */
package com.bj.soft.hreader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bj.soft.hreader.bean.QReaderBookInfo;

/**
 * The store's web pages. A page hands a picked book to the handler (message 1, a QReaderBookInfo)
 * through window.hreader.openBook(bookId, bookName, coverUrl).
 */
public class QReaderWebView extends WebView {
	private Handler handler;

	public QReaderWebView(Context context) {
		super(context);
	}

	public QReaderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, ViewPager viewPager, Handler handler, String url, final QReaderWebViewLoad load) {
		this.handler = handler;
		getSettings().setJavaScriptEnabled(true);
		// The object itself is exposed, so on API 17 and up pages can call only methods marked
		// @JavascriptInterface, which here is openBook alone.
		addJavascriptInterface(this, "hreader");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				load.loadResult(QReaderWebView.this, 6, null);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				load.loadResult(QReaderWebView.this, 0, description);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				load.loadResult(QReaderWebView.this, 4, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				load.loadResult(QReaderWebView.this, 5, newProgress);
			}
		});
		// A null or empty url leaves the view blank until something calls loadUrl.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@JavascriptInterface
	public void openBook(String bookId, String bookName, String coverUrl) {
		QReaderBookInfo info = new QReaderBookInfo();
		info.mBookId = bookId;
		info.mBookName = bookName;
		info.mCoverURL = coverUrl;
		// obtainMessage targets the handler, so the book is handled on the handler's own thread
		// rather than the WebView thread that ran the script call.
		handler.obtainMessage(1, info).sendToTarget();
	}
}
