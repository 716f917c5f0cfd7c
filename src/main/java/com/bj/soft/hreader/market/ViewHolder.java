/*
 * Holds the child views of one market row, kept in the row's tag by MarketAdapter to skip repeated
 * lookups.
 */
package com.bj.soft.hreader.market;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ListView 视图项缓存类
 * 
 */
public final class ViewHolder {

	LinearLayout layout;
	/** 封面模式 */
	ImageView icon;
	TextView nameView;
	TextView descView;
	TextView installButton;
	ImageView banner;
}
