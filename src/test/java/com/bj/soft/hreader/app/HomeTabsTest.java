/*
 * Exercises the home screen's tab bar, the web page behind each tab, the two title buttons and the
 * prompts shown when the screen opens. It uses the view lookups, shelf builders and wait helpers
 * statically imported from HomeTest. Each test builds a fresh home screen with an empty shelf
 * through shelf(0) and clicks views found by resource name. It then checks loaded URLs, label
 * colours, dialogs, started activities and values kept through DownloadHelper. The VIP prompt
 * tests set the prompt's counter and date keys before the screen is built, so its start-up sees
 * them.
 */
package com.bj.soft.hreader.app;

import static com.bj.soft.hreader.app.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.bookstore.QRVIPWebActivity;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.market.QRMarketListAct;
import com.bj.soft.hreader.setting.HReaderSettingAct;
import com.bj.soft.hreader.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's pages, tab bar, title buttons and prompts (helpers in HomeTest). */
public class HomeTabsTest extends AppTest {

	/**
	 * Reads a tab label's current text colour, which is how the tests tell the selected tab,
	 * 0xFFFC6840 here, from the unselected ones, 0xFF8A8A94.
	 */
	static int color(Activity a, String name) {
		return ((TextView) v(a, name)).getCurrentTextColor();
	}

	@Test
	public void tabsLoadEachPageOnceAndRecolourTheBar() {
		QReaderHomeActivity a = shelf(0);
		v(a, "hreader_ll_gold").performClick();
		// The first visit to the gold tab loads its start page, and the label colours swap so only
		// the selected tab is highlighted.
		assertEquals(web() + "recommon.html", shadowOf(a.goldWebView).getLastLoadedUrl());
		assertEquals(0xFFFC6840, color(a, "hreader_tv_gold"));
		assertEquals(0xFF8A8A94, color(a, "hreader_tv_bookshelf"));
		v(a, "hreader_ll_user").performClick();
		assertEquals(web() + "user.html", shadowOf(a.userWebView).getLastLoadedUrl());
		assertEquals(0xFFFC6840, color(a, "hreader_tv_user"));
		assertEquals(0xFF8A8A94, color(a, "hreader_tv_gold"));
		v(a, "hreader_ll_find").performClick();
		assertEquals(web() + "index.html", shadowOf(a.findWebView).getLastLoadedUrl());
		assertEquals(0xFFFC6840, color(a, "tv_find"));
		// Loading another page into the gold view and then clicking the tab again leaves that page
		// in place, so a tab loads its start page on the first visit rather than on every click.
		a.goldWebView.loadUrl(web() + "vip2.html");
		v(a, "hreader_ll_gold").performClick();
		assertEquals(web() + "vip2.html", shadowOf(a.goldWebView).getLastLoadedUrl());
		v(a, "hreader_ll_bookshelf").performClick();
		// Going back to the bookshelf tab returns the pager to item 0 and highlights that label
		// again.
		assertEquals(0, a.viewPager.getCurrentItem());
		assertEquals(0xFFFC6840, color(a, "hreader_tv_bookshelf"));
	}

	@Test
	public void loadErrorShowsErrorViewAndRetryReloadsPage() {
		QReaderHomeActivity a = shelf(0);
		v(a, "hreader_ll_user").performClick();
		a.userWebView.loadUrl(web() + "orders.html");
		// Reports a load failure through the web view's own client, the way the view itself would,
		// so the error panel logic runs exactly as in the app.
		shadowOf(a.userWebView).getWebViewClient().onReceivedError(a.userWebView, -2, "offline", web() + "orders.html");
		assertEquals(View.VISIBLE, v(a, "hreader_net_error2").getVisibility());
		v(a, "hreader_btn_net_error_retry2").performClick();
		// Retry loads the tab's start page, user.html, not the orders page that failed.
		assertEquals(web() + "user.html", shadowOf(a.userWebView).getLastLoadedUrl());
	}

	@Test
	public void backWalksWebHistoryThenAsksToExit() {
		QReaderHomeActivity a = shelf(0);
		v(a, "hreader_ll_find").performClick();
		// Two history entries make the find page able to go back, so the first back press moves
		// back inside the web view and shows no dialog.
		shadowOf(a.findWebView).pushEntryToHistory(web() + "index.html");
		shadowOf(a.findWebView).pushEntryToHistory(web() + "book.html");
		a.onBackPressed();
		assertEquals(1, shadowOf(a.findWebView).getGoBackInvocations());
		assertNull(ShadowDialog.getLatestDialog());
		// The second press shows the exit question instead, and confirming it finishes the
		// activity.
		a.onBackPressed();
		confirm("您确定要退出吗?");
		assertTrue(a.isFinishing());
	}

	@Test
	public void rightIconOpensSettingsOnUserPageElseBookstore() {
		QReaderHomeActivity a = shelf(0);
		// On the shelf page the right title icon switches the pager to item 1, the bookstore page.
		v(a, "hreader_tv_right").performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		v(a, "hreader_ll_user").performClick();
		v(a, "hreader_tv_right").performClick();
		// On the user page the same icon starts the settings screen instead.
		next(a, HReaderSettingAct.class);
	}

	@Test
	public void supportDialogShowsUserAndVersionAndCopiesQq() {
		DownloadHelper.registerUser(app());
		// A counter of 3 is the value the prompt test below shows suppresses the VIP prompt, so
		// the latest dialog here is the support dialog.
		DownloadHelper.putInt("qr_open_vip_dialog_number", 3);
		QReaderHomeActivity a = shelf(0);
		v(a, "hreader_tv_left").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("u1", text(d, "tv_current_userid"));
		assertEquals("V1.0", text(d, "tv_current_version"));
		// Clicking the contact number copies the shown text, which is compared with the first item
		// of the clipboard's primary clip.
		d.findViewById(id("tv_kfqq_number")).performClick();
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(d, "tv_kfqq_number"), cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void vipPromptForNonVipUserOpensVipPage() {
		DownloadHelper.registerUser(app());
		QReaderHomeActivity a = shelf(0);
		// The prompt appears asynchronously after start, so the test polls until it is showing.
		waitFor(() -> a.vipDialog != null && a.vipDialog.isShowing());
		// Showing it raised the counter from 0 to 1 and recorded today's date.
		assertEquals(1, DownloadHelper.getOpenVipDialogNumber());
		assertEquals(TimeUtils.getToday(), DownloadHelper.getInt("qr_open_vip_dialog_date", 0));
		a.vipDialog.findViewById(id("btn_confirm_buy")).performClick();
		waitFor(() -> !a.vipDialog.isShowing());
		// The buy button opens the VIP web activity on recommon.html, the same page the gold tab
		// loads.
		assertEquals(web() + "recommon.html", next(a, QRVIPWebActivity.class).getStringExtra("url"));
	}

	@Test
	public void vipPromptClosesAndShowsOncePerDayThreeTimesInAll() {
		DownloadHelper.registerUser(app());
		DownloadHelper.putInt("qr_open_vip_dialog_number", 1);
		// Trace: the counter starts at 1 with no date, so this first screen shows the prompt and
		// records today.
		QReaderHomeActivity a = shelf(0);
		waitFor(() -> a.vipDialog != null && a.vipDialog.isShowing());
		a.vipDialog.findViewById(id("iv_buy_vip_cancel")).performClick();
		waitFor(() -> !a.vipDialog.isShowing());
		// A second screen on the same day shows no prompt.
		QReaderHomeActivity sameDay = shelf(0);
		// With the counter at 3 and the date set to yesterday, the once-a-day rule would allow a
		// showing, so no prompt here means three showings is the overall limit.
		DownloadHelper.putInt("qr_open_vip_dialog_number", 3);
		DownloadHelper.putInt("qr_open_vip_dialog_date", TimeUtils.getToday() - 1);
		QReaderHomeActivity third = shelf(0);
		// The prompt is asynchronous, so the test waits before asserting it is absent; a null
		// right after start would prove nothing.
		settle();
		assertNull(sameDay.vipDialog);
		assertNull(third.vipDialog);
		// Across three screens the user info was requested once, so screens that show no prompt
		// make no such request.
		assertEquals(1, server.requests("/user/info"));
	}

	@Test
	public void promotedAppsEntryOpensList() {
		server.addApp("a1", "com.example.app", "推荐应用", "好", "apk".getBytes());
		QReaderHomeActivity a = home();
		// The welfare entry turns visible only after the promoted app list has been fetched.
		waitFor(() -> a.welfareImage.getVisibility() == View.VISIBLE);
		v(a, "hreader_more_welfare").performClick();
		next(a, QRMarketListAct.class);
	}

	@Test
	public void promotedAppsEntryHiddenWhenMarketSettingOff() {
		server.addApp("a1", "com.example.app", "推荐应用", "好", "apk".getBytes());
		DownloadHelper.putBoolean("qr_is_show_market", false);
		QReaderHomeActivity a = home();
		// Waits for the fetch itself and then settles, so GONE is checked after the reply was
		// handled and not merely before it arrived.
		waitFor(() -> server.requests("/market/apps") == 1);
		settle();
		assertEquals(View.GONE, a.welfareImage.getVisibility());
	}
}
