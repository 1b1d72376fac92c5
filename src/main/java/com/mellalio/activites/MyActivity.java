/*
 * Shows the logged-in user's profile page and opens the screens reachable from it. onCreate only
 * binds views. onResume calls initData each time the page becomes visible, so avatar, name, code
 * and the three counters refresh after a child screen closes. initData fills fields from
 * App.loginInfo and hides part of the points section according to App.varMap. It then sends three
 * asynchronous requests with one shared parameter map, and each callback updates its own view on
 * the UI thread, so they may finish in any order. The private share method builds a WeChat link
 * share from App.varMap texts and a bundled icon.
 */
package com.mellalio.activites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.vondear.rxfeature.module.wechat.share.WechatShareModel;
import com.vondear.rxfeature.module.wechat.share.WechatShareTools;
import com.vondear.rxtool.RxImageTool;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyActivity extends Activity {

    @BindView(R.id.iv_user_img)
    SimpleDraweeView ivUserImg;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_msg_cnt)
    TextView tvMsgCnt;
    @BindView(R.id.tv_coin_cnt)
    TextView tvCoinCnt;
    @BindView(R.id.btn_chongzhi)
    Button btnChongzhi;
    @BindView(R.id.tv_jifen_cnt)
    TextView tvJifenCnt;
    @BindView(R.id.btn_jinfen)
    Button btnJinfen;
    @BindView(R.id.tv_huodong)
    TextView tvHuodong;
    @BindView(R.id.jifenlayout1)
    LinearLayout jifenlayout1;
    @BindView(R.id.jifenlayout2)
    LinearLayout jifenlayout2;
    @BindView(R.id.jifenlayout3)
    LinearLayout jifenlayout3;
    @BindView(R.id.jifenlayout4)
    LinearLayout jifenlayout4;
    @BindView(R.id.jifenview1)
    View jifenview1;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference(this));
        setContentView(R.layout.activity_my);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate keeps the coin, points and message counts current
        // each time the page comes back to the front.
        this.initData();
    }

    private void initData() {

        // Nothing is shown or requested until a login has filled loginInfo.
        if (App.loginInfo == null) {
            return;
        }
        // An avatar value starting with http is used as it is. Any other value is treated as a
        // server path, so "/img/a.png" becomes BASE_URL followed by "/img/a.png".
        if (App.loginInfo.get("user_img").toString().startsWith("http"))
            ivUserImg.setImageURI(App.loginInfo.get("user_img").toString());
        else
            ivUserImg.setImageURI(ApiConstants.BASE_URL + App.loginInfo.get("user_img").toString());
        tvHuodong.setText(DeviceUtil.fromHtml("my_activity_share_tip1"));
        tvUserName.setText(App.loginInfo.get("user_nickname").toString());
        tvUserId.setText("ID:" + App.loginInfo.get("user_code").toString());
        Map<String, Object> map = new HashMap<>();
        // Hide the points section when the server config turns it off
        if (App.varMap.get("showjifen") != null && App.varMap.get("showjifen").toString().equalsIgnoreCase("0")) {
            // jifenlayout2 is not in this group and stays visible whatever the setting.
            jifenlayout1.setVisibility(View.GONE);
            jifenlayout3.setVisibility(View.GONE);
            jifenlayout4.setVisibility(View.GONE);
            jifenview1.setVisibility(View.GONE);
        }
        // The id is wrapped in a hand-built brace string under the single key mapStr, so user id
        // 42 is sent as {user_id:42}. The same map serves all three requests below.
        map.put("mapStr", "{user_id:" + App.loginInfo.get("user_id").toString() + "}");
        // For recharge data, the "cost" field of the "data" object goes to the coin counter. An
        // absent or empty data node leaves the counter unchanged.
        HttpUtil.postDataAsynToNet(ApiConstants.MYBABYCURRENCY_GETRECHARGEDATA, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(MyActivity.this, "系统错误");

                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = HttpUtil.getBody(response);
                MyActivity.this.runOnUiThread(
                        () -> {
                            String responseObj = JsonUtil.getNoteJson(jsonStr, "data");
                            if (responseObj != null && !responseObj.equals("")) {
                                tvCoinCnt.setText(JsonUtil.jsonString2Map(responseObj).get("cost").toString());
                            }
                        }
                );
            }
        });
        // Points come from the top-level "Integral" node of the response, not from "data".
        HttpUtil.postDataAsynToNet(ApiConstants.MYINTEGRAL_COSTDATA, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(MyActivity.this, "系统错误");

                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String jsonStr = HttpUtil.getBody(response);
                MyActivity.this.runOnUiThread(
                        () -> {
                            tvJifenCnt.setText(JsonUtil.getNoteJson(jsonStr, "Integral"));
                        }
                );
            }
        });
        HttpUtil.postDataAsynToNet(ApiConstants.MYDATA_FINDUSER, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(MyActivity.this, "系统错误");

                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = HttpUtil.getBody(response);
                MyActivity.this.runOnUiThread(
                        () -> {
                            Map<String, Object> responseObj = JsonUtil.parseMap(jsonStr, "data");
                            // An answer without a message count, such as an error, leaves the
                            // badge as it is. The badge shows the number when it is above 0 and is
                            // hidden otherwise.
                            if (responseObj == null || responseObj.get("messageNum") == null) return;
                            // messageNum is converted through its string form, so it must read as
                            // a whole number such as 3.
                            int msgCnt = Integer.valueOf(responseObj.get("messageNum").toString());
                            if (msgCnt > 0) {
                                tvMsgCnt.setVisibility(View.VISIBLE);
                                tvMsgCnt.setText("" + msgCnt);
                            } else {
                                tvMsgCnt.setVisibility(View.GONE);
                            }
                        }
                );
            }
        });
    }

    /**
     * Closes the page; the View argument is not read.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Each click method below opens one screen with an explicit Intent and ignores the View it
     * receives.
     */
    public void clickShare(View view) {
        Intent intent = new Intent(this, ShareV2Activity.class);
        startActivity(intent);
    }

    public void clickGift(View view) {
        Intent intent = new Intent(this, GiftActivity.class);
        startActivity(intent);
    }

    public void clickSetting(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    public void clickAddress(View view) {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);
    }

    public void clickMyGift(View view) {
        Intent intent = new Intent(this, MyGiftActivity.class);
        startActivity(intent);
    }

    public void showMsgActivity(View view) {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    public void clickRecharge(View view) {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivity(intent);
    }

    public void clickUserInfo(View view) {
        Intent intent = new Intent(this, MyInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Registers the WeChat app id before every share. Texts are looked up per distribution
     * channel, so channel xyz reads share_title_xyz and share_description_xyz. Each text falls
     * back to a built-in string when it is missing or empty.
     */
    private void share(WechatShareTools.SharePlace sharePlace) {
        WechatShareTools.init(MyActivity.this, ApiConstants.APP_ID_WX);
        String descString = (String) App.varMap.get("share_description_" + DeviceUtil.getChannel(MyActivity.this));
        if (descString == null || descString.equals("")) {
            descString = "抓娃娃，推金币，各种游戏机，快来玩吧！";
        }
        String titleString = (String) App.varMap.get("share_title_" + DeviceUtil.getChannel(MyActivity.this));
        if (titleString == null || titleString.equals("")) {
            titleString = "推币猫";
        }
        // The bundled share icon is decoded and compressed to PNG bytes, which are passed as the
        // image of the share.
        byte[] bitmapbyte = RxImageTool.bitmap2Bytes(BitmapFactory.decodeResource(getResources(), R.mipmap.shareicon), Bitmap.CompressFormat.PNG);
        // The link carries the current user's id as a query parameter, so user 42 gives BASE_URL +
        // SHARE + "?user_id=42".
        String targetUrl = ApiConstants.BASE_URL + ApiConstants.SHARE + "?user_id=" + App.loginInfo.get("user_id");
        // For Zone the description is passed in both text positions, so the title is not used
        // there. Every other place gets the title, then the description.
        if (sharePlace == WechatShareTools.SharePlace.Zone) {
            WechatShareTools.shareURL(new WechatShareModel(targetUrl, descString, descString, bitmapbyte), sharePlace);
        } else {
            WechatShareTools.shareURL(new WechatShareModel(targetUrl, titleString, descString, bitmapbyte), sharePlace);
        }
    }
}
