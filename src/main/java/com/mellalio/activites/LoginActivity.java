/*
 * Runs the login screen: it registers the app with WeChat, loads sound flags and a cached location
 * from the "setting" preferences, and, when a profile string was saved before, logs in at once
 * with it. The login button starts WeChat authorization; on return, onResume trades the code for
 * an access token, fetches the user profile and hands it to login2. login2 posts the profile with
 * version, channel and coordinates to the server, then either offers a forced update download or
 * stores the answer in App.loginInfo, App.varMap and the "logindata" preferences before opening
 * MainActivity and finishing. Location is fetched only for channels containing "ditui" while no
 * latitude is cached.
 */
package com.mellalio.activites;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.maning.updatelibrary.InstallUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.receiver.InstallReceiver;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.mellalio.wxapi.WXEntryActivity;
import com.vondear.rxui.view.dialog.RxDialoDownloading;
import com.vondear.rxui.view.dialog.RxDialogSure;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * 微信登录页面
 */
public class LoginActivity extends Activity {

    /**
     * WeChat API handle, created and registered in onCreate; login sends the authorization request
     * through it.
     */
    private IWXAPI api;
    /**
     * Request code for the storage permission asked in getPermissions; onRequestPermissionsResult
     * lets it fall to the default branch.
     */
    private static final int SDK_PERMISSION_REQUEST = 1;
    /**
     * Cached as a string in "setting"; 0.0 means no fix yet, which makes onCreate start locating.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Created only inside onCreate's location branch, so it stays null on every other path;
     * onDestroy checks for that.
     */
    public AMapLocationClient locationClientContinue;
    /**
     * Error code of the latest location callback; -1 until the first one arrives.
     */
    private int error_code = -1;
    /**
     * Receives download-complete broadcasts; registered on the local manager in onCreate and
     * unregistered in onDestroy.
     */
    private InstallReceiver installReceiver = new InstallReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Adds this screen to the app-wide activity list through a weak reference, so the list
        // does not keep a finished screen alive.
        ActivityUtils.getInstance().addActivity(new WeakReference<Activity>(this));

        // 将该app注册到微信
        api = WXAPIFactory.createWXAPI(LoginActivity.this, ApiConstants.APP_ID_WX, true);
        api.registerApp(ApiConstants.APP_ID_WX);

        // Asks for storage permission first; the answer does not hold up the rest of onCreate.
        getPermissions();

        // Both sound flags default to true when never saved and are copied into the static
        // ApiConstants fields for other screens.
        SharedPreferences set = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        ApiConstants.bg_audio = set.getBoolean("bg_audio", true);
        ApiConstants.btn_audio = set.getBoolean("btn_audio", true);

        // Coordinates are stored as strings; the "0.0" default parses to 0.0, so a first run takes
        // the location branch below.
        latitude = Double.valueOf(set.getString("latitude","0.0"));
        longitude = Double.valueOf(set.getString("longitude","0.0"));

        // Holds the WeChat profile JSON saved by login2; an empty string means no earlier login.
        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        String loginStr = sp.getString("loginStr", "");

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        //注册广播接收者
        LocalBroadcastManager.getInstance(LoginActivity.this).registerReceiver(installReceiver, intentFilter);

        // Locates only when the cached latitude is exactly 0.0 and the channel name contains
        // "ditui".
        if(latitude.equals(0.0)) {
            if(DeviceUtil.getChannel(this).indexOf("ditui")>=0) {
                // 初始化定位
                locationClientContinue = new AMapLocationClient(getApplicationContext());
                // On error code 0 the fix goes into the fields and into "setting" as strings, so
                // later launches skip locating; any other code resets both to 0.0. The client
                // keeps calling this every second until onDestroy stops it.
                AMapLocationListener locationListenerContinue = (AMapLocation location) -> {
                    error_code = location.getErrorCode();
                    if (location.getErrorCode() == 0) {
                        Log.d("location", location.getAddress());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        set.edit().putString("latitude", "" + latitude).putString("longitude", "" + longitude).commit();
                    }else{
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                };
                locationClientContinue.setLocationListener(locationListenerContinue);

                // Asks for an address with each fix, so the success branch can log it;
                // battery-saving mode with a 1000 ms interval.
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setNeedAddress(true);
                //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
                option.setInterval(1000);
                //低功耗模式
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationClientContinue.setLocationOption(option);
                locationClientContinue.setLocationListener(locationListenerContinue);

                // Starts now only when both coarse and fine location are granted (0 is
                // PERMISSION_GRANTED); otherwise asks for both with request code 2, and
                // onRequestPermissionsResult starts the client.
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionCheckF = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck == 0 && permissionCheckF == 0) {
                    locationClientContinue.startLocation();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_ACCESS_COARSE_LOCATION);
                }
            }
        }

        // A saved profile skips the WeChat step and goes straight to login2. The coordinates it
        // sends are whatever is cached at this moment; a fix that arrives later is stored but not
        // sent.
        if(!loginStr.equals("")){
            JSONObject loginInfoJsonObject = JSONObject.parseObject(loginStr);
            login2(loginInfoJsonObject);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-wide manager would keep each screen's receiver, and the client would go on
        // locating every second.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
        if (locationClientContinue != null) {
            locationClientContinue.stopLocation();
            locationClientContinue.onDestroy();
        }
    }

    public void clickProtocol(View v){
        Intent intent = new Intent(this,ProtocolActivity.class);
        startActivity(intent);
    }

    /**
     * Asks WeChat for user-info scope with state "login"; the reply is picked up in onResume from
     * WXEntryActivity's static fields.
     */
    public void login(View v){
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "login";
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * Reads a JSONObject passed back in the "loginfo" extra and only logs it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject loginInfo = (JSONObject) data.getSerializableExtra("loginfo");
        Log.d("xx",loginInfo.toJSONString());
    }

    // 定位权限请求
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 2;
    /**
     * Request code 2 comes only from onCreate's location branch, after locationClientContinue was
     * created; the client is started without reading grantResults.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_ACCESS_COARSE_LOCATION:
                locationClientContinue.startLocation();
                break;
            default:
                break;
        }
    }

    // 微信登录成功回调
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included; a nonnull WXEntryActivity.resp means an
        // authorization reply is waiting, and its code is exchanged.
        if(WXEntryActivity.resp!=null) {
             String code = WXEntryActivity.code;
            //获取access_token
            getAccessToken(code);
        }
    }

    /**
     * Two chained GETs on the HTTP client's callback threads: the code is traded for access_token
     * and openid, then sns/userinfo returns the profile that goes to login2. Failures are only
     * printed, so the screen stays as it is and the user can tap login again.
     */
    private void getAccessToken(String code) {
        String api
                = new StringBuffer(ApiConstants.WX_API_URL + "sns/oauth2/access_token").append("?appid=").append(ApiConstants.APP_ID_WX)
                .append("&secret=").append(ApiConstants.APP_SECRET_WX)
                .append("&code=").append(code)
                .append("&grant_type=authorization_code").toString();
        HttpUtil.sendRequestWithOkhttp(api, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String access_token = null;
                String openid = null;
                // If the body is not valid JSON the parse throws JSONException and the chain stops
                // before the profile request.
                try {
                    JSONObject json = (JSONObject) JSONObject.parse(HttpUtil.getBody(response));
                    access_token = json.getString("access_token");
                    openid = json.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String url = ApiConstants.WX_API_URL + "sns/userinfo?access_token=" + access_token + "&openid=" + openid;
                HttpUtil.sendRequestWithOkhttp(url, new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        JSONObject json = (JSONObject) JSONObject.parse(HttpUtil.getBody(response));
                        Log.d("微信",json.toJSONString());
                        // Runs on the HTTP thread; login2 only builds a request and writes
                        // preferences, and its UI work is posted with runOnUiThread.
                        login2(json);
                    }
                });
            }
        });
    }

    /**
     * Builds the login post: data holds "version" as "v" plus the version name (1.2 gives "v1.2"),
     * "phoneSys", and "mapStr", a JSON string of nickname, openid, avatar, coordinates and
     * channel. The profile is saved as "loginStr" before posting, so the next launch logs in with
     * it even if this post fails.
     */
    public void login2(JSONObject json){
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("version","v" + DeviceUtil.getVersionName(this));
        data.put("phoneSys","android");
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("nickname",json.get("nickname"));
        map.put("openid",json.get("openid"));
        // Sent as strings; with no fix, "" + 0.0 gives "0.0".
        map.put("latitude",""+latitude);
        map.put("longitude",""+longitude);
        map.put("headimgurl",json.get("headimgurl"));
        map.put("channel_name", DeviceUtil.getChannel(this));
        String mapStr = JsonUtil.toJsonString(map);
        data.put("mapStr",mapStr);

        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginStr", JsonUtil.toJsonString(json));
        // commit writes synchronously, so the profile is on disk before the request goes out.
        editor.commit();

        HttpUtil.postDataAsynToNet(ApiConstants.LOGIN, data, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                AlertUtil.showAlert(LoginActivity.this,"系统异常");
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String body = HttpUtil.getBody(response);
                // App.loginInfo is set to the whole answer before the check below and replaced
                // again after it.
                App.loginInfo = JsonUtil.jsonString2Map(body);
                Map<String,Object> res_data = JsonUtil.jsonString2Map(body);
                // A missing or unparsable answer, or a "code" of "fail", shows an alert and stops
                // the flow on this screen.
                if(res_data==null || res_data.get("code").equals("fail")){
                    AlertUtil.showAlert(LoginActivity.this,"系统异常");
                    return;
                }
                App.loginInfo = res_data;  // 全局变量里

                if(App.loginInfo!=null){
                    // The answer's "data" field is itself a JSON string; parsed, it replaces
                    // App.loginInfo, so from here on App.loginInfo holds only that inner object.
                    String item = App.loginInfo.get("data").toString();
                    App.loginInfo = JsonUtil.jsonString2Map(item);

                    // A "url" field means an update is offered: the dialog shows "version" and
                    // "desc" from the answer, and the method returns without opening MainActivity.
                    if(App.loginInfo.get("url")!=null){
                        runOnUiThread(() -> {
                            String content = "版本升级\n" +
                                    "新版本:" + App.loginInfo.get("version") + "\n";
                            content += "描述:" + App.loginInfo.get("desc") + "\n";
                            RxDialogSure rxDialogSure = new RxDialogSure(LoginActivity.this);
                            rxDialogSure.getTitleView().setText("提示");
                            rxDialogSure.getContentView().setGravity(Gravity.LEFT);
                            rxDialogSure.setContent(content);
                            rxDialogSure.getSureView().setText("下载新版");
                            // Confirming starts the APK download from the url with a progress
                            // dialog and closes this dialog; the install steps follow in
                            // onComplete.
                            rxDialogSure.getSureView().setOnClickListener(v -> {
                                String url = App.loginInfo.get("url").toString();
                                RxDialoDownloading rxDialoDownloading = new RxDialoDownloading(LoginActivity.this);
                                InstallUtils.with(LoginActivity.this)
                                        //必须-下载地址
                                        .setApkUrl(url)
                                        .setCallBack(new InstallUtils.DownloadCallBack() {
                                            @Override
                                            public void onStart() {
                                                rxDialoDownloading.show();
                                            }

                                            @Override
                                            public void onComplete(String path) {
                                                rxDialoDownloading.dismiss();
                                                // Installing needs the install-unknown-apps
                                                // permission: if granted, the APK at path is
                                                // installed at once; if denied, a dialog offers to
                                                // open the setting (installing if granted there,
                                                // alerting if not) or to finish this screen.
                                                InstallUtils.checkInstallPermission(LoginActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                                    @Override
                                                    public void onGranted() {
                                                        InstallUtils.installAPK(LoginActivity.this, path, new InstallUtils.InstallCallBack() {
                                                            @Override
                                                            public void onSuccess() {
                                                            }

                                                            @Override
                                                            public void onFail(Exception e) {
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(LoginActivity.this);
                                                        rxDialogSureCancel.setTitle("提示");
                                                        rxDialogSureCancel.getSureView().setText("再玩一会");
                                                        rxDialogSureCancel.getCancelView().setText("我要离开");
                                                        rxDialogSureCancel.setContent("必须授权才能安装更新哦");

                                                        rxDialogSureCancel.getSureView().setOnClickListener((view2) -> {
                                                            InstallUtils.openInstallPermissionSetting(LoginActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                                                @Override
                                                                public void onGranted() {
                                                                    InstallUtils.installAPK(LoginActivity.this, path, new InstallUtils.InstallCallBack() {
                                                                        @Override
                                                                        public void onSuccess() {
                                                                        }

                                                                        @Override
                                                                        public void onFail(Exception e) {
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onDenied() {
                                                                    AlertUtil.showAlert(LoginActivity.this, "更新失败");
                                                                }
                                                            });
                                                            rxDialogSureCancel.dismiss();
                                                        });
                                                        rxDialogSureCancel.getCancelView().setOnClickListener((view2) -> {
                                                            rxDialogSureCancel.dismiss();
                                                            finish();
                                                        });
                                                        rxDialogSureCancel.show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onLoading(long total, long current) {
                                                // Multiplies before dividing so integer division
                                                // still gives a percentage, e.g. 2,500,000 of
                                                // 10,000,000 bytes gives 250,000,000 / 10,000,000 =
                                                // 25.
                                                long value = current * 100 / total;
                                                rxDialoDownloading.setProgress((int) value);
                                            }

                                            @Override
                                            public void onFail(Exception e) {
                                                // Download failure and cancel only close the
                                                // progress dialog; the update dialog is already
                                                // gone, so the user stays on this screen.
                                                rxDialoDownloading.dismiss();
                                            }

                                            @Override
                                            public void cancle() {
                                                rxDialoDownloading.dismiss();
                                            }
                                        })
                                        .startDownload();
                                rxDialogSure.cancel();
                            });
                            rxDialogSure.show();
                        });
                        return;
                    }

                    // The inner "var" field becomes App.varMap; both inner strings are saved to
                    // "logindata" so MainActivity starts with them.
                    String varMapJsonString = App.loginInfo.get("var").toString();
                    App.varMap = JsonUtil.jsonString2Map(varMapJsonString);

                    SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("loginInfo", item);
                    editor.putString("varMap", varMapJsonString);
                    editor.commit();

                    // MainActivity finds App.loginInfo set and builds its view at once, without
                    // logging in again; finishing removes this screen from the back stack.
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();

                }else{
                    AlertUtil.showAlert(LoginActivity.this,"系统异常");
                }
            }
        });
    }

    /**
     * On API 23 and above asks for WRITE_EXTERNAL_STORAGE with request code 1, only when it is not
     * granted and no rationale is due.
     */
    @TargetApi(23)
    private void getPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissions.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Adds the permission to the list only when it is not granted and no rationale is due,
     * returning false; returns true when granted or when a rationale should be shown, and then
     * adds nothing. getPermissions ignores the return value.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }


}
