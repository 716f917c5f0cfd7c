/*
 * Opens one chapter in two steps. result(QReaderChapPayStatus) checks the pay status: status 0
 * means the decrypted mRes holds a download address, and the download starts with this object as
 * its callback. result(boolean) then launches the reader at the stored chapter and offset. Every
 * failure hides the progress dialog and shows a toast.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.bookstore.QRPurchaseWebActivity;
import com.bj.soft.hreader.download.ChapPayStatusCallback;
import com.bj.soft.hreader.download.DownloadCallback;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.reader.HReaderBookActivity;

/**
 * The first chapter a book opens at from the shelf: its pay status, then its text, then the reader;
 * an unpaid chapter opens the purchase page instead.
 */
final class ChapterDownloadCallback implements ChapPayStatusCallback, DownloadCallback {
	private QReaderHomeActivity activity;
	private final QReaderBookInfo info;
	private final QReaderChapListInfo chapList;
	private final int chapId;
	private final int offset;

	ChapterDownloadCallback(QReaderHomeActivity activity, QReaderBookInfo info, QReaderChapListInfo chapList, int chapId, int offset) {
		this.activity = activity;
		this.info = info;
		this.chapList = chapList;
		this.chapId = chapId;
		this.offset = offset;
	}

	@Override
	public final void result(QReaderChapPayStatus payStatus) {
		if (payStatus == null) {
			activity.hideProgressDialog();
			Toast.makeText(activity, "系统繁忙，请稍后重试！", Toast.LENGTH_SHORT).show();
		} else if (payStatus.mStatus != 0) {
			activity.hideProgressDialog();
			Toast.makeText(activity, payStatus.msg, Toast.LENGTH_SHORT).show();
			QRPurchaseWebActivity.starActivity(activity, DownloadHelper.getPurchaseUrl(info.mBookId, chapId + ""), "阅读");
		} else {
			String url = "";
			// A decrypt or parse failure leaves url as "", so it falls into the error branch
			// below.
			try {
				url = QRBookStoreProtocol.parserChapDownloadURL(DownloadHelper.decrypt(payStatus.mRes, "dbbsRYnaQPKia/sCWJGRNAsQH7PLIw3a"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(url)) {
				activity.hideProgressDialog();
				Toast.makeText(activity, "下载地址有误，请稍后重试！", Toast.LENGTH_SHORT).show();
			} else {
				// Passing this makes result(boolean) the next step.
				DownloadHelper.downloadChapter(activity, info.mBookId, chapId, url, this);
			}
		}
	}

	@Override
	public final void result(boolean success) {
		activity.hideProgressDialog();
		if (success) {
			QReaderChapInfo chapInfo = chapList.getByChapterId(chapId);
			// A chapter not found in chapList still opens, with an empty name.
			HReaderBookActivity.launch(activity, info, info.mBookId, chapId, chapInfo == null ? "" : chapInfo.getChapName(), offset);
		} else {
			Toast.makeText(activity, "章节内容获取失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
