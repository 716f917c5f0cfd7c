/*
 * Drives reading brightness from the seek bar: each progress change is applied to the activity and
 * saved, and a touch on the bar switches off following the system light.
 */
package com.bj.soft.hreader.setting;

import android.widget.SeekBar;

import com.bj.soft.hreader.download.DownloadHelper;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    private HReaderSettingAct activity;

    BrightnessSeekListener(HReaderSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so the setProgress call in HReaderSettingAct.onCreate also
        // lands here and re-applies and re-saves the stored level when it differs from the bar's
        // current progress.
        DownloadHelper.log("dalongTest", "onProgressChanged:" + progress);
        seekBar.setProgress(progress);
        DownloadHelper.setBrightness(activity, progress);
        DownloadHelper.putInt("pre_key_screen_light", progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Only touch drags reach this method, so a dragged brightness clears the follow flag while
        // a programmatic progress change leaves it as it is.
        DownloadHelper.log("dalongTest", "onStartTrackingTouch");
        int resId = com.alipay.a.a.a.a(activity.getApplicationContext(), "drawable", "hreader_switch_off");
        activity.followLightSwitch.setImageResource(resId);
        DownloadHelper.putBoolean("pre_key_follow_setting_light", false);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
