/*
 * Checks that server failures and unreadable replies leave stored state as it was: registration,
 * the first-run book fetch and the chapter download callback. Each test sends the app to a down or
 * bad endpoint, then checks storage and what the next activity or the callback reports.
 */
package com.bj.soft.hreader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderHomeActivity;
import com.bj.soft.hreader.app.QReaderSelectSexAct;
import com.bj.soft.hreader.app.QReaderSplashActivity;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerErrorTest extends AppTest {

	/**
	 * Matches by exact thread name; it tells the test when the first-run fetch thread has ended.
	 */
	private static boolean threadRunning(String name) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name));
	}

	@Test
	public void registrationWithServerDownStoresNoUser() {
		server.setDown(true);
		QReaderSplashActivity splash = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
		// A failed registration still moves on to sex selection, but no user or user id is stored.
		assertEquals(QReaderSelectSexAct.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
		assertEquals(1, server.requests("/user/register"));
		assertNull(com.alipay.a.a.b.c());
		assertEquals("", DownloadHelper.getString("qr_userid_key", ""));
	}

	@Test
	public void firstRunBooksWithUnreadableReplyChangeNothing() {
		// Points the server property at /bad so the find call gets the HTML reply registered
		// below.
		System.setProperty("hreader_server", server.baseUrl() + "/bad");
		server.putFile("/bad/book/find", "<html>busy</html>".getBytes());
		DownloadHelper.saveString("qr_user_sex_key", "CM");
		start(QReaderHomeActivity.class, null);
		// Waits for the request and the end of its thread, then idles the looper so any posted
		// result runs before the checks.
		waitFor(() -> server.requests("/bad/book/find") == 1 && !threadRunning("thread_findbook"));
		shadowOf(Looper.getMainLooper()).idle();
		// No book rows and an empty key, so the next start will try the fetch again.
		assertEquals(0, DatabaseUtils.queryNumEntries(QReaderApplication.dbHelper.getDatabase(), "book"));
		assertEquals("", DownloadHelper.getString("qr_find_book_key", ""));
	}

	@Test
	public void unpaidVipChapterAnswersStatusWithMessageAndDownServerNull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the lambda record the last status and count its calls.
		QReaderChapPayStatus[] got = new QReaderChapPayStatus[1];
		int[] calls = {0};
		ChapPayStatusCallback callback = s -> { got[0] = s; calls[0]++; };
		DownloadHelper.downloadChapter(activity, "1", 3, 1, callback);
		waitFor(() -> calls[0] == 1);
		// For chapter 3 the callback gets a non-zero status and the VIP message.
		assertNotEquals(0, got[0].mStatus);
		assertEquals("本章为VIP章节，请购买后阅读", got[0].msg);

		// With the server down the callback still runs, once more, with null.
		server.setDown(true);
		DownloadHelper.downloadChapter(activity, "1", 1, 0, callback);
		waitFor(() -> calls[0] == 2);
		assertNull(got[0]);
	}
}
