/*
 * Runs on the UI thread after a download completes and returns the owner's progress view to its
 * idle look: label "使用", progress 0 and the drawable id obtained for
 * "hreader_style_font_style_unused".
 */
package com.bj.soft.hreader.reader;

final class ProgressResetTask implements Runnable {
	private ProgressUpdater owner;

	ProgressResetTask(ProgressUpdater owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.progressView.setText("使用");
		int unusedBackground = com.alipay.a.a.a.a(
				this.owner.activity.getApplicationContext(), "drawable",
				"hreader_style_font_style_unused");
		this.owner.progressView.setProgress(0);
		this.owner.progressView.setProgressDrawable(this.owner.activity
				.getResources().getDrawable(unusedBackground));
	}
}
