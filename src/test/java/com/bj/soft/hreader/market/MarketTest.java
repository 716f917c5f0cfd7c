/*
 * Tests the promoted app market: fetching the app list, leaving out installed packages, the list
 * screen, download and install, report events and the shelf entry built from a promoted app. The
 * @Before step serves two apps and marks the second as installed, so each list test shows one row,
 * for the first app. openList reaches the list as a user would, through the home screen's welfare
 * entry, and keeps the list activity in act, which installer() then waits on.
 */
package com.bj.soft.hreader.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.app.QReaderHomeActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bitmap.BitmapCache;
import com.bj.soft.hreader.download.DownloadHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class MarketTest extends AppTest {
	/**
	 * The bytes served for the first app; downloaded files are compared with them.
	 */
	static final byte[] APK = "apk-one".getBytes();
	/**
	 * Set by openList; installer() and the started-activity checks read it.
	 */
	QRMarketListAct act;

	@Before
	public void twoAppsOneInstalled() {
		server.addApp("a1", "com.example.one", "应用一", "第一个应用", APK);
		server.addApp("a2", "com.example.two", "应用二", "第二个应用", "apk-two".getBytes());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.two";
		// Only the second app's package counts as installed.
		shadowOf(app().getPackageManager()).installPackage(installed);
	}

	static int id(String name) {
		return com.alipay.a.a.a.a(app(), "id", name);
	}

	/** The home screen fetches the apps and shows its welfare image, whose tap opens the list; returns its one row. */
	View openList() {
		QReaderHomeActivity home = start(QReaderHomeActivity.class, null);
		View welfare = home.findViewById(id("hreader_more_welfare"));
		waitFor(() -> welfare.getVisibility() == View.VISIBLE);
		welfare.performClick();
		act = start(QRMarketListAct.class, waitForNextActivity(home));
		// The list is taken as the first child of the content frame, not looked up by id.
		ListView list = (ListView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// One row, because the installed second app is filtered out.
		assertEquals(1, list.getChildCount());
		return list.getChildAt(0);
	}

	static void wifi() {
		// A Wi-Fi connection makes a tap download at once, without the mobile data dialog.
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	Intent installer() {
		// Waits for what act starts and checks it is a view intent for an APK.
		Intent i = waitForNextActivity(act);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		return i;
	}

	@Test
	public void fetchKeepsTheAppsAndTheFilterLeavesOutInstalledOnes() {
		Boolean[] ok = new Boolean[1];
		// The callback gets true when the fetch succeeds.
		MarketController.fetchAdvInfo(start(QRMarketListAct.class, null), r -> ok[0] = r);
		waitFor(() -> ok[0] != null);
		assertTrue(ok[0]);
		// Both apps are stored, and the filter leaves only the one not installed.
		List items = DownloadHelper.getMarketItems(app());
		assertEquals(2, items.size());
		List left = MarketUtils.filterNotInstalled(app(), items);
		assertEquals(1, left.size());
		assertEquals("com.example.one", ((QReaderMarketItem) left.get(0)).pkgName);
	}

	@Test
	public void fetchFromADownServerReportsFailure() {
		server.setDown(true);
		Boolean[] ok = new Boolean[1];
		MarketController.fetchAdvInfo(start(QRMarketListAct.class, null), r -> ok[0] = r);
		waitFor(() -> ok[0] != null);
		// A down server gives false and stores no apps.
		assertFalse(ok[0]);
		assertTrue(DownloadHelper.getMarketItems(app()).isEmpty());
	}

	@Test
	public void listShowsTheNotInstalledAppWithItsIcon() {
		View row = openList();
		assertEquals("应用一", ((TextView) row.findViewById(id("hpay_adv_name_tv"))).getText().toString());
		assertEquals("第一个应用", ((TextView) row.findViewById(id("hpay_adv_desc_tv"))).getText().toString());
		assertEquals("安 装", ((TextView) row.findViewById(id("hpay_adv_install_tv"))).getText().toString());
		// This app shows no banner image.
		assertEquals(View.GONE, row.findViewById(id("hpay_adv_item_banner_iv")).getVisibility());
		String icon = server.baseUrl() + "/icon/a1.png";
		ImageView iv = row.findViewById(id("hpay_adv_iv"));
		// Waits until the icon is cached and the image view shows that same bitmap object.
		waitFor(() -> BitmapCache.getBitmap(icon) != null && iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap() == BitmapCache.getBitmap(icon));
	}

	@Test
	public void storedApkIsInstalledAtOnceAndReported() throws Exception {
		View row = openList();
		// An APK already at its path is installed at once without a download, and the reported
		// event ends in 0 rather than the 1 the download reports use.
		File apk = new File(MarketUtils.getApkPath(server.baseUrl() + "/apk/a1.apk"));
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), APK);
		row.performClick();
		assertEquals(apk, new File(installer().getData().getPath()));
		waitFor(() -> server.events().contains("a1:com.example.one:0"));
	}

	@Test
	public void onWifiTheDownloadStartsAtOnceThenInstallsAndReports() throws Exception {
		wifi();
		View row = openList();
		row.performClick();
		// The toast says the app was queued; the installer then opens on the downloaded file,
		// whose bytes and path match.
		assertEquals("已添加到下载队列中，请稍后...", ShadowToast.getTextOfLatestToast());
		File apk = new File(installer().getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals(MarketUtils.getApkPath(server.baseUrl() + "/apk/a1.apk"), apk.getPath());
		// one report when queued, one when finished
		waitFor(() -> server.events().stream().filter("a1:com.example.one:1"::equals).count() == 2);
		// The URL leaves pendingUrls once the download finishes.
		assertTrue(MarketUtils.pendingUrls.isEmpty());
	}

	@Test
	public void onMobileDataTheDialogAsksFirst() {
		// Without wifi() the network is not Wi-Fi, so a tap asks first.
		View row = openList();
		row.performClick();
		// Cancelling closes the dialog without downloading.
		ShadowDialog.getLatestDialog().findViewById(id("hpay_btn_cancel")).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message names the app, and nothing starts before confirming; after it one download
		// request is made.
		assertTrue(((TextView) dialog.findViewById(id("hpay_tv_show_msg"))).getText().toString().contains("应用一"));
		assertNull(shadowOf(act).getNextStartedActivity());
		dialog.findViewById(id("hpay_btn_confirm")).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("已添加到下载队列中，请稍后...", ShadowToast.getTextOfLatestToast());
		installer();
		assertEquals(1, server.requests("/apk/a1.apk"));
	}

	@Test
	public void failedDownloadInstallsNothingAndCanBeRetried() {
		wifi();
		View row = openList();
		// With the server down the download fails: the URL leaves pendingUrls, no file is kept and
		// nothing installs.
		server.setDown(true);
		row.performClick();
		waitFor(() -> MarketUtils.pendingUrls.isEmpty());
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(new File(MarketUtils.getApkPath(server.baseUrl() + "/apk/a1.apk")).exists());
		// The same row works again once the server is back.
		server.setDown(false);
		row.performClick();
		installer();
	}

	@Test
	public void busyUrlAndNoNetworkAreRefused() {
		wifi();
		View row = openList();
		// A URL already pending is refused with the waiting toast.
		MarketUtils.pendingUrls.add(server.baseUrl() + "/apk/a1.apk");
		row.performClick();
		assertEquals("下载中，请等待...", ShadowToast.getTextOfLatestToast());
		// Without a network the tap shows the network toast, adds nothing to pendingUrls and sends
		// no request.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MarketUtils.pendingUrls.clear();
		row.performClick();
		assertEquals("糟糕，网络有点不对劲，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		assertTrue(MarketUtils.pendingUrls.isEmpty());
		assertEquals(0, server.requests("/apk/a1.apk"));
	}

	@Test
	public void shelfRecommendedAppIsANotInstalledPromotedApp() {
		// Null before any apps have been fetched.
		assertNull(MarketUtils.getAdvBookInfo(app(), 0));
		openList();
		// Positions 0 and 1 both give the one app not installed, with its APK URL, app id and
		// package in the ext fields.
		for (int n = 0; n < 2; n++) {
			QReaderBookInfo book = MarketUtils.getAdvBookInfo(app(), n);
			assertEquals("1", book.mBookType3);
			assertEquals("应用一", book.mBookName);
			assertEquals(server.baseUrl() + "/apk/a1.apk", book.mExtR1);
			assertEquals("a1", book.mExtR2);
			assertEquals("com.example.one", book.mExtR3);
		}
	}
}
