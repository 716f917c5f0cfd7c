/*
 * Handles the pay-status reply for one chapter. Status 0 means the chapter may be downloaded: the
 * request passes the download limits, mRes is decrypted into a download URL, the book's key is
 * recorded and DownloadHelper.downloadChapter runs with a ChapterDownloadCallback carrying the
 * same arguments. Any other status shows the server message and opens the purchase page for this
 * chapter. The static helpers load the saved chapter list, build chapter file names and paths,
 * show end-of-book messages and delete a book's chapter files.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.bookstore.QRPurchaseWebActivity;
import com.bj.soft.hreader.download.ChapPayStatusCallback;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.utils.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ChapterPurchaseCallback implements ChapPayStatusCallback {
	private HReaderBookActivity activity;
	private QReaderBookInfo bookInfo;
	private int chapterId;
	private int lastOffset;
	private boolean isPre;
	private boolean directOpen;

	public ChapterPurchaseCallback(HReaderBookActivity activity,
			QReaderBookInfo bookInfo, QReaderChapListInfo chapListInfo,
			int chpId, int lastOffset, boolean isPre, boolean directOpen) {
		this.activity = activity;
		this.bookInfo = bookInfo;
		this.chapterId = chpId;
		this.lastOffset = lastOffset;
		this.isPre = isPre;
		this.directOpen = directOpen;
	}

	@Override
	public final void result(QReaderChapPayStatus payStatus) {
		final String bookId = this.bookInfo.mBookId;

		if (payStatus != null) {
			if (payStatus.mStatus == 0) {

				int maxdownloadingSize = 10;
				// The limit counts entries for all books. With 10 or more keys already present, no
				// new chapter download starts and only a "please wait" toast appears.
				if (DownloadManager.downloadingIds.size() >= maxdownloadingSize) {
					this.activity.hideProgressDialog();
					DialogUtils.showToast(this.activity, "下载中，请等待...",
							Toast.LENGTH_SHORT);
					DownloadHelper.log("dalongTest",
							"图书下载过多请耐心等待");
				}else if(DownloadManager.downloadingIds.contains(bookId + "_downloadChap")){
					this.activity.hideProgressDialog();
					DialogUtils.showToast(this.activity, "下载中，请等待...",
							Toast.LENGTH_SHORT);
					DownloadHelper.log("dalongTest",
							"图书正在下载请耐心等待");
				} else {
					String des = "";
					String downloadURL = "";
					// An empty mRes, an exception from decrypt, an empty decrypted text or an
					// empty parser result all leave downloadURL empty. That leads to the "bad
					// download address" toast below.
					if (!TextUtils.isEmpty(payStatus.mRes)) {
						try {
							des = DownloadHelper
									.decrypt(
											payStatus.mRes,
											"dbbsRYnaQPKia/sCWJGRNAsQH7PLIw3a");
							DownloadHelper.log("dalongTest", "resdes:" +
									des);
						} catch (Exception e) {
							e.printStackTrace();
							des = "";
						}

						if (!TextUtils.isEmpty(des)) {
							downloadURL = QRBookStoreProtocol
									.parserChapDownloadURL(des);
						} else {
							downloadURL = "";
						}
					} else {
						downloadURL = "";
					}

					if (!TextUtils.isEmpty(downloadURL)) {
						//将bookId放到正在下载的集合中
						DownloadManager.downloadingIds.add(bookId + "_downloadChap");
						ChapterDownloadCallback callback = new ChapterDownloadCallback(
								this.activity, this.bookInfo, this.chapterId,
								this.lastOffset, this.isPre, this.directOpen);
						DownloadHelper.downloadChapter(this.activity, bookId,
								this.chapterId, downloadURL, callback);
					} else {
						this.activity.hideProgressDialog();
						DialogUtils.showToast(this.activity,
								"下载地址有误，请稍后重试！", Toast.LENGTH_SHORT);
					}

				}
			} else {
				this.activity.hideProgressDialog();
				DialogUtils.showToast(this.activity, payStatus.msg, Toast.LENGTH_SHORT);
				// The purchase URL is built from the activity's bookId, while the rest of this
				// method uses bookInfo.mBookId.
				String url = DownloadHelper.getPurchaseUrl(
						this.activity.bookId, this.chapterId + "");
				QRPurchaseWebActivity.starActivity(this.activity, url, "阅读");
			}
		} else {
			this.activity.hideProgressDialog();
			DialogUtils.showToast(this.activity, "系统繁忙，请稍后重试！", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Returns null when the index file is missing or unreadable, or when reading or parsing
	 * throws. Callers should check the result, for example with hasChapters.
	 */
	public static QReaderChapListInfo loadChapList(String bookId) {
		QReaderChapListInfo chapList = null;
		String indexFileName = DownloadHelper
				.getChapListPath(bookId);
		File indexFile = new File(indexFileName);
		if (indexFile.exists() && indexFile.canRead()) {
			FileInputStream instream = null;
			InputStreamReader inputreader = null;

			try {
				instream = new FileInputStream(indexFile);
				inputreader = new InputStreamReader(instream);
				String content = DownloadHelper.readAll(inputreader);
				chapList = DownloadHelper.parseChapList(content);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (instream != null) {
						instream.close();
					}

					if (inputreader != null) {
						inputreader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return chapList;
	}

	/**
	 * For example, bookId "123" and chapId "5" give "123_5.txt".
	 */
	public static String chapterFileName(String bookId, String chapId) {
		return bookId + "_" + chapId + ".txt";
	}

	public static void showFirstPageToast(Activity activity) {
		DialogUtils.showToast(activity, "已经是第一页", Toast.LENGTH_SHORT);
	}

	/**
	 * False for a null list, a null chapter collection or an empty one.
	 */
	public static boolean hasChapters(QReaderChapListInfo chapList) {
		return chapList != null && chapList.getChapterinfos() != null
				&& chapList.getChapterinfos().size() != 0;
	}

	/**
	 * The bookId is appended directly to getBookPath() with no separator added. For book "123" and
	 * chapter "5" the path is getBookPath() + "123" + separator + "123_5.txt".
	 */
	public static String chapterFilePath(String bookId, String chapId) {
		String dirPath = DownloadHelper.getBookPath()
				+ bookId;
		return dirPath + File.separator + chapterFileName(bookId, chapId);
	}

	/**
	 * Only the confirm button gets a listener (ConfirmClickListener); cancel is passed null.
	 */
	public static void showLastPageDialog(Activity activity) {
		DialogUtils
				.createDialog(activity, "温馨提示",
						"该书已阅读到最后一页,去看看其它图书吧！", "确定",
						"取消", new ConfirmClickListener(activity), null)
				.show();
	}

	/**
	 * Deletes the book's chapter-list file and chapter-content path. Any exception is printed and
	 * swallowed, so callers never see a failure.
	 */
	public static void deleteChapterFiles(String bookId) {
		try {
			String chapListPath = DownloadHelper.getChapListPath(bookId);
			String chapContentPath = DownloadHelper.getChapContentPath(bookId);
			DownloadHelper.deleteFile(chapListPath);
			DownloadHelper.deleteFile(chapContentPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
