/*
 * The shared chapterAt mapping keeps the previewed title and the chapter opened on release the
 * same. Both read the activity's chapListInfo and chapterId fields.
 */
package com.bj.soft.hreader.reader;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderChapInfo;

import java.util.List;

/**
 * Dragging the chapter bar (0..10000 over the book) shows the chapter at that place; letting go
 * opens it.
 */
final class ChapterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private HReaderBookActivity activity;
	private final RelativeLayout progressLayout;
	private final TextView progressView;
	private final TextView titleView;

	ChapterSeekBarListener(HReaderBookActivity activity, RelativeLayout progressLayout, TextView progressView, TextView titleView) {
		this.activity = activity;
		this.progressLayout = progressLayout;
		this.progressView = progressView;
		this.titleView = titleView;
	}

	private QReaderChapInfo chapterAt(int progress) {
		List<QReaderChapInfo> chapters = activity.chapListInfo.getChapterinfos();
		// Rounds progress*n/10000 up, then subtracts one. With 3 chapters, 5000 gives
		// (15000+9999)/10000-1 = 1, the second chapter. 0 gives -1 and 10000 gives 2, so the clamp
		// keeps 0 in range.
		int index = (progress * chapters.size() + 9999) / 10000 - 1;
		return chapters.get(Math.max(0, Math.min(index, chapters.size() - 1)));
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code leaves the overlay alone, and nothing shows before the chapter list
		// has loaded.
		if (fromUser && activity.chapListInfo != null) {
			progressLayout.setVisibility(View.VISIBLE);
			// A progress of 1234 shows as 12.3%.
			progressView.setText(String.format("%.1f%%", progress / 100f));
			titleView.setText(chapterAt(progress).getChapName());
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		progressLayout.setVisibility(View.INVISIBLE);
		int chapId = chapterAt(seekBar.getProgress()).getChapId();
		// Releasing on the chapter already open calls nothing.
		if (chapId != activity.chapterId) {
			activity.stepChapter(chapId, 0, false, true);
		}
	}
}
