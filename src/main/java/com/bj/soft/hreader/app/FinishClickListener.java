/*
 * On any click, finishes the home activity this listener holds.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
    
	FinishClickListener(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		activity.finish();
		
	}

}
