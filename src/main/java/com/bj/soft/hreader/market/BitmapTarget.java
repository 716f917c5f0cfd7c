/*
 * Draws a loaded bitmap into one ImageView, but only while the view's tag still equals the load
 * key, so a row that now shows another item keeps its image.
 */
package com.bj.soft.hreader.market;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bj.soft.hreader.bitmap.BitmapCallback;

public final class BitmapTarget implements BitmapCallback {

	private ImageView imageView;

	public BitmapTarget(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void onBitmapLoaded(String key, Bitmap bitmap) {
		try {
			// view 可能已被重用
			if (key.equals(this.imageView.getTag())) {
				// A null or recycled bitmap is ignored, leaving whatever the view already shows.
				if (bitmap != null && !bitmap.isRecycled()) {
					this.imageView.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
