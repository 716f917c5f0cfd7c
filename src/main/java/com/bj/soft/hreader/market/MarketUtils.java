/*
 * Supports the market ad feature. It picks an uninstalled promoted app from the cached market
 * items and presents it as a book entry, maps URLs to local APK and cover file paths, shows a
 * confirmation dialog, and downloads and installs APKs. downloadAdvApk keeps one download per URL
 * through the shared pendingUrls set. A URL is added before its DownloadTask thread starts and
 * removed by that task when it ends.
 */
package com.bj.soft.hreader.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.net.NetHelper;
import com.bj.soft.hreader.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MarketUtils {

	/**
	 * Holds the URLs with a download in progress. It is synchronized because it is written from
	 * the caller of downloadAdvApk and from download threads.
	 */
	public final static Set pendingUrls = Collections.synchronizedSet(new HashSet());

	/**
	 * 获取广告书籍
	 */
	public static QReaderBookInfo getAdvBookInfo(Context context, int random) {
		// Returns null when pickAdvItem finds nothing. The cover falls back to the icon URL when
		// the item has no cover URL.
		QReaderMarketItem advItem = pickAdvItem(context, random);
		if (advItem == null) {
			return null;
		}
		QReaderBookInfo bookInfo = new QReaderBookInfo();
		DownloadHelper.log("advTest", "advItem.coverUrl---:" + advItem.coverUrl);
		DownloadHelper.log("advTest", "advItem.iconUrl---:" + advItem.iconUrl);
		if (TextUtils.isEmpty(advItem.coverUrl)) {
			bookInfo.mCoverURL = advItem.iconUrl;
		} else {
			bookInfo.mCoverURL = advItem.coverUrl;
		}
		bookInfo.mBookName = advItem.appShortCutName;// 广告名
		bookInfo.mBookType3 = "1";// 广告标识为1
		bookInfo.mExtR1 = advItem.appDownloadUrl;// 下载地址
		bookInfo.mExtR2 = advItem.remoteAppId;
		bookInfo.mExtR3 = advItem.pkgName;
		return bookInfo;
	}

	public static String getApkPath(String url) {
		// The file name is the URL hash, so the same URL always maps to the same APK path;
		// ItemClickListener and DownloadCallback rely on this to find a finished download.
		String apkId = DownloadHelper.hashUrl(url);
		final String apkPath = DownloadHelper.getApkDir() + apkId + ".apk";
		DownloadHelper.log("advTest", "downApkPath:" + apkPath);
		return apkPath;
	}

	/**
	 * 过滤缓存数据,去除已安装的应用
	 */
	public static List filterNotInstalled(Context context, List appItems) {
		List filtered = null;
		if (appItems != null && appItems.size() > 0) {
			filtered = new ArrayList();
			Iterator iter = appItems.iterator();
			while (iter.hasNext()) {
				final QReaderMarketItem item = (QReaderMarketItem) iter.next();
				final int type = item.promoteType;
				final String pkgName = item.pkgName;
				// Only items with promoteType 1 whose package is not installed are kept, in input
				// order. For a null or empty input the method returns null, not an empty list.
				if (type == 1 && !isPackageInstalled(context, pkgName)) {
					DownloadHelper.log("advTest", "----------:" + pkgName);
					filtered.add(item);
				}
			}
		}
		return filtered;
	}

	/**
	 * 显示确认对话框
	 */
	public final static void showConfirmDialog(Activity activity, String message, boolean withInput,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		View contentView = View.inflate(activity, com.alipay.a.a.a.a(activity.getApplicationContext(),
				"layout", "hpay_dialog_wxts"), null);
		((TextView) contentView.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(), "id",
				"hpay_tv_show_msg"))).setText(message);
		final View confirmButton = contentView.findViewById(com.alipay.a.a.a.a(
				activity.getApplicationContext(), "id", "hpay_btn_confirm"));
		((Button) confirmButton).setTextColor(Color.parseColor("#ed5047"));
		final View cancelButton = contentView.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(),
				"id", "hpay_btn_cancel"));
		((Button) cancelButton).setTextColor(Color.parseColor("#999999"));
		// Both button listeners are built after the dialog exists because each one dismisses it
		// after its click.
		Dialog dialog = DialogUtils.createDialog(activity, contentView, false, null);
		confirmButton.setOnClickListener(new ConfirmClickListener(confirmListener, dialog));
		cancelButton.setOnClickListener(new CancelClickListener(null, dialog));
		dialog.show();
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context, String filePath) {
		// Does nothing for an empty path or a missing file; a failure to start the installer is
		// only logged.
		if (!TextUtils.isEmpty(filePath)) {
			File apkFile = new File(filePath);
			if (apkFile.exists()) {
				try {
					Intent intentInstall = new Intent();
					// 执行动作
					intentInstall.setAction(Intent.ACTION_VIEW);
					// NEW_TASK is required when the context passed in is not an Activity.
					intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 执行的数据类型
					intentInstall.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					context.startActivity(intentInstall);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void downloadAdvApk(Context context, String urlStr, DownloadListener listener) {
		// Checks run in this order. No network or an empty URL gives onResult(false) at once on
		// the caller's thread. A pending URL gives onBusy. Otherwise onQueued is sent before the
		// thread starts, and onResult later comes from the download thread.
		if (!DownloadHelper.isNetworkAvailable(context.getApplicationContext())) {
			DownloadHelper.log("advTest", "网络未连接");
			if (listener != null) {
				listener.onResult(false);
			}
			return;
		}
		if (TextUtils.isEmpty(urlStr)) {
			DownloadHelper.log("advTest", "下载地址为空");
			if (listener != null) {
				listener.onResult(false);
			}
			return;
		}
		if (pendingUrls.contains(urlStr)) {
			DownloadHelper.log("advTest", "已在下载队列中...");
			if (listener != null) {
				listener.onBusy();
			}
			return;
		} else {
			// The URL stays in the set until DownloadTask removes it, so a second tap meanwhile is
			// answered with onBusy.
			pendingUrls.add(urlStr);
		}
		if (listener != null) {
			listener.onQueued();
		}
		Thread downThread = new Thread(new DownloadTask(urlStr, context, listener));
		downThread.setName("downAdvThread");
		downThread.start();
	}

	public static String getCoverPath(String urlStr) {
		// Cover files sit in a fixed folder on external storage, named by the URL hash without an
		// extension; the path is returned whether or not the file exists.
		String coverPathName = Environment.getExternalStorageDirectory() + "/system/vda/cover/";
		String coverFileName = DownloadHelper.hashUrl(urlStr);
		String coverFilePath = coverPathName + coverFileName;
		DownloadHelper.log("advTest", "coverFilePath:" + coverFilePath);
		return coverFilePath;
	}

	/**
	 * 判断一个应用程序包是否已经安装
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// A missing package throws NameNotFoundException, which maps to false.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		return pi != null;
	}

	/**
	 * 随机广告
	 */
	private static QReaderMarketItem pickAdvItem(Context context, int random) {
		List advItems = DownloadHelper.getMarketItems(context);
		try {
			// 补充过滤缓存数据
			List supplements = filterNotInstalled(context, advItems);
			if (supplements != null && supplements.size() > 0) {
				// The caller's number picks an item by modulo: random 7 with 3 candidates gives
				// index 1. A negative number gives a negative index, whose exception the catch
				// turns into null.
				QReaderMarketItem appAdvItem = (QReaderMarketItem) supplements.get(random % supplements.size());
				DownloadHelper.log("advTest", "appAdvItem-----:" + appAdvItem);
				return appAdvItem;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static boolean downloadApkFile(String urlStr) {
		// The file is downloaded into the cache directory first and only then copied to the APK
		// path.
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(urlStr)) {
			// 下载外部存储
			String downPathName = DownloadHelper.getCachePath();
			if (!DownloadHelper.dirExists(downPathName)) {
				DownloadHelper.createDir(downPathName);
			}
			String downApkPathName = DownloadHelper.getApkDir();
			if (!DownloadHelper.dirExists(downApkPathName)) {
				DownloadHelper.createDir(downApkPathName);
			}
			try {
				String downApkPath = getApkPath(urlStr);
				String downApkFilePath = DownloadHelper.getCachePath() + DownloadHelper.hashUrl(urlStr) + ".apk";
				DownloadHelper.log("advTest", "apkCacheFilePath:" + downApkFilePath);// apk缓存路径
				// Old copies at both paths are deleted first so a stale or partial file is not
				// taken as the result.
				if (DownloadHelper.fileExists(downApkPath)) {
					DownloadHelper.deleteFile(downApkPath);
				}
				if (DownloadHelper.fileExists(downApkFilePath)) {
					DownloadHelper.deleteFile(downApkFilePath);
				}
				String saveFilePath = NetHelper.downloadFile(downApkFilePath, urlStr, null);
				DownloadHelper.log("advTest", "saveFilePath:" + saveFilePath);// apk文件保存路径
				// An empty return from NetHelper.downloadFile counts as failure; any exception
				// also leaves the result false.
				if (!TextUtils.isEmpty(saveFilePath)) {
					DownloadHelper.copyFile(saveFilePath, downApkPath, true);
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
