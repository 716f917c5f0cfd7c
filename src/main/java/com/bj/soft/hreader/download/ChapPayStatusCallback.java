/*
 * Receives a chapter's pay status, or null when the server lookup fails.
 */
package com.bj.soft.hreader.download;

import com.bj.soft.hreader.bean.QReaderChapPayStatus;

public interface ChapPayStatusCallback {
	void result(QReaderChapPayStatus payStatus);
}
