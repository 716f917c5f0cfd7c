/*
 * Runs the app's home screen as a four-page pager: page 0 is a bookshelf list, and pages 1, 2 and
 * 3 each hold a QReaderWebView with its own progress bar, error layout and retry button. onCreate
 * builds the pages in that index order, wires the tab bar and listeners, starts the shelf query
 * and some background threads, and onResume refreshes the shelf each time the screen returns.
 * Opening a book goes from openBook, through a chapter-list download when the book has an update
 * or no stored list, into checkUserAssert. checkUserAssert then launches the reader, shows an
 * offline toast, or downloads the chapter. The static helpers take the activity as an argument so
 * the separate listener and callback classes can reach its fields. State shared across those paths
 * is the static currentTab and tab-loaded flags, DownloadManager.downloadingIds with its cap of
 * 10, and the welfare show counter.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.market.MarketUtils;
import com.bj.soft.hreader.market.MarketController;
import com.bj.soft.hreader.reader.ChapterPurchaseCallback;
import com.bj.soft.hreader.reader.HReaderBookActivity;
import com.bj.soft.hreader.utils.ActivityAnimUtils;
import com.bj.soft.hreader.utils.TimeUtils;
import com.bj.soft.hreader.utils.DialogUtils;
import com.bj.soft.hreader.widget.HReaderViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 功能简述_APP首页
public class QReaderHomeActivity extends QReaderBaseActivity {

	/**
	 * Only the initial list given to BookShelfAdapter in onCreate; showBookList later hands the
	 * adapter whatever list the shelf query delivered.
	 */
	ArrayList bookList;
	BookShelfAdapter bookAdapter;
	LinearLayout emptyShelfLayout;
	HReaderViewPager viewPager;
    /**
     * Page order fixes the indices used everywhere else: 0 shelf, 1 find, 2 gold, 3 user, matching
     * highlightTab and onBackPressed.
     */
    private List pageViews = new ArrayList();
	/**
	 * Static, so it is shared by every instance of this activity; highlightTab writes it on each
	 * tab change.
	 */
	public static int currentTab = 0;
	/**
	 * Static flags that onCreate resets to false so a new home screen starts with no tab marked as
	 * loaded.
	 */
	public static boolean goldTabLoaded = false;
	public static boolean findTabLoaded = false;
	public static boolean userTabLoaded = false;
	
	/**
	 * When true, the next Back on page 1 skips web history and goes to the exit dialog;
	 * onBackPressed then resets it to false.
	 */
	boolean findTabBackHandled = false;
	boolean userTabBackHandled = false;
	private boolean goldTabBackHandled = false;
	
	QReaderWebView findWebView;
	QReaderWebView userWebView;
	
    private Button findRetryButton;
    private Button userRetryButton;
	private Button goldRetryButton;
    private Button vipStoreButton;
    QReaderWebView goldWebView;
    private TextView leftTextView;
    private ImageView rightIcon;
    private ImageView promptDotImage;
    Dialog vipDialog;
    private LinearLayout findTabLayout;
    private LinearLayout shelfTabLayout;
    private LinearLayout goldTabLayout;
    private ImageView findTabIcon;
    private ImageView shelfTabIcon;
    private ImageView goldTabIcon;
    private LinearLayout userTabLayout;
    private TextView findTabText;
    private TextView goldTabText;
    private TextView shelfTabText;
    private TextView userTabText;
    private ImageView userTabIcon;
    QReaderUserInfo userInfo = null;
    private ListView bookListView;
    ImageView welfareImage;
    /**
     * Incremented at most once per 10 seconds in showBookList and passed to
     * MarketUtils.getAdvBookInfo to pick the promoted book.
     */
    int welfareShowCount;
    /**
     * Time of the last counter increment, in milliseconds; it starts at 0, so the first
     * showBookList call always increments.
     */
    long lastWelfareTime;
    
    LinearLayout userErrorLayout;
    LinearLayout findErrorLayout;
    LinearLayout goldErrorLayout;
    ProgressBar userProgressBar;
    ProgressBar findProgressBar;
    ProgressBar goldProgressBar;
    
	/**
	 * Starts the home activity from another activity and replaces the default transition with
	 * push-left enter and exit animations.
	 */
	public static void open(Activity activity) {
		Intent intent = new Intent(activity, QReaderHomeActivity.class);
		activity.startActivity(intent);
		ActivityAnimUtils.overrideTransition(activity, com.alipay.a.a.a.a(activity.getApplicationContext(), "anim", "hreader_push_left_in"),
				com.alipay.a.a.a.a(activity.getApplicationContext(), "anim", "hreader_push_left_out"));
		
	}

	/**
	 * Static bridge to the private highlightTab; it recolours the tab bar and sets currentTab but
	 * does not move the pager.
	 */
	static void selectTab(QReaderHomeActivity activity, int tab) {
		activity.highlightTab(tab);
	}

	/**
	 * Resumes at the last-read chapter and offset, or at chapter 1, offset 0 when no record
	 * exists. When the book has an update and the network is up, the chapter list is downloaded
	 * again. Otherwise the stored list is used, and a download happens only if that list is empty.
	 */
	static void openBook(QReaderHomeActivity activity, QReaderBookInfo info) {
		String bookId = info.mBookId;
		DownloadHelper.log("readerTest", "home openbook bookid:" + bookId);
		QReaderBookLastRead lastRead = com.alipay.a.a.a.b(bookId);
		int chapId = 1;
		int offset = 0;
		if (lastRead != null) {
			chapId = lastRead.mChapId;
			offset = lastRead.mLastOffSet;
		}
		DownloadHelper.log("readerTest", "home openbook chapID:" + chapId);
		DownloadHelper.log("readerTest", "home openbook lastOffSet:" + offset);
		int hasUpdate = info.mHasUpdate;
		boolean netAvailable = DownloadHelper.isNetworkAvailable(QReaderApplication.appContext);
		DownloadHelper.log("readerTest", "home openbook hasUpdate:" + hasUpdate);
		// The update flag is cleared in memory and in storage, and the adapter is redrawn, before
		// the download is tried, so the mark disappears even when the download is refused by the
		// cap.
		if (hasUpdate > 0 && netAvailable) {
			// 有更新时重新下载章节目录
			info.mHasUpdate = 0;
			DownloadHelper.setBookHasUpdate(bookId, 0);
			activity.bookAdapter.notifyDataSetChanged();
			// At most 10 book ids may be in downloadingIds at once. Past that, or when this
			// book is already listed, the user only gets a toast.
			if (DownloadManager.downloadingIds.size() >= 10) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.log("readerTest", "图书下载过多请耐心等待");
			} else if (DownloadManager.downloadingIds.contains(bookId)) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.log("readerTest", "图书章节目录下载中请耐心等待");
			} else {
				activity.showProgressDialog("加载中，请稍后...");
				ChapterPurchaseCallback.deleteChapterFiles(bookId);
				// The id is added before the download starts, so a second tap while it runs hits
				// the contains check and only shows a toast.
				DownloadManager.downloadingIds.add(bookId);
				// ChapterListDownloadCallback keeps the chapter id and offset so the book can be
				// opened at the same spot once the list arrives.
				DownloadHelper.downloadChapterList(activity, info, false, new ChapterListDownloadCallback(activity, info, chapId, offset));
			}
		} else {
			long startTime = System.currentTimeMillis();
			QReaderChapListInfo chapList = ChapterPurchaseCallback.loadChapList(bookId);
			boolean hasChapters = ChapterPurchaseCallback.hasChapters(chapList);
			// The elapsed time of loadChapList is only logged and does not affect the flow.
			DownloadHelper.log("readerTest", "home openbook loadtime:" + (System.currentTimeMillis() - startTime));
			DownloadHelper.log("readerTest", "home openbook has:" + hasChapters);
			if (hasChapters) {
				// Passes showProgress true because no progress dialog is open yet on this path.
				activity.checkUserAssert(info, chapList, chapId, offset, true);
			} else if (!netAvailable) {
				DialogUtils.showToast(activity, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT);
			} else if (DownloadManager.downloadingIds.size() >= 10) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.log("readerTest", "图书下载过多请耐心等待");
			} else if (DownloadManager.downloadingIds.contains(bookId)) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.log("readerTest", "图书章节目录下载中请耐心等待");
			} else {
				activity.showProgressDialog("加载中，请稍后...");
				ChapterPurchaseCallback.deleteChapterFiles(bookId);
				DownloadManager.downloadingIds.add(bookId);
				DownloadHelper.downloadChapterList(activity, info, false, new ChapterListDownloadCallback(activity, info, chapId, offset));
			}
		}
	}

	/**
	 * Deletion waits for the user's confirmation; BookClickListener receives the book and its list
	 * position to act on.
	 */
	static void showDeleteBookDialog(QReaderHomeActivity activity, QReaderBookInfo info, int position) {
		activity.showWxtsDialog("您确定删除" + info.mBookName + "？", true,
				new BookClickListener(activity, info, position), null);
	}

	/**
	 * Forwards with showProgress fixed to false, so checkUserAssert opens no progress dialog of
	 * its own before a chapter download.
	 */
	static void openChapter(QReaderHomeActivity activity, QReaderBookInfo info, QReaderChapListInfo chapList, int chapId,
			int offset, boolean showProgress) {
		activity.checkUserAssert(info, chapList, chapId, offset, false);
	}

	/**
	 * Clearing history before the load means canGoBack in onBackPressed cannot step back past this
	 * page into earlier ones; the tag keeps the loaded URL.
	 */
	static void loadFindUrl(QReaderHomeActivity activity, String url) {
		activity.findWebView.clearHistory();
		activity.findWebView.loadUrl(url);
		activity.findWebView.setTag(url);
	}

	/**
	 * The deletion runs on a named background thread. The progress dialog is opened first, on the
	 * calling thread, and DeleteBookCallback receives the outcome.
	 */
	static void deleteBook(QReaderHomeActivity activity, String bookId, int position) {
		activity.showProgressDialog("正在删除图书，请稍后...");
		DeleteBookCallback deleteCallback = new DeleteBookCallback(activity);
		Thread thread = new Thread(new DeleteBookTask(bookId, activity, deleteCallback));
		thread.setName("thread_delete_book");
		thread.start();
	}

	/**
	 * Needs a list with at least one chapter, because the last entry is read at index size - 1;
	 * openBook checks hasChapters before calling it. It stores the last chapter id in info, then
	 * saves the book as new or updated. After that it opens from a local file if one exists, shows
	 * a toast when offline, or downloads the chapter.
	 */
	final void checkUserAssert(QReaderBookInfo info, QReaderChapListInfo chapList, int chapId, int offset, boolean showProgress) {
		String bookId = info.mBookId;
		int size = chapList.getChapterinfos().size();
		DownloadHelper.log("readerTest", "checkUserAssert size:" + size);
		// Example: a list of 120 entries reads list position 119, and that entry's chapter id
		// becomes mChapIdlast.
		info.mChapIdlast = chapList.getChapterByListId(size - 1).getChapId();
		DownloadHelper.log("readerTest", "checkUserAssert chapidLast:" + info.mChapIdlast);
		if (DownloadHelper.queryBook(bookId) == null) {
			// A book not yet stored gets the same timestamp as both its add time and its last-open
			// time.
			info.mLastOpenTime = info.mAddTime = System.currentTimeMillis();
			DownloadHelper.addBook(info);
		} else {
			DownloadHelper.updateBook(info);
		}
		String chapterPath = ChapterPurchaseCallback.chapterFilePath(bookId, String.valueOf(chapId));
		QReaderChapInfo chapInfo = chapList.getByChapterId(chapId);
		// A local chapter file takes priority over the network, so an already downloaded chapter
		// opens without a connection.
		if (new File(chapterPath).exists()) {
			hideProgressDialog();
			String chapName = "";
			// A chapter missing from the list is tolerated here and gives an empty name; the
			// download branch below asks for it as not VIP, and the server's pay status decides.
			if (chapInfo != null) {
				chapName = chapInfo.getChapName();
			}
			DownloadHelper.log("readerTest", "checkUserAssert chapName:" + chapName);
			// The reader gets the resume offset only here; on the download path it goes to the
			// callback instead.
			HReaderBookActivity.launch(this, info, bookId, chapId, chapName, offset);
		} else if (!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)) {
			hideProgressDialog();
			Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
			DownloadHelper.log("readerTest", "糟糕，网络有点不对劲，请检查网络是否连接");
		} else {
			if (showProgress) {
				showProgressDialog("加载中，请稍后...");
			}
			// ChapterDownloadCallback gets the same book, list, chapter id and offset that the
			// launch above uses.
			DownloadHelper.downloadChapter(this, bookId, chapId, chapInfo == null ? 0 : chapInfo.getIsVIP(),
					new ChapterDownloadCallback(this, info, chapList, chapId, offset));
		}
	}

	/**
	 * Callable from any thread, because the dismissal is posted to the UI thread. It is skipped
	 * when the activity is finishing, and any failure to post is only printed.
	 */
	final void dismissDialogOnUiThread() {
		if (!isFinishing()) {
			try {
				runOnUiThread(new DismissDialogRunnable(this));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as loadFindUrl, applied to the page 2 web view.
	 */
	static void loadGoldUrl(QReaderHomeActivity activity, String url) {
		activity.goldWebView.clearHistory();
		activity.goldWebView.loadUrl(url);
		activity.goldWebView.setTag(url);
	}

	/**
	 * Puts a promoted book at position 0 of the shelf unless promotions were hidden today. It then
	 * toggles the empty-shelf layout and hands the list to the adapter. The list passed in is
	 * changed in place.
	 */
	static void showBookList(QReaderHomeActivity activity, ArrayList list) {
		DownloadHelper.log("readerTest", "bookInfos:" + list);
		int hiddenYytjTime = DownloadHelper.getInt("qr_hidden_yytj_time", 0);
		DownloadHelper.log("readerTest", "hiddenYytjTime:" + hiddenYytjTime);
		int today = TimeUtils.getToday();
		QReaderBookInfo welfareBook = null;
		// Example: if qr_hidden_yytj_time equals today's value, no promoted book is requested and
		// the list is shown as delivered.
		if (today != hiddenYytjTime) {
			long now = System.currentTimeMillis();
			long interval = now - activity.lastWelfareTime;
			DownloadHelper.log("readerLog", "showWelfareinterval:" + interval);
			// 距上次计数超过10秒才递增计数
			if (interval > 10000L) {
				activity.welfareShowCount++;
				activity.lastWelfareTime = now;
			}
			int showCount = activity.welfareShowCount;
			welfareBook = MarketUtils.getAdvBookInfo(activity.getApplicationContext(), showCount);
		}
		// With a promoted book and a null list, a new list is created, so the shelf shows just
		// that one entry and the empty layout stays hidden.
		if (welfareBook != null) {
			if (list == null) {
				list = new ArrayList();
			}
			list.add(0, welfareBook);
		}
		// The empty layout is shown only when no entries remain after the optional prepend: a null
		// list or a list of size 0.
		if (list != null && list.size() > 0) {
			activity.emptyShelfLayout.setVisibility(View.GONE);
		} else {
			activity.emptyShelfLayout.setVisibility(View.VISIBLE);
		}
		activity.bookAdapter.setData(list);
	}

	/**
	 * Same pattern as loadFindUrl, applied to the page 3 web view.
	 */
	static void loadUserUrl(QReaderHomeActivity activity, String url) {
		activity.userWebView.clearHistory();
		activity.userWebView.loadUrl(url);
		activity.userWebView.setTag(url);
	}

	/**
	 * Delegates the update check for the listed books to CoverImageCallback, with
	 * HomeCallbackAdapter receiving the results.
	 */
	static void checkBookUpdate(QReaderHomeActivity activity, ArrayList list) {
		DownloadHelper.log("readerTest", "checkBookUpdate----------");
		CoverImageCallback.checkBookUpdate(activity, list, new HomeCallbackAdapter(activity));
	}

	/**
	 * Closes any open progress dialog first, then builds and shows the VIP offer dialog. It raises
	 * the stored show count by one and stores today as the show date. onCreate reads both values:
	 * with a stored count of 2, this call writes 3, and the offer is no longer checked for.
	 */
	static void showOpenVipDialog(QReaderHomeActivity activity) {
		activity.dismissDialogOnUiThread();
		View view = View.inflate(activity,
				com.alipay.a.a.a.a(activity.getApplicationContext(), "layout", "hreader_vip_new_dialog"), null);
		activity.vipDialog = DialogUtils.createDialog(activity, view, true, null);
		int confirmButtonId = com.alipay.a.a.a.a(activity.getApplicationContext(), "id", "btn_confirm_buy");
		ImageView cancelImage = (ImageView) view.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(), "id",
				"iv_buy_vip_cancel"));
		Button confirmButton = (Button) view.findViewById(confirmButtonId);
		activity.vipDialog.show();
		int dialogNumber = DownloadHelper.getOpenVipDialogNumber() + 1;
		DownloadHelper.log("readerLog", "setOPenVipDialogNum--:" + dialogNumber);
		DownloadHelper.putInt("qr_open_vip_dialog_number", dialogNumber);
		int today = TimeUtils.getToday();
		DownloadHelper.log("readerLog", "setOpenVipDialogDate--:" + today);
		DownloadHelper.putInt("qr_open_vip_dialog_date", today);
		// The width is changed on the window after show(); any failure here is only printed and
		// leaves the dialog at its default width.
		try {
			// 对话框宽度铺满屏幕
			Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = activity.vipDialog.getWindow().getAttributes();
			attributes.width = defaultDisplay.getWidth();
			activity.vipDialog.getWindow().setAttributes(attributes);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The cancel image and the confirm button each get their own listener class bound to this
		// activity.
		cancelImage.setOnClickListener(new HomeActionClickListener(activity));
		confirmButton.setOnClickListener(new VipWebClickListener(activity));
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, as Android requires, which is why
        // both calls come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_slidemenu_menu_main"));
        this.leftTextView = (TextView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_tv_left"));
        this.rightIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_tv_right"));
        this.findTabLayout = (LinearLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_find"));
        int shelfTabLayoutId = com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_bookshelf");
        this.userTabLayout = (LinearLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_user"));
        this.goldTabLayout = (LinearLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_gold"));
        this.goldTabText = (TextView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_tv_gold"));
        this.goldTabIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_iv_gold"));
        this.shelfTabLayout = (LinearLayout) findViewById(shelfTabLayoutId);
        this.findTabText = (TextView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "tv_find"));
        
        String tv_string_find = getString(com.alipay.a.a.a.a(getApplicationContext(), "string", "hreader_vip_fee_bookstore"));
        findTabText.setText(tv_string_find);
        
        this.shelfTabText = (TextView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_tv_bookshelf"));
        String tv_string_shelf = getString(com.alipay.a.a.a.a(getApplicationContext(), "string", "hreader_vip_fee_bookshelf"));
        shelfTabText.setText(tv_string_shelf);
        
        this.findTabIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_iv_find"));
        this.shelfTabIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_iv_bookshelf"));
        this.userTabText = (TextView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_tv_user"));
        this.userTabIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_iv_user"));
        
        this.viewPager = (HReaderViewPager) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "viewpager"));
        this.promptDotImage = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_iv_prompt_dot"));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each web page is inflated on its own and then searched with its own findViewById,
        // because these views are not yet part of the activity layout.
        View userView = inflater.inflate(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_wode"), null);
        int userWebViewId = com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_webview2");
        // The welfare image belongs to the activity layout, not to a page, and starts hidden;
        // onResume hides it again when welfare is disabled.
        welfareImage = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_more_welfare"));
        welfareImage.setVisibility(View.GONE);
        
		this.userWebView = (QReaderWebView) userView.findViewById(userWebViewId);
        this.userProgressBar = (ProgressBar) userView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_progressbar2"));
        this.userErrorLayout = (LinearLayout) userView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_net_error2"));
        // A null listener still makes the layout clickable, so taps on the error shelfView stop there
        // and do not reach the web shelfView behind it.
        userErrorLayout.setOnClickListener(null);
        userProgressBar.setVisibility(View.INVISIBLE);
        
		// uiHandler and the load listeners are field initializers, which run at construction
		// before onCreate, so they are already set when init receives them.
		if(userWebView!=null)userWebView.init(QReaderHomeActivity.this, viewPager, uiHandler, "", userWebViewLoad);
        
        this.userRetryButton = (Button) userView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_btn_net_error_retry2"));
        
        
        View goldView = inflater.inflate(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_gold"), null);
		this.goldWebView = (QReaderWebView) goldView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_webview3"));
		this.goldProgressBar = (ProgressBar) goldView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_progressbar3"));
		this.goldErrorLayout = (LinearLayout) goldView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_net_error3"));
		goldErrorLayout.setOnClickListener(null);
		goldProgressBar.setVisibility(View.INVISIBLE);
		if(goldWebView!=null)goldWebView.init(QReaderHomeActivity.this, viewPager, uiHandler, "", goldWebViewLoad);
      
		this.goldRetryButton = (Button) goldView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_btn_net_error_retry3"));        
		
        View findView =  inflater.inflate(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_bookfind_act"), null);
        this.findWebView = (QReaderWebView) findView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_webview"));
        this.findProgressBar = (ProgressBar) findView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_progressbar"));
        this.findErrorLayout = (LinearLayout) findView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_net_error"));
        findErrorLayout.setOnClickListener(null);
        findProgressBar.setVisibility(View.INVISIBLE);
        
        if(findWebView!=null)findWebView.init(QReaderHomeActivity.this, viewPager, uiHandler, "", findWebViewLoad);
        
        this.findRetryButton = (Button) findView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_btn_net_error_retry"));
        
        // The shelf page starts with its empty layout hidden; showBookList decides its visibility
        // once books are queried.
        View shelfView = inflater.inflate(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_book_shelf"), null);
        this.emptyShelfLayout = (LinearLayout) shelfView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_nobook"));
        emptyShelfLayout.setVisibility(View.GONE);
        this.vipStoreButton = (Button) shelfView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_btn_vipstore"));
        this.bookListView = (ListView) shelfView.findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "bookshelf_listview"));
        
        // The adapter is built from pageViews, so the add order here sets the page indices used
        // elsewhere.
        pageViews.add(shelfView);
        pageViews.add(findView);
        pageViews.add(goldView);
        pageViews.add(userView);
        final ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        
        // The find tab and the VIP store button use BookstoreTabClickListener. The other tabs use
        // TabClickListener with their page index: 2 gold, 0 shelf, 3 user.
        this.leftTextView.setOnClickListener(new KfDialogClickListener(this));
        this.rightIcon.setOnClickListener(new HomeBookstoreClickListener(this));
        this.findTabLayout.setOnClickListener(new BookstoreTabClickListener(this));
        this.goldTabLayout.setOnClickListener(new TabClickListener(this, 2));
        this.shelfTabLayout.setOnClickListener(new TabClickListener(this, 0));
        this.userTabLayout.setOnClickListener(new TabClickListener(this, 3));
        // Every web view gets a new WebViewTouchListener for both long clicks and touches.
        this.findWebView.setOnLongClickListener(new WebViewTouchListener());
        this.findWebView.setOnTouchListener(new WebViewTouchListener());
        this.userWebView.setOnLongClickListener(new WebViewTouchListener());
        this.userWebView.setOnTouchListener(new WebViewTouchListener());
        this.goldWebView.setOnLongClickListener(new WebViewTouchListener());
	    this.goldWebView.setOnTouchListener(new WebViewTouchListener());
        // Each retry button is bound to the web view on its own page.
        this.findRetryButton.setOnClickListener(new WebViewRetryClickListener(findWebView));
        this.goldRetryButton.setOnClickListener(new WebViewRetryClickListener(goldWebView));
        this.userRetryButton.setOnClickListener(new WebViewRetryClickListener(userWebView));
        this.vipStoreButton.setOnClickListener(new BookstoreTabClickListener(this));

        
        // Page swipes are reported to HomePageChangeListener, which is separate from the tab click
        // listeners.
        viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
        
        this.welfareImage.setOnClickListener(new MarketListClickListener(this));
        bookList = new ArrayList();
        // The adapter gets uiHandler and this activity along with the initial empty list.
        bookAdapter = new BookShelfAdapter(uiHandler, this, bookList);
        bookListView.setAdapter(bookAdapter);
        
        currentTab = 2;
        // The loaded flags are static, so they are reset here for the new activity.
        findTabLoaded = false;
        goldTabLoaded = false;
        userTabLoaded = false;
        // The screen always opens on the shelf page, and highlightTab(0) leaves currentTab at 0.
        viewPager.setCurrentItem(0);
        highlightTab(0);
        updateDotVisibility();

        // The shelf is queried here with BookListCallback; onResume also calls refreshData, so a
        // fresh start queries twice with different callbacks.
        CoverImageCallback.queryBooks(QReaderHomeActivity.this, new BookListCallback(this));
        // The find-book request runs on a background thread only when no value is stored under
        // qr_find_book_key and the network is available.
        final String h_find_book = DownloadHelper.getString("qr_find_book_key", "");
        DownloadHelper.log("readerTest", "getFindBook--:"+h_find_book);
        if (TextUtils.isEmpty(h_find_book)){
        	FindBookCallback findbookcb = new FindBookCallback(this);
        	if (DownloadHelper.isNetworkAvailable(getApplicationContext())){
        		Runnable run = new FindBookTask(this, findbookcb);
    			Thread thread = new Thread(run);
    			thread.setName("thread_findbook");
    			thread.start();
        	}
        }
		// Starts location updates and the promotion fetch. It then checks for the VIP offer only
		// when it was shown fewer than 3 times, not today, and the stored user exists and is not
		// VIP. Any exception in this block is only printed.
		try {
			com.bj.soft.hreader.lbs.LbsLocator.getInstance().start(this);//开启定位线程
			MarketController.fetchAdvInfo(this, new MarketPromoteCallback(this));
		
			int dialogCount = DownloadHelper.getOpenVipDialogNumber();
			int date = TimeUtils.getToday();
			int openVipDialogDate = DownloadHelper.getInt("qr_open_vip_dialog_date", 0);
			boolean alreadyShow = date == openVipDialogDate;
			DownloadHelper.log("readerLog", "openVipDialogDate:"+openVipDialogDate);
			if (dialogCount < 3 && !alreadyShow){
				QReaderUserInfo user_info = com.alipay.a.a.b.c();
				if (user_info != null && user_info.mIsVIP == 0){
		    		UserInfoCallbackImpl usercb = new UserInfoCallbackImpl(this);
		    		Runnable run = new UserInfoFetchTask(this, usercb);
		    		Thread thread = new Thread(run);
		    		thread.setName("thread_check_user_info");
		    		thread.start();
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
      
        
    }

    /**
     * A field initializer, so it is created with the object, before onCreate uses it for the web
     * views and the shelf adapter.
     */
    Handler uiHandler = new HomeHandler(this);
    
	/**
	 * Each web page has its own load listener, passed to that page's QReaderWebView.init in
	 * onCreate.
	 */
	private QReaderWebViewLoad findWebViewLoad = new FindWebViewLoadListener(this);
	private QReaderWebViewLoad userWebViewLoad = new HomeWebViewLoadListener(this);
	private QReaderWebViewLoad goldWebViewLoad = new HomeSecondWebViewLoadListener(this);
	@Override
	protected void onDestroy() {
		// Stops the location updates started in onCreate.
		super.onDestroy();
		com.bj.soft.hreader.lbs.LbsLocator.getInstance().stop();//关闭定位线程
	}

	@Override
    protected void onResume() {
        // Reloads the stored user on every resume and refreshes the shelf, so changes made on
        // other screens appear when returning here.
        super.onResume();
        
        userInfo = com.alipay.a.a.b.c();
        if (!DownloadHelper.isWelfareEnabled()){
        	welfareImage.setVisibility(View.GONE);
        }
        refreshData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * The dot is shown unless qr_open_dot_time equals today's value. Example: a stored value of
	 * today hides it; any other value, including the default 0, shows it.
	 */
	final void updateDotVisibility() {
		int date = TimeUtils.getToday();
		int openDotTime = DownloadHelper.getInt("qr_open_dot_time", 0);
		DownloadHelper.log("readerTest", "openDotTime:" + openDotTime);
		if (date != openDotTime) {
			promptDotImage.setVisibility(View.VISIBLE);
		}else{
			promptDotImage.setVisibility(View.GONE);
		}
	}
	
    
    /**
     * Queries the shelf again, with BookListRefreshCallback receiving the result.
     */
    public final void refreshData() {   
        CoverImageCallback.queryBooks(this, new BookListRefreshCallback(this));
	}
    /**
     * Asks for confirmation with the given id in the message; HideYytjClickListener handles the
     * confirm.
     */
    protected final void showDeleteDialog(final String bookid) {
        showWxtsDialog("您确定删除" + bookid + "？", true, new HideYytjClickListener(this), null);          
    }
    
    /**
     * Records the tab and recolours the bar. The chosen tab gets colour #FC6840 and its press
     * icon; the others get #8A8A94 and their normal icons. The right icon is search on tabs 0 to 2
     * and setting on tab 3. Any other value only updates currentTab.
     */
    private void highlightTab(int num) {
    	
    	QReaderHomeActivity.currentTab = num;
		// Tab 1 is the find page.
		if (num == 1) {
			this.shelfTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.userTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldTabText.setTextColor(Color.parseColor("#8A8A94"));
			int resShelfId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_bookshelf_normal");
			int resUserId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_wode_normal");
			this.shelfTabIcon.setImageResource(resShelfId);
			this.userTabIcon.setImageResource(resUserId);
			this.findTabText.setTextColor(Color.parseColor("#FC6840"));
			int resFindId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_find_press");
			this.findTabIcon.setImageResource(resFindId);
			int resSearchId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_search");
			this.findTabIcon.setImageResource(resFindId);
			this.rightIcon.setImageResource(resSearchId);
			int resGoldId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_vip_normal");
			this.goldTabIcon.setImageResource(resGoldId);
			
		} else if (num == 0) {
			this.findTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.userTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldTabText.setTextColor(Color.parseColor("#8A8A94"));
			int resFindId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_find_normal");
			this.findTabIcon.setImageResource(resFindId);
			int resUserId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_wode_normal");
			this.userTabIcon.setImageResource(resUserId);
			int resShelfId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_bookshelf_press");
			this.shelfTabIcon.setImageResource(resShelfId);
			this.shelfTabText.setTextColor(Color.parseColor("#FC6840"));
			int resSearchId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_search");
			this.rightIcon.setImageResource(resSearchId);
			int resGoldId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_vip_normal");
			this.goldTabIcon.setImageResource(resGoldId);
		}else if (num == 2) {
			this.findTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.shelfTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.userTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldTabText.setTextColor(Color.parseColor("#FC6840"));
			int resFindId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_find_normal");
			this.findTabIcon.setImageResource(resFindId);
			int resShelfId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_bookshelf_normal");
			this.shelfTabIcon.setImageResource(resShelfId);
			int resUserId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_wode_normal");
			this.shelfTabIcon.setImageResource(resShelfId);
			this.userTabIcon.setImageResource(resUserId);
			int resSearchId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_search");
			this.rightIcon.setImageResource(resSearchId);
			int resGoldId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_vip_press");
			this.goldTabIcon.setImageResource(resGoldId);
			
		}else if (num == 3) {
			this.findTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.shelfTabText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldTabText.setTextColor(Color.parseColor("#8A8A94"));
			int resFindId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_find_normal");
			this.findTabIcon.setImageResource(resFindId);
			int resShelfId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_bookshelf_normal");
			this.shelfTabIcon.setImageResource(resShelfId);
			int resUserId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_wode_press");
			this.userTabIcon.setImageResource(resUserId);
			this.userTabText.setTextColor(Color.parseColor("#FC6840"));
			int resSearchId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_setting");
			this.rightIcon.setImageResource(resSearchId);
			int resGoldId = com.alipay.a.a.a.a(getApplicationContext(),
					"drawable", "hreader_vip_normal");
			this.goldTabIcon.setImageResource(resGoldId);
			
		}
	}

	@Override
    public void onBackPressed() {
		DownloadHelper.log("readerTest", "onBackPressed");
		// Example: on page 1 with history and findTabBackHandled false, the web view goes back and
		// the method returns before the dialog.
		if (viewPager.getCurrentItem() == 1) {
			if (findWebView.canGoBack() && !findTabBackHandled) {
				findWebView.goBack();
				return;
			} else {
				findTabBackHandled = false;
			}
		} else if (viewPager.getCurrentItem() == 3) {
			if (userWebView.canGoBack() && !userTabBackHandled) {
				userWebView.goBack();
				return;
			} else {
				userTabBackHandled = false;
			}
		} else if (viewPager.getCurrentItem() == 2) {// 添加Vip界面的处理
			if (goldWebView.canGoBack()) {
				goldWebView.goBack();
				return;
			} else {
				goldTabBackHandled = false;
			}
		}
		
        // The activity finishes only when the user confirms, through FinishClickListener.
        showWxtsDialog("您确定要退出吗?", true, new FinishClickListener(this), null);      
    }

	@Override
	public void finish() {
		super.finish();
	}
}
