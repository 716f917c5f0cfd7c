/*
 * Robolectric tests, run with native graphics, that drive the reader through helpers statically
 * imported from ReaderTest. open stores a chapter of book "1" from the shared test server and
 * starts HReaderBookActivity, and tap, click, key and shown act on it as a user would. The tests
 * cover the settings panel's background and font-size controls, downloading and choosing a font,
 * and falling back when a font file is gone. They also cover the page offsets PageLoader walks
 * through and the cases where a chapter fetch is refused or fails. After each test the class waits
 * until DownloadManager.downloadingIds is empty, so no download runs on into the next test.
 */
package com.bj.soft.hreader.reader;

import static com.bj.soft.hreader.reader.ReaderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.widget.HReaderCircleImageView;
import com.bj.soft.hreader.widget.HReaderProgress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The settings and font panels, and the rules of page layout, chapter bounds and chapter fetching. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest extends AppTest {

	/**
	 * Runs after every test: downloadingIds is a static set, so a chapter or font still
	 * downloading would leak into the next test's checks.
	 */
	@After
	public void waitForDownloads() {
		waitFor(() -> DownloadManager.downloadingIds.isEmpty());
	}

	/**
	 * Fills a 1x1 RGB_565 bitmap with the named color and reads it back, so the value carries the
	 * same 16-bit rounding as the RGB_565 page pixels it is compared with.
	 */
	static int color(String name, Context ctx) {
		Bitmap q = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		q.eraseColor(ctx.getResources().getColor(com.alipay.a.a.a.a(ctx, "color", name)));
		return q.getPixel(0, 0);
	}

	/**
	 * Night mode is stored before the panel opens, and picking background 2 must switch it off and
	 * reset the text color index to 0. Two forward taps first move past the opening page, so the
	 * offset checks at the end test a page other than the first.
	 */
	@Test
	public void settingsPanelBackgroundsLeaveNightModeAndFontSizeStepsWithinBoundsAtTheSameOffset() {
		HReaderBookActivity r = open(server, 1, 0);
		DownloadHelper.putBoolean("hreader_read_night_mode", true);
		tap(r, 0.9f);
		tap(r, 0.9f);
		// Start of the third page. At size 40 the same text takes more room, so the page kept
		// after resizing must start at or before this offset, and one more page must go beyond it.
		int offset = r.pageLoader.getCurrentOffset();
		tap(r, 0.5f);
		click(r, "tab_fontsize");
		click(r, "iv_bg_2");
		assertFalse(DownloadHelper.isNightMode());
		assertEquals(0, DownloadHelper.getInt("hreader_text_color_index", 1));
		assertEquals(2, ReaderStyle.getBackgroundMode());
		Bitmap page = ReaderStyle.getCurrentPageBitmap(1, 1);
		assertEquals(color("qreader_read_bg_2", r), page.getPixel(0, 0));
		// The chosen background's thumbnail gets a 2dp border, converted to pixels for this
		// screen.
		assertEquals(DownloadHelper.dipToPx(r, 2), ((HReaderCircleImageView) shown(r, "iv_bg_2")).getBorderWidth());
		click(r, "iv_bg_default");
		assertEquals(0, ReaderStyle.getBackgroundMode());
		// The default background must be a flat fill: the corner pixel and the middle of the right
		// edge match.
		assertEquals(page.getPixel(0, 0), page.getPixel(page.getWidth() - 1, page.getHeight() / 2));
		assertTrue(ink(r) > 0.03);
		TextView size = shown(r, "hreader_tv_font_size");
		assertEquals("18", size.getText().toString());
		// From the default of 18, four presses must leave both the label and the stored size at
		// 12, the lower bound.
		for (int i = 0; i < 4; i++) {
			click(r, "btnFontJIAN");
		}
		assertEquals("12", size.getText().toString());
		assertEquals(12, DownloadHelper.getFontSize());
		// Twenty presses run past the top of the range, so the size must stop at 40.
		for (int i = 0; i < 20; i++) {
			click(r, "btnFontAdd");
		}
		assertEquals("40", size.getText().toString());
		assertEquals(40, DownloadHelper.getFontSize());
		assertTrue(r.pageLoader.getCurrentOffset() <= offset);
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(r.pageLoader.getCurrentOffset() > offset);
	}

	/**
	 * Reads the view's private paint field by reflection and returns its color; the tests compare
	 * it with 0xfff56234, the color of the button for the font in use.
	 */
	static int textColor(View progress) {
		return ((android.graphics.Paint) ReflectionHelpers.getField(progress, "paint")).getColor();
	}

	/**
	 * Opens the menu with a center tap, then the font-size tab, then the font-style list, and
	 * returns the named button. Each click needs the view that the click before it opened.
	 */
	static HReaderProgress fontPanel(HReaderBookActivity r, String button) {
		tap(r, 0.5f);
		click(r, "tab_fontsize");
		click(r, "tv_font_style");
		return shown(r, button);
	}

	@Test
	public void aMissingFontDownloadsWithProgressOnItsButtonThenApplies() throws Exception {
		// The font fetched for pb_black is served from this path, and the test then expects it on
		// disk as fs_balck.ttf.
		server.putFile("/app/ydzt001.apk", Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")));
		HReaderBookActivity r = open(server, 1, 0);
		HReaderProgress black = fontPanel(r, "pb_black");
		assertEquals(0xfff56234, textColor(shown(r, "pb_default")));
		assertEquals("下载", black.getText());
		black.performClick();
		Set<String> seen = new HashSet<>();
		ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
		// Pumps the main looper by hand for up to 10 seconds, sleeping 5 ms when idle, and records
		// every label the button shows. This lets the short-lived progress labels be seen before
		// the label turns to the use label.
		for (long end = System.currentTimeMillis() + 10000; !"使用".equals(black.getText()) && System.currentTimeMillis() < end;) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
			seen.add(black.getText());
		}
		// At least one label must be all digits, that is, a progress number shown on the button
		// itself. The failure message lists every label seen.
		assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("\\d+")));
		assertTrue(DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fs_balck.ttf")));
		// The copy keeps the page as drawn before the font is applied, so the comparison below
		// does not just see the same bitmap redrawn.
		Bitmap before = ReaderStyle.getCurrentPageBitmap(1, 1).copy(Bitmap.Config.RGB_565, false);
		black.performClick();
		assertEquals("fs_balck.ttf", ReaderStyle.getFontPath());
		assertEquals(0xfff56234, textColor(black));
		assertFalse(before.sameAs(ReaderStyle.getCurrentPageBitmap(1, 1)));
	}

	@Test
	public void aFontStillDownloadingIsFollowedByThePanelOpenedAgain() {
		// 50000 zero bytes make a download that is still running when the panel is reopened.
		server.putFile("/app/ydzt001.apk", new byte[50000]);
		HReaderBookActivity r = open(server, 1, 0);
		HReaderProgress again;
		// The clicks and the check run while holding the server's monitor. The reopened button
		// must still show the download label, and once the block ends the test waits for it to
		// show the use label.
		synchronized (server) {
			fontPanel(r, "pb_black").performClick();
			key(r, KeyEvent.KEYCODE_BACK);
			again = fontPanel(r, "pb_black");
			assertEquals("下载", again.getText());
		}
		waitFor(() -> "使用".equals(again.getText()));
	}

	@Test
	public void aFontWhoseFileIsGoneFallsBackToTheDefault() {
		// A stored font whose file was never downloaded is not used: the reader reports
		// font_default instead.
		DownloadHelper.saveString("qr_font_style", "fz_arial.ttf");
		HReaderBookActivity r = open(server, 1, 0);
		assertEquals("font_default", ReaderStyle.getFontPath());
		// Changing the stored name while the reader is open must still leave the default button
		// highlighted and the default path in use.
		DownloadHelper.saveString("qr_font_style", "fz_katong.ttf");
		assertEquals(0xfff56234, textColor(fontPanel(r, "pb_default")));
		assertEquals("font_default", ReaderStyle.getFontPath());
	}

	@Test
	public void pagesFollowOneAnotherAndAnOffsetOpensThePageHoldingIt() throws Exception {
		PageLoader p = open(server, 1, 0).pageLoader;
		List<Integer> starts = new ArrayList<>();
		// isLastPage only turns true once nextPage is called on the final page, which then stays
		// put. That is why the last recorded start equals the current offset after the loop.
		do {
			starts.add(p.getCurrentOffset());
			p.nextPage();
		} while (!p.isLastPage());
		int last = starts.get(starts.size() - 1);
		assertEquals(0, (int) starts.get(0));
		assertEquals(last, p.getCurrentOffset());
		assertEquals(last, p.getLastPageOffset());
		// Starts rise strictly, so no page repeats or runs backward.
		for (int i = 1; i < starts.size(); i++) {
			assertTrue(starts.get(i) > starts.get(i - 1));
		}
		p.prePage();
		assertFalse(p.isLastPage());
		String path = ChapterPurchaseCallback.chapterFilePath("1", "1");
		// An offset 5 past the fourth page's start opens that page at its start, not at the offset
		// itself.
		assertTrue(p.openBook(path, starts.get(3) + 5, true));
		assertEquals((int) starts.get(3), p.getCurrentOffset());
		// Opening a missing file returns false and leaves the current page as it was.
		assertFalse(p.openBook(path + ".gone", 0, true));
		assertEquals((int) starts.get(3), p.getCurrentOffset());
		p.openBook(path, 0, true);
		// prePage on the first page stays at offset 0 and makes isFirstPage true.
		p.prePage();
		assertTrue(p.isFirstPage());
		assertEquals(0, p.getCurrentOffset());
		// After the stored size rises from the default 18 to 30 and the layout is cleared, fewer
		// characters fit on page one, so page two starts earlier than before.
		DownloadHelper.putInt("hreader_font_size", 30);
		p.clear();
		p.nextPage();
		assertTrue(p.getCurrentOffset() < starts.get(1));
	}

	@Test
	public void aChapterIsNotFetchedOfflineWhileTheBookDownloadsOrWhenTheServerFails() {
		// Offset 1 << 20 lies past the chapter's end and opens on the last page, so each forward
		// tap asks for chapter 2.
		HReaderBookActivity r = open(server, 1, 1 << 20);
		ConnectivityManager cm = (ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the fetch stops with a network toast; the saved NetworkInfo is
		// put back afterward.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(r, 0.9f);
		assertEquals("糟糕，网络有点不对劲，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// While book "1" is marked as downloading, the fetch stops with a wait toast. Neither
		// refused case may have sent a paystatus request.
		DownloadManager.downloadingIds.add("1");
		tap(r, 0.9f);
		assertEquals("下载中，请等待...", ShadowToast.getTextOfLatestToast());
		DownloadManager.downloadingIds.clear();
		assertEquals(0, server.requests("/book/paystatus"));
		// With the server down the fetch ends in a busy toast, and the reader stays on chapter 1's
		// last page.
		server.setDown(true);
		tap(r, 0.9f);
		waitFor(() -> "系统繁忙，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, r.chapterId);
		assertEquals(r.pageLoader.getLastPageOffset(), r.pageLoader.getCurrentOffset());
	}

	@Test
	public void thePreviousChapterOfChapterOneIsItsStartAndNextPastTheLastIsRefused() {
		// The previous-chapter button in chapter 1 returns to its offset 0. Chapter 3 is the last,
		// so its next-chapter button shows the chapter-download error toast and stays on chapter
		// 3.
		HReaderBookActivity r = open(server, 1, 0);
		tap(r, 0.9f);
		tap(r, 0.5f);
		click(r, "tv_pre");
		assertEquals(1, r.chapterId);
		assertEquals(0, r.pageLoader.getCurrentOffset());
		HReaderBookActivity last = open(server, 3, 0);
		tap(last, 0.5f);
		click(last, "tv_next");
		assertEquals("下载章节出错,请您手动选择下载目录章节文件", ShadowToast.getTextOfLatestToast());
		assertEquals(3, last.chapterId);
	}
}
