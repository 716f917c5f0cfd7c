package com.bj.soft.hreader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Shows the current page bitmap with the turning page bitmap over it at touchX: a forward turn
 * slides the old page off to the left, a backward turn slides the previous page in from the left.
 */
final class PageView extends View {
	private final int width;
	private final int height;
	private final Scroller scroller;
	private float touchX;
	private float target;
	private boolean scroll;
	private boolean scrollForward;

	PageView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		this.scroller = new Scroller(context);
		this.touchX = -width;
		this.target = -width;
	}

	/**
	 * Puts the turning page at x: from the right (x > 0) it slides in to cover the screen, from the
	 * left it stays there.
	 */
	final void setTouchX(float x) {
		touchX = x;
		target = x > 0 ? 0 : x;
	}

	final void setNextDirection(boolean next) {
		touchX = next ? 0 : -width;
		target = next ? -width : 0;
	}

	final void startAnimation() {
		scroller.startScroll((int) touchX, 0, (int) (target - touchX), 0, 300);
		invalidate();
	}

	final void abortAnimation() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			touchX = target;
			invalidate();
		}
	}

	final void turnPage(boolean next) {
		setNextDirection(next);
		startAnimation();
	}

	final void followScroll(MotionEvent e1, MotionEvent e2) {
		float dx = e2.getX() - e1.getX();
		scrollForward = dx < 0;
		touchX = dx < 0 ? dx : dx - width;
		target = touchX;
		invalidate();
	}

	final void finishScroll() {
		scroll = false;
		target = scrollForward ? -width : 0;
		startAnimation();
	}

	final void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	final boolean getIsScroll() {
		return scroll;
	}

	final float getTouchX() {
		return touchX;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			touchX = scroller.getCurrX();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(ReaderStyle.getCurrentPageBitmap(width, height), 0, 0, null);
		if (touchX > -width && touchX < width) {
			canvas.drawBitmap(ReaderStyle.getNextPageBitmap(width, height), touchX, 0, null);
		}
	}
}
