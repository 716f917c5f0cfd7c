/*
 * Base for the reader's activities. Each screen is tracked with TCAgent page start and end events
 * under its simple class name, and every resume applies night mode, as a dimming overlay window,
 * and the brightness setting. Showing and hiding the progress dialog both go through
 * runOnUiThread, so either may be called from any thread. showNightWindow adds the overlay and
 * showDayWindow removes it; onDestroy calls showDayWindow so the overlay does not outlive the
 * activity.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;
import com.tendcloud.tenddata.TCAgent;

public abstract class QReaderBaseActivity extends Activity {

	/**
	 * Package-private so ProgressDialogRunnable can replace it.
	 */
	Dialog mProgressDialog = null;
	
	/**
	 * Created on the first night-mode call and reused afterwards.
	 */
	private TextView mNightView = null;
	private WindowManager mWindowManager = null;
	
	public void hideProgressDialog() {
		runOnUiThread(new DismissProgressDialogTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		// An overlay added through WindowManager stays attached unless removed, so it is taken off
		// before the activity is destroyed.
		showDayWindow();
		super.onDestroy();
		DownloadHelper.logD("dalongTest", "onDestroy");
	}
	@Override
	protected void onPause() {
		super.onPause();
		DownloadHelper.logD("dalongTest", "onPause");
		
		//页面结束统计
		try {
			String pageName = getClass().getSimpleName();
			DownloadHelper.logD("dalongTest", "pause name---" + pageName);
			TCAgent.onPageEnd(getApplicationContext(), pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		DownloadHelper.logD("dalongTest", "onResume");
		
		//页面统计
		try {
			String pageName = getClass().getSimpleName();
			DownloadHelper.logD("dalongTest", "onresume name---" + pageName);
			TCAgent.onPageStart(QReaderBaseActivity.this, pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Checked on every resume, so the overlay follows the current setting whenever this screen
		// comes back to the front.
		if (DownloadHelper.isNightMode()) {
			showNightWindow();
		} else {
			showDayWindow();
		}
		
		// -1 is passed when brightness follows the system setting; otherwise the stored screen
		// light value is applied.
		if (DownloadHelper.isFollowSettingLight()) {
			DownloadHelper.setBrightness(this, -1);
		} else {
			DownloadHelper.setBrightness(this, DownloadHelper.getScreenLight(getApplicationContext()));
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		DownloadHelper.logD("dalongTest", "onStop");
		String pageName = getClass().getSimpleName();
		DownloadHelper.logD("dalongTest", "onStop name---" + pageName);
	}
	
	public void showDayWindow() {
		try {
			if (mWindowManager != null) {
				// mWindowManager stays set after the first add, so removing a view that is not
				// attached can throw; the catch absorbs that.
				mWindowManager.removeView(mNightView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示客服对话框
	 */
	public void showKfDialog(String userId) {
		final Context applicationContext = getApplicationContext();
		final View dialogView = View.inflate(this, com.alipay.a.a.a.a(applicationContext, "layout", "hreader_kf_dialog"), null);
		Button btnDialog = (Button) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "hreader_btn_dialog_ikonw"));
		TextView tvUserId = (TextView) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "tv_current_userid"));
		tvUserId.setText(userId);
		TextView tvVersion = (TextView) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "tv_current_version"));
		tvVersion.setText("V" + DownloadHelper.getVersionName(this));
		TextView tvQQ = (TextView) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "tv_kfqq_number"));
		// The dialog is created with true and no listener; the button closes it through
		// DismissDialogClickListener.
		Dialog dialog = DialogUtils.createDialog(this, dialogView, true, null);
		btnDialog.setOnClickListener(new DismissDialogClickListener(this, dialog));
		try {
			// Underlines the number and hands it, with the dialog, to CopyTextClickListener. A
			// failure here is caught, so the dialog still shows.
			tvQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvQQ.getPaint().setAntiAlias(true);//抗锯齿
			tvQQ.setOnClickListener(new CopyTextClickListener(this, dialog, tvQQ));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();
	}
	
	public void showNightWindow() {
		// Removing first means the same view is never added twice, which WindowManager rejects.
		showDayWindow();
		
		if (mNightView == null) {
			mNightView = new TextView(this);
			mNightView.setBackgroundColor(0xaa000000);
		}
		
		// Full screen, but neither focusable nor touchable, so input still reaches the activity
		// below the overlay.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
				PixelFormat.TRANSLUCENT);
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		params.gravity = Gravity.BOTTOM;
		// With bottom gravity, y lifts the overlay 10 pixels above the bottom edge.
		params.y = 10;
		
		try {
			if (mWindowManager != null) {
				mWindowManager.addView(mNightView, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showProgressDialog(String msg) {
		runOnUiThread(new ProgressDialogRunnable(this, msg));
	}
	
	/**
	 * 温馨提示对话框
	 */
	public void showWxtsDialog(String msg, boolean isdown,
			View.OnClickListener listener, View.OnClickListener listener2) {
		final Context applicationContext = getApplicationContext();
		final View dialogView = View.inflate(this, com.alipay.a.a.a.a(applicationContext, "layout", "hreader_dialog_wxts"), null);
		TextView tvmsg = (TextView) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "hreader_tv_show_msg"));
		tvmsg.setText(msg);
		Button btnConfirm = (Button) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "hreader_btn_confirm"));
		Button btnCancel = (Button) dialogView.findViewById(com.alipay.a.a.a.a(applicationContext, "id", "hreader_btn_cancel"));
		
		// isdown goes to createDialog as its third argument, and each button wraps its listener
		// together with the dialog.
		Dialog dialog = DialogUtils.createDialog(this, dialogView, isdown, null);
		btnConfirm.setOnClickListener(new com.bj.soft.hreader.market.ConfirmClickListener(listener, dialog));
		btnCancel.setOnClickListener(new com.bj.soft.hreader.market.CancelClickListener(listener2, dialog));
		dialog.show();
	}
}
