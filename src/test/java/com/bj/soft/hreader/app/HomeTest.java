/*
 * Shared helpers for the home screen tests, and tests of the bookshelf. The helpers look up views
 * by resource name, build shelves, lay out rows, confirm dialogs and switch the network. The tests
 * cover first-run books, opening a book at its saved chapter, offline and server-error paths,
 * deletion, update marks and the promoted app row. Books are put into storage through
 * DownloadHelper before the activity is built, then shelf(n) waits until the list shows n rows,
 * because the shelf fills asynchronously. Rows are reached through row(), which lays the list out
 * so real child views exist. next() waits for the next started activity and checks its class.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bookstore.QRPurchaseWebActivity;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.reader.ChapterPurchaseCallback;
import com.bj.soft.hreader.reader.HReaderBookActivity;
import com.bj.soft.hreader.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class HomeTest extends AppTest {
	/** The web pages' folder on the server that the setting names. */
	static String web() {
		// Reads the hreader_server property on each call, so a test that changes the property
		// changes the result too.
		return System.getProperty("hreader_server") + "/ucenter/bookstore/";
	}

	static int id(String name) {
		return com.alipay.a.a.a.a(app(), "id", name);
	}

	/**
	 * Two overloads let a lookup run inside a row or dialog view or across the whole activity; the
	 * generic return type means a wrong view type fails with ClassCastException at the caller's
	 * assignment.
	 */
	static <T extends View> T v(View root, String name) {
		return root.findViewById(id(name));
	}

	static <T extends View> T v(Activity a, String name) {
		return a.findViewById(id(name));
	}

	static String text(Dialog d, String name) {
		return ((TextView) d.findViewById(id(name))).getText().toString();
	}

	/** Puts a stand-in book on the shelf as the app does; later ids were opened later. */
	static void put(String bookId, int chapIdLast) {
		// Book "1" gets one name and every other id the other name.
		QReaderBookInfo info = new QReaderBookInfo();
		info.mBookId = bookId;
		info.mBookName = bookId.equals("1") ? "三章书" : "女生书";
		info.mChapIdlast = chapIdLast;
		// The open time is the numeric id, so a higher id counts as opened later; in shelf12 book
		// 2 lands in row 0 and book 1 in row 1, as tapOpensBookAtChapterOne checks.
		info.mLastOpenTime = Long.parseLong(bookId);
		DownloadHelper.addBook(info);
	}

	/** The home screen, without the first-run fetch. */
	static QReaderHomeActivity home() {
		// A non-empty find-book key keeps the home screen from running its first-run fetch;
		// firstRunBooksFillTheShelfWithCovers leaves it unset so the fetch runs.
		DownloadHelper.saveString("qr_find_book_key", "CM");
		return Robolectric.buildActivity(QReaderHomeActivity.class).setup().get();
	}

	/** The home screen once its shelf shows n rows. */
	static QReaderHomeActivity shelf(int n) {
		QReaderHomeActivity a = home();
		// Polls because the shelf list is filled asynchronously after setup, so its count is not
		// final when setup returns.
		waitFor(() -> list(a).getCount() == n);
		return a;
	}

	static QReaderHomeActivity shelf12() {
		// Book 1's last chapter is 3 and book 2's is 1.
		put("1", 3);
		put("2", 1);
		return shelf(2);
	}

	static ListView list(Activity a) {
		return v(a, "bookshelf_listview");
	}

	/** The shelf row at a position, as the list lays it out. */
	static View row(Activity a, int i) {
		ListView l = list(a);
		// Without measure and layout the ListView has created no child views and getChildAt would
		// return null; 480x800 leaves room for the two rows the tests use.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		return l.getChildAt(i);
	}

	static void tap(Activity a, int i) {
		row(a, i).performClick();
		// Idles the main looper so work the click posted there runs before the test reads toasts
		// or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String name(View row) {
		return ((TextView) v(row, "hreader_tv_book_name")).getText().toString();
	}

	static Intent next(Activity a, Class<?> cls) {
		Intent next = waitForNextActivity(a);
		// Fails the test when the started activity is of another class.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Confirms the latest two-button dialog after checking its message. */
	static void confirm(String msg) {
		// Always takes the latest dialog, so this must run before any other dialog appears.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(msg, text(d, "hreader_tv_show_msg"));
		d.findViewById(id("hreader_btn_confirm")).performClick();
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing false leaves no active network at all, which the app treats as offline.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Lets background work that should change nothing run for a while. */
	static void settle() {
		// Waits on wall-clock time because background work runs in real time, not on the paused
		// main looper.
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static void write(String path, String text) throws Exception {
		// Creates the parent folders first, since Files.write does not.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}

	/** Stores book 1's chapter list as holding chapter 1 only, and chapter 1's text. */
	static void storeChapterOne() throws Exception {
		// The list names one non-VIP chapter, chapter 1, and its stored text is the single
		// character x.
		write(DownloadHelper.getChapListPath("1"), "[{\"chapId\":1,\"chapName\":\"第1章\",\"isVip\":0}]");
		write(ChapterPurchaseCallback.chapterFilePath("1", "1"), "x");
	}

	@Test
	public void firstRunBooksFillTheShelfWithCovers() {
		// The sex key is set but the find-book key is not, so this screen runs the first-run fetch
		// that home() skips.
		DownloadHelper.saveString("qr_user_sex_key", "CM");
		QReaderHomeActivity a = Robolectric.buildActivity(QReaderHomeActivity.class).setup().get();
		waitFor(() -> list(a).getCount() == 1);
		View row = row(a, 0);
		assertEquals("三章书", name(row));
		assertEquals(View.GONE, v(a, "hreader_ll_nobook").getVisibility());
		// A freshly fetched book shows no update mark.
		assertEquals(View.GONE, v(row, "hreader_iv_book_update").getVisibility());
		ImageView cover = v(row, "hreader_iv_book_cover");
		// The cover arrives after the row is drawn, so the test polls for a bitmap drawable.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
		// After the fetch the find-book key holds the same value as the sex key, "CM".
		assertEquals("CM", DownloadHelper.getString("qr_find_book_key", ""));
	}

	@Test
	public void emptyShelfButtonGoesToBookstore() {
		QReaderHomeActivity a = shelf(0);
		// The empty-shelf panel shows asynchronously; its button switches to the bookstore page
		// and loads index.html there.
		waitFor(() -> v(a, "hreader_ll_nobook").getVisibility() == View.VISIBLE);
		v(a, "hreader_btn_vipstore").performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(web() + "index.html", shadowOf(a.findWebView).getLastLoadedUrl());
	}

	@Test
	public void bookPickedOnStorePageOpensAndJoinsShelf() {
		QReaderHomeActivity a = shelf(0);
		// Calls the find web view's openBook directly with a book id, name and cover URL.
		a.findWebView.openBook("2", "女生书", server.baseUrl() + "/cover/2.png");
		assertEquals("2", next(a, HReaderBookActivity.class).getStringExtra("bookId"));
		QReaderBookInfo stored = DownloadHelper.queryBook("2");
		// Before the reader opens, the book is stored with an open time and last chapter 1.
		assertTrue(stored.mLastOpenTime > 0);
		assertEquals(1, stored.mChapIdlast);
		// The shelf does not change by itself; refreshData reloads it, and it then shows the new
		// book.
		a.refreshData();
		waitFor(() -> list(a).getCount() == 1);
	}

	@Test
	public void tapOpensBookAtChapterOne() {
		QReaderHomeActivity a = shelf12();
		assertEquals("三章书", name(row(a, 1)));
		row(a, 1).performClick();
		Intent next = next(a, HReaderBookActivity.class);
		assertEquals("1", next.getStringExtra("bookId"));
		// Book 1 has no saved position, so the reader opens at chapter 1 with offset 0.
		assertEquals(1, next.getIntExtra("chapterid", -1));
		assertEquals(0, next.getIntExtra("lastOffset", -1));
		// The book's id has left downloadingIds and the chapter file exists, so the download was
		// finished before the reader opened.
		assertTrue(DownloadManager.downloadingIds.isEmpty());
		assertTrue(new File(ChapterPurchaseCallback.chapterFilePath("1", "1")).isFile());
	}

	@Test
	public void savedPositionOpensAndStoredChapterOpensOffline() {
		QReaderHomeActivity a = shelf12();
		com.alipay.a.a.a.a("1", "1_2.txt", "第2章", 2, 50);
		row(a, 1).performClick();
		Intent first = next(a, HReaderBookActivity.class);
		// The reader opens at chapter 2, offset 50, the values passed in the call just before the
		// click.
		assertEquals(2, first.getIntExtra("chapterid", -1));
		assertEquals(50, first.getIntExtra("lastOffset", -1));
		// Offline, the same tap still reaches chapter 2, because that chapter is now in storage.
		online(false);
		row(a, 1).performClick();
		assertEquals(2, next(a, HReaderBookActivity.class).getIntExtra("chapterid", -1));
	}

	@Test
	public void savedChapterMissingFromStoredListIsFetchedAndOpens() throws Exception {
		QReaderHomeActivity a = shelf12();
		// The stored list holds only chapter 1, so opening the saved chapter 2 needs the list
		// fetched again; the reader still opens at chapter 2, offset 50.
		storeChapterOne();
		com.alipay.a.a.a.a("1", "1_2.txt", "第2章", 2, 50);
		row(a, 1).performClick();
		Intent next = next(a, HReaderBookActivity.class);
		assertEquals(2, next.getIntExtra("chapterid", -1));
		assertEquals(50, next.getIntExtra("lastOffset", -1));
	}

	@Test
	public void offlineOrDownloadingBookOnlyToasts() {
		QReaderHomeActivity a = shelf12();
		online(false);
		// Offline, the tap only shows the network toast.
		tap(a, 1);
		assertEquals("糟糕，网络有点不对劲，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		online(true);
		// An id already in downloadingIds is refused with the waiting toast, so the same book is
		// never loaded twice at once.
		DownloadManager.downloadingIds.add("1");
		tap(a, 1);
		assertEquals("下载中，请等待...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void serverErrorsToastAndReleaseTheBook() throws Exception {
		QReaderHomeActivity a = shelf12();
		// With the server down the chapter list fetch fails; the id is removed again and the
		// progress dialog hidden, so the book can be tapped again.
		server.setDown(true);
		tap(a, 1);
		waitFor(() -> "章节目录获取失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DownloadManager.downloadingIds.isEmpty());
		assertFalse(a.mProgressDialog.isShowing());
		// With a stored list but no chapter text, the failure moves to the chapter download, which
		// gives a different toast.
		storeChapterOne();
		new File(ChapterPurchaseCallback.chapterFilePath("1", "1")).delete();
		tap(a, 1);
		waitFor(() -> "系统繁忙，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.mProgressDialog.isShowing());
	}

	@Test
	public void leavingWhileListLoadsStillReleasesTheBook() {
		QReaderHomeActivity a = shelf12();
		// The tap starts loading the list, and the screen is left before that finishes.
		row(a, 1).performClick();
		a.onBackPressed();
		confirm("您确定要退出吗?");
		shadowOf(Looper.getMainLooper()).idle();
		// The id still clears, and a new home screen can open the book, so leaving does not keep
		// the book blocked.
		waitFor(() -> DownloadManager.downloadingIds.isEmpty());
		QReaderHomeActivity again = shelf(2);
		tap(again, 1);
		next(again, HReaderBookActivity.class);
	}

	@Test
	public void unpaidVipChapterOpensPurchasePage() {
		QReaderHomeActivity a = shelf12();
		// Chapter 3 is a VIP chapter the user has not paid for.
		com.alipay.a.a.a.a("1", "1_3.txt", "第3章", 3, 0);
		row(a, 1).performClick();
		// Instead of the reader the purchase page opens, with a toast and a URL that names the
		// book and chapter.
		Intent next = next(a, QRPurchaseWebActivity.class);
		assertEquals("本章为VIP章节，请购买后阅读", ShadowToast.getTextOfLatestToast());
		assertTrue(next.getStringExtra("url").contains("bookId=1&chapId=3"));
	}

	@Test
	public void longPressDeletesBookWithItsFiles() throws Exception {
		QReaderHomeActivity a = shelf12();
		storeChapterOne();
		com.alipay.a.a.a.a("1", "1_1.txt", "第1章", 1, 5);
		// A long press asks to delete using the book name; confirming removes the stored book, its
		// chapter list file and its content path, and hides the progress dialog.
		row(a, 1).performLongClick();
		confirm("您确定删除三章书？");
		waitFor(() -> list(a).getCount() == 1);
		assertEquals("女生书", name(row(a, 0)));
		assertNull(DownloadHelper.queryBook("1"));
		assertNull(com.alipay.a.a.a.b("1"));
		assertFalse(new File(DownloadHelper.getChapListPath("1")).exists());
		assertFalse(new File(DownloadHelper.getChapContentPath("1")).exists());
		assertFalse(a.mProgressDialog.isShowing());
	}

	@Test
	public void updateMarkShowsAndOpeningOnlineRefetchesAndClearsIt() throws Exception {
		// The stored list has one chapter while the server has three, so the update check marks
		// the book.
		put("1", 1);
		storeChapterOne();
		QReaderHomeActivity a = shelf(1);
		waitFor(() -> v(row(a, 0), "hreader_iv_book_update").getVisibility() == View.VISIBLE);
		// Idling for about 300 ms after the mark appears shows the update check ran once and was
		// not repeated.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		assertEquals(1, server.requests("/book/update"));
		// Offline, the book still opens from storage and the update flag stays 1.
		online(false);
		row(a, 0).performClick();
		next(a, HReaderBookActivity.class);
		assertEquals(1, DownloadHelper.queryBook("1").mHasUpdate);
		// Online, opening fetches the list again (3 chapters), clears the flag and hides the mark.
		online(true);
		row(a, 0).performClick();
		next(a, HReaderBookActivity.class);
		assertEquals(0, DownloadHelper.queryBook("1").mHasUpdate);
		assertEquals(3, ChapterPurchaseCallback.loadChapList("1").getChapterinfos().size());
		assertEquals(View.GONE, v(row(a, 0), "hreader_iv_book_update").getVisibility());
	}

	/** A home screen whose shelf shows book 1 after the promoted app fetched by the home. */
	ActivityController<QReaderHomeActivity> promoted() {
		server.addApp("a1", "com.example.app", "推荐应用", "好", "apk".getBytes());
		put("1", 3);
		DownloadHelper.saveString("qr_find_book_key", "CM");
		ActivityController<QReaderHomeActivity> c = Robolectric.buildActivity(QReaderHomeActivity.class).setup();
		// The app list is fetched during start; pausing and resuming reloads the shelf, and the
		// test then waits for the promoted app and book 1 as two rows.
		waitFor(() -> c.get().welfareImage.getVisibility() == View.VISIBLE);
		c.pause().resume();
		waitFor(() -> list(c.get()).getCount() == 2);
		return c;
	}

	@Test
	public void promotedAppOnShelfInstallsOnTap() {
		QReaderHomeActivity a = promoted().get();
		// The promoted app sits in row 0, above book 1.
		assertEquals("推荐应用", name(row(a, 0)));
		row(a, 0).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming the dialog leads to the package installer and a report event reaching the
		// server.
		d.findViewById(id("hpay_btn_confirm")).performClick();
		Intent install = waitForNextActivity(a);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		waitFor(() -> server.events().contains("a1:com.example.app:1"));
	}

	@Test
	public void promotedAppHiddenForTodayOnLongPress() {
		QReaderHomeActivity a = promoted().get();
		row(a, 0).performLongClick();
		// Confirming the delete drops the row and stores today's date, so the app is hidden for
		// the rest of today.
		confirm("您确定删除推荐应用？");
		waitFor(() -> list(a).getCount() == 1);
		assertEquals("三章书", name(row(a, 0)));
		assertEquals(TimeUtils.getToday(), DownloadHelper.getInt("qr_hidden_yytj_time", 0));
	}
}
