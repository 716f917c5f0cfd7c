/*
 * Runs a full-screen reader that shows one downloaded chapter file at a time as turnable pages,
 * with popup menus for navigation, background, font size and font style. Intent extras fill the
 * shared position fields (bookId, chapterId, chapterName, lastOffset); initPages then builds a
 * PageLoader that renders into two bitmap-backed canvases and a PageView that animates between
 * them. Taps, drags and volume keys move the loader, redraw the canvases and ask the view to
 * animate. Crossing a chapter edge goes through stepChapter, which opens the neighbouring chapter
 * file or starts its download, and onPause hands the position fields on.
 */
package com.bj.soft.hreader.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.utils.ActivityAnimUtils;
import com.bj.soft.hreader.utils.DialogUtils;
import com.bj.soft.hreader.widget.HReaderCircleImageView;
import com.bj.soft.hreader.widget.HReaderProgress;

import java.io.IOException;
import java.util.List;

/**
 * Acts as its own gesture listener and as the touch listener of pageView, so every touch on the
 * page passes through onTouch before the GestureDetector calls back into onScroll or
 * onSingleTapUp.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HReaderBookActivity extends QReaderBaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener{
    /**
     * Animated page surface created in initPages; it shows the two canvases below and is replaced
     * on every initPages call.
     */
    PageView pageView;
    private ScreenKeepOnLock screenKeeper = null;
    /**
     * Holds the open chapter file and the current page position; each page turn calls prePage or
     * nextPage on it and then redraws a canvas from its state.
     */
    PageLoader pageLoader;
    private GestureDetector gestureDetector;
    /**
     * In this class nextCanvas is only drawn with drawPage(..., true) and prevCanvas only with
     * drawPage(..., false). During a forward turn nextCanvas receives the page being left and
     * prevCanvas the new page; a backward turn uses them the other way round.
     */
    Canvas nextCanvas  , prevCanvas;
    String chapterName;
    /**
     * Screen size in pixels, read once in onCreate; it sizes the loader, the canvases and the
     * PageView, splits taps into thirds and sets the y position of the popups.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Chapter ids are treated as running from 1 to the size of the chapter list: 1 means the first
     * chapter and the list size means the last.
     */
    int chapterId;
    private TextView titleView;
    String bookId; 
    /**
     * Offset into the current chapter file of the page on screen; stepChapter, the volume-key
     * handlers and onTouch update it, and changeFontStyle reopens the chapter at it.
     */
    int lastOffset=0;
    QReaderBookInfo bookInfo;
    /**
     * Chapter list loaded from disk by bookId in readIntentExtras; it can be null when nothing is
     * stored, and most methods here call it without a null check.
     */
    QReaderChapListInfo chapListInfo;
    /**
     * Background and font-size panel built by showSettingMenu; onKeyDown and onSingleTapUp look
     * for it to decide what a key press or middle tap closes.
     */
    PopupWindow fontSizePopup;
    /**
     * Top and bottom menu panels; each show call replaces the field with a new PopupWindow.
     */
    private PopupWindow bottomMenuPopup, topMenuPopup;
    /**
     * Font choice panel built by showFontStyleMenu; dismissAllMenus closes it.
     */
    private PopupWindow fontStylePopup;
    
    /**
     * Per-gesture drag state. leftScrollBlocked is set once a rightward drag has loaded the
     * previous page, so the same gesture cannot also turn forward, and rightScrollBlocked works
     * the other way round. flipHandled marks that this gesture has already done its page load. The
     * two blocked flags start null, and onTouch gives them values on ACTION_DOWN before onScroll
     * can read them.
     */
    private Boolean
    leftScrollBlocked,
    rightScrollBlocked,
    flipHandled = false;
    /**
     * Set when a drag reaches the first page of chapter 1 or the last page of the last chapter;
     * while it is set, onScroll stops moving the page under the finger until the next down or up.
     */
    private boolean flipHidden = false;
    
    /**
     * Fetches a chapter that could not be opened locally. It refuses while the whole book is still
     * downloading, or when there is no network, and otherwise shows a progress dialog and hands a
     * ChapterPurchaseCallback to downloadChapter. The callback carries the target chapter, offset,
     * direction and needDialog flag, so the navigation can continue after the download.
     */
    private void loadChapterCheckingPay(int chapId, int lastoffset, boolean isPre, int isVip, boolean needDialog){
		String bookId = this.bookInfo.mBookId;
		//首先判断当前图书是否处于下载中
		DownloadHelper.log("readerTest", "checkBookPayInfo bookId:"+bookId);
		DownloadHelper.log("readerTest", "checkBookPayInfo chapID:"+chapId);
    	// downloadingIds holds string keys: the bare bookId stands for the whole book, while keys
    	// with suffixes such as "_downloadChap" stand for single-chapter jobs, as checked in
    	// downloadStepChapter.
    	if(DownloadManager.downloadingIds.contains(bookId+"")){
    		DialogUtils.showToast(this, "下载中，请等待...", Toast.LENGTH_SHORT);
    		return;
    	}
    	//获取章节总数
		int chapIdLast = chapListInfo.getChapterinfos().size();
		DownloadHelper.log("readerTest", "checkChapterPayInfo size:"+chapIdLast);
		DownloadHelper.log("readerTest", "checkChapterPayInfo chapIdLast:"+chapIdLast);
		
		//对网络情况的判断
		if(!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)){
			this.hideProgressDialog();
			Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
			DownloadHelper.log("readerTest", "糟糕，网络有点不对劲，请检查网络是否连接");
			return;
		}
		
		// The dialog is shown just before the download starts, so neither early return leaves it
		// open.
		showProgressDialog("加载中，请稍后...");
		DownloadHelper.downloadChapter(this, bookId, chapId, isVip, new ChapterPurchaseCallback(this, bookInfo, chapListInfo, chapId, lastoffset, isPre, needDialog));
	}

    /**
     * Static bridge for the listener classes of this package; it always starts at offset 0, going
     * forward, with the dialog requested, whatever offset and direction it is given.
     */
    static void checkPayAndLoadChapter(HReaderBookActivity activity, int chapId, int lastoffset, boolean isPre, int isVip, boolean needDialog){
    	activity.loadChapterCheckingPay(chapId, 0, false, isVip, true);
    }
    
    /**
     * Moves to another chapter. It clears the loader and opens the chapter file at lastoffset. If
     * opening fails, the position fields stay as they were; an unknown chapter gives a toast, and
     * a known one is handed to loadChapterCheckingPay with needDialog false, carrying the same
     * offset and direction. On success it updates the position fields, draws the arriving page,
     * runs the turn animation and prefetches the next chapter in the direction of travel.
     */
    final void stepChapter(int chapId, int lastoffset, boolean isPre, boolean needDialog){
    	 String bookId = this.bookId;
    	DownloadHelper.log("readerTest", "stepChapter-----------");
    	 String fileName = ChapterPurchaseCallback.chapterFilePath(bookId, chapId+"");
    	 DownloadHelper.log("readerTest", "filePathName:"+fileName);
         // clear runs first so that nothing from the previous chapter remains in the loader when
         // the new file is opened.
         pageLoader.clear();
         boolean isSuccess =  pageLoader.openBook(fileName, lastoffset, needDialog);
         DownloadHelper.log("readerTest", "offset:"+lastoffset);
         DownloadHelper.log("readerTest", "isSuccess:"+isSuccess);
         DownloadHelper.log("readerTest", "isPre:"+isPre);
        if(!isSuccess){
        	// The VIP flag of the chapter entry decides how loadChapterCheckingPay asks for the
        	// download.
        	QReaderChapInfo chapInfo = chapListInfo.getByChapterId(chapId);
        	if(chapInfo==null){
        		 DialogUtils.showToast(this, "下载章节出错,请您手动选择下载目录章节文件", Toast.LENGTH_LONG);
        	}else{
        		int isVip = chapInfo.getIsVIP();
        		this.loadChapterCheckingPay(chapId, lastoffset, isPre, isVip, false);
        	} 	
        	return;
        }
    	
        // The fields change only after a successful open, so onPause never records a chapter whose
        // file could not be read.
        this.chapterId = chapId;
        this.chapterName = this.chapListInfo.getByChapterId(chapterId).getChapName();
        this.lastOffset = lastoffset;
        pageLoader.setChapterName(chapterName);
        pageLoader.setChapterId(chapterId);
    	DownloadHelper.log("readerTest", "mChapId:"+this.chapterId);
    	DownloadHelper.log("readerTest", "mChapterName:"+this.chapterName);
        // The touch x is placed at the edge the turn starts from: a backward move draws into
        // nextCanvas and sets x to +screenWidth, and a forward move draws into prevCanvas and sets
        // x to -screenWidth. startAnimation then plays the turn from there.
        if(isPre){
        	pageLoader.drawPage(nextCanvas, true);
        	pageView.setTouchX(screenWidth);
        }else{
        	pageLoader.drawPage(prevCanvas, false);
        	pageView.setTouchX(-screenWidth);
        }
        pageView.startAnimation();
        
    	//预下载相邻章节
    	if(this.chapListInfo!=null && this.chapListInfo.getChapterinfos()!=null){
    		int chapIdLast = this.chapListInfo.getChapterinfos().size();
			if(isPre){
				int[] chapIds = {chapId-1};
				this.downloadStepChapter(bookId, chapIds, chapIdLast);
			}else{
				int[] chapIds = {chapId+1};
				this.downloadStepChapter(bookId, chapIds, chapIdLast);
			}
    	}
    	
    }
    
    /**
     * Starts the reader. The bundle keys must match the ones readIntentExtras reads, and the
     * push-left transition is reversed by the push-right one in finish.
     */
    public static void launch(Activity activity, QReaderBookInfo bookInfo, String bookId, int chapterId, String chapterName, int lastOffset){
		Intent intent = new Intent(activity, HReaderBookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bookinfo", bookInfo);
		bundle.putString("bookId", bookId);
		bundle.putInt("chapterid", chapterId);
		bundle.putString("chaptername", chapterName);
		bundle.putInt("lastOffset", lastOffset);
		intent.putExtras(bundle);
		activity.startActivity(intent);
    	DownloadHelper.log("readerLog", "startActivity:");
    	 ActivityAnimUtils.overrideTransition(activity,
				 com.alipay.a.a.a.a(activity.getApplicationContext(),
						"anim", "hreader_push_left_in"),
				com.alipay.a.a.a.a(activity.getApplicationContext(),
						"anim", "hreader_push_left_out"));
	}
    
	/**
	 * Copies the launch extras into the position fields and loads the chapter list for bookId.
	 * onCreate and onNewIntent both call this before initPages, which depends on these fields.
	 */
	private void readIntentExtras(Intent intent){
    	 Bundle data = intent.getExtras();
         //拿到章节id
         chapterId = data.getInt("chapterid");
    	DownloadHelper.log("readerTest","mChapId:"+chapterId);
         chapterName = data.getString("chaptername");
      	DownloadHelper.log("readerTest", "mChapterName:"+chapterName);
         bookId = data.getString("bookId");
      	DownloadHelper.log("readerTest", "mBookId:"+bookId);
         lastOffset = data.getInt("lastOffset");
      	DownloadHelper.log("readerTest", "mLastOffset:"+lastOffset);
         // A null chapter list is only logged here; later code that reads it without a check
         // depends on a list being present.
         chapListInfo = ChapterPurchaseCallback.loadChapList(bookId);
         if(chapListInfo!=null){
        	 DownloadHelper.log("readerTest", "mBookChapListInfo is not null");
         }
         // bookInfo may be null if the extra is missing; showTopMenu checks it, but
         // loadChapterCheckingPay reads it directly.
         bookInfo = (QReaderBookInfo)data.getSerializable("bookinfo");
	  	 DownloadHelper.log("readerTest", "mBookInfo:"+bookInfo);
    }

    /**
     * Starts a font download whose progress is sent to the given button through a ProgressUpdater.
     * Any exception is printed and dropped, so a failed start leaves the button unchanged.
     */
    static void downloadFontStyle(HReaderBookActivity activity, HReaderProgress progress, String fontName, String fontUrl){
    	try {
    		FontStyleDownloader.download(activity, fontUrl, fontName, new ProgressUpdater(activity, progress));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Static bridge that lets the font listeners of this package redraw the four font buttons.
     */
    static void refreshFontStyleViews(HReaderBookActivity activity, String fontStyle, HReaderProgress pb_default, HReaderProgress pb_arial, HReaderProgress pb_black, HReaderProgress pb_simple){
    	activity.applyFontStyleViews(fontStyle, pb_default, pb_arial, pb_black, pb_simple);
    }
    
    /**
     * Marks the font whose key equals fontStyle with the "used" drawable and the accent colour,
     * and sets the other three to the "unused" drawable and grey. A key that matches none of the
     * four branches leaves all the buttons as they are. Afterwards, for each of the three
     * downloadable fonts, it reattaches progress reporting to the newly built button and labels it
     * for download when its file is missing.
     */
    private void applyFontStyleViews(String fontStyle, HReaderProgress pb_default, HReaderProgress pb_arial, HReaderProgress pb_black, HReaderProgress pb_simple){

        int usedSytleId = com.alipay.a.a.a.a(
 			   this.getApplicationContext(), "drawable", "hreader_style_font_style_used");
        int unusedSytleId = com.alipay.a.a.a.a(
		   this.getApplicationContext(), "drawable", "hreader_style_font_style_unused");
    	
    	// Key to button: "font_default" goes to pb_default, "fz_arial.ttf" to pb_arial,
    	// "fs_balck.ttf" to pb_black and "fz_katong.ttf" to pb_simple.
    	if("font_default".equals(fontStyle)){
    		pb_default.setProgressDrawable(this.getResources().
    				getDrawable(usedSytleId));
    		pb_arial.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_black.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_simple.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_default.setTextColor(Color.parseColor("#f56234"));
    		pb_arial.setTextColor(Color.parseColor("#A2A19F"));
    		pb_black.setTextColor(Color.parseColor("#A2A19F"));
    		pb_simple.setTextColor(Color.parseColor("#A2A19F"));
    	}else if("fz_arial.ttf".equals(fontStyle)){
    		pb_default.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_arial.setProgressDrawable(this.getResources().
    				getDrawable(usedSytleId));
    		pb_black.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_simple.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_default.setTextColor(Color.parseColor("#A2A19F"));
    		pb_arial.setTextColor(Color.parseColor("#f56234"));
    		pb_black.setTextColor(Color.parseColor("#A2A19F"));
    		pb_simple.setTextColor(Color.parseColor("#A2A19F"));
    	}else if("fs_balck.ttf".equals(fontStyle)){
    		pb_default.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_arial.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_black.setProgressDrawable(this.getResources().
    				getDrawable(usedSytleId));
    		pb_simple.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_default.setTextColor(Color.parseColor("#A2A19F"));
    		pb_arial.setTextColor(Color.parseColor("#A2A19F"));
    		pb_black.setTextColor(Color.parseColor("#f56234"));
    		pb_simple.setTextColor(Color.parseColor("#A2A19F"));
    	}else if("fz_katong.ttf".equals(fontStyle)){
    		pb_default.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_arial.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_black.setProgressDrawable(this.getResources().
    				getDrawable(unusedSytleId));
    		pb_simple.setProgressDrawable(this.getResources().
    				getDrawable(usedSytleId));
    		pb_default.setTextColor(Color.parseColor("#A2A19F"));
    		pb_arial.setTextColor(Color.parseColor("#A2A19F"));
    		pb_black.setTextColor(Color.parseColor("#A2A19F"));
    		pb_simple.setTextColor(Color.parseColor("#f56234"));
    	}
    	
    	//字体参数设置完毕后需要进行字体样式的下载情况的判定处理,检测加入监听
    	if( FontStyleDownloader.isDownloading("http://downloads.example/app/ydzt001.apk")){
    		//黑体正在下载，需要监听下载进度
    		String regKey = "fs_balck.ttf";
    		ProgressUpdater p = new ProgressUpdater( HReaderBookActivity.this, pb_black);
    		FontStyleDownloader.registerListener(regKey, p);
    	}
    	// A font file that is not on disk gets the download label, even while its download is in
    	// progress.
    	if(!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fs_balck.ttf")) ){
    		//未曾下载过
			pb_black.setText("下载");
 	   }
    	
    	// Same reattachment as above, this time for the arial file and its button.
    	if( FontStyleDownloader.isDownloading("http://downloads.example/app/ydzt002.apk")){
    		//arial正在下载，需要监听下载进度
    		String regKey = "fz_arial.ttf";
    		ProgressUpdater p = new ProgressUpdater( HReaderBookActivity.this, pb_arial);
    		FontStyleDownloader.registerListener(regKey, p);
    	}
    	
    	if(!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fz_arial.ttf")) ){
    		//未曾下载过
			pb_arial.setText("下载");
 	   }
    	// Same reattachment for the katong file, whose button is pb_simple.
    	if( FontStyleDownloader.isDownloading("http://downloads.example/app/ydzt003.apk")){
    		//katong正在下载，需要监听下载进度
    		String regKey = "fz_katong.ttf";
    		ProgressUpdater p = new ProgressUpdater( HReaderBookActivity.this, pb_simple);
    		FontStyleDownloader.registerListener(regKey, p);
    	}
    	if(!DownloadHelper.fileExists(ReaderStyle.getFontStylePath("fz_katong.ttf")) ){
    		//未曾下载过
			pb_simple.setText("下载");
 	   }
	}
    
    //下载预加载的章节
    final void downloadStepChapter(String bookId, int[] chapIds, int chapIdLast){
    	// Queues background downloads for neighbouring chapters and gives up without any message
    	// if there is no network, if ten or more jobs are listed in downloadingIds, if the
    	// current-chapter job for this book is running, or if a prefetch for this book is already
    	// listed. Example: with ten keys in the set, nothing is queued.
    	DownloadHelper.log("readerTest", "downloadStepChapter-----");
		//对网络情况的判断
		if(!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)){
			DownloadHelper.log("readerTest", "网络错误，请检查网络");
			return;
		}
		//下载中的任务过多
		if(DownloadManager.downloadingIds.size()>=10){
			DownloadHelper.log("readerTest", "图书下载过多请耐心等待");
			return;
		}
		//提示图书正在更新中
    	if(DownloadManager.downloadingIds.contains(bookId+"_"+"downloadChap")){
    		DownloadHelper.log("readerTest", "图书当前章节正在下载，请耐心等待");
    		return;
    	}
    	if(DownloadManager.downloadingIds.contains(bookId+"_"+"downloadChap_advance")){
    		DownloadHelper.log("readerTest", "图书当前预下载章节正在下载，请耐心等待");
    		return;
    	}
    	// The prefetch key goes into the set before the download starts, so another call for the
    	// same book is refused while the key stays there.
    	DownloadManager.downloadingIds.add(bookId+"_"+"downloadChap_advance");
		DownloadHelper.downloadChapters(chapListInfo, bookId, chapIds, chapIdLast);
	}

    /**
     * Stores the new font, clears the loader, reopens the current chapter file at lastOffset so
     * the reader stays at the same place, and redraws both canvases with refreshPages.
     */
    static void changeFontStyle(HReaderBookActivity activity, String fontStyle){
    	ReaderStyle.setFontStyle(fontStyle);
    	String fileName = ChapterPurchaseCallback.chapterFilePath(activity.bookId, activity.chapterId+"");
    	activity.pageLoader.clear();
    	activity.pageLoader.openBook(fileName, activity.lastOffset, true);
    	activity.refreshPages();
    }
    
    /**
     * Builds the whole reading surface from the position fields and screen size. It resets the
     * colour indices for night or day mode, makes a new loader, the two canvases and a new
     * PageView, opens the chapter file at lastOffset and draws both canvases. The view then goes
     * into the layout, the book's last-open time is written, and the stored font falls back to the
     * default if its file is missing.
     */
    private void initPages(){
    	// Night mode forces both the background and the text colour index to 1, day mode sets both
    	// to 0, so a colour chosen earlier is replaced whenever the pages are rebuilt.
    	boolean isNight = DownloadHelper.isNightMode();
    	DownloadHelper.log("readerTest", "is night:"+isNight);
    	
    	if(isNight){
    		DownloadHelper.putInt("hreader_bg_index", 1);
    		DownloadHelper.putInt("hreader_text_color_index", 1);
    	}else{
    		DownloadHelper.putInt("hreader_bg_index", 0);
    		DownloadHelper.putInt("hreader_text_color_index", 0);
    	}
    	
    	// A new loader on each call, so onNewIntent starts from a clean state rather than reusing
    	// the old file.
    	pageLoader = new PageLoader(this, screenWidth, screenHeight);
        pageLoader.clear();
        Bitmap nextBitmap = ReaderStyle.getNextPageBitmap(screenWidth, screenHeight);
        nextCanvas = new Canvas(nextBitmap);
        Bitmap prevBitmap = ReaderStyle.getCurrentPageBitmap(screenWidth, screenHeight);
        prevCanvas = new Canvas(prevBitmap);
        //根据屏幕宽高初始化翻页效果
        pageView = new PageView(this, screenWidth, screenHeight);
        pageView.setOnTouchListener(this);//设置滑动监听
        //设置章节名字、章节id和目录
        pageLoader.setChapterName(chapterName);
        pageLoader.setChapterId(chapterId);
        pageLoader.setChapListInfo(chapListInfo);
        //加载章节内容
        String fileName = ChapterPurchaseCallback.chapterFilePath(bookId, chapterId+"");
        //打开章节文件，并绘制两页的Canvas
        pageLoader.openBook(fileName, lastOffset, true);
        // Both canvases start with the page at lastOffset, so the first drag in either direction
        // has a valid image to show.
        pageLoader.drawPage(this.nextCanvas, true);
        pageLoader.drawPage(this.prevCanvas, false);
        
        LinearLayout layout = (LinearLayout) this.findViewById(
        		com.alipay.a.a.a.a(this.getApplicationContext(),
						"id", "hreader_text_lin"));
        // Removing the old views first stops a second initPages call (from onNewIntent) from
        // leaving two PageViews in the container.
        layout.removeAllViews();
        layout.addView(pageView, screenWidth, screenHeight);
		//更新最近打开时间
		try {
			// Updates the book table row matching bookid; the number of affected rows is logged
			// and is 0 when the book has no row. Any database error is printed and does not stop
			// the reader.
			SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
			String whereClause = "bookid=?";
			ContentValues values = new ContentValues();
			values.put("lastopentime", System.currentTimeMillis());
			int result = db.update("book", values, whereClause, new String[]{bookId});
			DownloadHelper.log("readerTest", "update booktable LU result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  
		//字体文件不存在时恢复默认字体
		boolean fontExists = DownloadHelper.fileExists(
				 ReaderStyle.getFontStylePath(ReaderStyle.getFontPath()));
		 if(!fontExists){
			ReaderStyle.setFontStyle("font_default");
		 }
    }

    /**
     * Static bridge that reopens the previous chapter at offset 0 as a backward move. Example:
     * chapterId 5 goes to 4, while chapterId 1 stays at 1 and reopens chapter 1.
     */
    static void stepPreChapter(HReaderBookActivity activity, int index){
    	int preChapter = activity.chapterId > 1 ? activity.chapterId - 1 : activity.chapterId;
    	DownloadHelper.log("readerTest", "stepPreChapter filePathName:"+ChapterPurchaseCallback.chapterFilePath(activity.bookId, preChapter+""));
    	activity.stepChapter(preChapter, 0, true, false);
    }

    /**
     * Stores the chosen background. If night mode was on, it turns night mode off and resets both
     * colour indices to 0, so the new background is not covered by night colours. It then redraws
     * both canvases.
     */
    static void changeBackground(HReaderBookActivity activity, int bgIndex){
    	ReaderStyle.setBackgroundMode(bgIndex);
    	boolean isNight = DownloadHelper.isNightMode();
    	//选择背景后退出夜间模式
    	if(isNight){
    		DownloadHelper.putInt("hreader_bg_index", 0);
    		DownloadHelper.putInt("hreader_text_color_index", 0);
    		DownloadHelper.putBoolean("hreader_read_night_mode", !isNight);
    	}
    	activity.refreshPages();
    }
    
	/**
	 * Window features must be requested before setContentView, so the no-title and full-screen
	 * setup comes first. Screen size and intent extras are read before initPages because it sizes
	 * and opens everything from them. The help dialog appears only while the stored flag is still
	 * false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		
        int layoutId = com.alipay.a.a.a.a(this.getApplicationContext(),
				"layout", "hreader_book_reader");
		this.setContentView(layoutId);
		// The activity listens to its own detector; onTouch feeds it every event from pageView.
		gestureDetector = new GestureDetector(this, this);
        screenKeeper = new ScreenKeepOnLock(this);
        //获取屏宽高的各种属性值
        this.screenWidth = DownloadHelper.getScreenWidth(QReaderApplication.appContext);
        this.screenHeight = DownloadHelper.getScreenHeight(QReaderApplication.appContext);
        //读取实例传参
        readIntentExtras(this. getIntent());
		//初始化书籍内容
	    this.initPages();//并显示当前页
	    //检查是否已显示过阅读帮助
	    boolean isFistShowHelp = DownloadHelper.getBoolean("pre_key_first_show_read_help", false);
	    DownloadHelper.log("readerTest", "isFistShowHelp:"+isFistShowHelp);
	    if(!isFistShowHelp){
			int dialogView = com.alipay.a.a.a.a(this.getApplicationContext(), "layout", "hreader_reader_help_dialog");
			View layout = View.inflate(HReaderBookActivity.this, dialogView, null);
			Dialog dialog = DialogUtils.createDialog(this, layout, false, null);
	    	int iv_help_img = com.alipay.a.a.a.a(this.getApplicationContext(), "id", "iv_help_img");
	    	
	    	ImageView iv = (ImageView) layout.findViewById(iv_help_img);
	    	int drawable = com.alipay.a.a.a.a(this.getApplicationContext(), "drawable", "hreader_guide_help");
	    	iv.setImageResource(drawable);
	    	// The dialog is shown before its size is changed, and the size change sits in a try so
	    	// a failure leaves the dialog at its default size.
	    	if (dialog != null && !dialog.isShowing()){
	            dialog.show();
	        }
	    	try {
	    		WindowManager windowManager2 = this.getWindowManager();
	    		Display display = windowManager2.getDefaultDisplay();  
	    		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
	    		lp.width = display.getWidth(); //设置宽度  
	    		lp.height = display.getHeight(); //设置高度  
	    		dialog.getWindow().setAttributes(lp);  
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	// Tapping the help image hands the dialog to HelpDialogClickListener.
	    	iv.setOnClickListener(new HelpDialogClickListener(this, dialog));
	    }
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns back one page when volume-up is pressed. It closes the menus, draws the current page
     * into prevCanvas, then steps back. On the first page of chapter 1 it shows a toast and still
     * returns true. On the first page of a later chapter it moves to that chapter's last page. It
     * then draws the arriving page, turns without animation and saves the new offset. Returning
     * true consumes the key so the system volume does not change.
     */
    private boolean prePageByVolume(){
    	DownloadHelper.log("readerTest", "prePageVoice");
    	this.dismissTopMenu();
    	this.dismissAllMenus();
        //同样判断上一页是不是章节的第一页
        pageLoader.drawPage(prevCanvas, false);
        try {
            pageLoader.prePage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // isFirstPage is checked after prePage, so it describes the page the loader has just moved
        // to.
        if (pageLoader.isFirstPage()){
            //如果当前已经是第一章，则提示用户
            if (this.chapterId==1) {
            	DialogUtils.showToast(this,
						"当前为第一页", Toast.LENGTH_SHORT);
                return true;
            }
            // prevChapter runs its own stepChapter and animation, and the code below then redraws
            // and turns the page again from the loader's new state.
            this.prevChapter();
        }
        //绘制上一页内容，并进行翻页事件处理
        pageLoader.drawPage(nextCanvas, true);
        pageView.abortAnimation();
        pageView.turnPage(false);//进行上一页处理
        lastOffset = pageLoader.getCurrentOffset();
        return true;
    }
    /**
     * Turns forward one page when volume-down is pressed, moving to the next chapter at the end of
     * the current one. At the last page of the last chapter it shows the end dialog and returns
     * false, and any exception also returns false. In those cases onKeyDown returns false, so the
     * key is not consumed.
     */
    private boolean nextPageByVolume(){
    	try{
	    	this.dismissTopMenu();
	    	this.dismissAllMenus();
	    	//判断是否是最后一页，提示一章读完
	        try {
				pageLoader.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        // isLastPage is checked after nextPage. Example: with 12 chapters and chapterId 12 the
	        // end dialog appears; with chapterId 11 the reader moves to chapter 12.
	        if (pageLoader.isLastPage()){
	        	//如果当前已经是最后章，则显示最后一页提示
	        	int chapterLastId = this.chapListInfo.getChapterinfos().size();
	        	DownloadHelper.log("readerTest", "chaptersize:"+chapterLastId);
	        	DownloadHelper.log("readerTest", "chapid:"+this.chapterId);
            	if(this.chapterId==chapterLastId){
            		ChapterPurchaseCallback.showLastPageDialog(this);
            		return false;
            	}
	        	this.nextChapter();
	        }
	        //加载下一页内容，并进行翻页事件处理
	        pageLoader.drawPage(prevCanvas, false);
	        pageView.abortAnimation();
	        pageView.turnPage(true);
	        lastOffset = pageLoader.getCurrentOffset();
    	}catch(Exception e){
    		return false;
    	}
        return true;
    }
    /**
     * Tap-driven forward turn. It draws the current page into nextCanvas and advances. At a
     * chapter's last page it either shows the end dialog (last chapter, returns false) or calls
     * nextChapter, which animates by itself. Otherwise it draws the new page into prevCanvas and
     * animates forward. onSingleTapUp ignores the returned value.
     */
    private boolean turnToNextPage(){
        //判断是否是最后一页，提示一章读完
        try {
			pageLoader.drawPage(nextCanvas, true);
			pageLoader.nextPage();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if (pageLoader.isLastPage()){
        	int chapterLastId = this.chapListInfo.getChapterinfos().size();
        	if(this.chapterId==chapterLastId){
        		//显示最后一页提示
        		ChapterPurchaseCallback.showLastPageDialog(this);
        		return false;
        	}
            //如果当前已经是是章节最后一页，则自动跳转到下一章
            this.nextChapter();
        }else{
	        //加载下一页内容，并进行翻页事件处理
	        pageLoader.drawPage(prevCanvas, false);
	        pageView.setNextDirection(true);
	        pageView.startAnimation();
        }
        return true;
    }
    /**
     * Tap-driven backward turn, mirroring turnToNextPage: it draws the current page into
     * prevCanvas and steps back. On the first page of chapter 1 it shows a toast and returns
     * false; on the first page of a later chapter it calls prevChapter. Otherwise it draws the
     * arriving page into nextCanvas and animates backward.
     */
    private boolean turnToPrePage(){
        //同样判断上一页是不是章节的第一页
        try {
			pageLoader.drawPage(prevCanvas, false);
			pageLoader.prePage();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if (pageLoader.isFirstPage()){
            //如果当前已经是第一章，则提示用户
            if (this.chapterId==1) {
            	//弹出框告诉用户
            	ChapterPurchaseCallback.showFirstPageToast(this);
                return false;
            }
            this.prevChapter();
        }else{
	        //绘制上一页内容，并进行翻页事件处理
	        pageLoader.drawPage(nextCanvas, true);
	        pageView.setNextDirection(false);//进行上一页处理
	        pageView.startAnimation();
        }
        return true;
    }
    final void nextChapter(){
        // No upper bound is checked here; every caller first compares chapterId with the chapter
        // count before calling.
        int nextChapter = this.chapterId + 1;
        //跳转到章
    	this.stepChapter(nextChapter, 0, false, true);
    }
    //将上一章节显示到最后一页
    private void prevChapter(){
    	// Lands on the last page of the previous chapter. It opens that chapter once only to read
    	// its last-page offset, then stepChapter opens it again at that offset as a backward move.
    	// If the first open fails the offset is 0, stepChapter's own open fails too, and it starts
    	// the download. In chapter 1 the target stays chapter 1.
    	int preChapter = this.chapterId > 1 ? this.chapterId - 1 : this.chapterId;
    	String bookId = this.bookId;
    	String fileName = ChapterPurchaseCallback.chapterFilePath(bookId, preChapter+"");
    	DownloadHelper.log("readerTest", "stepPreChapter filePathName:"+fileName);
        PageLoader pageLoader = this.pageLoader;
    	pageLoader.clear();
    	DownloadHelper.log("readerLog", "turnLastPage---");
        boolean isSuccess =  pageLoader.openBook(fileName, 0, true);
        int lastOffset;
        if(isSuccess){
            lastOffset = pageLoader.getLastPageOffset();
        }else{
        	lastOffset = 0;
        }
        this.stepChapter(preChapter, lastOffset, true, false);
    }

    /**
     * Long presses do nothing; taps and drags are handled in onSingleTapUp and onScroll.
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }
    /**
     * Sees every event on pageView before the gesture detector. ACTION_UP clears the drag state
     * and, if a drag was running, lets the view finish the turn; ACTION_DOWN clears the blocks so
     * the new gesture can go either way.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
    	if(action==MotionEvent.ACTION_UP){
    		//清除点击缓存区记录
    		 flipHandled = false;
    		 flipHidden = false;
    		 // getIsScroll is true only after onScroll called setScroll(true); a tap sets it
    		 // false, so a plain tap never reaches finishScroll.
    		 if(pageView.getIsScroll()){
    			 pageView.finishScroll();
    		 }
    		 leftScrollBlocked = false;
    		 rightScrollBlocked = false;
    	 }
    	if(action==MotionEvent.ACTION_DOWN){
	    	 leftScrollBlocked = false;
	    	 rightScrollBlocked = false;
	    	 flipHidden = false;
    	}
		boolean handled = gestureDetector.onTouchEvent(event);
	  	// Recorded after the gesture has moved the page, a chapter's first page (0) too. onPause
	  	// saves this value, and changeFontStyle reopens at it.
        lastOffset = pageLoader.getCurrentOffset();
		return handled;
    }
    /**
     * Called again and again during a drag, with e1 as the down event, so moveX is the total
     * movement since the finger went down. Example: down at x=500 and now at x=420 gives
     * moveX=-80, which is the forward branch. Only the first call of a gesture loads a page; later
     * calls skip straight to following the finger. A moveX of 0 does nothing.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
    	// A running turn animation is stopped, and the view is marked as dragged so that onTouch
    	// finishes the turn on ACTION_UP.
    	pageView.abortAnimation();
    	pageView.setScroll(true);
    	float moveX = e2.getX() - e1.getX();
    	DownloadHelper.log("readerTest", "onScroll----e2.getX():" + e2.getX());
    	DownloadHelper.log("readerTest", "onScroll----e1.getX():" + e1.getX());
		if(moveX>0 && !rightScrollBlocked){
			try {
				// The labelled block lets later calls of the same gesture skip the page load with
				// break while still reaching followScroll below.
				loadPrePage:{
				if(!flipHandled){
					pageLoader.drawPage(prevCanvas, false);
					// Blocking the forward direction here keeps a drag that first went right from
					// loading the next page when it swings back left.
					leftScrollBlocked = true;
					if(topMenuPopup!=null){
						if(topMenuPopup.isShowing()){
							dismissTopMenu();
				        	this.dismissAllMenus();
						}
					}
					this. flipHandled  = true;
				}else {
					break loadPrePage;
				}
				// The backward branch moves first and then checks isFirstPage, like turnToPrePage.
				pageLoader.prePage();
				if(pageLoader.isFirstPage()){
					if(this.chapterId==1) {
		            	 //弹出框告诉用户
		            	 ChapterPurchaseCallback.showFirstPageToast(
									this);
						 // With flipHidden set, the rest of this gesture neither follows the
						 // finger nor loads anything, until onTouch clears the flag.
						 flipHidden = true;
		            	 return true;
		            }
					this.prevChapter();
				}else {
					//绘制上一页内容
					pageLoader.drawPage(nextCanvas, true);
				}
				}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				DownloadHelper.log("readerTest", "mHideFilp--11:"+flipHidden);
				if(!flipHidden){
					pageView.followScroll(e1, e2);
				}
		}else if(moveX<0 && !leftScrollBlocked){
			try {
				loadNextPage:{
				if(!flipHandled){
						// The forward branch checks isLastPage before moving. A drag that starts
						// on a chapter's last page goes straight to the end dialog or to
						// nextChapter without calling nextPage.
						if(pageLoader.isLastPage()){
							pageLoader.drawPage(nextCanvas, true);
							rightScrollBlocked = true;
							if(topMenuPopup!=null){
								if(topMenuPopup.isShowing()){
									dismissTopMenu();
						        	this.dismissAllMenus();
								}
							}
							this. flipHandled  = true;
				        	int chapterLastId = this.chapListInfo.getChapterinfos().size();
				        	// Returning false here happens only at the last page of the last
				        	// chapter, after the end dialog has been shown.
				        	if(this.chapterId==chapterLastId){
				        		//显示最后一页提示
				        		ChapterPurchaseCallback.showLastPageDialog(this);
				        		 flipHidden = true;
				        		return false;
				        	}
							this.nextChapter();
						}else{
								pageLoader.drawPage(nextCanvas, true);
								rightScrollBlocked = true;
								if(topMenuPopup!=null){
									if(topMenuPopup.isShowing()){
										dismissTopMenu();
							        	this.dismissAllMenus();
									}
								}
								this. flipHandled  = true;
								// The page being left was drawn into nextCanvas first, then the
								// loader advances and the arriving page goes into prevCanvas, the
								// same order turnToNextPage uses.
								pageLoader.nextPage();
								pageLoader.drawPage(prevCanvas, false);
						}
				}else {
					break loadNextPage;
				}
				}
				
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			DownloadHelper.log("readerTest", "mHideFilp--22:"+flipHidden);
			if(!flipHidden){
				pageView.followScroll(e1, e2);
			}
		}
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
      DownloadHelper.log("readerTest", "onShowPress----------------");
    }

    /**
     * Returning true on down makes the detector's result true for ACTION_DOWN, and onTouch passes
     * that on, so the view keeps sending the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
      DownloadHelper.log("readerTest", "onDown---------------");
        return true;
    }
	/**
	 * Splits taps by raw x into thirds using integer division. Example with screenWidth 1080: x
	 * from 360 to 720 is the middle, above 720 turns forward, below 360 turns back. A middle tap
	 * closes the top menu with the others, or closes only the settings panel, or otherwise opens
	 * the top and bottom menus. A side tap first closes any open popup and turns only when none
	 * was open.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
	  DownloadHelper.log("readerTest", "onSingleTapUp-----");
	  // A tap is not a drag, so the flag is cleared to keep onTouch from finishing a turn on
	  // release.
	  pageView.setScroll(false);
      if (e.getRawX() >= screenWidth/3 && e.getRawX() <= screenWidth*2/3) { // 点击屏幕中间区域
          if(topMenuPopup!=null && topMenuPopup.isShowing()){
				dismissTopMenu();
	        	this.dismissAllMenus();
		  }else if(this.fontSizePopup!=null && this.fontSizePopup.isShowing()){
				this.fontSizePopup.dismiss();
		  }else{
			  this.showTopMenu();//在上层面板，展示看书的内容
			  this.showBottomMenu();
		  }
        } else if (e.getRawX() > screenWidth*2/3){
          boolean suc = dismissPopupsIfShowing();
          if(!suc){
        	//翻到下一页
          	this.turnToNextPage();
          }
        } else if (e.getRawX() < screenWidth/3) {
          boolean suc = dismissPopupsIfShowing();
          if(!suc){
        	//翻到上一页
        	this.turnToPrePage();
          }
        }
		return true;
	}
	/**
	 * Returns true when the top, font-style or settings panel was showing and has now been closed.
	 * The bottom menu is not part of the check, but dismissAllMenus closes it as well.
	 */
	private boolean dismissPopupsIfShowing(){
		boolean result = false;
		//清除所有的弹框
		if((topMenuPopup!=null && topMenuPopup.isShowing()
		||(fontStylePopup!=null && fontStylePopup.isShowing())
			||(fontSizePopup!=null && fontSizePopup.isShowing()))){
			dismissTopMenu();
        	this.dismissAllMenus();
        	result = true;
		}
		return result;
	}
   /**
    * Flings do nothing here; a drag turn is completed by onTouch on ACTION_UP.
    */
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
           float velocityY) {
       return true;
   }
   
    /**
     * Builds a new top bar with a back control, a recommendation link and, when bookInfo is
     * present, the book name. Its y position is screenHeight minus the visible frame height, so it
     * sits just below any area the window does not show. Example: screenHeight 1920 and a visible
     * height of 1920 give y=0. Any failure is printed and no bar is shown.
     */
    final void showTopMenu(){
    	try{
        	int layoutId = com.alipay.a.a.a.a(this.getApplicationContext(),
					"layout", "hreader_top_menu");
    		View layout = LayoutInflater.from(this).inflate(layoutId, null);
    		LinearLayout ll_header_back = (LinearLayout)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "title_left_back"));
    		ll_header_back.setOnClickListener(new ActivityCloseClickListener(this));
    		
    		TextView tv_top_vip_pay = (TextView)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "tv_top_vip_right"));
			tv_top_vip_pay.setOnClickListener(new RecommendPageClickListener(this));
    		
			if(this.bookInfo!=null){
				//图书名显示
		        int top_title = com.alipay.a.a.a.a(this.getApplicationContext(),
						"id", "top_title");
				titleView = (TextView)layout.findViewById(top_title);
				String bookName = bookInfo.mBookName;
				titleView.setText(bookName);
			}
        	topMenuPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            Rect r = new Rect();  
          //获取可见区域的高度   
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int conentViewHeight = r.height();
            DownloadHelper.log("readerTest", "conentViewHeight:"+conentViewHeight);
            LinearLayout mHReaderLlroot = (LinearLayout) this.findViewById(
            		com.alipay.a.a.a.a(this.getApplicationContext(),
							"id", "hreader_text_lin"));
        	topMenuPopup.showAtLocation(mHReaderLlroot, Gravity.NO_GRAVITY, 0, this.screenHeight-conentViewHeight);
    		topMenuPopup.update();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
   
    /**
     * Builds a new bottom menu after closing the settings, bottom and font-style panels, so the
     * old bottom popup is dismissed before its field is replaced. It sets the day/night icon and
     * label, the chapter progress, the chapter title and the seek handlers, then measures the
     * layout and places it against the bottom of the screen.
     */
    final void showBottomMenu(){
    	this.dismissAllMenus();
    	int layoutId = com.alipay.a.a.a.a(this.getApplicationContext(),
				"layout", "hreader_bottom_menu");
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(layoutId, null);
        
        LinearLayout ll_header_btn_tocsection = (LinearLayout)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tab_directory"));
        ll_header_btn_tocsection.setOnClickListener(new ChapterListClickListener(this));

        LinearLayout ll_header_btn_fontsize = (LinearLayout)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tab_fontsize"));
        ll_header_btn_fontsize.setOnClickListener(new DetailPanelClickListener(this));

        ImageView btn_light = (ImageView) layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "btn_light"));
        TextView tvlight = (TextView) layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tvlight"));
        //判断是 日间模式还是夜间模式，加载相应的icon
        boolean isNight = DownloadHelper.isNightMode();
        // The button offers the mode that is not active: in night mode it shows the day icon and
        // label, otherwise the night ones.
        if(isNight){
        	btn_light.setImageResource(com.alipay.a.a.a.a(this.getApplicationContext(),
   				 "drawable", "hreader_day_selector"));
        	tvlight.setText("白天");
        }else{
        	btn_light.setImageResource(com.alipay.a.a.a.a(this.getApplicationContext(),
   				 "drawable", "hreader_light_selector"));
        	tvlight.setText("夜间");
        }
        LinearLayout ll_btn_light = (LinearLayout)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tab_light"));
        ll_btn_light.setOnClickListener(new NightModeToggleClickListener(this));


        LinearLayout ll_header_btn_setting = (LinearLayout)layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tab_setting"));
        ll_header_btn_setting.setOnClickListener(new SettingsOpenClickListener(this));

        //设置读书的进度条 
        int tv_title_id = com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tv_title");
        int tv_pre_id = com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tv_pre");
        int tv_next_id = com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tv_next");
        int tv_progress_id = com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "tv_progress");
        int sb_progress_id = com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "sb_progress");

        TextView tv_title = (TextView) layout.findViewById(tv_title_id);
        TextView tv_pre = (TextView) layout.findViewById(tv_pre_id);
        TextView tv_next = (TextView) layout.findViewById(tv_next_id);
        SeekBar sb_progress = (SeekBar) layout.findViewById(sb_progress_id);
        //设置当前章节的进度
        int chapProgress = 0;
        // Progress is scaled to 10000 with integer math. Example: chapter 3 of 12 gives 3*10000/12
        // = 2500. A null or empty list leaves it at 0 and avoids division by zero.
        if(chapListInfo!=null){
        	List<QReaderChapInfo> chapterinfos = chapListInfo.getChapterinfos();
        	if(chapterinfos!=null && !chapterinfos.isEmpty()){
        		//当前章节的进度跟总章节数的进度有关
        		chapProgress = this.chapterId * 10000/chapterinfos.size();
        	}
        }
    	DownloadHelper.log("readerLog", "chapProgress:"+chapProgress);
        sb_progress.setProgress(chapProgress);
        tv_title.setText(chapterName);
        
                RelativeLayout rl_progress = (RelativeLayout) layout.findViewById(com.alipay.a.a.a.a(this.getApplicationContext(),
				"id", "rl_progress"));
        // The progress box starts hidden; it is passed to ChapterSeekBarListener together with the
        // text views it updates.
        rl_progress.setVisibility(View.INVISIBLE);
        final TextView tv_progress = (TextView) layout.findViewById(tv_progress_id);

        tv_pre.setOnClickListener(new ColorIndexResetClickListener(HReaderBookActivity.this));

        tv_next.setOnClickListener(new PanelToggleClickListener(HReaderBookActivity.this));

        sb_progress.setOnSeekBarChangeListener(new ChapterSeekBarListener(HReaderBookActivity.this, rl_progress, tv_progress, tv_title));
        	
        	try{
	    		bottomMenuPopup = new PopupWindow(layout,   
	        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            LinearLayout mHReaderLlroot = (LinearLayout) this.findViewById(
	            		com.alipay.a.a.a.a(this.getApplicationContext(),
								"id", "hreader_text_lin"));
	    		int w = 0;
	    		int h = 0;
	    		// Measuring with UNSPECIFIED specs gives the layout's natural height before it is
	    		// shown. Example: screenHeight 1920 and a measured 300 place the top of the menu
	    		// at y=1620.
	    		layout.measure(View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.UNSPECIFIED),   
	    				View.MeasureSpec.makeMeasureSpec(h,View.MeasureSpec.UNSPECIFIED));
	    		int measureHeight = layout.getMeasuredHeight();
	    		DownloadHelper.log("readerTest", "measureHeight:"+measureHeight);
	        	bottomMenuPopup.showAtLocation(mHReaderLlroot, Gravity.NO_GRAVITY, 0, 
	        			 this.screenHeight- measureHeight);
	        	bottomMenuPopup.update();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    //关闭顶部的弹框
    final void dismissTopMenu(){
    	// Closes only the top bar; callers that want everything closed also call dismissAllMenus,
    	// which leaves the top bar alone.
    	try{
	   		 if(topMenuPopup!=null){
	   			 if(topMenuPopup.isShowing()){
	   				 topMenuPopup.dismiss();
	   			 }
	   		 }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    final void dismissAllMenus(){
    	// Closes the settings, bottom and font-style panels if they are showing, skipping any that
    	// were never built; errors are printed instead of thrown.
    	try{
	   		 if(fontSizePopup!=null){
	   			 if(fontSizePopup.isShowing()){
	   				fontSizePopup.dismiss();
	   			 }
	   		 }
	   		 if(bottomMenuPopup!=null){
	   			 if(bottomMenuPopup.isShowing()){
	   			      bottomMenuPopup.dismiss();
	   			 }
	   		 }
	   		 if(fontStylePopup!=null){
	   			 if(fontStylePopup.isShowing()){
	   			      fontStylePopup.dismiss();
	   			 }
	   		 }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    //展示背景和字号设置面板
    static void showSettingMenu(HReaderBookActivity activity){
    	// Builds the background and font-size panel. Five background circles are highlighted from
    	// the stored mode, and each circle's listener gets all five so it can move the highlight.
    	// The font-size text starts from the stored size, and the minus and plus buttons receive
    	// that text view to update. The panel is stored in activity.fontSizePopup so key and tap
    	// handling can find it later.
    	int layoutId = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"layout", "hreader_reader_setting_dialog");
    	View layout = LayoutInflater.from(activity).inflate(layoutId, null);
    	int iv_bg_default_id = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "iv_bg_default");
    	int iv_bg_1_id = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "iv_bg_1");
    	int iv_bg_2_id = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "iv_bg_2");
    	int iv_bg_3_id = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "iv_bg_3");
    	int iv_bg_4_id = com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "iv_bg_4");
    	HReaderCircleImageView iv_bg_default = (HReaderCircleImageView) layout.findViewById(iv_bg_default_id);
    	HReaderCircleImageView iv_bg_1 = (HReaderCircleImageView) layout.findViewById(iv_bg_1_id);
    	HReaderCircleImageView iv_bg_2 = (HReaderCircleImageView) layout.findViewById(iv_bg_2_id);
    	HReaderCircleImageView iv_bg_3 = (HReaderCircleImageView) layout.findViewById(iv_bg_3_id);
    	HReaderCircleImageView iv_bg_4 = (HReaderCircleImageView) layout.findViewById(iv_bg_4_id);
    	// Circles are passed in the order default, 1, 2, 3, 4, so background mode n highlights
    	// iv_bg_n, with mode 0 highlighting the default circle.
    	activity.selectBgCircle(iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4, ReaderStyle.getBackgroundMode());
    	iv_bg_default.setOnClickListener(new ThemeOption0ClickListener(activity, iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4));
    	iv_bg_1.setOnClickListener(new ThemeOption1ClickListener(activity, iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4));
    	iv_bg_2.setOnClickListener(new ThemeOption2ClickListener(activity, iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4));
    	iv_bg_3.setOnClickListener(new ThemeOption3ClickListener(activity, iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4));
    	iv_bg_4.setOnClickListener(new ThemeOption4ClickListener(activity, iv_bg_default, iv_bg_1, iv_bg_2, iv_bg_3, iv_bg_4));
    	TextView tv_font_style = (TextView) layout.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "tv_font_style"));
    	// The font-style entry hands the activity to MenuToggleClickListener to switch panels.
    	tv_font_style.setOnClickListener(new MenuToggleClickListener(activity));
    	Button btnFontJIAN = (Button) layout.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "btnFontJIAN"));
    	TextView tv_font_size = (TextView) layout.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "hreader_tv_font_size"));
    	int fontSize = DownloadHelper.getFontSize();
    	tv_font_size.setText(fontSize+"");
    	btnFontJIAN.setOnClickListener(new FontSizeDecreaseClickListener(activity, tv_font_size));
    	Button btnFontAdd = (Button) layout.findViewById(com.alipay.a.a.a.a(activity.getApplicationContext(),
    			"id", "btnFontAdd"));
    	btnFontAdd.setOnClickListener(new FontSizeIncreaseClickListener(activity, tv_font_size));
    	try{
    		activity.fontSizePopup = new PopupWindow(layout,
    				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		LinearLayout mHReaderLlroot = (LinearLayout) activity.findViewById(
    				com.alipay.a.a.a.a(activity.getApplicationContext(),
    						"id", "hreader_text_lin"));
    		int w = 0;
    		int h = 0;
    		layout.measure(View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.UNSPECIFIED),
    				View.MeasureSpec.makeMeasureSpec(h,View.MeasureSpec.UNSPECIFIED));
    		// Same bottom placement as the bottom menu: y is screenHeight minus the measured
    		// height of the panel.
    		int measureHeight = layout.getMeasuredHeight();
    		DownloadHelper.log("readerTest", "measureHeight:"+measureHeight);
    		activity.fontSizePopup.showAtLocation(mHReaderLlroot, Gravity.NO_GRAVITY, 0,
    				activity.screenHeight- measureHeight);
    		activity.fontSizePopup.update();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Menu toggles the two bars. Back closes one layer at a time: the settings panel gives way
	   // to the bottom menu, the font-style panel closes all menus, and an open top bar closes
	   // both bars. Only with nothing open does back finish the activity. Volume keys turn pages
	   // and return the handler's result, so false at the book's first or last page lets the
	   // system act on the key.
	   if (keyCode == KeyEvent.KEYCODE_MENU) {
		   if(this.topMenuPopup!=null && this.topMenuPopup.isShowing()){
			   this.dismissTopMenu();
	   		   this.dismissAllMenus();
		   }else{
			   this.showTopMenu();
			   this.showBottomMenu();
		   }
	   } else if (keyCode == KeyEvent.KEYCODE_BACK) {
		   if(this.fontSizePopup!=null && this.fontSizePopup.isShowing()){
			   this.showBottomMenu();
			   return true;//不退出
		   }else if(this.fontStylePopup!=null && this.fontStylePopup.isShowing()){
			   this.dismissAllMenus();
			   return true;//不退出
		   }else if(topMenuPopup!=null && this.topMenuPopup.isShowing()){
			   this.dismissTopMenu();
	   		   this.dismissAllMenus();
			   return true;//不退出
		   }
		   // After finish the code falls through to super.onKeyDown at the end of the method.
		   this.finish();
	   } else if(keyCode == KeyEvent.KEYCODE_HOME){
		   return super.onKeyDown(keyCode, event);
	   } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		   return this.prePageByVolume();
	   } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    	 return this.nextPageByVolume();
	   }
	   return super.onKeyDown(keyCode, event);
	}

	/**
	 * Volume key releases are consumed so that only onKeyDown acts on them and the system volume
	 * is left unchanged.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//音量键用于翻页，不交给系统处理
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
   
	/**
	 * setIntent makes later getIntent calls return the new extras; the reader then reloads the
	 * fields and rebuilds the pages for the new book or chapter.
	 */
	@Override
    protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
    	this.setIntent(intent);
    	DownloadHelper.log("readerTest", "onNewIntent---");
       readIntentExtras(intent);
	   this.initPages();//并显示当前页
   }
	
   /**
    * Takes the position fields at the moment of pausing, together with the chapter file path, and
    * passes them to a static call. Any exception is printed so pausing goes on. The saved position
    * is only as current as lastOffset, which the turn handlers and onTouch keep up to date.
    */
   @Override
   protected void onPause() {
		super.onPause();
		DownloadHelper.log("readerTest", "onPause mBookId:"+this.bookId);
		DownloadHelper.log("readerTest", "onPause mChapId:"+this.chapterId);
		DownloadHelper.log("readerTest", "onPause mChapterName:"+this.chapterName);
		DownloadHelper.log("readerTest", "onPause mLastOffset:"+this.lastOffset);
		String  bookId =  this.bookId;
	     int chapId  = this.chapterId;
	     String chapName = this.chapterName;
	     int lastOffset = this.lastOffset;
   	//保存阅读记录
		try {
		   	String filePathName =  ChapterPurchaseCallback.chapterFilePath(bookId, chapId+"");
			com.alipay.a.a.a.a(bookId, filePathName,
					chapName, chapId, lastOffset);
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	    
   @Override
    protected void onResume() {
        super.onResume();
   }

   /**
    * The screen-on request made here is matched by turning it off in onStop, so the screen stays
    * on only while the reader is visible.
    */
   @Override
   protected void onStart() {
       super.onStart();
       DownloadHelper.log("readerLog", "onStart");
       if (screenKeeper != null) {
           screenKeeper.setScreenOn(true);
       }
   }

   @Override
   protected void onStop() {
       super.onStop();
       if (screenKeeper != null) {
           screenKeeper.setScreenOn(false);
       }
   }

	/**
	 * Handles the chapter list's reply, recognised by request code 100 together with result code
	 * 101. Missing extras end the method; missing keys read as 0 or false from the Bundle.
	 * Example: startchapid 7, lastoffset 0 and isPre false open chapter 7 at its start as a
	 * forward move, with the download dialog allowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DownloadHelper.log("readerTest", "requestCode:"+requestCode);
		DownloadHelper.log("readerTest", "resultCode:"+resultCode);
		
		if(requestCode==100 && resultCode==101){//图书目录返回的
			if(data==null || data.getExtras()==null){
				return;
			}
			 Bundle extras = data.getExtras();
			 int startchapid = extras.getInt("startchapid");
			 boolean isPre = extras.getBoolean("isPre");
			 String chapname = extras.getString("chapname");
			 int lastoffset = extras.getInt("lastoffset");
			 
			 DownloadHelper.log("readerTest", "onActivityResult chapID:"+startchapid);
			 DownloadHelper.log("readerTest", "onActivityResult isPre:"+isPre);
			 DownloadHelper.log("readerTest", "onActivityResult chapName:"+chapname);
			 DownloadHelper.log("readerTest", "onActivityResult lastOffSet:"+lastoffset);
			 this.stepChapter(startchapid, lastoffset, isPre, true);
		}
	}

	/**
	 * Redraws both canvases from the loader's current position and asks the view to redraw;
	 * postInvalidate can be called from threads other than the UI thread.
	 */
	public final void refreshPages() {
		 pageLoader.drawPage(nextCanvas, true);
	     pageLoader.drawPage(prevCanvas, false);
	     pageView.postInvalidate();
	}
	
	/**
	 * The transition is set right after finish and reverses the push-left animation used by
	 * launch.
	 */
	@Override
	public void finish() {
		super.finish();
    	 ActivityAnimUtils.overrideTransition(this,
				com.alipay.a.a.a.a(this.getApplicationContext(),
							"anim", "hreader_push_right_in"),
						com.alipay.a.a.a.a(this.getApplicationContext(),
							"anim", "hreader_push_right_out"));
	}
	
	 /**
	  * Builds the font chooser. Each of the four buttons gets a listener that receives itself
	  * first and the other three after it. The current font is marked, falling back to and storing
	  * the default when its file is missing. Running downloads are reattached to the new buttons,
	  * and the panel is placed against the bottom of the screen.
	  */
	 protected final void showFontStyleMenu() {
		 //dialog显示
		int layout_dialog = com.alipay.a.a.a.a(this.getApplicationContext(),
					"layout", "hreader_reader_font_style_dialog");
		 View layout =  View.inflate(this, layout_dialog, null);
		 
		 int pb_default_id = com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "pb_default");
		 int pb_arial_id = com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "pb_arial");
		 int pb_black_id = com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "pb_black");
		 int pb_simple_id = com.alipay.a.a.a.a(this.getApplicationContext(),
					"id", "pb_simple");
	 
		 HReaderProgress pb_default = (HReaderProgress) layout.findViewById(pb_default_id);
		 HReaderProgress pb_arial = (HReaderProgress) layout.findViewById(pb_arial_id);
		 HReaderProgress pb_black = (HReaderProgress) layout.findViewById(pb_black_id);
		 HReaderProgress pb_simple = (HReaderProgress) layout.findViewById(pb_simple_id);
		 
		 pb_default.setOnClickListener(new DefaultFontClickListener(HReaderBookActivity.this, pb_default, pb_arial, pb_black, pb_simple));
		 pb_arial.setOnClickListener(new ArialFontClickListener(HReaderBookActivity.this, pb_arial, pb_default, pb_black, pb_simple));
		 pb_black.setOnClickListener(new BlackFontClickListener(HReaderBookActivity.this, pb_black, pb_default, pb_arial, pb_simple));
		 pb_simple.setOnClickListener(new KatongFontClickListener(HReaderBookActivity.this, pb_simple, pb_default, pb_arial, pb_black));

		String currentStyle = ReaderStyle.getFontPath();
		 //字体文件不存在时使用默认字体
		boolean fontExists = DownloadHelper.fileExists(
				 ReaderStyle.getFontStylePath(currentStyle));
		 // The default font has its own key, so this check also moves an unknown stored font back
		 // to the default before the buttons are marked.
		 if(!fontExists){
			 currentStyle = "font_default";
			 ReaderStyle.setFontStyle("font_default");
		 }
	     applyFontStyleViews(currentStyle,pb_default,pb_arial,pb_black,pb_simple);

	     try{
			 fontStylePopup = new PopupWindow(layout,  
	    		 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	         LinearLayout mHReaderLlroot = (LinearLayout) this.findViewById(
	        		 			com.alipay.a.a.a.a(this.getApplicationContext(),
										"id", "hreader_text_lin"));
	 		
	 		int w = 0;
	 		int h = 0;
	 		layout.measure(View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.UNSPECIFIED),   
	 				View.MeasureSpec.makeMeasureSpec(h,View.MeasureSpec.UNSPECIFIED));
	 		int measureHeight = layout.getMeasuredHeight();
	 		DownloadHelper.log("readerTest", "measureHeight:"+measureHeight);
	     	 fontStylePopup.showAtLocation(mHReaderLlroot, Gravity.NO_GRAVITY, 0, 
	     			 this.screenHeight- measureHeight);
			 fontStylePopup.update();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	  }

	 /**
	  * Gives the circle at index_bgcolor a 2dp border and the other four a 0dp border. Indices 0
	  * to 4 follow the argument order, so index 2 marks the third argument. Any other index
	  * changes no border.
	  */
	 protected final void selectBgCircle(HReaderCircleImageView menulight_bg_default,
			HReaderCircleImageView menulight_bg_green,
		 HReaderCircleImageView menulight_bg_gold,
		 HReaderCircleImageView menulight_bg_night,
		 HReaderCircleImageView menulight_bg_grey,
		 int index_bgcolor)
	 {
		 switch (index_bgcolor) {
		 case 0:
			 menulight_bg_default.setBorderWidth(DownloadHelper.dipToPx(this,
					 2f));
			 menulight_bg_green.setBorderWidth(DownloadHelper.dipToPx(this, 0f));
			 menulight_bg_gold.setBorderWidth(DownloadHelper.dipToPx(this, 0f));
			 menulight_bg_night.setBorderWidth(DownloadHelper.dipToPx(this, 0f));
			 menulight_bg_grey.setBorderWidth(DownloadHelper.dipToPx(this, 0f));
			 break;
		 case 1:
			 menulight_bg_default.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_green.setBorderWidth(DownloadHelper.dipToPx(this, 2));
			 menulight_bg_gold.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_night.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_grey.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			  break;
		 case 2:
			 menulight_bg_green.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_default.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_gold.setBorderWidth(DownloadHelper.dipToPx(this, 2));
			 menulight_bg_night.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_grey.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 break;
		 case 3:
			 menulight_bg_green.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_default.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_gold.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_night.setBorderWidth(DownloadHelper.dipToPx(this, 2));
			 menulight_bg_grey.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 break;
		 case 4:
			 menulight_bg_green.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_default.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_gold.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_night.setBorderWidth(DownloadHelper.dipToPx(this, 0));
			 menulight_bg_grey.setBorderWidth(DownloadHelper.dipToPx(this, 2));
			 break;
		 default:
				 break;
		 }
		 
	 }

}
