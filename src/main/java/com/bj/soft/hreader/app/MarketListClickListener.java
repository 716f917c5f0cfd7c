/*
 * Opens the market list screen on click, passing the home activity to QRMarketListAct.start.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.market.QRMarketListAct;

final class MarketListClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	MarketListClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		QRMarketListAct.start(activity);
	}

}
