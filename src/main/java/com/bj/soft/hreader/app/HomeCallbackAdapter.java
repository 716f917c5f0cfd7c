package com.bj.soft.hreader.app;

final class HomeCallbackAdapter implements BookUpdateListener {
    private QReaderHomeActivity activity;
    
	HomeCallbackAdapter(QReaderHomeActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onUpdate() {
		// Shows the shelf again without another update check, which would answer here again.
		CoverImageCallback.queryBooks(activity, new BookListCallback(activity));
	}

}
