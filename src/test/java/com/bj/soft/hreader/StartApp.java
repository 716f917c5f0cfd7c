package com.bj.soft.hreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.soft.hreader.app.QReaderSplashActivity;
import com.bj.soft.hreader.stub.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): the book server stand-in with a few
 * books, then the launcher activity under Robolectric; prints each screen that shows and its texts
 * until a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BookServer server = new BookServer().start();
		System.setProperty("hreader_server", server.baseUrl());
		server.addBook("1", "三章书", "甲", "CM");
		server.addChapter("1", "第1章", "第一章的正文。", false);
		server.addChapter("1", "第2章", "第二章的正文。", false);
		server.addChapter("1", "第3章", "第三章的正文。", true);
		server.addBook("2", "女生书", "乙", "CW");
		server.addChapter("2", "序", "开始。", false);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(QReaderSplashActivity.class, launch).setup().get();
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getSimpleName() + texts(screen.getWindow().getDecorView()));
			screen = next(screen);
		}
		server.stop();
	}

	/** Runs the looper until the screen starts another one (null when none comes within 5 s). */
	private static Activity next(Activity screen) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) {
				Class cls = Class.forName(intent.getComponent().getClassName());
				return (Activity) Robolectric.buildActivity(cls, intent).setup().get();
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static String texts(View view) {
		String s = "";
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			s = " [" + ((TextView) view).getText() + "]";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return s;
	}
}
