/*
 * Launch screen. It prepares storage folders and settings, then takes one of three paths. If user
 * info comes back, it saves the user id and posts SplashNavigateTask after 2000 ms. With no
 * network, it shows a dialog with retry and close listeners. Otherwise RegisterUserTask runs on a
 * background thread with SplashUserInfoHandler as its callback. The push SDK is started on every
 * path, and the back key is ignored.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.FrameLayout;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.push.QReaderIntentService;
import com.bj.soft.hreader.push.QReaderPushService;
import com.igexin.sdk.PushManager;

public class QReaderSplashActivity extends QReaderBaseActivity {

	private FrameLayout splashLayout;
	private Runnable delayedTask = null;
	Handler handler = null;
	
	/**
	 * 调度开屏页跳转
	 */
	private void scheduleSplash(long timeMillis){
		// A new main-looper Handler is made on each call, so the task runs on the UI thread after
		// timeMillis; both fields keep only the latest task.
		handler = new Handler(getMainLooper());
        delayedTask = new SplashNavigateTask(QReaderSplashActivity.this);
        handler.postDelayed(delayedTask, timeMillis);
	}
	
	// 传入的延迟不使用，立即跳转
	static void scheduleSplashNow(QReaderSplashActivity activity, long timeMillis) {
		activity.scheduleSplash(0L);
	}
	
	/**
	 * activity and context go unused; only the user id is stored.
	 */
	static void handleUserInfo(QReaderSplashActivity activity, Activity context, QReaderUserInfo userInfo) {
		saveUserId(userInfo);
	}
	
	private static void saveUserId(QReaderUserInfo userInfo) {
		// A null userInfo stores nothing.
		if (userInfo != null) {
			DownloadHelper.saveString("qr_userid_key", userInfo.mUserId);
		}
	}
	
	static void openNetworkSettings(QReaderSplashActivity activity) {
		Intent intent;
		// Above API 10 the wireless settings action is used; older systems get an explicit intent
		// for the settings app's WirelessSettings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent("android.settings.WIRELESS_SETTINGS");
		} else {
			intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
			intent.setAction("android.intent.action.VIEW");
		}
		activity.startActivity(intent);
		// The splash finishes once settings open, so it is not on the back stack when the user
		// returns.
		activity.finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// No super call, so back does nothing on this screen.
		DownloadHelper.logD("dalongTest", "onBackPressed");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_splash_act"));
		splashLayout = (FrameLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "fl_splash"));
		int resourceId = com.alipay.a.a.a.a(getApplicationContext(), "drawable", "hreader_splash");
		splashLayout.setBackgroundResource(resourceId);
		//预先创建目录
		DownloadHelper.createDir(Environment.getExternalStorageDirectory() + "/jpxsreader/");
		DownloadHelper.createDir(DownloadHelper.getBookPath());
		DownloadHelper.createDir(DownloadHelper.getCachePath());
		DownloadHelper.createDir(DownloadHelper.getDownloadPath());
		DownloadHelper.createDir(Environment.getExternalStorageDirectory() + "/jpxsreader/updatepackage/");
		DownloadHelper.createDir(Environment.getExternalStorageDirectory() + "/jpxsreader/updatepackage/temp/");
		DownloadHelper.createDir(DownloadHelper.getImagePath());
		
		// Runs after the folders exist and before the branch below picks a path.
		DownloadHelper.initSettings();
		
		DownloadHelper.createShortcut();
		
		// A non-null result skips registration and schedules navigation straight away.
		QReaderUserInfo userInfo = com.alipay.a.a.b.c();
		if (userInfo != null) {
			saveUserId(userInfo);
			scheduleSplash(2000);
		} else if (!DownloadHelper.isNetworkAvailable(getApplicationContext())) {
			//无网络连接
			String msg = "您的网络连接没有打开，去打开？";
			showWxtsDialog(msg, false, new SplashRetryClickListener(QReaderSplashActivity.this), new SplashCloseClickListener(this));
		} else {
			SplashUserInfoHandler callback = new SplashUserInfoHandler(this);
			//在线程中处理
			Thread thread = new Thread(new RegisterUserTask(this, callback));
			// The named thread keeps registration off the UI thread; its result comes back through
			// the callback.
			thread.setName("thread_register_user_info");
			thread.start();
		}
		
        // Reached on every path, so each launch initializes the push SDK and registers its intent
        // service.
        DownloadHelper.logD("dalongTest", "initGeTuiSdk");
        //启动个推sdk
        PushManager.getInstance().initialize(getApplicationContext(), QReaderPushService.class);
        
        // 注册接收推送数据的 IntentService
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), QReaderIntentService.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
