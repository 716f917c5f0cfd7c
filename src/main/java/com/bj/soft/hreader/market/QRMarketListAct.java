/*
 * Lists in a plain ListView the promoted apps saved by the last market fetch, narrowed by
 * MarketUtils.filterNotInstalled, with rows from MarketAdapter. Other activities open it through
 * start.
 */
package com.bj.soft.hreader.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The promoted apps that are not installed yet.
 */
public class QRMarketListAct extends QReaderBaseActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, QRMarketListAct.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		listView.setAdapter(new MarketAdapter(this, MarketUtils.filterNotInstalled(this, DownloadHelper.getMarketItems(this))));
	}
}
