package com.bj.soft.hreader.app;

import android.os.Handler;
import android.view.View;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.market.ItemClickListener;
import com.bj.soft.hreader.market.MarketAdapter;
import com.bj.soft.hreader.market.QReaderMarketItem;

/**
 * A tap opens a book, or installs the promoted app as a market item does; a long press asks to
 * delete the book, or to hide the app for the day.
 */
final class ShelfItemListener implements View.OnClickListener, View.OnLongClickListener {
	private QReaderHomeActivity activity;
	private final Handler handler;
	private final QReaderBookInfo info;
	private final int position;

	ShelfItemListener(QReaderHomeActivity activity, Handler handler, QReaderBookInfo info, int position) {
		this.activity = activity;
		this.handler = handler;
		this.info = info;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if ("1".equals(info.mBookType3)) {
			QReaderMarketItem item = new QReaderMarketItem();
			item.appShortCutName = info.mBookName;
			item.appDownloadUrl = info.mExtR1;
			item.remoteAppId = info.mExtR2;
			item.pkgName = info.mExtR3;
			new ItemClickListener(new MarketAdapter(activity, null), item).onClick(v);
		} else {
			handler.obtainMessage(1, info).sendToTarget();
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if ("1".equals(info.mBookType3)) {
			activity.showDeleteDialog(info.mBookName);
		} else {
			QReaderHomeActivity.showDeleteBookDialog(activity, info, position);
		}
		return true;
	}
}
