package com.bj.soft.hreader.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in.
 */
public class QReaderPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
