package com.bj.soft.hreader.bookstore;

public interface QReaderWebViewLoad {
	/**
	 * operType 0 load error, 4 page changed, 5 progress (Integer 0..100), 6 loading again.
	 */
	void loadResult(QReaderWebView webView, int operType, Object extInfo);
}
