/*
 * Handles the end of a chapter file download and shows that chapter in the reader activity. It
 * first frees the book's "_downloadChap" entry in DownloadManager.downloadingIds and hides the
 * progress dialog. On success it opens the chapter file in the activity's page loader at the saved
 * offset, then either relaunches the activity or draws the page and runs a page-turn animation.
 * Any failure shows a retry toast.
 */
package com.bj.soft.hreader.reader;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadCallback;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;

final class ChapterDownloadCallback implements DownloadCallback {
	private HReaderBookActivity activity;
	private QReaderBookInfo bookInfo;
	private int chapterId;
	private int lastOffset;
	/**
	 * Chooses the canvas that gets drawn, the direction of the turn animation and which
	 * neighbouring chapter is prefetched.
	 */
	private boolean isPre;
	private boolean directOpen;

	public ChapterDownloadCallback(HReaderBookActivity activity,
			QReaderBookInfo bookInfo, int chpId, int lastOffset, boolean isPre, boolean directOpen){
		this.activity = activity;
		this.bookInfo = bookInfo;
		this.chapterId = chpId;
		this.lastOffset = lastOffset;
		this.isPre = isPre;
		this.directOpen = directOpen;
	}

	@Override
	public final void result(boolean success) {
		this.activity.hideProgressDialog();
		String bookId = this.bookInfo.mBookId;
		// This is the key ChapterPurchaseCallback added before it started the download. It is
		// removed on success and on failure alike, so a later chapter request for this book is not
		// refused as already downloading.
		DownloadManager.downloadingIds.remove(bookId + "_downloadChap");
		DownloadHelper.log("dalongTest", "DownloadChap success:" + success);
		DownloadHelper.log("dalongTest", "DownloadChap BOOKID:" + bookId);
		DownloadHelper.log("dalongTest", "DownloadChap CHAPID:" + this.chapterId);
		if (success) {

			String filePathName = ChapterPurchaseCallback.chapterFilePath(bookId,this.chapterId + "");
			DownloadHelper.log("dalongTest", "filePathName:" + filePathName);
			// The loader is cleared before openBook so the new file is not mixed with the page
			// state of the chapter shown before. The activity's chapter fields change only if
			// openBook returns true.
			this.activity.pageLoader.clear();
			if(this.activity.pageLoader.openBook(filePathName, this.lastOffset, true)){
				this.activity.chapterName = this.activity.chapListInfo.getByChapterId(this.chapterId).getChapName();
				this.activity.chapterId = this.chapterId;
				this.activity.lastOffset = this.lastOffset;
				// A direct open relaunches the activity with offset 0, even though lastOffset has
				// just been stored on the activity.
				if(this.directOpen){
					int offset = 0;
					HReaderBookActivity.launch(this.activity, this.bookInfo, this.activity.bookId, this.activity.chapterId,
							this.activity.chapterName, offset);

				}else{
					this.activity.pageLoader.setChapterName(this.activity.chapterName);
					this.activity.pageLoader.setChapterId(this.activity.chapterId);
					// A turn back draws into nextCanvas and starts the touch at the right edge
					// (screenWidth). A turn forward draws into prevCanvas and starts at
					// -screenWidth, so the animation runs the other way.
					if (this.isPre) {
						this.activity.pageLoader.drawPage(this.activity.nextCanvas, true);
						this.activity.pageView.setTouchX(this.activity.screenWidth);
					} else {
						this.activity.pageLoader.drawPage(this.activity.prevCanvas, false);
						this.activity.pageView.setTouchX(-this.activity.screenWidth);
					}

					this.activity.pageView.startAnimation();
				}

			}else{
				Toast.makeText(this.activity, "章节内容获取失败，请重试！", Toast.LENGTH_SHORT)
						.show();
			}
		}else{
			Toast.makeText(this.activity, "章节内容获取失败，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
		// The prefetch runs even when opening failed. isPre is stepChapter's (a turn back), so a
		// turn back to chapter 5 requests chapter 4 and a turn on to it chapter 6.
		if (this.activity.chapListInfo != null && this.activity.chapListInfo.getChapterinfos() != null) {
			int chapaterSize = this.activity.chapListInfo.getChapterinfos().size();
			int[] chapterIds;
			if (this.isPre) {
				chapterIds = new int[] { this.chapterId - 1 };
				this.activity.downloadStepChapter(this.activity.bookId, chapterIds, chapaterSize);
			} else {
				chapterIds = new int[] { this.chapterId + 1 };
				this.activity.downloadStepChapter(this.activity.bookId, chapterIds, chapaterSize);
			}

		}
	}
}
