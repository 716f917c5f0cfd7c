/*
 * Robolectric tests with native graphics for HReaderBookActivity, together with the static helpers
 * that ReaderRulesTest imports. open fetches book "1"'s chapter list and one chapter into the
 * paths the reader reads, adds the book to the shelf if it is absent, and builds the reader from
 * the intent that HReaderBookActivity.launch sends. It keeps the controller in a static field for
 * later lifecycle calls. touch, tap and key send input to the page view and the activity, shown
 * searches every window for a view, and ink measures how much of the drawn page differs from its
 * background. The tests cover page turns, chapter changes and purchase, menus, night mode, the
 * help dialog and the saved reading position.
 */
package com.bj.soft.hreader.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bookstore.QRPurchaseWebActivity;
import com.bj.soft.hreader.bookstore.QRVIPWebActivity;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.net.NetHelper;
import com.bj.soft.hreader.setting.HReaderSettingAct;
import com.bj.soft.hreader.stub.BookServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The reader's jobs, on book "1" stored as the home screen stores it and opened as it opens it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppTest {

	/**
	 * Downloads chapter chapId of book "1" from the stub server straight to the file path the
	 * reader opens, so the reader finds it already stored.
	 */
	static void store(BookServer s, int chapId) {
		NetHelper.downloadFile(ChapterPurchaseCallback.chapterFilePath("1", chapId + ""), s.baseUrl() + "/book/chapter?bookId=1&chapId=" + chapId, null);
	}

	/**
	 * Builds a fresh record each call with only the id and name set; open adds one to the shelf
	 * and passes another to launch.
	 */
	static QReaderBookInfo book() {
		QReaderBookInfo info = new QReaderBookInfo();
		info.mBookId = "1";
		info.mBookName = "三章书";
		return info;
	}

	/**
	 * Controller of the reader most recently started by open; tests use it to pause and stop that
	 * reader. Each open call replaces it.
	 */
	static ActivityController<HReaderBookActivity> controller;

	/** Stores the book, its chapter list and chapter chapId, then starts the reader as launch does. */
	static HReaderBookActivity open(BookServer s, int chapId, int offset) {
		DownloadHelper.initSettings();
		NetHelper.downloadFile(DownloadHelper.getChapListPath("1"), s.baseUrl() + "/book/chapters?bookId=1", null);
		store(s, chapId);
		// The book is added only when absent, so several open calls in one test share one shelf
		// entry and its reading record.
		if (DownloadHelper.queryBook("1") == null) {
			DownloadHelper.addBook(book());
		}
		// A plain host activity calls launch, and the intent it starts is captured to build the
		// reader, so the reader gets exactly the extras that launch writes.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HReaderBookActivity.launch(host, book(), "1", chapId, "第" + chapId + "章", offset);
		controller = Robolectric.buildActivity(HReaderBookActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		return controller.get();
	}

	static void touch(HReaderBookActivity r, int action, float x) {
		// Down and event times are 0 and y is fixed at 200; only x decides which part of the
		// screen is touched.
		r.pageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
	}

	/**
	 * third is a fraction of the screen width. The tests use 0.1 for the left side (previous
	 * page), 0.5 for the center (menus) and 0.9 for the right side (next page).
	 */
	static void tap(HReaderBookActivity r, float third) {
		touch(r, MotionEvent.ACTION_DOWN, r.screenWidth * third);
		touch(r, MotionEvent.ACTION_UP, r.screenWidth * third);
	}

	static void key(HReaderBookActivity r, int code) {
		// Calls onKeyDown directly with a down event for that key code, without going through view
		// dispatch.
		r.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Share of the pixels of the page view, as drawn, that differ from its background (corner) pixel. */
	static double ink(HReaderBookActivity r) {
		// Draws into an RGB_565 bitmap, so colors are compared at 16-bit precision, and the
		// top-left pixel is taken as the background.
		Bitmap b = Bitmap.createBitmap(r.screenWidth, r.screenHeight, Bitmap.Config.RGB_565);
		r.pageView.draw(new android.graphics.Canvas(b));
		int bg = b.getPixel(0, 0), n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				n += b.getPixel(x, y) != bg ? 1 : 0;
			}
		}
		// Example: 30000 differing pixels on a 480x800 screen give 30000 / 384000 ≈ 0.078, above
		// the 0.03 the tests require.
		return n / (double) (b.getWidth() * b.getHeight());
	}

	/** The view of that id in the newest window showing it (popups included), else null. */
	static <T extends View> T shown(Context ctx, String id) {
		View found = null;
		// A later root replaces an earlier match, so the result comes from the last window in the
		// window manager's list that holds the id, such as an open popup.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			View v = root.findViewById(com.alipay.a.a.a.a(ctx, "id", id));
			found = v != null ? v : found;
		}
		return (T) found;
	}

	static void click(Context ctx, String id) {
		// performClick returns true only when a click listener handled it; a view that is not
		// found throws instead.
		assertTrue(id, shown(ctx, id).performClick());
	}

	@After
	public void waitForDownloads() {
		// The downloading-id set is static, so the test waits for it to empty before the next test
		// begins.
		waitFor(() -> DownloadManager.downloadingIds.isEmpty());
	}

	@Test
	public void pagesShowTheChapterAndTurnByTapDragAndVolume() {
		HReaderBookActivity r = open(server, 1, 0);
		assertTrue(ink(r) > 0.03);
		tap(r, 0.9f);
		int page2 = r.pageLoader.getCurrentOffset();
		assertTrue(page2 > 0);
		tap(r, 0.1f);
		assertEquals(0, r.pageLoader.getCurrentOffset());
		// A drag from 250 to 100 shows -150 as the touch offset while moving, and turns one page
		// forward on release.
		touch(r, MotionEvent.ACTION_DOWN, 250);
		touch(r, MotionEvent.ACTION_MOVE, 100);
		assertEquals(-150, r.pageView.getTouchX(), 1);
		touch(r, MotionEvent.ACTION_UP, 100);
		assertEquals(page2, r.pageLoader.getCurrentOffset());
		// Volume down turns a page forward and volume up turns one back.
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(r.pageLoader.getCurrentOffset() > page2);
		key(r, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(page2, r.pageLoader.getCurrentOffset());
		assertTrue(ink(r) > 0.03);
	}

	@Test
	public void pastTheLastPageTheNextChapterIsFetchedAndTheOneAfterAhead() {
		// Marking chapter 3 paid lets the chapter after the next one be fetched ahead. Its file is
		// checked only after every download has finished.
		server.markPaid("", "1", 3);
		HReaderBookActivity r = open(server, 1, 1 << 20);
		tap(r, 0.9f);
		waitFor(() -> r.chapterId == 2);
		assertEquals(0, r.pageLoader.getCurrentOffset());
		assertTrue(ink(r) > 0.03);
		waitFor(() -> DownloadManager.downloadingIds.isEmpty());
		assertTrue(DownloadHelper.fileExists(ChapterPurchaseCallback.chapterFilePath("1", "3")));
	}

	@Test
	public void beforeTheFirstPageThePreviousChapterOpensAtItsLastPage() {
		// Stored in advance so chapter 1 is already on disk when the tap before chapter 2's first
		// page asks for it.
		store(server, 1);
		HReaderBookActivity r = open(server, 2, 0);
		tap(r, 0.1f);
		assertEquals(1, r.chapterId);
		assertEquals(r.pageLoader.getLastPageOffset(), r.pageLoader.getCurrentOffset());
		assertTrue(r.pageLoader.getCurrentOffset() > 0);
		assertTrue(ink(r) > 0.03);
	}

	@Test
	public void chapterOneHasNoPageBeforeAndTheLastChapterEndsInADialogThatClosesTheReader() {
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.1f);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		assertEquals(1, r.chapterId);
		server.markPaid("", "1", 3);
		HReaderBookActivity last = open(server, 3, 1 << 20);
		// On the last page of the last chapter, volume down shows the end-of-book dialog. Its
		// positive button closes the reader, checked with waitFor rather than at once.
		key(last, KeyEvent.KEYCODE_VOLUME_DOWN);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该书已阅读到最后一页,去看看其它图书吧！", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(last::isFinishing);
	}

	@Test
	public void anUnpaidVipChapterShowsTheServersMessageAndOpensThePurchasePage() {
		// Chapter 3 is unpaid here, so going past chapter 2's end starts the purchase page for
		// chapId=3. The reader stays on chapter 2 at the same offset, and refreshPages must still
		// draw text.
		HReaderBookActivity r = open(server, 2, 1 << 20);
		int offset = r.pageLoader.getCurrentOffset();
		tap(r, 0.9f);
		Intent next = waitForNextActivity(r);
		assertEquals(QRPurchaseWebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").contains("chapId=3"));
		assertEquals("本章为VIP章节，请购买后阅读", ShadowToast.getTextOfLatestToast());
		assertEquals(2, r.chapterId);
		assertEquals(offset, r.pageLoader.getCurrentOffset());
		r.refreshPages();
		assertTrue(ink(r) > 0.03);
	}

	@Test
	public void topMenuShowsTheBookAndItsButtonsOpenTheRecommendPageAndCloseTheReader() {
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.5f);
		assertEquals("三章书", ((TextView) shown(r, "top_title")).getText().toString());
		assertNotNull(shown(r, "tv_title"));
		click(r, "tv_top_vip_right");
		assertEquals(QRVIPWebActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		click(r, "title_left_back");
		assertTrue(r.isFinishing());
	}

	@Test
	public void backClosesOneLayerAtATimeThenTheReader() {
		// Back first closes the font panel and brings back the menus, a second Back closes the
		// menus, and only a third Back finishes the reader.
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.5f);
		click(r, "tab_fontsize");
		assertNull(shown(r, "tv_title"));
		key(r, KeyEvent.KEYCODE_BACK);
		assertNull(shown(r, "btnFontAdd"));
		assertNotNull(shown(r, "tv_title"));
		tap(r, 0.5f);
		key(r, KeyEvent.KEYCODE_BACK);
		assertNull(shown(r, "top_title"));
		assertNull(shown(r, "tv_title"));
		assertFalse(r.isFinishing());
		key(r, KeyEvent.KEYCODE_BACK);
		assertTrue(r.isFinishing());
	}

	@Test
	public void previousAndNextChapterButtonsGoTheirOwnWay() {
		store(server, 1);
		HReaderBookActivity r = open(server, 2, 0);
		tap(r, 0.5f);
		click(r, "tv_pre");
		assertEquals(1, r.chapterId);
		click(r, "tv_next");
		assertEquals(2, r.chapterId);
	}

	@Test
	public void theProgressBarShowsTheChapterPlaceAndOpensTheChapterDraggedTo() {
		// Chapter 2 is stored so the drag can open it. Chapter 1 of 3 reads 3333, which 1 × 10000
		// / 3 gives in integer division.
		store(server, 2);
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.5f);
		SeekBar bar = shown(r, "sb_progress");
		assertEquals(3333, bar.getProgress());
		// The listener is called by hand in the order a drag produces: start, a change marked as
		// from the user, then stop. The title changes while tracking, but the chapter only opens
		// at stop.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(6000);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6000, true);
		assertEquals("第2章", ((TextView) shown(r, "tv_title")).getText().toString());
		assertEquals(View.VISIBLE, shown(r, "rl_progress").getVisibility());
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(2, r.chapterId);
	}

	@Test
	public void aChapterPickedFromTheListOpensInTheReader() {
		store(server, 2);
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.5f);
		// The directory tab starts the chapter list for result with request code 100. The list
		// checks the current chapter at position 0, and a click on position 1 returns result 101,
		// which is handed back to the reader.
		click(r, "tab_directory");
		org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(100, req.requestCode);
		HReaderChapListActivity list = start(HReaderChapListActivity.class, req.intent);
		ListView lv = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, lv.getCount());
		assertEquals(0, lv.getCheckedItemPosition());
		lv.performItemClick(null, 1, 1);
		assertEquals(101, shadowOf(list).getResultCode());
		shadowOf(r).receiveResult(req.intent, 101, shadowOf(list).getResultIntent());
		assertEquals(2, r.chapterId);
		assertEquals("第2章", r.chapterName);
	}

	@Test
	public void nightModeFlipsTheOneKeyRedrawsThePageAndDimsEveryScreen() {
		// The light tab turns night mode on, sets text color index 1 and a black page background.
		// The setting screen then shows its dark overlay, and the menu's light button switches to
		// the day label.
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.5f);
		click(r, "tab_light");
		assertTrue(DownloadHelper.isNightMode());
		assertEquals(1, DownloadHelper.getInt("hreader_text_color_index", 0));
		Bitmap b = ReaderStyle.getCurrentPageBitmap(1, 1);
		assertEquals(0xff000000, b.getPixel(0, 0));
		assertTrue(ink(r) > 0.03);
		tap(r, 0.5f);
		click(r, "tab_setting");
		assertTrue(nightOverlay(start(HReaderSettingAct.class, shadowOf(r).getNextStartedActivity())));
		tap(r, 0.5f);
		assertEquals("白天", ((TextView) shown(r, "tvlight")).getText().toString());
		click(r, "tab_light");
		assertFalse(DownloadHelper.isNightMode());
	}

	/**
	 * Looks for a TextView window whose background is the translucent black 0xaa000000 laid over a
	 * screen in night mode.
	 */
	static boolean nightOverlay(Activity a) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof TextView && v.getBackground() instanceof android.graphics.drawable.ColorDrawable
					&& ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor() == 0xaa000000) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theHelpImageShowsOnTheFirstOpenOnlyAndATapOnItOpensTheMenus() {
		// The help dialog shows on the first open only. Tapping its image closes it and opens the
		// top and bottom menus. After ShadowDialog.reset, a second open must record no dialog at
		// all, so the shown state persists across openings.
		HReaderBookActivity r = open(server, 1, 0);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(com.alipay.a.a.a.a(r, "id", "iv_help_img")).performClick();
		assertFalse(help.isShowing());
		assertNotNull(shown(r, "top_title"));
		assertNotNull(shown(r, "tv_title"));
		ShadowDialog.reset();
		open(server, 1, 0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void leavingStoresTheReadingRecordAndTheShelfReopensThere() {
		HReaderBookActivity r = open(server, 1, 0);
		// The open reader holds a wake lock and stamps the book's last-open time.
		android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertTrue(DownloadHelper.queryBook("1").mLastOpenTime > 0);
		tap(r, 0.9f);
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		// One tap and two volume-down presses leave the reader three pages in.
		int offset = r.pageLoader.getCurrentOffset();
		// Stopping releases the wake lock, and the record read back for book "1" must hold the
		// current offset.
		controller.pause().stop();
		assertFalse(lock.isHeld());
		assertEquals(offset, com.alipay.a.a.a.b("1").mLastOffSet);
		DownloadHelper.saveString("qr_find_book_key", "done");
		com.bj.soft.hreader.app.QReaderHomeActivity home = start(com.bj.soft.hreader.app.QReaderHomeActivity.class, null);
		ListView shelf = home.findViewById(com.alipay.a.a.a.a(home, "id", "bookshelf_listview"));
		// Waits for the shelf to fill and for the home screen's /market/apps request, then clicks
		// the first book. The reader intent must carry chapter 1 and the saved offset.
		waitFor(() -> shelf.getCount() > 0 && server.requests("/market/apps") > 0);
		shelf.getAdapter().getView(0, null, shelf).performClick();
		Intent again = waitForNextActivity(home);
		assertEquals(1, again.getIntExtra("chapterid", 0));
		assertEquals(offset, again.getIntExtra("lastOffset", 0));
		ActivityController<HReaderBookActivity> c = Robolectric.buildActivity(HReaderBookActivity.class, again).setup();
		assertEquals(offset, c.get().pageLoader.getCurrentOffset());
		// Three left taps undo the three forward turns and reach offset 0, and pause alone must
		// store that offset.
		for (int i = 0; i < 3; i++) {
			tap(c.get(), 0.1f);
		}
		c.pause();
		assertEquals(0, com.alipay.a.a.a.b("1").mLastOffSet);
	}
}
