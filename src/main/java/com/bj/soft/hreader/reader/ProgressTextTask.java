/*
 * Runs on the UI thread to show one download progress value, setting the bar and its text label to
 * the same number.
 */
package com.bj.soft.hreader.reader;

final class ProgressTextTask implements Runnable {
	private ProgressUpdater owner;
	private final int progress;

	ProgressTextTask(ProgressUpdater owner, int progress) {
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public final void run() {
		this.owner.progressView.setProgress(this.progress);
		this.owner.progressView.setText(this.progress + "");
	}
}
