package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.download.DownloadHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void newUserRegistersThenChoosesSex() {
		QReaderSplashActivity splash = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
		Intent next = waitForNextActivity(splash);
		assertEquals(QReaderSelectSexAct.class.getName(), next.getComponent().getClassName());
		assertEquals("u1", DownloadHelper.getString("qr_userid_key", ""));
		assertTrue(splash.isFinishing());
	}
}
