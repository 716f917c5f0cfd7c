/*
 * Sets the process-wide context and database helper at startup; code reading these statics relies
 * on onCreate having run.
 */
package com.bj.soft.hreader.app;

import android.app.Application;
import android.content.Context;

import com.bj.soft.hreader.db.QReaderDBHelper;

public class QReaderApplication extends Application {
	public static Context appContext;
	public static QReaderDBHelper dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		dbHelper = new QReaderDBHelper(appContext);
	}
}
