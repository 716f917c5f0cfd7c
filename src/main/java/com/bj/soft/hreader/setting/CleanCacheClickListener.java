/*
 * Asks the user to confirm before the cache is cleared. Only the dialog's confirm listener,
 * ConfirmCleanListener, starts the deletion.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class CleanCacheClickListener implements View.OnClickListener {

	final HReaderSettingAct activity;

	CleanCacheClickListener(HReaderSettingAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		HReaderSettingAct.showTipDialog(activity, "您确定要删除缓存文件吗?", true,
				new ConfirmCleanListener(this), null);
	}
}
