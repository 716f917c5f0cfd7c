/*
 * Reads the border width and colour from XML attributes, then draws a stroked circle over the
 * image.
 */
package com.bj.soft.hreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a circular border of a set width (0 for none).
 */
public class HReaderCircleImageView extends ImageView {
	private int borderWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HReaderCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, com.alipay.a.a.a.a(context, "HReaderCircleImageView"));
		// Without the attribute the width is 0 and no circle is drawn.
		borderWidth = a.getDimensionPixelSize(com.alipay.a.a.a.b(context, "HReaderCircleImageView_hreader_border_width"), 0);
		paint.setColor(a.getColor(com.alipay.a.a.a.b(context, "HReaderCircleImageView_hreader_border_color"), Color.parseColor("#f56234")));
		a.recycle();
		// Stroke style draws only the ring, leaving the image inside visible.
		paint.setStyle(Paint.Style.STROKE);
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth > 0) {
			paint.setStrokeWidth(borderWidth);
			// The stroke straddles the path, so the radius is shrunk by half the width. A 100 px
			// view with a 10 px border gets radius 45, and its ring spans 40 to 50, touching the
			// edge.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - borderWidth) / 2f, paint);
		}
	}
}
