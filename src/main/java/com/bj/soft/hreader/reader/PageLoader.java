package com.bj.soft.hreader.reader;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter file out in pages for the screen, font and size, and draws the current page.
 * Offsets are character offsets into the chapter text; a page starts at the offset of its first
 * line. nextPage and prePage set the last-page and first-page flags when they can't move.
 */
final class PageLoader {
	private final HReaderBookActivity activity;
	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int margin;
	private String text = "";
	private int offset;
	private final List<int[]> lines = new ArrayList<int[]>();
	private int linesPerPage = 1;
	private int lineHeight = 1;
	private int current;
	private boolean firstPage;
	private boolean lastPage;
	private String chapterName;
	private int chapterId;
	private QReaderChapListInfo chapListInfo;

	PageLoader(HReaderBookActivity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.margin = DownloadHelper.dipToPx(activity, 15);
		infoPaint.setTextSize(DownloadHelper.dipToPx(activity, 12));
	}

	/**
	 * Drops the laid-out pages; the text and the current offset stay, and the pages are laid out
	 * again, with the font, size and colours then stored, when next needed.
	 */
	final void clear() {
		lines.clear();
		firstPage = false;
		lastPage = false;
	}

	/**
	 * Reads the chapter file and opens it at the page holding offset; false, keeping what was
	 * open, when the file can't be read.
	 */
	final boolean openBook(String path, int offset, boolean needDialog) {
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			try {
				text = DownloadHelper.readAll(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		this.offset = offset;
		clear();
		layout();
		return true;
	}

	private void layout() {
		if (!lines.isEmpty() || text.length() == 0) {
			return;
		}
		int fontSize = DownloadHelper.getFontSize();
		paint.setTextSize(fontSize > 0 ? fontSize : DownloadHelper.getDefaultFontSize());
		paint.setTypeface(ReaderStyle.loadTypeface(ReaderStyle.getFontStylePath(ReaderStyle.getFontPath())));
		lineHeight = Math.max(1, (int) (paint.getFontSpacing() * 1.3f));
		linesPerPage = Math.max(1, (height - 4 * margin - 2 * (int) infoPaint.getFontSpacing()) / lineHeight);
		float maxWidth = width - 2 * margin;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			int lineStart = start;
			do {
				int count = Math.max(1, paint.breakText(text, lineStart, end, true, maxWidth, null));
				lines.add(new int[] { lineStart, Math.min(lineStart + count, end) });
				lineStart += count;
			} while (lineStart < end);
			start = end + 1;
		}
		for (current = getPageCount() - 1; current > 0 && pageOffset(current) > offset;) {
			current--;
		}
	}

	private int getPageCount() {
		return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
	}

	private int pageOffset(int page) {
		return lines.isEmpty() ? 0 : lines.get(page * linesPerPage)[0];
	}

	/**
	 * Moves one page on; on the last page it stays and sets the last-page flag.
	 */
	final void nextPage() throws IOException {
		layout();
		lastPage = current >= getPageCount() - 1;
		if (!lastPage) {
			current++;
			firstPage = false;
			offset = pageOffset(current);
		}
	}

	/**
	 * Moves one page back; on the first page it stays and sets the first-page flag.
	 */
	final void prePage() throws IOException {
		layout();
		firstPage = current <= 0;
		if (!firstPage) {
			current--;
			lastPage = false;
			offset = pageOffset(current);
		}
	}

	final boolean isFirstPage() {
		return firstPage;
	}

	final boolean isLastPage() {
		return lastPage;
	}

	final int getCurrentOffset() {
		layout();
		return pageOffset(current);
	}

	final int getLastPageOffset() {
		layout();
		return pageOffset(getPageCount() - 1);
	}

	final void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	final void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	final void setChapListInfo(QReaderChapListInfo chapListInfo) {
		this.chapListInfo = chapListInfo;
	}

	/**
	 * Draws the background, the chapter name, the current page's lines and the page number.
	 */
	final void drawPage(Canvas canvas, boolean next) {
		layout();
		int colorIndex = DownloadHelper.getInt("hreader_text_color_index", 0);
		paint.setColor(ReaderStyle.getContentTextColor(colorIndex));
		infoPaint.setColor(ReaderStyle.getTopBottomTextColor(colorIndex));
		ReaderStyle.drawBackground(activity, canvas);
		float infoHeight = infoPaint.getFontSpacing();
		if (chapterName != null) {
			canvas.drawText(chapterName, margin, margin + infoHeight, infoPaint);
		}
		float y = 2 * margin + infoHeight;
		int last = Math.min(lines.size(), (current + 1) * linesPerPage);
		for (int i = current * linesPerPage; i < last; i++) {
			y += lineHeight;
			canvas.drawText(text, lines.get(i)[0], lines.get(i)[1], margin, y, paint);
		}
		String page = (current + 1) + "/" + getPageCount();
		if (chapListInfo != null) {
			page = chapterId + "/" + chapListInfo.getChapterinfos().size() + "  " + page;
		}
		canvas.drawText(page, width - margin - infoPaint.measureText(page), height - margin, infoPaint);
	}
}
