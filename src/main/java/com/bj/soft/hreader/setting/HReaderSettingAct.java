/*
 * Builds the reader's settings screen. onCreate inflates the layout, finds each row and switch,
 * attaches one listener object per row, and sets each switch image from the preference
 * DownloadHelper returns. The listeners in this package hold the activity and reach its
 * package-private switch fields and userInfo directly, so those fields must stay non-private.
 * start and finish pair the screen with slide transitions. A book-update check runs from
 * UpdateCheckClickListener through checkBookUpdate and BookCheckCallback to BookUpdateCallback,
 * and the progress dialog opened at the start is dismissed at the end of that chain.
 */
package com.bj.soft.hreader.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.app.CoverImageCallback;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.ActivityAnimUtils;

public class HReaderSettingAct extends QReaderBaseActivity {

	private LinearLayout backLayout;
	private TextView titleView;
	private LinearLayout cacheLayout;
	/**
	 * Package-private so CacheSwitchClickListener can swap its image when the cache preference
	 * flips.
	 */
	ImageView cacheSwitch;
	private SeekBar brightnessBar;
	private LinearLayout nightModeLayout;
	ImageView nightModeSwitch;
	private LinearLayout followLightLayout;
	/**
	 * Written by both FollowLightClickListener and BrightnessSeekListener, because dragging the
	 * bar also turns following off.
	 */
	ImageView followLightSwitch;
	private LinearLayout cleanCacheLayout;
	private LinearLayout autoBuyLayout;
	ImageView autoBuySwitch;
	private LinearLayout updateLayout;
	private TextView rightText;
	private LinearLayout showMarketLayout;
	ImageView showMarketSwitch;
	/**
	 * Stays null until onResume fills it. While it is null, ServiceClickListener passes an empty
	 * uid.
	 */
	QReaderUserInfo userInfo = null;

	@Override
	public void finish() {
		super.finish();
		
		//退出动画
		ActivityAnimUtils.overrideTransition(this, 
				com.alipay.a.a.a.a(getApplicationContext(),"anim", "hreader_push_right_in"),
				com.alipay.a.a.a.a(getApplicationContext(),"anim", "hreader_push_right_out"));
	}
	
  
	/**
	 * The caller's activity launches this screen, and the transition is set on that caller, since
	 * this activity does not exist yet at this point.
	 */
	public static void start(Activity context) {
		context.startActivity(new Intent(context, HReaderSettingAct.class));
		//进入动画
		ActivityAnimUtils.overrideTransition(context, 
				com.alipay.a.a.a.a(context.getApplicationContext(),"anim","hreader_push_left_in"),
				com.alipay.a.a.a.a(context.getApplicationContext(),"anim","hreader_push_left_out"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout, id and drawable ids are looked up by name at runtime through com.alipay.a.a.a, so
		// every name here must match a resource name exactly.
		this.setContentView(com.alipay.a.a.a.a(this.getApplicationContext(),"layout","hreader_setting_act"));
		
		// Each id must exist in the layout, because every view found here is used below without a
		// null check.
		backLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","hreader_ll_back"));
		titleView = (TextView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","hreader_tv_title"));
		cacheLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","delete_ll_book"));
		cacheSwitch = (ImageView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","iv_delete_switch"));
		brightnessBar = (SeekBar) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","seekbar_screen_light"));
		nightModeLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","ll_night_mode"));
		nightModeSwitch = (ImageView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","iv_nightmode_switch"));
		followLightLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","follow_ll_setting_light"));
		followLightSwitch = (ImageView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","iv_follow_setting_light"));
		cleanCacheLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","ll_clean_cache"));
		rightText = (TextView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","hreader_tv_right"));
		autoBuyLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","ll_auto_buy"));
		autoBuySwitch = (ImageView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","iv_auto_buy_switch"));
		updateLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","ll_update_shelf_book"));
		showMarketLayout = (LinearLayout) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","ll_show_market"));
		showMarketSwitch = (ImageView) this.findViewById(com.alipay.a.a.a.a(getApplicationContext(),"id","iv_show_market"));

		// Listeners are attached before the stored states are shown, so the later setProgress call
		// already reaches BrightnessSeekListener.
		backLayout.setOnClickListener(new BackClickListener(this));
		cacheLayout.setOnClickListener(new CacheSwitchClickListener(this));
		brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		nightModeLayout.setOnClickListener(new NightModeClickListener(this));
		followLightLayout.setOnClickListener(new FollowLightClickListener(this));
		rightText.setOnClickListener(new ServiceClickListener(this));
		autoBuyLayout.setOnClickListener(new AutoBuyClickListener(this));
		cleanCacheLayout.setOnClickListener(new CleanCacheClickListener(this));
		updateLayout.setOnClickListener(new UpdateCheckClickListener(this));
		showMarketLayout.setOnClickListener(new ShowMarketClickListener(this));

		titleView.setText("设置");
		rightText.setText("客服");
		rightText.setVisibility(View.VISIBLE);

		// Each switch image starts out mirroring its stored preference. From then on, the click
		// listeners keep the image and the preference in step on every toggle.
		if (DownloadHelper.isCacheEnabled()) {
			int resId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_on");
			cacheSwitch.setImageResource(resId);
		} else {
			int resId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_off");
			cacheSwitch.setImageResource(resId);
		}

		if (DownloadHelper.isNightMode()) {
			int resId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_on");
			nightModeSwitch.setImageResource(resId);
		} else {
			int resId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_off");
			nightModeSwitch.setImageResource(resId);
		}

		int seekProgress = DownloadHelper.getScreenLight(getApplicationContext());
		// With the listener already attached, a level that differs from the bar's current progress
		// fires onProgressChanged, which applies and saves it again even when the screen follows
		// the system light.
		brightnessBar.setProgress(seekProgress);
		boolean isFollowSettingLight = DownloadHelper.isFollowSettingLight();
		// The on and off ids are looked up once here and reused for the last three switches.
		int onResId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_on");
		int offResId = com.alipay.a.a.a.a(getApplicationContext(),"drawable","hreader_switch_off");

		if (isFollowSettingLight) {
			followLightSwitch.setImageResource(onResId);
		} else {
			followLightSwitch.setImageResource(offResId);
		}

		boolean isAutoBuy = DownloadHelper.isAutoBuy();

		if (isAutoBuy) {
			autoBuySwitch.setImageResource(onResId);
		} else {
			autoBuySwitch.setImageResource(offResId);
		}

		boolean isShowMarket = DownloadHelper.isShowMarket();

		if (isShowMarket) {
			showMarketSwitch.setImageResource(onResId);
		} else {
			showMarketSwitch.setImageResource(offResId);
		}
	}

	/**
	 * Starts the shelf query whose result goes to BookCheckCallback. UpdateCheckClickListener
	 * calls this after it opens the progress dialog, and that callback chain must dismiss the
	 * dialog.
	 */
	protected final void checkBookUpdate() {
		CoverImageCallback.queryBooks(this, new BookCheckCallback(this));
	}

	// lets the listeners of this package open the inherited tip dialog
	static void showTipDialog(HReaderSettingAct act, String message, boolean flag,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		act.showWxtsDialog(message, true, okListener, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so ServiceClickListener reads a user fetched when the screen
		// last came to the front.
		userInfo = com.alipay.a.a.b.c();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
