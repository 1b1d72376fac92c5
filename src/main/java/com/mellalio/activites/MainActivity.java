/*
 * Hosts the main pager once the user is logged in. When LoginActivity has already filled
 * App.loginInfo the view is built at once; otherwise login2 re-posts the saved "loginStr" profile
 * and builds the view when the answer arrives. initView shows a daily-login or registration reward
 * note from the "isData" field, drops that field, saves loginInfo and varMap back to "logindata",
 * and opens a pop-up ad when varMap has "main_tip_img". Back must be pressed twice within two
 * seconds to end the process.
 */
package com.mellalio.activites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.fragment.HomeFagment;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.mellalio.view.PopAdDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends FragmentActivity {

    /**
     * Bound by ButterKnife in onCreate after setContentView; initView uses it, so it must be bound
     * before initView runs.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    RadioGroup mHomeRadioGroup;

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Static, so it is shared by every instance; set on the first back press and cleared by
     * mHandler two seconds later.
     */
    private static boolean isExit = false;
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * First press sets the flag, shows a toast and schedules the reset after 2000 ms; a second
     * press before the reset finishes and kills this process. Presses at 0 s and 1.5 s exit;
     * presses at 0 s and 2.5 s only show the toast again.
     */
    private void exit() {

        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次后退键退出程序",
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<Activity>(this));

        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        String loginStr = sp.getString("loginStr", "");

        // Read before login2 because login2's callback may fill App.loginInfo before the check
        // further down.
        boolean loggedIn = App.loginInfo != null;
        if(App.loginInfo==null) login2(JsonUtil.map2JSONObject(JsonUtil.jsonString2Map(loginStr)));


        setContentView(R.layout.activity_main);
        getWindow().getDecorView();
        ButterKnife.bind(this);

        // Without a login, login2 is logging in again and runs initView once it is done; its
        // answer can come before this line, with only part of the login set.
        if (loggedIn) initView();
    }

    /**
     * Unlike LoginActivity's version: "version" has no "v" prefix, no coordinates are sent, there
     * is no update check, and the answer only needs a nonnull "data" field.
     */
    public void login2(JSONObject json){
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("version",DeviceUtil.getVersionName(this));
        data.put("phoneSys","android");
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("nickname",json.get("nickname"));
        map.put("openid",json.get("openid"));
        map.put("headimgurl",json.get("headimgurl"));
        map.put("channel_name", DeviceUtil.getChannel(this));
        String mapStr = JsonUtil.toJsonString(map);
        data.put("mapStr",mapStr);

        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginStr", JsonUtil.toJsonString(json));
        editor.commit();

        HttpUtil.postDataAsynToNet(ApiConstants.LOGIN, data, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                AlertUtil.showAlert(MainActivity.this,"系统异常");
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String body = HttpUtil.getBody(response);
                App.loginInfo = JsonUtil.jsonString2Map(body);
                if(App.loginInfo!=null && App.loginInfo.get("data")!=null){
                    String item = App.loginInfo.get("data").toString();
                    App.loginInfo = JsonUtil.jsonString2Map(item);
                    String varMapJsonString = App.loginInfo.get("var").toString();
                    App.varMap = JsonUtil.jsonString2Map(varMapJsonString);

                    SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("loginInfo", item);
                    editor.putString("varMap", varMapJsonString);
                    editor.commit();

                    // initView touches the pager and opens dialogs, so it is posted to the UI
                    // thread from the HTTP callback.
                    runOnUiThread(MainActivity.this::initView);
                }else{
                    AlertUtil.showAlert(MainActivity.this,"系统异常");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets a one-page adapter, shows the reward note described by "isData", then removes "isData"
     * and saves both maps, so a later call on the same info shows no note.
     */
    protected void initView() {
        viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));

        if(App.loginInfo!=null && App.loginInfo.get("isData")!=null){
            Map<String,Object> tmp = JsonUtil.jsonString2Map(App.loginInfo.get("isData").toString());
            // A successful login shows the daily reward of init_val beans, with "cardinfo" added
            // to the text when present.
            if(tmp.get("isType").equals("login") && tmp.get("success").equals("y")){
                int init_val = Integer.valueOf(tmp.get("init_val").toString());
                if(tmp.get("cardinfo")==null) {
                    AlertUtil.showAlert(MainActivity.this, R.mipmap.daytip,
                            "每日登录奖励" + init_val + "娃娃豆，\r\n记得每日登录领奖励哟！");
                }else{
                    AlertUtil.showAlert(MainActivity.this, R.mipmap.daytip,
                            "每日登录奖励" + init_val + "娃娃豆，\r\n记得每日登录领奖励哟，" + tmp.get("cardinfo"));
                }
            }
            if(tmp.get("isType").equals("register") && tmp.get("success").equals("y")){
                AlertUtil.showAlert(MainActivity.this, R.mipmap.gifticon,
                        "注册奖励"+ Integer.valueOf(tmp.get("init_val").toString()) +"娃娃豆，\r\n记得每日登录，\n\n会有更多奖励哟！");
            }
        }
        // Removed here and from the saved copy below, so the reward note belongs to this one login
        // answer.
        App.loginInfo.remove("isData");

        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo));
        editor.putString("varMap", JsonUtil.toJsonString(App.varMap));
        editor.commit();

        // The pop-up ad opens only when varMap has "main_tip_img"; its initView runs after show.
        if(App.varMap.get("main_tip_img")!=null) {
            PopAdDialog popAdDialog = new PopAdDialog(this);
            popAdDialog.show();
            popAdDialog.initView();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * One page only: getCount is 1, so getItem only receives position 0, and both branches return
     * a new HomeFagment.
     */
    class MainFragmentAdapter extends FragmentPagerAdapter {

        public MainFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeFagment.newInstance();
                default:
                    return HomeFagment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

    }
}
