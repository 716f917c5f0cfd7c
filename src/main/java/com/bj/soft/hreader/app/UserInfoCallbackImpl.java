package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderUserInfo;

/**
 * The server's answer on the user: one who is not VIP is offered VIP.
 */
final class UserInfoCallbackImpl implements Runnable {
	private QReaderHomeActivity activity;
	QReaderUserInfo userInfo;

	UserInfoCallbackImpl(QReaderHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (userInfo != null && userInfo.mIsVIP == 0 && !activity.isFinishing()) {
			QReaderHomeActivity.showOpenVipDialog(activity);
		}
	}
}
