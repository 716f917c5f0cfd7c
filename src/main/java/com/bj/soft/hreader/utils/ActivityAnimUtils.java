/*
 * Thin wrappers over activity transition overrides and resource bitmap decoding.
 */
package com.bj.soft.hreader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ActivityAnimUtils {

	public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
		// Takes effect only right after startActivity or finish.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		// Returns null when the resource can't be decoded.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
