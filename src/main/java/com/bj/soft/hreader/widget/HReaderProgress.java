/*
 * Forces the horizontal progress style and draws a text, from XML or setText, centred over the bar
 * once the bar itself is drawn.
 */
package com.bj.soft.hreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a centred text, e.g. a font button showing its download.
 */
public class HReaderProgress extends ProgressBar {
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HReaderProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs, com.alipay.a.a.a.a(context, "HReaderProgress"));
		String t = a.getString(com.alipay.a.a.a.b(context, "HReaderProgress_hreader_text"));
		a.recycle();
		setText(t);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is 14 scaled pixels, so the text follows the user's font-size setting.
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null becomes empty, so onDraw never draws null.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Moving the baseline below the centre by half of ascent plus descent centres the glyphs
		// vertically. An ascent of -20 and a descent of 6 put it 7 px below the middle.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
