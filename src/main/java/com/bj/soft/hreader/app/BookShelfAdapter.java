/*
 * Binds a list of QReaderBookInfo rows to shelf items. getView reuses or inflates an item view,
 * fills in the name and the update mark, sets a default cover and starts loading the real one in
 * the background. It then attaches a ShelfItemListener, which turns taps into handler messages.
 * The list stays untyped, and each entry is cast as it is shown.
 */
package com.bj.soft.hreader.app;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bitmap.BitmapCache;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.market.BitmapTarget;

import java.util.ArrayList;

/**
 * The shelf: each book with its cover, name and update mark; the promoted app, when there is one,
 * first.
 */
final class BookShelfAdapter extends BaseAdapter {
	private final Handler handler;
	private final QReaderHomeActivity activity;
	/**
	 * Replaced by setData; getCount reads null as an empty shelf.
	 */
	private ArrayList list;

	BookShelfAdapter(Handler handler, QReaderHomeActivity activity, ArrayList list) {
		this.handler = handler;
		this.activity = activity;
		this.list = list;
	}

	final void setData(ArrayList list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the previous book's image, tag and listeners, so each of them is
		// set again below.
		if (convertView == null) {
			convertView = View.inflate(activity, com.alipay.a.a.a.a(activity.getApplicationContext(), "layout", "hreader_book_shelf_item"), null);
		}
		QReaderBookInfo info = (QReaderBookInfo) list.get(position);
		ImageView cover = (ImageView) convertView.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(), "id", "hreader_iv_book_cover"));
		TextView name = (TextView) convertView.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(), "id", "hreader_tv_book_name"));
		ImageView update = (ImageView) convertView.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(), "id", "hreader_iv_book_update"));
		name.setText(info.mBookName);
		update.setVisibility(info.mHasUpdate > 0 ? View.VISIBLE : View.GONE);
		// The default image goes in first so a reused row does not show another book's cover while
		// this one loads.
		cover.setImageResource(com.alipay.a.a.a.a(activity.getApplicationContext(), "drawable", "hpay_bg"));
		cover.setTag(info.mCoverURL);
		if (!TextUtils.isEmpty(info.mCoverURL)) {
			BitmapCache.loadBitmap(activity, DownloadHelper.getImagePath() + DownloadHelper.hashUrl(info.mCoverURL), info.mCoverURL,
					new BitmapTarget(cover));
		}
		// Made on each call because the book and position change when the row is reused.
		ShelfItemListener listener = new ShelfItemListener(activity, handler, info, position);
		convertView.setOnClickListener(listener);
		convertView.setOnLongClickListener(listener);
		return convertView;
	}
}
