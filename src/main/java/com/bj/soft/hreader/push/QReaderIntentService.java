/*
 * Push messages arrive as intents and are only logged under the pushTest tag.
 */
package com.bj.soft.hreader.push;

import android.app.IntentService;
import android.content.Intent;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * Receives the push SDK's messages.
 */
public class QReaderIntentService extends IntentService {

	public QReaderIntentService() {
		// The name labels the worker thread.
		super("QReaderIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DownloadHelper.logD("pushTest", "push message:" + intent);
	}
}
