/*
 * Gender picker that leads to the home screen. Tapping either choice swaps the two icons and
 * records CM or CW in sex. The next button then saves that code, logs a TCAgent click_sex event,
 * opens the home activity and closes this screen. Next does nothing useful until a choice is made,
 * and the back key is ignored, so the only way forward is to choose.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.ActivityAnimUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class QReaderSelectSexAct extends QReaderBaseActivity {
	private LinearLayout maleLayout, femaleLayout;
	ImageView maleIcon, femaleIcon;
	/**
	 * Null until a choice is made, then CM or CW; the last tap wins.
	 */
	String sex = null;
	private Button nextButton;
	
	/**
	 * Launches this screen with a push-left transition in place of the default animation.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, QReaderSelectSexAct.class));
		ActivityAnimUtils.overrideTransition(activity, com.alipay.a.a.a.a(activity.getApplicationContext(), "anim", "hreader_push_left_in"), com.alipay.a.a.a.a(activity.getApplicationContext(), "anim", "hreader_push_left_out"));
	}
	
	/**
	 * Each select call also sets the other icon to its unselected image, so only one choice ever
	 * looks chosen.
	 */
	static void selectMen(QReaderSelectSexAct act) {
		int selectedId = com.alipay.a.a.a.a(act.getApplicationContext(), "drawable", "hreader_select_men");
		act.maleIcon.setImageResource(selectedId);
		int unselectedId = com.alipay.a.a.a.a(act.getApplicationContext(), "drawable", "hreader_unselect_women");
		act.femaleIcon.setImageResource(unselectedId);
		act.sex = "CM";
	}
	
	static void selectWomen(QReaderSelectSexAct act) {
		int selectedId = com.alipay.a.a.a.a(act.getApplicationContext(), "drawable", "hreader_select_women");
		act.femaleIcon.setImageResource(selectedId);
		int unselectedId = com.alipay.a.a.a.a(act.getApplicationContext(), "drawable", "hreader_unselect_men");
		act.maleIcon.setImageResource(unselectedId);
		act.sex = "CW";
	}
	
	static void onNextClick(QReaderSelectSexAct act) {
		// Covers both null and empty, so next without a choice only shows a long toast and stays
		// here.
		if (TextUtils.isEmpty(act.sex)) {
			Toast.makeText(act, "请选择您的性别", Toast.LENGTH_LONG).show();
		} else {
			String userSex = act.sex;
			DownloadHelper.logD("dalongTest", "set userSex--:" + userSex);
			// Saved under qr_user_sex_key before the home activity is opened.
			DownloadHelper.saveString("qr_user_sex_key", userSex);
			QReaderHomeActivity.open(act);
			String eventSex = act.sex;
			// Analytics failures are caught, so the screen still finishes.
			try {
				HashMap map = new HashMap();
				map.put("sex", eventSex);
				DownloadHelper.logD("dalongTest", "onSexClick sex:" + eventSex);
				TCAgent.onEvent(act, "click_sex", "test", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Finishing after home has been started takes this screen off the back stack.
			act.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// No super call, so the back key neither finishes nor leaves this screen.
		DownloadHelper.logD("dalongTest", "onBackPressed");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.alipay.a.a.a.a(getApplicationContext(), "layout", "hreader_select_sex_act"));
		maleLayout = (LinearLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_select_men"));
		femaleLayout = (LinearLayout) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_ll_select_women"));
		maleIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_select_men_iv"));
		// Both icons start unselected, which matches sex being null.
		int resourceId = com.alipay.a.a.a.a(getApplicationContext(), "drawable", "hreader_unselect_men");
		maleIcon.setImageResource(resourceId);
		femaleIcon = (ImageView) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_select_women_iv"));
		int resourceId2 = com.alipay.a.a.a.a(getApplicationContext(), "drawable", "hreader_unselect_women");
		femaleIcon.setImageResource(resourceId2);
		nextButton = (Button) findViewById(com.alipay.a.a.a.a(getApplicationContext(), "id", "hreader_select_next_btn"));
		// The first listener goes on the male layout, the second on the female layout and the
		// third on the next button.
		maleLayout.setOnClickListener(new SelectSexFirstClickListener(this));
		femaleLayout.setOnClickListener(new SelectSexSecondClickListener(this));
		nextButton.setOnClickListener(new SelectSexThirdClickListener(this));
	}
	
}
