/*
 * Gathers static helpers the rest of the app shares: settings kept in the private preferences file
 * hreader_settings, paths under the jpxsreader folder on external storage, file and network-state
 * utilities, the book table of the app database, and calls to the book server. Server calls build
 * their URLs with serverUrl, fetch text through NetHelper.getString and parse it as JSON,
 * returning null on any failure. The asynchronous calls each start a new thread and hand their
 * result to a callback through runOnUiThread. Chapter file paths come from
 * ChapterPurchaseCallback, and downloadChapters clears its key in DownloadManager.downloadingIds
 * when it ends.
 */
package com.bj.soft.hreader.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderSplashActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.market.QReaderMarketItem;
import com.bj.soft.hreader.net.NetHelper;
import com.bj.soft.hreader.reader.ChapterPurchaseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings, paths, files, network state, the book table and the calls to the book server.
 */
public final class DownloadHelper {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	// ---- settings ----

	private static SharedPreferences prefs() {
		// The file is looked up on every call through the application context, so
		// QReaderApplication.appContext must be set before any setting is read or written.
		return QReaderApplication.appContext.getSharedPreferences("hreader_settings", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		// commit writes to disk synchronously and blocks the caller until the file is saved, so
		// each put helper stores its value at once.
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void saveString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * Stores the default settings on the first start only.
	 */
	public static void initSettings() {
		// The done flag is written last, so if the process dies partway through, all the defaults
		// are stored again on the next start.
		if (getBoolean("qr_settings_inited", false)) {
			return;
		}
		// The default is 18 sp in pixels; on a screen with a scaled density of 3.0 that gives 54.
		putInt("hreader_font_size", getDefaultFontSize());
		putBoolean("hreader_read_night_mode", false);
		putBoolean("pre_key_follow_setting_light", true);
		putInt("pre_key_screen_light", 50);
		putBoolean("pre_key_cache", true);
		putBoolean("pre_key_auto_buy", false);
		putBoolean("pre_key_first_auto_buy", true);
		putBoolean("qr_is_show_market", true);
		putBoolean("qr_settings_inited", true);
	}

	public static boolean isNightMode() {
		return getBoolean("hreader_read_night_mode", false);
	}

	public static boolean isFollowSettingLight() {
		return getBoolean("pre_key_follow_setting_light", true);
	}

	/**
	 * The stored manual brightness, 0..100.
	 */
	public static int getScreenLight(Context context) {
		return getInt("pre_key_screen_light", 50);
	}

	/**
	 * Applies a brightness of 0..100 to the activity's window; a negative level follows the system.
	 */
	public static void setBrightness(Activity activity, int level) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Math.max keeps a manual level above 0, so 0 gives 0.01 and 50 gives 0.5.
		// BRIGHTNESS_OVERRIDE_NONE returns control to the system setting.
		lp.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(level, 1) / 100f;
		// The window applies the new brightness only once the attributes are set back on it.
		activity.getWindow().setAttributes(lp);
	}

	public static boolean isCacheEnabled() {
		return getBoolean("pre_key_cache", true);
	}

	public static void setCacheEnabled(boolean enabled) {
		putBoolean("pre_key_cache", enabled);
	}

	public static boolean isAutoBuy() {
		return getBoolean("pre_key_auto_buy", false);
	}

	public static boolean isShowMarket() {
		return getBoolean("qr_is_show_market", true);
	}

	/**
	 * The promoted-apps entry of the home screen follows the show-market setting.
	 */
	public static boolean isWelfareEnabled() {
		return isShowMarket();
	}

	public static int getOpenVipDialogNumber() {
		return getInt("qr_open_vip_dialog_number", 0);
	}

	/**
	 * The stored font size in pixels, 0 when none is stored.
	 */
	public static int getFontSize() {
		// initSettings stores getDefaultFontSize under this key, so 0 shows up only before that
		// has run.
		return getInt("hreader_font_size", 0);
	}

	public static int getDefaultFontSize() {
		return spToPx(18);
	}

	public static int getMinFontSize() {
		return spToPx(12);
	}

	private static int spToPx(float sp) {
		// The conversion uses the display's scaled density, so it follows the system font scale.
		// The cast truncates: 12 sp at 1.3 gives 15.6, which becomes 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				QReaderApplication.appContext.getResources().getDisplayMetrics());
	}

	/**
	 * 0 for the day image, 1 for the night image.
	 */
	public static int getBgIndex() {
		return getInt("hreader_bg_index", 0);
	}

	// ---- screen and package ----

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating; 3 dip at
		// density 1.5 is 4.5, and adding 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getVersionName(Context context) {
		try {
			// Any lookup failure gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Asks the launcher once for a home-screen shortcut to the splash screen.
	 */
	public static void createShortcut() {
		// The stored flag decides here, not the launcher, so clearing app data lets the shortcut
		// be requested again.
		if (getBoolean("qr_shortcut_created", false)) {
			return;
		}
		Context context = QReaderApplication.appContext;
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, QReaderSplashActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The extra asks the launcher not to add a second copy of an existing shortcut.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
		// The flag is set once the broadcast is sent, whether or not any launcher acts on it.
		putBoolean("qr_shortcut_created", true);
	}

	// ---- paths and files ----

	private static String getRootPath() {
		// Every folder below hangs off this path on primary external storage and ends in a slash,
		// so file names can be appended directly.
		return Environment.getExternalStorageDirectory() + "/jpxsreader/";
	}

	public static String getBookPath() {
		return getRootPath() + "book/";
	}

	public static String getCachePath() {
		return getRootPath() + "cache/";
	}

	public static String getDownloadPath() {
		return getRootPath() + "download/";
	}

	public static String getImagePath() {
		return getRootPath() + "image/";
	}

	public static String getApkDir() {
		return getDownloadPath() + "apk/";
	}

	public static String getFontDirectory() {
		return getRootPath() + "font/";
	}

	public static String getChapListPath(String bookId) {
		// Book id 123, for example, maps to .../jpxsreader/book/123_chaplist.json, next to the
		// chapter folder .../book/123.
		return getBookPath() + bookId + "_chaplist.json";
	}

	/**
	 * The folder that holds a book's chapter files.
	 */
	public static String getChapContentPath(String bookId) {
		// Unlike the folder getters above, this path has no trailing slash.
		return getBookPath() + bookId;
	}

	public static void createDir(String path) {
		// mkdirs also creates missing parent folders. Its result is ignored, so callers can't tell
		// whether the folder was made.
		new File(path).mkdirs();
	}

	public static boolean dirExists(String path) {
		return new File(path).isDirectory();
	}

	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			// A folder must be emptied first, because File.delete fails on a non-empty directory.
			deleteDirectory(file, null);
		}
		file.delete();
	}

	/**
	 * Deletes everything inside dir but the entry named keep (none when null).
	 */
	public static void deleteDirectory(File dir, String keep) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a folder or can't be read, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Only direct children are compared with keep. An entry of the same name further down
			// is deleted along with its parent, and a null keep deletes everything.
			if (!f.getName().equals(keep)) {
				deleteFile(f.getPath());
			}
		}
	}

	public static void copyFile(String from, String to, boolean overwrite) throws Exception {
		File dest = new File(to);
		// An existing destination stays as it is unless overwrite is true.
		if (dest.exists() && !overwrite) {
			return;
		}
		dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int n;
			// The loop ends when read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static String readAll(Reader reader) throws Exception {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) > 0) {
			sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	private static void writeFile(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// Any existing content is replaced. The text is written as UTF-8, the same charset
			// NetHelper.getString decodes with.
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String hashUrl(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				// Each digest byte becomes two lowercase hex digits, which gives a 32-character
				// name; a negative byte prints its low eight bits, so -1 becomes ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback is the string's hash code, which can be negative and collides far more
			// often than MD5.
			return String.valueOf(url.hashCode());
		}
	}

	// ---- network state ----

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as no
		// network.
		return info != null && info.isConnected();
	}

	/**
	 * 6 on Wi-Fi, 1 on any other network, 0 without one.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 6 : 1;
	}

	// ---- the book table ----

	private static ContentValues bookValues(QReaderBookInfo info) {
		// The keys must match the columns created in QReaderDBHelper.onCreate.
		ContentValues values = new ContentValues();
		values.put("bookid", info.mBookId);
		values.put("bookname", info.mBookName);
		values.put("coverurl", info.mCoverURL);
		values.put("chapidlast", info.mChapIdlast);
		values.put("hasupdate", info.mHasUpdate);
		values.put("addtime", info.mAddTime);
		values.put("lastopentime", info.mLastOpenTime);
		return values;
	}

	public static void addBook(QReaderBookInfo info) {
		// bookid is the primary key, so inserting a book that is already shelved makes insert
		// return -1 and the first row stays.
		QReaderApplication.dbHelper.getDatabase().insert("book", null, bookValues(info));
	}

	public static void updateBook(QReaderBookInfo info) {
		ContentValues values = bookValues(info);
		// The add and open times are dropped, so an update changes name, cover, last chapter and
		// update flag but keeps when the book was added and last opened.
		values.remove("addtime");
		values.remove("lastopentime");
		// An id that is not on the shelf changes no row, and nothing is inserted.
		QReaderApplication.dbHelper.getDatabase().update("book", values, "bookid=?", new String[] { info.mBookId });
	}

	public static void setBookHasUpdate(String bookId, int hasUpdate) {
		ContentValues values = new ContentValues();
		values.put("hasupdate", hasUpdate);
		QReaderApplication.dbHelper.getDatabase().update("book", values, "bookid=?", new String[] { bookId });
	}

	public static QReaderBookInfo queryBook(String bookId) {
		ArrayList<QReaderBookInfo> books = queryBooks("bookid=?", new String[] { bookId });
		// bookid is the primary key, so at most one row matches; null means the book is not on the
		// shelf.
		return books.isEmpty() ? null : books.get(0);
	}

	/**
	 * Shelf books, the last opened first.
	 */
	public static ArrayList<QReaderBookInfo> queryBooks(String selection, String[] args) {
		ArrayList<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
		// A null selection returns every shelf book.
		Cursor c = QReaderApplication.dbHelper.getDatabase().query("book", null, selection, args, null, null, "lastopentime desc");
		try {
			while (c.moveToNext()) {
				QReaderBookInfo info = new QReaderBookInfo();
				info.mBookId = c.getString(c.getColumnIndex("bookid"));
				info.mBookName = c.getString(c.getColumnIndex("bookname"));
				info.mCoverURL = c.getString(c.getColumnIndex("coverurl"));
				info.mChapIdlast = c.getInt(c.getColumnIndex("chapidlast"));
				info.mHasUpdate = c.getInt(c.getColumnIndex("hasupdate"));
				info.mAddTime = c.getLong(c.getColumnIndex("addtime"));
				info.mLastOpenTime = c.getLong(c.getColumnIndex("lastopentime"));
				books.add(info);
			}
		} finally {
			c.close();
		}
		return books;
	}

	// ---- the book server ----

	/**
	 * The server address: the setting hreader_server, else the app's own server.
	 */
	public static String getServerUrl() {
		String url = com.alipay.a.a.a.a("hreader_server");
		return isEmpty(url) ? "http://203.0.113.10" : url;
	}

	static String serverUrl(String path, String... params) {
		StringBuilder sb = new StringBuilder(getServerUrl()).append(path);
		try {
			// params alternate between names and values, and only values are URL-encoded. For
			// example, ("/user/info", "userId", "u 1") yields <server>/user/info?userId=u+1. A
			// null value throws inside encode; the catch then returns a URL that ends in name= and
			// drops any later pairs.
			for (int i = 0; i < params.length; i += 2) {
				sb.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static QReaderUserInfo parseUser(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		QReaderUserInfo user = new QReaderUserInfo();
		// A missing userId throws, while a missing isVip reads as 0.
		user.mUserId = o.getString("userId");
		user.mIsVIP = o.optInt("isVip");
		return user;
	}

	/**
	 * Registers a new user and stores it where com.alipay.a.a.b.c() reads it; null when the server
	 * gives no readable answer.
	 */
	public static QReaderUserInfo registerUser(Context context) {
		try {
			// getString returns null on failure, and parsing null throws, so a network failure and
			// a parse failure both end in the catch.
			String body = NetHelper.getString(serverUrl("/user/register"));
			QReaderUserInfo user = parseUser(body);
			// The body is saved only after it parses, as UTF-8 in .SystemConfig/user inside the
			// app's files folder.
			writeFile(new File(context.getFilesDir(), ".SystemConfig" + File.separator + "user"), body);
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static QReaderUserInfo fetchUserInfo(String userId) {
		try {
			return parseUser(NetHelper.getString(serverUrl("/user/info", "userId", userId)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The starter books for a sex, or null when the server gives no readable answer.
	 */
	public static ArrayList<QReaderBookInfo> findBooks(String sex) {
		try {
			JSONArray array = new JSONArray(NetHelper.getString(serverUrl("/book/find", "sex", sex)));
			ArrayList<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				QReaderBookInfo info = new QReaderBookInfo();
				// A book without bookId throws, so the whole call returns null. Other fields
				// default to empty or 0.
				info.mBookId = o.getString("bookId");
				info.mBookName = o.optString("bookName");
				info.mCoverURL = o.optString("coverUrl");
				info.mChapIdlast = o.optInt("lastChapId");
				books.add(info);
			}
			return books;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The ids of the given books that have chapters past their mChapIdlast, or null when the
	 * server gives no readable answer.
	 */
	public static List<String> checkUpdates(List<QReaderBookInfo> books) {
		StringBuilder sb = new StringBuilder();
		for (QReaderBookInfo info : books) {
			// Builds id:lastChapter pairs joined by commas; book 12 at chapter 40 and book 7 at
			// chapter 3 give 12:40,7:3. An empty list sends an empty books value.
			sb.append(sb.length() > 0 ? "," : "").append(info.mBookId).append(':').append(info.mChapIdlast);
		}
		try {
			JSONArray array = new JSONArray(NetHelper.getString(serverUrl("/book/update", "books", sb.toString())));
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// The answer is a JSON array of book id strings.
				ids.add(array.getString(i));
			}
			return ids;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static QReaderChapListInfo parseChapList(String content) throws Exception {
		JSONArray array = new JSONArray(content);
		QReaderChapListInfo list = new QReaderChapListInfo();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// A missing chapId fails the whole parse, while names default to empty and isVip to 0.
			// Chapters keep the server's order.
			list.getChapterinfos().add(new QReaderChapInfo(o.getInt("chapId"), o.optString("chapName"), o.optInt("isVip")));
		}
		return list;
	}

	private static void post(Activity activity, Runnable task) {
		// A finishing activity gets nothing, so the callbacks of both downloadChapter methods are
		// skipped once it is closing.
		if (!activity.isFinishing()) {
			activity.runOnUiThread(task);
		}
	}

	/**
	 * Fetches the chapter list into the book's list file, off the UI thread; the callback gets the
	 * outcome on the UI thread, also when the activity is finishing.
	 */
	public static void downloadChapterList(final Activity activity, final QReaderBookInfo info, boolean silent,
			final DownloadCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					String body = NetHelper.getString(serverUrl("/book/chapters", "bookId", info.mBookId));
					// The list file is written only when the body parses and hasChapters accepts
					// it, so a failed fetch keeps any earlier list file.
					if (ChapterPurchaseCallback.hasChapters(parseChapList(body))) {
						writeFile(new File(getChapListPath(info.mBookId)), body);
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result is copied into a final local because the inner Runnable can capture
				// only final values.
				final boolean success = ok;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.result(success);
					}
				});
			}
		}).start();
	}

	private static QReaderChapPayStatus fetchPayStatus(String bookId, int chapId) {
		try {
			JSONObject o = new JSONObject(NetHelper.getString(serverUrl("/book/paystatus", "bookId", bookId,
					"chapId", String.valueOf(chapId), "userId", getString("qr_userid_key", ""))));
			QReaderChapPayStatus status = new QReaderChapPayStatus();
			status.mStatus = o.getInt("status");
			status.mRes = o.optString("res");
			status.msg = o.optString("msg");
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks the pay status of a chapter off the UI thread; the callback gets it, or null, on the UI
	 * thread.
	 */
	public static void downloadChapter(final Activity activity, final String bookId, final int chapId, int isVip,
			final ChapPayStatusCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// The lookup runs here on the worker thread because it does network I/O.
				final QReaderChapPayStatus status = fetchPayStatus(bookId, chapId);
				post(activity, new Runnable() {
					public void run() {
						callback.result(status);
					}
				});
			}
		}).start();
	}

	/**
	 * Downloads a chapter's text into its chapter file off the UI thread.
	 */
	public static void downloadChapter(final Activity activity, final String bookId, final int chapId, final String url,
			final DownloadCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// downloadFile returns "" on failure, so a non-empty result means the chapter file
				// was written.
				final boolean ok = !isEmpty(NetHelper.downloadFile(ChapterPurchaseCallback.chapterFilePath(bookId, chapId + ""), url, null));
				post(activity, new Runnable() {
					public void run() {
						callback.result(ok);
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches ahead the listed chapters that are paid for and not stored yet, then releases the
	 * book's advance-download key.
	 */
	public static void downloadChapters(final QReaderChapListInfo chapList, final String bookId, final int[] chapIds,
			final int chapIdLast) {
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int chapId : chapIds) {
						String path = ChapterPurchaseCallback.chapterFilePath(bookId, chapId + "");
						// Skips ids below 1 or past chapIdLast, chapters already on disk, and ids
						// missing from the list. With chapIdLast 50, for example, ids 0 and 51 are
						// passed over.
						if (chapId < 1 || chapId > chapIdLast || fileExists(path) || chapList.getByChapterId(chapId) == null) {
							continue;
						}
						QReaderChapPayStatus status = fetchPayStatus(bookId, chapId);
						// Only status 0 leads to a download; any other status, or a failed lookup,
						// skips the chapter.
						if (status != null && status.mStatus == 0) {
							// res carries the encrypted download information. It is decrypted with
							// the fixed key, and the chapter URL is parsed from the result.
							String url = QRBookStoreProtocol.parserChapDownloadURL(decrypt(status.mRes, "dbbsRYnaQPKia/sCWJGRNAsQH7PLIw3a"));
							// A failed download leaves no file, so this chapter passes the file
							// check again on a later run.
							NetHelper.downloadFile(path, url, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The removal sits in finally, so the book's advance key is cleared even after
					// an exception.
					DownloadManager.downloadingIds.remove(bookId + "_downloadChap_advance");
				}
			}
		}).start();
	}

	public static String getPurchaseUrl(String bookId, String chapId) {
		return serverUrl("/ucenter/bookstore/purchase.html", "bookId", bookId, "chapId", chapId);
	}

	/**
	 * Reports a promoted app's event (0 installed from a stored file, 1 queued or downloaded).
	 */
	public static void reportAppEvent(Context context, final String appId, final int type, final String pkgName) {
		new Thread(new Runnable() {
			public void run() {
				// The response is ignored, and a failed report is not retried.
				NetHelper.getString(serverUrl("/market/event", "appId", appId, "pkgName", pkgName, "type", String.valueOf(type)));
			}
		}).start();
	}

	/**
	 * The promoted apps last fetched by MarketController.
	 */
	public static List getMarketItems(Context context) {
		List items = new ArrayList();
		try {
			// Reads the JSON array that MarketController.fetchAdvInfo saved. The "[]" default,
			// used when nothing was saved, gives an empty list.
			JSONArray array = new JSONArray(getString("qr_market_items", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				QReaderMarketItem item = new QReaderMarketItem();
				item.remoteAppId = o.optString("remoteAppId");
				item.pkgName = o.optString("pkgName");
				item.appShortCutName = o.optString("appShortCutName");
				item.description = o.optString("description");
				item.iconUrl = o.optString("iconUrl");
				item.coverUrl = o.optString("coverUrl");
				item.bannerUrl = o.optString("bannerUrl");
				item.appDownloadUrl = o.optString("appDownloadUrl");
				item.promoteType = o.optInt("promoteType");
				items.add(item);
			}
		} catch (Exception e) {
			// A corrupt stored value still returns the items parsed before the error.
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Decrypts the server's Base64 DESede text with a Base64 key.
	 */
	public static String decrypt(String data, String key) throws Exception {
		// A key that doesn't fit DESede, or data whose padding fails to check, throws to the
		// caller.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "DESede"));
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
