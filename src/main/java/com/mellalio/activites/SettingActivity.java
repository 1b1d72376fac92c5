/*
 * Settings screen that shows the app version and mirrors two global audio flags from ApiConstants
 * into two switches. Whenever either switch flips, it writes both flags to the "setting"
 * preferences file. onCreate registers the activity with ActivityUtils, inflates the layout and
 * binds the views before initView reads the flags, so the switches start in the stored state.
 * exitApp deletes the saved login entries from "logindata" and then has ActivityUtils finish every
 * registered activity.
 */
package com.mellalio.activites;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellalio.ApiConstants;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.DeviceUtil;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTextAutoZoom;

import java.lang.ref.WeakReference;

public class SettingActivity extends ActivityBase  implements CompoundButton.OnCheckedChangeListener{

      //声音开关
    @BindView(R.id.sw_bg_audio)
    Switch swBgAudio;
    //按键开关
    @BindView(R.id.sw_btn_audio)
    Switch swBtnAudio;
 
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.afet_tv_title)
    RxTextAutoZoom afetTvTitle;
    @BindView(R.id.ll_include_title)
    LinearLayout llIncludeTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that finishAllActivity, called from exitApp, can also close this screen.
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_setting);
        //初始化声音开关
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because before it the view fields are still null.
        initView();

    }

    private void initView() {
        tvVersion.setText(DeviceUtil.getVersionName(this));
        swBgAudio.setChecked(ApiConstants.bg_audio);
        swBtnAudio.setChecked(ApiConstants.btn_audio);
        // Listeners are attached only after setChecked, so setting the initial state does not fire
        // onCheckedChanged and rewrite the preferences.
        swBgAudio.setOnCheckedChangeListener(this);
        swBtnAudio.setOnCheckedChangeListener(this);
    }

    public void close(View view){

        finish();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the source is told apart by view id and only the
        // flag for the flipped switch changes.
        if(buttonView.getId() == swBtnAudio.getId()){
            ApiConstants.btn_audio = isChecked;
        }
        if(buttonView.getId() == swBgAudio.getId()){
            ApiConstants.bg_audio = isChecked;
        }
        // Both flags are written every time, so the file always holds the current pair; commit
        // writes synchronously on the calling thread.
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor settings = sharedPreferences.edit();
        settings.putBoolean("btn_audio", ApiConstants.btn_audio);
        settings.putBoolean("bg_audio", ApiConstants.bg_audio);
        settings.commit();

    }

    public void exitApp(View view){
        SharedPreferences sharedPreferences = getSharedPreferences("logindata", MODE_PRIVATE);
        SharedPreferences.Editor settings = sharedPreferences.edit();
        // Only these three login keys are removed; any other entries in "logindata" stay.
        settings.remove("loginInfo");
        settings.remove("varMap");
        settings.remove("loginStr");
        settings.commit();

        // Runs after commit has returned, so the cleared login data is already stored when the
        // activities close.
        ActivityUtils.getInstance().finishAllActivity();

    }

    public void test(View view){


    }
}
