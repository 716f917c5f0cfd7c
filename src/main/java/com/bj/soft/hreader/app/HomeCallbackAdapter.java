package com.bj.soft.hreader.app;

final class HomeCallbackAdapter implements BookUpdateListener {
    private QReaderHomeActivity activity;
    
	HomeCallbackAdapter(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onUpdate() {
		activity.refreshData();
	}

}
