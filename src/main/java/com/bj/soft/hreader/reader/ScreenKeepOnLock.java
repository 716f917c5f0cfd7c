/*
 * Keeps the screen on at full brightness through a wake lock created once in the constructor;
 * setScreenOn(true) acquires it and false releases it. Any exception thrown, such as releasing a
 * lock not held, is caught and printed.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.os.PowerManager;

/**
 * 保持屏幕
 * 
 *
 */
public final class ScreenKeepOnLock  {
	private PowerManager.WakeLock wakeLock = null;
	public ScreenKeepOnLock(Context context){
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"HReaderScreanKeepOn");
	}
	
	public final void setScreenOn(boolean on){
		try {
			if(on){
				wakeLock.acquire();
			}else{
				if(wakeLock != null){
					wakeLock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
