/*
 * Shows nine on/off settings stored in AppSettings. Clicking a row's arrow view flips one setting,
 * shows a tip through ViewHolder3 chosen by the new value, and then refreshToggles redraws every
 * indicator from the stored values. The indicators therefore always reflect what AppSettings
 * returns, not local state. Turning real-time protection on constructs a StartupChecker, and
 * turning it off sends K0 and K1 to Services. The contacts-read row is made visible only when both
 * DeviceInfo checks pass.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renredor.mose.lite.googleplay.R.drawable;
import com.renredor.mose.lite.googleplay.R.layout;
import com.renredor.mose.lite.googleplay.R.string;

/**
 * 设置。
 */
public class SettingActivity extends CommonActivity implements View.OnClickListener {

    private Context appContext;
    private AppSettings prefs;

    /**
     * Indicator views whose background shows each setting's state. Clicks are taken on the
     * matching arrow views, not on these.
     */
    private View firstToggle;
    private View secondToggle;
    private View thirdToggle;
    private View fourthToggle;
    private View fifthToggle;
    private View sixthToggle;
    private View seventhToggle;
    private View eighthToggle;
    private View ninthToggle;

    /**
     * Reads every setting fresh on each call, so indicators also pick up values changed elsewhere.
     */
    private void refreshToggles() {
        this.firstToggle.setBackgroundResource(
                this.prefs.getRealTimeProtection() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.secondToggle.setBackgroundResource(
                this.prefs.getStorageScan() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.thirdToggle.setBackgroundResource(
                this.prefs.getHackToolDetection() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.fourthToggle.setBackgroundResource(
                this.prefs.getPuaDetection() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.fifthToggle.setBackgroundResource(
                this.prefs.getCertificateCheck() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.sixthToggle.setBackgroundResource(
                this.prefs.getFullProtection() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.seventhToggle.setBackgroundResource(
                this.prefs.getContactsReadCheck() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.eighthToggle.setBackgroundResource(
                this.prefs.getAutoRestart() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.ninthToggle.setBackgroundResource(
                this.prefs.getEngineAutoUpdate() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
    }

    @Override
    public void onClick(View v) {
        // Each case reads the setting, negates it and writes it back. It then reads it again to
        // choose the tip, so the message matches what was stored.
        switch (v.getId()) {
            case R.id.arrow_setting_lock_screen: {
                this.prefs.setRealTimeProtection(!this.prefs.getRealTimeProtection());
                if (this.prefs.getRealTimeProtection()) {
                    new StartupChecker(this.appContext);
                    ViewHolder3.showMessageRes(this.appContext, string.iSettingTip1_T1);
                } else {
                    // K0 only refreshes the service's context and settings and stops it if it is
                    // idle. K1 then stops the download and media monitoring and stops the service
                    // if it is now idle.
                    this.startService(
                            new Intent(this.appContext, Services.class).setAction("K0")
                    );
                    this.startService(
                            new Intent(this.appContext, Services.class).setAction("K1")
                    );
                    ViewHolder3.showMessageRes(this.appContext, string.iSettingTip1_F1);
                }
            }
            break;
            case R.id.arrow_alarm_internet_message: {
                this.prefs.setStorageScan(!this.prefs.getStorageScan());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getStorageScan() ? string.iSettingTip3_T1 : string.iSettingTip3_F1
                );
            }
            break;
            case R.id.arrow_save_data_file_message: {
                this.prefs.setHackToolDetection(!this.prefs.getHackToolDetection());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getHackToolDetection() ? string.iSettingTip4_T1 : string.iSettingTip4_F1
                );
            }
            break;
            case R.id.arrow_hide_random_cursor: {
                this.prefs.setPuaDetection(!this.prefs.getPuaDetection());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getPuaDetection() ? string.iSettingTip5_T1 : string.iSettingTip5_F1
                );
            }
            break;
            case R.id.arrow_hide_input_cursor: {
                this.prefs.setCertificateCheck(!this.prefs.getCertificateCheck());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getCertificateCheck() ? string.iSettingTip6_T1 : string.iSettingTip6_F1
                );
            }
            break;
            case R.id.arrow_takeover_power_key: {
                this.prefs.setFullProtection(!this.prefs.getFullProtection());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getFullProtection() ? string.iSettingTip7_T1 : string.iSettingTip7_F1
                );
            }
            break;
            case R.id.arrow_txt_setting_wallpaper_touch_show_color: {
                this.prefs.setContactsReadCheck(!this.prefs.getContactsReadCheck());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getContactsReadCheck() ? string.iSettingTip8_T1 : string.iSettingTip8_F1
                );
            }
            break;
            case R.id.arrow_network_application_guard: {
                this.prefs.setAutoRestart(!this.prefs.getAutoRestart());
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getAutoRestart() ? string.iSettingTip9_T1 : string.iSettingTip9_F1
                );
            }
            break;
            case R.id.arrow_modification_application_message: {
                this.prefs.setEngineAutoUpdate(!this.prefs.getEngineAutoUpdate());
                // StartupChecker is constructed for either new value here, unlike real-time
                // protection, which constructs it only when the setting is turned on.
                new StartupChecker(this.appContext);
                ViewHolder3.showMessageRes(
                        this.appContext,
                        this.prefs.getEngineAutoUpdate() ? string.iSettingTip2_T1 : string.iSettingTip2_F1
                );
            }
            break;
        }

        // Runs after every click, including any id that matches no case.
        this.refreshToggles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout.layout_setting_fragment);
        this.firstToggle = this.findViewById(R.id.txt_setting_lock_screen);
        this.secondToggle = this.findViewById(R.id.txt_alarm_internet_message);
        this.thirdToggle = this.findViewById(R.id.txt_save_data_file_message);
        this.fourthToggle = this.findViewById(R.id.txt_hide_random_cursor);
        this.fifthToggle = this.findViewById(R.id.txt_hide_input_cursor);
        this.sixthToggle = this.findViewById(R.id.txt_takeover_power_key);
        this.seventhToggle = this.findViewById(R.id.txt_setting_wallpaper_touch_show_color);
        this.eighthToggle = this.findViewById(R.id.txt_network_application_guard);
        this.ninthToggle = this.findViewById(R.id.txt_modification_application_message);
        this.appContext = this.getApplicationContext();
        // Must be created before refreshToggles below, which reads it.
        this.prefs = new AppSettings(this.appContext);
        this.refreshToggles();
        // Listeners are attached to the arrow views, whose ids are the cases in onClick.
        this.findViewById(R.id.arrow_setting_lock_screen).setOnClickListener(this);
        this.findViewById(R.id.arrow_alarm_internet_message).setOnClickListener(this);
        this.findViewById(R.id.arrow_save_data_file_message).setOnClickListener(this);
        this.findViewById(R.id.arrow_hide_random_cursor).setOnClickListener(this);
        this.findViewById(R.id.arrow_hide_input_cursor).setOnClickListener(this);
        this.findViewById(R.id.arrow_takeover_power_key).setOnClickListener(this);
        this.findViewById(R.id.arrow_txt_setting_wallpaper_touch_show_color).setOnClickListener(this);
        this.findViewById(R.id.arrow_network_application_guard).setOnClickListener(this);
        this.findViewById(R.id.arrow_modification_application_message).setOnClickListener(this);
        // This row and its description are made visible only when both DeviceInfo checks pass.
        // Otherwise they keep the visibility set in the layout.
        if (DeviceInfo.isModemBuild(this.appContext) && DeviceInfo.isProBuild(this.appContext)) {
            this.findViewById(R.id.arrow_txt_setting_wallpaper_touch_show_color).setVisibility(View.VISIBLE);
            this.findViewById(R.id.txt_setting_wallpaper_touch_show_color_more_message).setVisibility(View.VISIBLE);
        }
    }
}
