/*
 * Plays a coin-pusher room's live video stream and lets the user queue for, start and run a turn
 * on that machine. onCreate parses a JSON product map from the intent extras, prepares the
 * KSYTextureView stream, loads two click sounds and registers with the server through
 * setDataToServer(1), which also starts a 3-second poll. Each server answer replaces
 * roomConsumerList and is drawn on the UI thread through the handler: avatars in the title bar,
 * and a bottom panel chosen by whether anyone is playing and whether it is this user. startPlay
 * checks credit, starts the turn and runs a 1-second timer that counts time down and asks
 * controlDevice(3) for winnings. Coin and reward results update the balance in App.loginInfo and
 * save it to the "logindata" preferences.
 */
package com.mellalio.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.KSYTextureView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.mellalio.view.Player;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PlayerActivity_bak extends ActivityBase {
    @BindView(R.id.texture_view)
    KSYTextureView mVideoView;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_moneyHave)
    TextView tvMoneyHave;
    @BindView(R.id.tv_playering_user_nickname)
    TextView tvPlayeringUserNickname;
    @BindView(R.id.tv_subscribe_cnt)
    TextView tvSubscribeCnt;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.btn_rotate)
    ImageView btnRotate;
    @BindView(R.id.ll_starplayer)
    LinearLayout llStarplayer;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.ll_subscribe)
    LinearLayout llSubscribe;
    @BindView(R.id.ll_rotate)
    LinearLayout llRotate;
    @BindView(R.id.tv_startplayer_txt)
    TextView tvStartplayerTxt;
    @BindView(R.id.ll_userlist)
    LinearLayout llUserlist;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;


    /**
     * updateTimer drives the 3-second poll that sign 1 starts. recordTimeTimer drives the 1-second
     * turn clock that startPlay starts, and renderBottom cancels and clears it when no one is
     * playing or someone else is.
     */
    Timer updateTimer = null;
    Timer recordTimeTimer = null;
    /**
     * Product map parsed from the "data" extra. It supplies product_id, the prices, the live URL,
     * the mp3 path and the alias; setDataToServer's local map of the same name shadows it.
     */
    Map data;


    /**
     * Latest room list, or null before the first answer. Each response replaces it whole on an
     * OkHttp thread, and the UI thread reads it. Entries are maps holding user_id, user_img,
     * user_nickname, is_about and user_game.
     */
    List<Map> roomConsumerList;
    /**
     * Seconds left in the turn. Turn start, a successful coin or rotate, and any coins won all
     * reset it to 40. The turn timer lowers it by one each second, and the handler ends the turn
     * when it reads 0. Writes happen under the activity's lock.
     */
    int time = 40;
    /**
     * getMoneyCnt sums the coins won and the time rewards for this screen, while timeMoneyCnt sums
     * only the rewards. onBackPressed reads both to decide whether to show the settlement dialog.
     */
    int getMoneyCnt = 0;
    int timeMoneyCnt = 0;
    /**
     * Created in initData. music holds the beep and get_music holds the win sound; both are sound
     * ids returned by load.
     */
    private SoundPool soundPool;
    private int music, get_music;
    /**
     * This handler is created with the activity on the UI thread. Network callbacks and timer
     * threads post here instead of touching views: arg1 1 re-renders from roomConsumerList, and
     * arg1 2 shows the countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                renderTitle();//标题栏渲染
                renderBottom();//底部渲染
            }
            // At zero, the button gets back its start label and the btn_yuyue background, the
            // explain panel replaces the rotate panel, and sign 3 tells the server the turn is
            // over.
            if (msg.arg1 == 2) {
                tvTime.setText(time + "S");
                if (time == 0) {
                    tvStartplayerTxt.setText("开始推币");
                    llStarplayer.setBackgroundResource(R.drawable.btn_yuyue);
                    llExplain.setVisibility(View.VISIBLE);
                    llRotate.setVisibility(View.GONE);
                    setDataToServer(3);
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        // The "data" extra must be present and hold a JSON object string, or parsing fails before
        // any view is set up.
        Bundle bundle = getIntent().getExtras();
        data = JsonUtil.jsonString2Map(bundle.get("data").toString());

        mVideoView.setVideoScalingMode(0);
        try {
            mVideoView.setDataSource(data.get("product_live_url1").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVideoView.setBufferTimeMax(0.5f);
        // prepareAsync returns at once, and the view prepares the stream in the background.
        mVideoView.prepareAsync();
        initEvent();
        // initData runs after ButterKnife.bind because it writes the price and balance views, and
        // after the data map is parsed because it reads prices from it.
        initData();
    }

    private Player player;

    /**
     * Any earlier Player is stopped first, so repeated resumes do not stack tracks. The product's
     * mp3 path has "GrabDoll_Admin" replaced by PROJECT_ADMIN_NAME and BASE_URL put in front, and
     * it is streamed on a new thread.
     */
    private void playMusic() {
        if (player != null)
            player.stop();
        // The lambda captures the local copy, so it plays the instance made here even if a later
        // call replaces player.
        Player current = player = new Player();
        new Thread(() -> current.playUrl(ApiConstants.BASE_URL + data.get("product_mp3").toString().replaceAll("GrabDoll_Admin", ApiConstants.PROJECT_ADMIN_NAME))).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.runInForeground();
        }
        // With background audio on, the music restarts on every resume, because playMusic stops
        // the old Player and starts a new one.
        if (ApiConstants.bg_audio) {
            playMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.runInBackground(true);
        }
    }

    public void close(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two timer cancels share one try, so an exception from the first one skips the
        // second.
        mVideoView.stop();
        try {
            updateTimer.cancel();
            recordTimeTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundPool.release();
        // Sign 4 tells the server this user left. Its response still replaces roomConsumerList,
        // but setDataToServer posts no render for sign 4.
        setDataToServer(4);
    }

    /**
     * Plays the beep once at full volume in both channels, and only when the button-sound setting
     * is on. get_music_voice does the same with the win sound.
     */
    public void play_voice() {
        if (ApiConstants.btn_audio) {
            soundPool.play(music, 1, // 左声道音量
                    1, // 右声道音量
                    0, // 优先级，0为最低
                    0, // 循环次数，0无不循环，-1无永远循环
                    1); // 回放速度 ，该值在0.5-2.0之间 1为正常速度
        }
    }

    public void get_music_voice() {
        if (ApiConstants.btn_audio) {
            soundPool.play(get_music, 1, // 左声道音量
                    1, // 右声道音量
                    0, // 优先级，0为最低
                    0, // 循环次数，0无不循环，-1无永远循环
                    1); // 回放速度 ，该值在0.5-2.0之间 1为正常速度
        }
    }

    private void initEvent() {
    }


    private void initData() {
        // The pool mixes up to 10 streams. load returns ids at once while decoding goes on in the
        // background.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        music = soundPool.load(this, R.raw.beep, 1);
        get_music = soundPool.load(this, R.raw.get_music, 1);
        // A class_id of "-1" shows product_convertibility as the price, and any other class_id
        // shows class_price. startPlay uses the same rule for proPrice.
        if (data.get("class_id").equals("-1"))
            tvPrice.setText(data.get("product_convertibility").toString());
        else
            tvPrice.setText(data.get("class_price").toString());
        tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
        // Sign 1 registers this user in the room and starts the 3-second poll.
        setDataToServer(1);
    }


    /**
     * Sign codes used here are 1 on entry (which also starts polling), 2 subscribe, 3 cancel or
     * end of turn, 4 on destroy and 5 for the 3-second poll. Every response replaces
     * roomConsumerList.
     */
    final void setDataToServer(int sign) {
        // Builds the request from the product id and the logged-in user, and the server answers
        // with the full room list.
        Map data = new HashMap();
        data.put("product_id", this.data.get("product_id").toString());
        data.put("user_id", App.loginInfo.get("user_id").toString());
        data.put("user_img", App.loginInfo.get("user_img").toString());
        data.put("user_nickname", App.loginInfo.get("user_nickname").toString());
        data.put("sign", sign + "");
        Map map = new HashMap();
        // The payload is sent as one JSON string under the key "mapStr".
        map.put("mapStr", JsonUtil.toJsonString(data));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_UPDATEABOUT, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                roomConsumerList = JsonUtil.jsonString2Beans(HttpUtil.getBody(response), Map.class);
                // Sign 4 comes from onDestroy, so no render is posted to the screen being
                // destroyed.
                if (sign != 4) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 1;
                    message.sendToTarget();
                }
            }
        });
        if (sign == 1) {
            TimerTask updateUserListTask = new TimerTask() {
                @Override
                public void run() {
                    setDataToServer(5);
                }
            };
            // The old timer is cancelled so a repeated sign 1 does not leave two polls running. On
            // the first call updateTimer is null, and the exception is swallowed.
            try {
                updateTimer.cancel();
            } catch (Exception e) {
            }
            updateTimer = new Timer();
            // The first poll runs 3 s after this call and then every 3 s on the timer thread. Its
            // sign 5 calls never reach this branch, so the poll does not reschedule itself.
            updateTimer.schedule(updateUserListTask, 3000, 3000); // 开始 3秒后每隔3秒执行1次

        }
    }


    //渲染标题
    private void renderTitle() {
        // The list is null until the first server answer arrives.
        if (roomConsumerList == null)
            return;
        llUserlist.removeAllViews();
        // Avatars are added from the last entry to the first, so the first entry ends up
        // rightmost.
        for (int i = roomConsumerList.size() - 1; i >= 0; i--) {
            Map user = roomConsumerList.get(i);
            SimpleDraweeView draweeView = new SimpleDraweeView(this);
            // An image path that does not start with "http" is treated as relative and gets
            // BASE_URL in front.
            if (user.get("user_img").toString().startsWith("http"))
                draweeView.setImageURI(user.get("user_img").toString());
            else
                draweeView.setImageURI(ApiConstants.BASE_URL + user.get("user_img").toString());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorder(Color.WHITE, 5);
            draweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(this.getResources()).setRoundingParams(roundingParams).build());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dip2px(this, 40), DeviceUtil.dip2px(this, 40));
            // Each avatar is 40dp square, and every entry except the last gets a -20dp right
            // margin, so the next avatar added overlaps it by half. With three users the views are
            // added for i = 2, 1, 0, and the i = 0 avatar is drawn 20dp over the i = 1 avatar.
            if (i < roomConsumerList.size() - 1)
                layoutParams.setMargins(0, 0, -DeviceUtil.dip2px(this, 20), 0);
            else layoutParams.setMargins(0, 0, 0, 0);
            llUserlist.addView(draweeView, layoutParams);
            // Sets the "playing" label from the entry with user_game "y". This method never clears
            // it; renderBottom clears it when no one is playing.
            if (user.get("user_game").toString().equals("y"))
                tvPlayeringUserNickname.setText(user.get("user_nickname").toString() + "游戏中");

        }
    }

    //渲染底部
    private void renderBottom() {
        // The loop counts is_about "y" entries up to and including the first user_game "y" entry,
        // then stops. For example, [A subscribed, B subscribed, C playing] gives subscribeCnt 2
        // and canPlay true.
        boolean canPlay = false, isMyTurn = false;
        int subscribeCnt = 0;
        for (int i = 0; i < roomConsumerList.size(); i++) {
            Map user = roomConsumerList.get(i);
            if (user.get("is_about").toString().equals("y"))
                ++subscribeCnt;
            if (user.get("user_game").toString().equals("y")) {
                canPlay = true;
                // isMyTurn is set only when the playing entry's user_id equals the logged-in
                // user's id.
                if (user.get("user_id").toString().equals(App.loginInfo.get("user_id")))
                    isMyTurn = true;
                break;
            }
        }
        // When no one is playing, the start button and explain panel show, the player label is
        // cleared and the turn clock is stopped.
        if (!canPlay) {
            llExplain.setVisibility(View.VISIBLE);
            llRotate.setVisibility(View.GONE);
            llSubscribe.setVisibility(View.GONE);
            llStarplayer.setVisibility(View.VISIBLE);
            tvPlayeringUserNickname.setText("");
            if (recordTimeTimer != null) {
                try {
                    recordTimeTimer.cancel();
                } catch (Exception e) {
                }
                recordTimeTimer = null;
            }
            return;
        }
        // When it is this user's turn, the rotate controls and the start/coin button show and the
        // subscribe panel hides; the turn clock keeps running.
        if (isMyTurn) {
            llExplain.setVisibility(View.GONE);
            llRotate.setVisibility(View.VISIBLE);
            llSubscribe.setVisibility(View.GONE);
            llStarplayer.setVisibility(View.VISIBLE);
            return;
        }
        // When someone else is playing, the subscribe panel shows how many users are queued ahead,
        // and this user's turn clock is stopped.
        llExplain.setVisibility(View.VISIBLE);
        llRotate.setVisibility(View.GONE);
        llSubscribe.setVisibility(View.VISIBLE);
        llStarplayer.setVisibility(View.GONE);
        tvSubscribeCnt.setText("前面" + subscribeCnt + "人");
        if (recordTimeTimer != null) {
            try {
                recordTimeTimer.cancel();
            } catch (Exception e) {
            }
            recordTimeTimer = null;
        }
    }


    public void showExpainActivity(View view) {
        startActivity(new Intent(this, ExplainActivity.class));
    }

    /**
     * The button label holds the state. The start label "开始推币" begins a turn through two chained
     * requests, and any other label sends a coin through controlDevice(1).
     */
    public void startPlay(View view) {
        play_voice();
        if (tvStartplayerTxt.getText().toString().equals("开始推币")) {
            Map postData = new HashMap();
            if (data.get("class_id").equals("-1"))
                postData.put("proPrice", data.get("product_convertibility").toString());
            else
                postData.put("proPrice", data.get("class_price").toString());
            postData.put("user_id", App.loginInfo.get("user_id").toString());
            // The first request checks the balance against proPrice. A "fail" code shows the
            // low-credit dialog and the turn is never started.
            HttpUtil.postDataAsynToNet(ApiConstants.DOLL_ISBESPEAKDOLL, HttpUtil.toMapStr(postData), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AlertUtil.showAlert(PlayerActivity_bak.this, "系统异常");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Map result = JsonUtil.jsonString2Map(HttpUtil.getBody(response));
                    if (result.get("code").toString().equals("fail")) {
                        AlertUtil.showCreditLowDialog(PlayerActivity_bak.this);
                        return;
                    }
                    Map postData = new HashMap();
                    postData.put("product_id", data.get("product_id"));
                    postData.put("user_id", App.loginInfo.get("user_id"));
                    postData.put("user_img", App.loginInfo.get("user_img"));
                    postData.put("user_nickname", App.loginInfo.get("user_nickname"));
                    // The second request claims the turn and returns the updated room list.
                    HttpUtil.postDataAsynToNet(ApiConstants.DOLL_STARTDOLL, HttpUtil.toMapStr(postData), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AlertUtil.showAlert(PlayerActivity_bak.this, "系统异常");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A screen closed before the answer gets no turn clock.
                            if (isDestroyed()) return;
                            roomConsumerList = JsonUtil.jsonString2Beans(HttpUtil.getBody(response), Map.class);
                            synchronized (PlayerActivity_bak.this) { time = 40; }
                            //调用一次渲染
                            Message message = handler.obtainMessage();
                            message.arg1 = 1;
                            message.sendToTarget();
                            // Any earlier turn clock is stopped. On the first turn recordTimeTimer
                            // is null and the exception is swallowed.
                            try {
                                recordTimeTimer.cancel();
                            } catch (Exception e) {
                            }
                            recordTimeTimer = new Timer();
                            // The first tick runs at once and the rest follow every second. Each
                            // tick lowers time, polls the machine with controlDevice(3) and posts
                            // arg1 2 so the handler shows the count. The first tick shows 39S, and
                            // if nothing resets the clock, time reaches 0 about 39 s later.
                            recordTimeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    synchronized (PlayerActivity_bak.this) { time--; }
                                    controlDevice(3);
                                    Message message2 = handler.obtainMessage();
                                    message2.arg1 = 2;
                                    message2.sendToTarget();
                                }
                            }, 0, 1000); // 立即开始，每隔1秒执行1次
                            // The turn belongs to this user only when the first list entry is this
                            // user. The button then switches to coin mode with the "投币" label, the
                            // btn_push background and the rotate panel shown.
                            if (roomConsumerList != null && roomConsumerList.get(0).get("user_id").equals(App.loginInfo.get("user_id").toString())) {//如果是自己开始
                                runOnUiThread(() -> {
                                    tvStartplayerTxt.setText("投币");
                                    llStarplayer.setBackgroundResource(R.drawable.btn_push);
                                    llExplain.setVisibility(View.GONE);
                                    llRotate.setVisibility(View.VISIBLE);
                                });
                            }
                        }
                    });

                }
            });

        } else {
            controlDevice(1);
        }

    }


    //1投币 2旋转 3每秒查询
    final void controlDevice(int messageType) {
        // Sends one device command: a coin (1), a rotate (2) or the per-second winnings query (3).
        // The response carries cost and status for commands 1 and 2, and cionCount and rewardCoin
        // for command 3.
        Map requestMap = new HashMap();
        requestMap.put("user_id", App.loginInfo.get("user_id"));
        requestMap.put("proPrice", data.get("product_convertibility"));
        requestMap.put("message", messageType + "");
        requestMap.put("username", data.get("product_alias"));
        requestMap.put("product_id", data.get("product_id"));
        requestMap.put("product_name", data.get("product_name"));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLLPUSHEROPERATION_TAN, HttpUtil.toMapStr(requestMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A coin or rotate answer resets the clock to 40 before the body is checked, so an
                // empty body still gives the user a full 40 seconds.
                if (messageType == 1 || messageType == 2) {
                    synchronized (PlayerActivity_bak.this) { time = 40; }
                }
                String result = HttpUtil.getBody(response);

                // An empty or null body ends handling here, with no balance update.
                if (result == null || result.equals("")) return;

                Map map = JsonUtil.jsonString2Bean(result, Map.class);
                runOnUiThread(() -> {
                    if (messageType == 1 || messageType == 2) {
                        //是否够币
                        App.loginInfo.put("moneyHave", map.get("cost"));
                        tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
                        SharedPreferences sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo)); //用putString的方法保存数据
                        editor.putString("varMap", JsonUtil.toJsonString(App.varMap)); //用putString的方法保存数据
                        editor.commit(); //提交修改
                        // Any status other than "0" shows the low-credit dialog, puts the button
                        // back to its start state and sends sign 3 to end the turn. The rest of
                        // the lambda is skipped.
                        if (!map.get("status").toString().equals("0")) {
                            AlertUtil.showCreditLowDialog(PlayerActivity_bak.this);
                            tvStartplayerTxt.setText("开始推币");
                            llStarplayer.setBackgroundResource(R.drawable.btn_yuyue);
                            setDataToServer(3);
                            return;
                        }

                    }
                    if (messageType == 3) {
                        // cionCount is the number of coins won since the last query. A positive
                        // count plays the win sound, resets the clock and adds the coins to
                        // getMoneyCnt and to the local balance, so a balance of "100" with
                        // cionCount 3 becomes "103".
                        int getMoneyCntCurrent = Integer.valueOf(map.get("cionCount").toString());
                        if (getMoneyCntCurrent > 0) {
                            get_music_voice();
                            synchronized (PlayerActivity_bak.this) { time = 40; }

                            ImageView imageView = new ImageView(PlayerActivity_bak.this);
                            imageView.setImageResource(R.mipmap.iconbig);
                            TextView textView = new TextView(PlayerActivity_bak.this);
                            textView.setTextColor(0xffefaa0d);
                            textView.setTextSize(32);
                            textView.setText("X" + map.get("cionCount").toString());
                            getMoneyCnt += Integer.valueOf(map.get("cionCount").toString());
                            //记录本地余额
                            App.loginInfo.put("moneyHave", "" + (Integer.valueOf(App.loginInfo.get("moneyHave").toString()) + Integer.valueOf(map.get("cionCount").toString())));
                            tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
                            SharedPreferences sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo)); //用putString的方法保存数据
                            editor.putString("varMap", JsonUtil.toJsonString(App.varMap)); //用putString的方法保存数据
                            editor.commit(); //提交修改
                            // The overlay is added hidden, made visible when the animation starts,
                            // played twice because of setRepeatCount(1), hidden at the end and
                            // removed from rootLayout 1 s later through the handler.
                            LinearLayout linearLayout = new LinearLayout(PlayerActivity_bak.this);
                            linearLayout.addView(imageView);
                            linearLayout.addView(textView);
                            linearLayout.setVisibility(View.GONE);
                            rootLayout.addView(linearLayout);
                            Animation animation = AnimationUtils.loadAnimation(PlayerActivity_bak.this, R.anim.coin_animation);
                            animation.setRepeatCount(1);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    linearLayout.setVisibility(View.GONE);
                                    handler.postDelayed(() -> {
                                        rootLayout.removeView(linearLayout);
                                    }, 1000);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            animation.setInterpolator(new LinearInterpolator());
                            linearLayout.startAnimation(animation);

                        }

                    }

                    // rewardCoin is added to both session totals and to the local balance, and the
                    // balance is saved the same way as coin wins.
                    if (messageType == 3 && map.get("rewardCoin") != null) {
                        timeMoneyCnt += Integer.valueOf(map.get("rewardCoin").toString());
                        getMoneyCnt += Integer.valueOf(map.get("rewardCoin").toString());
                        //记录本地余额
                        App.loginInfo.put("moneyHave", "" + (Integer.valueOf(App.loginInfo.get("moneyHave").toString()) + Integer.valueOf(map.get("rewardCoin").toString())));
                        tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
                        SharedPreferences sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo)); //用putString的方法保存数据
                        editor.putString("varMap", JsonUtil.toJsonString(App.varMap)); //用putString的方法保存数据
                        editor.commit(); //提交修改
                        ImageView imageView = new ImageView(PlayerActivity_bak.this);

                        // A rewardCoin of "30" picks the reward_minute_20 image, and any other
                        // value picks reward_minute_40.
                        if (map.get("rewardCoin").toString().equals("30"))
                            imageView.setImageResource(R.mipmap.reward_minute_20);
                        else
                            imageView.setImageResource(R.mipmap.reward_minute_40);
                        imageView.setVisibility(View.GONE);
                        rootLayout.addView(imageView);
                        Animation animation = AnimationUtils.loadAnimation(PlayerActivity_bak.this, R.anim.coin_animation);
                        animation.setRepeatCount(1);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                imageView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imageView.setVisibility(View.GONE);
                                handler.postDelayed(() -> {
                                    rootLayout.removeView(imageView);
                                }, 1000);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animation.setInterpolator(new LinearInterpolator());
                        imageView.startAnimation(animation);

                    }
                });
                // Logs the raw body after the UI work has been posted, so it may print before that
                // work runs.
                Log.d("dd", result);
            }
        });
    }

    /**
     * Beeps, then sends the rotate command. A successful answer also resets the turn clock.
     */
    public void sendRotate(View view) {
        play_voice();
        controlDevice(2);
    }

    public void subscribe(View view) {
        // The label of llSubscribe's first child holds the state. "预约" sends sign 2 to join the
        // queue, and any other label sends sign 3 to leave it. The label flips at once, without
        // waiting for the server.
        TextView tvSubscribe = (TextView) llSubscribe.getChildAt(0);
        if (tvSubscribe.getText().toString().equals("预约")) {
            setDataToServer(2);
            tvSubscribe.setText("取消预约");
        } else {
            setDataToServer(3);
            tvSubscribe.setText("预约");
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing won, the activity closes directly. Otherwise the dialog appears only when
        // the first list entry is this user, and in any other case the activity closes too.
        if (getMoneyCnt == 0 && timeMoneyCnt == 0)
            this.finish();
        else {
            if (roomConsumerList == null || roomConsumerList.isEmpty() || !App.loginInfo.get("user_id").toString().equals(roomConsumerList.get(0).get("user_id"))) {
                this.finish();
            } else {// 是自己
                RxDialogSureCancel dialogSureCancel = new RxDialogSureCancel(this);
                dialogSureCancel.setTitle("结算通知");
                dialogSureCancel.getSureView().setText("再玩一会");
                dialogSureCancel.getCancelView().setText("我要离开");
                // The reward breakdown is shown only when timeMoneyCnt is non-zero. getMoneyCnt
                // already holds the time reward.
                dialogSureCancel.setContent(timeMoneyCnt == 0 ? Html.fromHtml("本次您一共获得了:<font color='red'>" + getMoneyCnt + "</font>币，<br>确定退出游戏吗？")
                        : Html.fromHtml("本次您一共获得了<font color='red'>" + getMoneyCnt + "</font>币,<br>其中游戏时间奖励:<font color='red'>" + timeMoneyCnt + "</font>币，确定退出游戏吗？"));
                // "Stay" only closes the dialog, while "leave" closes it and finishes the
                // activity.
                dialogSureCancel.getSureView().setOnClickListener(v -> dialogSureCancel.dismiss());
                dialogSureCancel.getCancelView().setOnClickListener(v -> {
                    dialogSureCancel.dismiss();
                    this.finish();
                });
                dialogSureCancel.show();
            }
        }
    }

    public void clickRecharge(View view) {
        startActivity(new Intent(PlayerActivity_bak.this, RechargeActivity.class));
    }
}
