/*
 * Robolectric tests for HReaderSettingAct: each switch row is checked against the value
 * DownloadHelper stores, reading a switch's state from the drawable its icon was created from.
 * They also cover the brightness bar and the follow-system switch, cache clearing behind a confirm
 * dialog, and the shelf update check against the test server. The last tests check the support
 * dialog's user id and the animation played when going back.
 */
package com.bj.soft.hreader.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.market.QRMarketListAct;
import com.bj.soft.hreader.reader.HReaderBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

public class SettingsTest extends AppTest {

	static int res(String type, String name) {
		return com.alipay.a.a.a.a(app(), type, name);
	}

	static <T extends View> T view(Activity a, String name) {
		return a.findViewById(res("id", name));
	}

	/**
	 * Reads a switch's state from the resource its drawable was created from. An icon that is
	 * neither the on nor the off drawable fails the test instead of counting as off.
	 */
	static boolean on(Activity a, String icon) {
		int resId = shadowOf(((ImageView) view(a, icon)).getDrawable()).getCreatedFromResId();
		assertTrue(resId == res("drawable", "hreader_switch_on") || resId == res("drawable", "hreader_switch_off"));
		return resId == res("drawable", "hreader_switch_on");
	}

	static float brightness(Activity a) {
		// -1 is the window default, which follows the system brightness; any other value is the
		// level as a 0 to 1 fraction.
		return a.getWindow().getAttributes().screenBrightness;
	}

	/**
	 * Counts any TextView root window as the overlay, without checking its color as
	 * ReaderTest.nightOverlay does.
	 */
	static boolean nightOverlay() {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(WindowManager.class))).getViews()) {
			if (v instanceof TextView) return true;
		}
		return false;
	}

	static HReaderSettingAct open() {
		return start(HReaderSettingAct.class, null);
	}

	@Test
	public void switchesShowStoredStateAndTapFlipsIconAndStoredValue() {
		// Values are stored before the screen opens, so the first icons must reflect them; then
		// one click on each row flips both icon and value.
		DownloadHelper.putBoolean("pre_key_cache", false);
		DownloadHelper.putBoolean("pre_key_auto_buy", true);
		DownloadHelper.putBoolean("qr_is_show_market", false);
		DownloadHelper.putBoolean("hreader_read_night_mode", true);
		HReaderSettingAct act = open();
		assertFalse(on(act, "iv_delete_switch"));
		assertTrue(on(act, "iv_auto_buy_switch"));
		assertFalse(on(act, "iv_show_market"));
		assertTrue(on(act, "iv_nightmode_switch") && nightOverlay());
		assertTrue(on(act, "iv_follow_setting_light"));

		view(act, "delete_ll_book").performClick();
		view(act, "ll_auto_buy").performClick();
		view(act, "ll_show_market").performClick();
		view(act, "ll_night_mode").performClick();
		assertFalse(on(act, "iv_nightmode_switch") || DownloadHelper.isNightMode() || nightOverlay());
		assertTrue(on(act, "iv_delete_switch") && DownloadHelper.isCacheEnabled());
		assertFalse(on(act, "iv_auto_buy_switch") || DownloadHelper.isAutoBuy());
		// Switching auto-buy off also stores pre_key_first_auto_buy as false.
		assertFalse(DownloadHelper.getBoolean("pre_key_first_auto_buy", true));
		assertTrue(on(act, "iv_show_market") && DownloadHelper.isWelfareEnabled());
		// A second click on the market row turns it off again, so the row toggles.
		view(act, "ll_show_market").performClick();
		assertFalse(on(act, "iv_show_market") || DownloadHelper.isWelfareEnabled());
	}

	@Test
	public void nightModeSetHereIsTheOneTheOverlayAndTheReaderShow() {
		HReaderSettingAct act = open();
		view(act, "ll_night_mode").performClick();
		assertTrue(on(act, "iv_nightmode_switch") && DownloadHelper.isNightMode());
		assertTrue(nightOverlay());

		// A reader started after night mode is set here must store background index 1.
		Intent i = new Intent(act, HReaderBookActivity.class).putExtra("bookId", "1").putExtra("chapterid", 1);
		start(HReaderBookActivity.class, i);
		assertEquals(1, DownloadHelper.getInt("hreader_bg_index", 0));
	}

	@Test
	public void draggingTheBarAppliesAndStoresTheLevelAndLeavesFollowSystem() {
		HReaderSettingAct act = open();
		assertEquals(-1f, brightness(act), 0f);
		SeekBar bar = view(act, "seekbar_screen_light");
		// The drag runs from the bar's middle to a quarter of its width, so the level ends
		// strictly between 0 and 50. It is stored, applied as level / 100 (25 gives 0.25), and
		// turns follow-system off.
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 4f, y, 0));
		int level = bar.getProgress();
		assertTrue(level > 0 && level < 50);
		assertEquals(level, DownloadHelper.getScreenLight(act));
		assertEquals(level / 100f, brightness(act), 0.001f);
		assertFalse(on(act, "iv_follow_setting_light") || DownloadHelper.isFollowSettingLight());

		// Turning follow-system on resets the window to -1; turning it off again restores the
		// stored level, not a default.
		view(act, "follow_ll_setting_light").performClick();
		assertTrue(on(act, "iv_follow_setting_light") && DownloadHelper.isFollowSettingLight());
		assertEquals(-1f, brightness(act), 0f);
		view(act, "follow_ll_setting_light").performClick();
		assertEquals(level / 100f, brightness(act), 0.001f);
		assertEquals(level, DownloadHelper.getScreenLight(act));

		// every screen applies the stored level on resume
		assertEquals(level / 100f, brightness(start(QRMarketListAct.class, null)), 0.001f);
	}

	@Test
	public void cleanCacheAsksThenEmptiesTheCacheFolders() throws Exception {
		// Puts a file in a subfolder of each of the three folders; after confirming, every folder
		// must be empty, subfolders included.
		String[] dirs = { DownloadHelper.getBookPath(), DownloadHelper.getImagePath(), DownloadHelper.getCachePath() };
		for (String d : dirs) {
			new File(d + "sub").mkdirs();
			new File(d + "sub/f.txt").createNewFile();
		}
		HReaderSettingAct act = open();
		view(act, "ll_clean_cache").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除缓存文件吗?", ((TextView) dialog.findViewById(res("id", "hreader_tv_show_msg"))).getText().toString());
		// The dialog closes at once, while the success toast comes later, hence waitFor.
		dialog.findViewById(res("id", "hreader_btn_confirm")).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
		for (String d : dirs) {
			assertEquals(0, new File(d).list().length);
		}
	}

	@Test
	public void updateCheckOnAnEmptyShelfClosesWithAHint() {
		// With an empty shelf the progress dialog closes and a hint toast appears.
		HReaderSettingAct act = open();
		view(act, "ll_update_shelf_book").performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> "书架没有图书,请添加书籍阅读吧".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void updateCheckMarksBooksWithNewChaptersAndClosesWithOrWithoutNewsOrAnswer() {
		// Both books are recorded as ending at chapter 1. The flags expected below need the server
		// to report newer chapters for book 1 and none for book 2.
		QReaderBookInfo old = new QReaderBookInfo();
		old.mBookId = "1";
		old.mChapIdlast = 1;
		DownloadHelper.addBook(old);
		QReaderBookInfo current = new QReaderBookInfo();
		current.mBookId = "2";
		current.mChapIdlast = 1;
		DownloadHelper.addBook(current);
		HReaderSettingAct act = open();
		// With the server down the dialog must still close, and no book is flagged.
		server.setDown(true);
		view(act, "ll_update_shelf_book").performClick();
		Dialog unanswered = ShadowDialog.getLatestDialog();
		waitFor(() -> !unanswered.isShowing());
		assertEquals(0, DownloadHelper.queryBook("1").mHasUpdate);
		server.setDown(false);
		ShadowToast.reset();

		view(act, "ll_update_shelf_book").performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> "图书已更新".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertEquals(1, DownloadHelper.queryBook("1").mHasUpdate);
		assertEquals(0, DownloadHelper.queryBook("2").mHasUpdate);

		ShadowToast.reset();
		// A repeat check with nothing new still ends with the same toast and a closed dialog.
		view(act, "ll_update_shelf_book").performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor(() -> "图书已更新".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isShowing());
	}

	@Test
	public void supportDialogShowsTheStoredUserId() {
		// Built directly so its controller can pause and resume it. The id label is empty before
		// any user is registered and shows the new id after a resume.
		ActivityController<HReaderSettingAct> c = Robolectric.buildActivity(HReaderSettingAct.class).setup();
		view(c.get(), "hreader_tv_right").performClick();
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(res("id", "tv_current_userid"))).getText().toString());

		String id = DownloadHelper.registerUser(app()).mUserId;
		c.pause().resume();
		view(c.get(), "hreader_tv_right").performClick();
		Dialog kf = ShadowDialog.getLatestDialog();
		assertEquals(id, ((TextView) kf.findViewById(res("id", "tv_current_userid"))).getText().toString());
		assertTrue(kf.isShowing());
	}

	@Test
	public void backClosesTheScreenWithItsAnimation() {
		HReaderSettingAct act = open();
		// Back finishes the screen with the push-right enter and exit animations.
		view(act, "hreader_ll_back").performClick();
		assertTrue(act.isFinishing());
		assertEquals(res("anim", "hreader_push_right_in"), shadowOf(act).getPendingTransitionEnterAnimationResourceId());
		assertEquals(res("anim", "hreader_push_right_out"), shadowOf(act).getPendingTransitionExitAnimationResourceId());
	}
}
