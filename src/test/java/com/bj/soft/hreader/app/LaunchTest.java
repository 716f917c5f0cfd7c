/*
 * Tests the launch path: the splash screen's one-time setup, user registration, the offline
 * prompt, the delay before the home screen, the sex selection screen and the first-run books. The
 * splash is built with setup(), and what it started is read from the shadows, or waited for when
 * that step is asynchronous. State passes between steps through DownloadHelper keys and the stored
 * user file. These decide whether the splash registers a user, asks for a sex or goes straight
 * home.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.push.QReaderIntentService;
import com.bj.soft.hreader.push.QReaderPushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class LaunchTest extends AppTest {

	private static int id(String name) {
		return com.alipay.a.a.a.a(app(), "id", name);
	}

	private static QReaderSplashActivity splash() {
		return Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
	}

	/**
	 * Counts every shortcut install broadcast sent so far in this test, so a second splash that
	 * sends none leaves it at 1.
	 */
	private static long shortcutBroadcasts() {
		return shadowOf((android.app.Application) app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void splashPreparesStorageSettingsShortcutAndPushOnce() {
		splash();
		// The first splash creates the update temp folder and image folder, stores the default
		// font size, sends one shortcut broadcast, starts the push service and then the intent
		// service, and logs the page start.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "jpxsreader/updatepackage/temp").isDirectory());
		assertTrue(new File(DownloadHelper.getImagePath()).isDirectory());
		assertEquals(DownloadHelper.getDefaultFontSize(), DownloadHelper.getFontSize());
		assertEquals(1, shortcutBroadcasts());
		assertEquals(QReaderPushService.class.getName(), shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
		assertEquals(QReaderIntentService.class.getName(), shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.equals("pageStart QReaderSplashActivity")));
		// A stored font size of 99 is not overwritten by a second splash, which also sends no
		// second shortcut broadcast.
		DownloadHelper.putInt("hreader_font_size", 99);
		splash();
		assertEquals(99, DownloadHelper.getFontSize());
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void newUserRegistersThenChoosesSex() {
		QReaderSplashActivity splash = splash();
		// With no stored user the splash registers; the id the server returns, u1, is saved and
		// the sex screen follows because no sex is stored.
		Intent next = waitForNextActivity(splash);
		assertEquals(QReaderSelectSexAct.class.getName(), next.getComponent().getClassName());
		assertEquals("u1", DownloadHelper.getString("qr_userid_key", ""));
		assertEquals("u1", com.alipay.a.a.b.c().mUserId);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void knownUserWithSexGoesHomeAfter2000msWithoutRegistering() throws Exception {
		// A stored user file plus a stored sex let the splash skip registration.
		File user = new File(app().getFilesDir(), ".SystemConfig/user");
		user.getParentFile().mkdirs();
		Files.write(user.toPath(), "{\"userId\":\"u7\",\"isVip\":0}".getBytes("UTF-8"));
		DownloadHelper.saveString("qr_user_sex_key", "CW");
		long t0 = android.os.SystemClock.uptimeMillis();
		QReaderSplashActivity splash = splash();
		// Idles to 1 ms short of 2000 ms after t0, subtracting what setup already used; nothing
		// has started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1999 - android.os.SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The last millisecond starts the home screen and finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(QReaderHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("u7", DownloadHelper.getString("qr_userid_key", ""));
		// The user id came from the file and no registration request was sent.
		assertEquals(0, server.requests("/user/register"));
	}

	@Test
	public void offlineAsksToOpenNetworkSettingsOrCloses() {
		// No active network, so the splash asks to open network settings.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		QReaderSplashActivity splash = splash();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的网络连接没有打开，去打开？", ((TextView) dialog.findViewById(id("hreader_tv_show_msg"))).getText().toString());
		// Confirming opens the wireless settings screen, closes the dialog and finishes the
		// splash.
		dialog.findViewById(id("hreader_btn_confirm")).performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
		assertFalse(dialog.isShowing());

		splash = splash();
		// Cancelling finishes the splash without starting anything, and no registration is tried
		// while offline.
		ShadowDialog.getLatestDialog().findViewById(id("hreader_btn_cancel")).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
		assertEquals(0, server.requests("/user/register"));
	}

	@Test
	public void sexChoiceIsStoredThenHomeOpens() {
		QReaderSelectSexAct act = start(QReaderSelectSexAct.class, null);
		// Each choice shows its own selected icon; choosing the other sex switches both icons.
		act.findViewById(id("hreader_ll_select_men")).performClick();
		assertEquals(com.alipay.a.a.a.a(app(), "drawable", "hreader_select_men"), shadowOf(act.maleIcon.getDrawable()).getCreatedFromResId());
		act.findViewById(id("hreader_ll_select_women")).performClick();
		assertEquals(com.alipay.a.a.a.a(app(), "drawable", "hreader_select_women"), shadowOf(act.femaleIcon.getDrawable()).getCreatedFromResId());
		assertEquals(com.alipay.a.a.a.a(app(), "drawable", "hreader_unselect_men"), shadowOf(act.maleIcon.getDrawable()).getCreatedFromResId());
		// Next stores CW for the last choice, opens home, logs the click event with that sex and
		// finishes.
		act.findViewById(id("hreader_select_next_btn")).performClick();
		assertEquals("CW", DownloadHelper.getString("qr_user_sex_key", ""));
		assertEquals(QReaderHomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.startsWith("event click_sex test {sex=CW}")));
		assertTrue(act.isFinishing());
	}

	@Test
	public void nextWithoutSexShowsToastAndStays() {
		QReaderSelectSexAct act = start(QReaderSelectSexAct.class, null);
		// Without a choice, next only shows a toast; the screen stays open and the key stays
		// empty.
		act.findViewById(id("hreader_select_next_btn")).performClick();
		assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());
		assertEquals("", DownloadHelper.getString("qr_user_sex_key", ""));
	}

	@Test
	public void firstHomeStartPutsStarterBooksOnShelfOnce() {
		DownloadHelper.saveString("qr_user_sex_key", "CM");
		start(QReaderHomeActivity.class, null);
		// Waits for both the book and the key, since they are stored separately.
		waitFor(() -> DownloadHelper.queryBook("1") != null && !DownloadHelper.getString("qr_find_book_key", "").isEmpty());
		assertEquals("三章书", DownloadHelper.queryBook("1").mBookName);
		// For "CM" only book 1 is added.
		assertNull(DownloadHelper.queryBook("2"));
		// A second home start sees the key set and does not fetch again, so there is one request
		// in all.
		start(QReaderHomeActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.requests("/book/find"));
	}
}
