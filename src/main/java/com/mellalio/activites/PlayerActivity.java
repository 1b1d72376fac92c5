/*
 * Runs one room screen: it plays a live video stream and lets the signed-in user take turns
 * pushing coins into the device shown in it. Room state comes from the server as roomConsumerList,
 * refreshed by setDataToServer every 3 seconds, and the handler redraws the avatar row and the
 * bottom controls from it on the main thread. A turn starts with a credit check, then a start
 * call. A one-second countdown timer then sends heartbeats through controlDevice(3), and its
 * replies report coin wins and time rewards. Those replies update the shared App.loginInfo balance
 * and save it to preferences. Network and Timer callbacks run on background threads and hand UI
 * work to the handler or runOnUiThread.
 */
package com.mellalio.activites;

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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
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
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends ActivityBase {

    /**
     * Views bound by ButterKnife.bind in onCreate; every field in this group is null until that
     * call has run.
     */
    @BindView(R.id.btn_rotate)
    ImageView btnRotate;
    @BindView(R.id.ll_userlist)
    LinearLayout llUserlist;
    @BindView(R.id.tv_playering_user_nickname)
    TextView tvPlayeringUserNickname;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_moneyHave)
    TextView tvMoneyHave;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.ll_rotate)
    LinearLayout llRotate;
    @BindView(R.id.ll_starplayer)
    LinearLayout llStarplayer;
    @BindView(R.id.ll_subscribe)
    LinearLayout llSubscribe;
    @BindView(R.id.tv_subscribe_cnt)
    TextView tvSubscribeCnt;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_startplayer_txt)
    TextView tvStartplayerTxt;

    @BindView(R.id.texture_view)
    SurfaceView mVideoView;

    /**
     * Room and product fields parsed from the JSON string in the intent extra "data"; the price,
     * stream URL, music path and device commands all read their keys from it.
     */
    Map data;
    /**
     * Latest room user list from the server, replaced whole by each setDataToServer or start-turn
     * reply. Index 0 is treated as the turn holder by startPlay and onBackPressed.
     */
    List<Map> roomConsumerList;
    private IjkMediaPlayer mPlayer;
    private int price;
    /* 定时器 */
    Timer updateTimer = null;
    /**
     * Turn countdown created in startPlay; renderBottom cancels it and sets it to null whenever
     * the room is free or someone else is playing.
     */
    Timer recordTimeTimer = null;

    /**
     * Seconds left in the current turn. It is reset to 40 on a turn start, on any coin or rotate
     * reply and on a coin win, and each countdown tick lowers it by one. Writes from timer and
     * network threads lock on the activity.
     */
    int time = 40;

    /**
     * Winnings collected while this screen is open; onBackPressed skips the settlement dialog when
     * both counters are still 0.
     */
    int getMoneyCnt = 0;
    int timeMoneyCnt = 0;

    /**
     * Built with no Looper, so it binds to the thread that constructs the activity, which is the
     * main thread. That lets background callbacks post view updates here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 selects the job. 1 redraws the avatar row and the bottom controls from
            // roomConsumerList. 2 shows one countdown tick. The network and Timer callbacks run off
            // the main thread, so they post here instead of touching views.
            switch (msg.arg1) {
                case 1:
                    renderTitle();
                    renderBottom();
                    break;
                case 2:
                    tvTime.setText(time + "S");
                    // Equality rather than <= means the switch back to the start state runs only
                    // on the tick that lands exactly on 0. Example: time reset to 40, and the 40th
                    // tick shows "0S" and frees the device.
                    if (time == 0) {
                        tvStartplayerTxt.setText("开始推币");
                        llStarplayer.setBackgroundResource(R.drawable.btn_yuyue);
                        llExplain.setVisibility(View.VISIBLE);
                        llRotate.setVisibility(View.GONE);
                        // Sign 3 is the same value subscribe sends when cancelling, sent here once
                        // the countdown runs out.
                        setDataToServer(3);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_player);

        ButterKnife.bind(this);
        mVideoView.getHolder().addCallback(callback);
        // Must run before initData and createPlayer, which both read from data.
        data = JsonUtil.jsonString2Map(getIntent().getExtras().get("data").toString());
        initEvent();
        initData();
        createPlayer();
    }

    /**
     * Guarded by the null check, so the calls from onCreate and from surfaceCreated share one
     * player instance.
     */
    private void createPlayer() {
        if (mPlayer == null) {
            mPlayer = new IjkMediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // A failing data source is only logged; the options and prepareAsync below still
                // run.
                mPlayer.setDataSource(data.get("product_live_url1").toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            //<!-- 设置最大分析时长
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 10L);

            //<!-- 设置读取码流为快速模式
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024L);

            // This run of options trims stream probing and packet buffering to cut the delay
            // between the device and the picture shown; they only take effect because they are set
            // before prepareAsync.
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);

            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");

            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fps", 15L);

            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 100L);

            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);

            // Returns at once; the video is drawn only after surfaceCreated has given the player a
            // display.
            mPlayer.prepareAsync();
        }
    }

    /**
     * Nulling mPlayer after release lets a later createPlayer build a fresh instance instead of
     * reusing a released one.
     */
    private void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        IjkMediaPlayer.native_profileEnd();
    }


    /**
     * Background music player, replaced on every onResume while ApiConstants.bg_audio is set.
     */
    private Player player;

    //播放背景音乐
    private void playMusic() {
        // Stopping the previous instance keeps repeated resumes from layering several tracks.
        if (player != null) {
            player.stop();
        }
        // The local copy pins the thread to the instance made by this call even if a later resume
        // reassigns the field.
        Player current = player = new Player();
        Thread thread = new Thread(() -> {
            try {
                // The track path from data has "GrabDoll_Admin" replaced by
                // ApiConstants.PROJECT_ADMIN_NAME and is prefixed with BASE_URL; any failure is
                // swallowed, so the screen just stays silent.
                current.playUrl(ApiConstants.BASE_URL + data.get("product_mp3").toString().replaceAll("GrabDoll_Admin", ApiConstants.PROJECT_ADMIN_NAME));
            } catch (Exception e) {
            }
        });
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApiConstants.bg_audio) this.playMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds the two short effects loaded in initData; music and get_music are the sound IDs that
     * SoundPool.load returned.
     */
    private SoundPool soundPool;
    private int music;
    private int get_music;

    /**
     * Sends the close button through onBackPressed, so the settlement dialog rules apply to it as
     * well.
     */
    public void close(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the video before the timers and music are torn down.
        release();
        // These try blocks absorb a NullPointerException when a timer or the music player was
        // never created.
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
        // Sign 4 is sent last; its reply only replaces roomConsumerList and posts no redraw.
        setDataToServer(4);
    }

    /**
     * Plays the beep at full left and right volume, priority 0, no loop (0) and normal rate (1),
     * only when button sounds are turned on.
     */
    public void play_voice() {
        if (ApiConstants.btn_audio)
            soundPool.play(music, 1, 1, 0, 0, 1);
    }

    public void get_music_voice() {
        if (ApiConstants.btn_audio)
            soundPool.play(get_music, 1, 1, 0, 0, 1);
    }

    /**
     * createPlayer does nothing if the player already exists, so in practice this callback
     * attaches the display once the surface is ready; the display cannot be set before the surface
     * exists.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            createPlayer();
            mPlayer.setDisplay(mVideoView.getHolder());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };


    private void initData() {
        // Allows up to 10 overlapping streams on the music channel.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        music = soundPool.load(this, R.raw.beep,1);
        get_music = soundPool.load(this, R.raw.get_music,1);
        // Class "-1" shows the product's own convertibility as the price, and any other class
        // shows class_price. startPlay makes the same choice for proPrice.
        if (data.get("class_id").equals("-1")) {
            tvPrice.setText(data.get("product_convertibility").toString());
        } else {
            tvPrice.setText(data.get("class_price").toString());
        }
        tvMoneyHave.setText(App.loginInfo.get("moneyHave") + "币");
        // Sign 1 makes the first room fetch and also starts the 3-second poll.
        this.setDataToServer(1);
    }

    /**
     * 从服务端获取房间实时数据
     */
    private void setDataToServer(int sign) {
        // The user fields and the sign are packed into one JSON string sent under the single form
        // key "mapStr".
        Map map = new HashMap();
        map.put("product_id", data.get("product_id").toString());
        map.put("user_id", App.loginInfo.get("user_id").toString());
        map.put("user_img", App.loginInfo.get("user_img").toString());
        map.put("user_nickname", App.loginInfo.get("user_nickname").toString());
        map.put("sign", sign + "");
        Map param = new HashMap();
        param.put("mapStr",JsonUtil.toJsonString(map));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_UPDATEABOUT, param, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body replaces roomConsumerList whole; the redraw is posted to the handler
                // because this callback runs off the main thread.
                roomConsumerList = JsonUtil.jsonString2Beans(HttpUtil.getBody(response), Map.class);
                if (sign != 4) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 1;
                    message.sendToTarget();
                }
            }
        });

        // Only sign 1 starts polling. The poll itself sends sign 5, which does not reach this
        // branch, so it never starts a second timer.
        if (sign == 1) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    setDataToServer(5);
                }
            };
            // Cancels any earlier poll timer before replacing it; a null field throws here and is
            // ignored.
            try {
                updateTimer.cancel();
            } catch (Exception e) {
            }
            updateTimer = new Timer();
            // First poll after 3000 ms, then every 3000 ms on the Timer's own thread.
            updateTimer.schedule(timerTask, 3000L, 3000L);
        }
    }

    /**
     * Rebuilds the avatar row from scratch on each redraw, so nothing is left over from the
     * previous list.
     */
    private void renderTitle() {
        if (roomConsumerList != null) {
            llUserlist.removeAllViews();
            // Walks the list from its end, so the last entry is added first and sits leftmost.
            for (int i = roomConsumerList.size() - 1; i >= 0; i--) {
                Map ret = roomConsumerList.get(i);
                SimpleDraweeView draweeView = new SimpleDraweeView(this);
                // Avatar paths beginning with "http" are used as they are; any other path is
                // joined to BASE_URL.
                if (ret.get("user_img").toString().startsWith("http")) {
                    draweeView.setImageURI(ret.get("user_img").toString());
                } else {
                    draweeView.setImageURI(ApiConstants.BASE_URL + ret.get("user_img").toString());
                }
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                roundingParams.setBorder(Color.WHITE, 5);
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(this.getResources())
                        .setRoundingParams(roundingParams)
                        .build();
                draweeView.setHierarchy(hierarchy);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DeviceUtil.dip2px(this, 40), DeviceUtil.dip2px(this, 40));
                // Every avatar except the first one added gets a -20 dp right margin, so it
                // overlaps half of the next 40 dp circle. Example with 3 users: i=2 gets margin 0,
                // and i=1 and i=0 each get -20 dp.
                if (i < roomConsumerList.size() - 1) {
                    params1.setMargins(0, 0, -DeviceUtil.dip2px(this, 20), 0);
                } else {
                    params1.setMargins(0, 0, 0, 0);
                }
                llUserlist.addView(draweeView, params1);
                // Because the walk runs backwards, if several entries are marked as playing, the
                // one nearest index 0 sets the label last.
                if (ret.get("user_game").toString().equals("y"))//游戏玩家
                {
                    tvPlayeringUserNickname.setText(ret.get("user_nickname").toString() + "游戏中");
                }
            }
        }
    }

    /**
     * Picks one of three layouts: room free, this user playing, or someone else playing with a
     * booking button and queue count.
     */
    private void renderBottom() {
        int busyOrFree = 0;//游戏是否空闲
        int mySubscribe = 0;//自己是否正在游戏
        int subscribeCount = 0;//预约人数
        if (roomConsumerList != null) {
            // The is_about count runs only until the first playing entry, the playing entry
            // included. Example: [A booked, B playing, C booked] stops at B and shows "前面1人".
            for (int j = 0; j < roomConsumerList.size(); j++) {
                Map map = roomConsumerList.get(j);
                if (map.get("is_about").toString().equals("y")) {//预约的人数
                    subscribeCount++;
                }
                if (map.get("user_game").toString().equals("y")) {//正在游戏的人
                    busyOrFree = 1;
                    if (map.get("user_id").toString().equals(App.loginInfo.get("user_id"))) {
                        mySubscribe = 1;
                    }
                    // The break means only the first playing entry is checked against the
                    // signed-in user.
                    break;
                }
            }
        }
        if (busyOrFree == 0) {
            //空闲状态
            llExplain.setVisibility(View.VISIBLE);
            llRotate.setVisibility(View.GONE);
            llSubscribe.setVisibility(View.GONE);
            llStarplayer.setVisibility(View.VISIBLE);
            tvPlayeringUserNickname.setText("");

            // A free room stops any running turn countdown so its ticks stop heartbeats and label
            // changes.
            if (recordTimeTimer != null) {
                try {
                    recordTimeTimer.cancel();
                } catch (Exception e) {
                }
                recordTimeTimer = null;
            }
        } else {
            //忙碌状态
            if (mySubscribe == 1) {//如果是我在游戏，就显示投币和旋转界面
                llExplain.setVisibility(View.GONE);
                llRotate.setVisibility(View.VISIBLE);
                llSubscribe.setVisibility(View.GONE);
                llStarplayer.setVisibility(View.VISIBLE);
            } else {//如果不是我在游戏，告诉我还有几个人在我前面要玩，给我预约按钮
                llExplain.setVisibility(View.VISIBLE);
                llRotate.setVisibility(View.GONE);
                llSubscribe.setVisibility(View.VISIBLE);
                llStarplayer.setVisibility(View.GONE);
                tvSubscribeCnt.setText("前面" + subscribeCount + "人");

                if (recordTimeTimer != null) {
                    try {
                        recordTimeTimer.cancel();
                    } catch (Exception e) {
                    }
                    recordTimeTimer = null;
                }
            }
        }
    }

    public void showExpainActivity(View view) {
        Intent intent = new Intent(this, ExplainActivity.class);
        startActivity(intent);
    }

    /**
     * The button label decides the path: "开始推币" starts a turn, and any other label means a turn is
     * already held, so a click inserts a coin.
     */
    public void startPlay(View view) {
        play_voice();
        if (tvStartplayerTxt.getText().toString().equals("开始推币")) {
            Map params = new HashMap();
            if (data.get("class_id").equals("-1")) {
                params.put("proPrice", data.get("product_convertibility").toString());
            } else {
                params.put("proPrice", data.get("class_price").toString());
            }
            params.put("user_id", App.loginInfo.get("user_id").toString());
            // First call: the server checks the price against the user's credit before any turn is
            // requested.
            HttpUtil.postDataAsynToNet(ApiConstants.DOLL_ISBESPEAKDOLL, HttpUtil.toMapStr(params), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AlertUtil.showAlert(PlayerActivity.this, "系统异常");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = JsonUtil.jsonString2Map(HttpUtil.getBody(response)).get("code").toString();
                    // The "fail" code shows the low-credit dialog and stops there; any other code
                    // goes on to request the turn.
                    if (result.equals("fail")) {
                        AlertUtil.showCreditLowDialog(PlayerActivity.this);
                    } else {
                        Map param = new HashMap();
                        param.put("product_id", data.get("product_id"));
                        param.put("user_id", App.loginInfo.get("user_id"));
                        param.put("user_img", App.loginInfo.get("user_img"));
                        param.put("user_nickname", App.loginInfo.get("user_nickname"));
                        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_STARTDOLL, HttpUtil.toMapStr(param), new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                AlertUtil.showAlert(PlayerActivity.this, "系统异常");
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A screen closed before the answer gets no turn clock.
                                if (isDestroyed()) return;
                                // The reply is the new room list; time is reset before the
                                // countdown is rebuilt so the first tick starts from a full turn.
                                roomConsumerList = JsonUtil.jsonString2Beans(HttpUtil.getBody(response), Map.class);
                                synchronized (PlayerActivity.this) { time = 40; }
                                Message message = handler.obtainMessage();
                                message.arg1 = 1;
                                message.sendToTarget();

                                try {
                                    recordTimeTimer.cancel();
                                } catch (Exception e) {
                                }
                                // Replaces any earlier countdown so only one timer ticks per turn.
                                recordTimeTimer = new Timer();

                                // Delay 0, so the first tick fires at once and shows 39S. Each
                                // tick also sends a heartbeat, so the device gets one call per
                                // second while the turn lasts.
                                recordTimeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        synchronized (PlayerActivity.this) { time--; }
                                        //发送心跳
                                        controlDevice(3);

                                        Message message = handler.obtainMessage();
                                        message.arg1 = 2;
                                        message.sendToTarget();
                                    }
                                }, 0, 1000);

                                // Only when the reply puts this user at index 0 does the button
                                // switch to "投币", which sends later clicks to controlDevice(1).
                                if (roomConsumerList != null) {
                                    Map ret = roomConsumerList.get(0);
                                    if (ret.get("user_id").equals(App.loginInfo.get("user_id").toString())) { //如果用户获取到游戏权 ，投币按钮显示旋转摇杆
                                        runOnUiThread(() -> {
                                            tvStartplayerTxt.setText("投币");
                                            llStarplayer.setBackgroundResource(R.drawable.btn_push);
                                            llExplain.setVisibility(View.GONE);
                                            llRotate.setVisibility(View.VISIBLE);
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            //投币
            controlDevice(1);
        }
    }

    /**
     * 控制设备
     *
     * @param message 1 表示投币 2 表示旋转 3 表示心跳
     */
    final void controlDevice(final int message) {
        // All three command types go to one endpoint; only "message" tells them apart, and
        // proPrice always comes from product_convertibility.
        Map params = new HashMap();
        params.put("user_id", App.loginInfo.get("user_id"));
        params.put("proPrice", data.get("product_convertibility"));
        params.put("message", message + "");
        params.put("username", data.get("product_alias"));
        params.put("product_id", data.get("product_id"));
        params.put("product_name", data.get("product_name"));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLLPUSHEROPERATION_TAN, HttpUtil.toMapStr(params), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The clock is reset as soon as any coin or rotate reply arrives, before the body
                // is read, so each action gives the player 40 more seconds.
                if (message == 1 || message == 2) {
                    synchronized (PlayerActivity.this) { time = 40; }
                }
                String resultStr = HttpUtil.getBody(response);
                // An empty or null body skips every UI update and the log line.
                if (resultStr != null && !resultStr.equals("")) {
                    Map resultmap = JsonUtil.jsonString2Bean(resultStr, Map.class);
                    runOnUiThread(() -> {
                        if (message == 1 || message == 2) {
                            App.loginInfo.put("moneyHave", resultmap.get("cost"));
                            tvMoneyHave.setText(App.loginInfo.get("moneyHave") + "币");
                            // The new balance is saved together with varMap under "logindata" so
                            // it outlasts the process.
                            SharedPreferences.Editor editor = getSharedPreferences("logindata", MODE_PRIVATE).edit();
                            editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo));
                            editor.putString("varMap", JsonUtil.toJsonString(App.varMap));
                            editor.commit();
                            // The return leaves the UI lambda early after the low-credit dialog.
                            if (!resultmap.get("status").toString().equals("0")) {//余额不足
                                AlertUtil.showCreditLowDialog(PlayerActivity.this);
                                return;
                            }
                        }
                        //获得金币
                        if (message == 3 && resultmap.get("cionCount") != null && Integer.valueOf(resultmap.get("cionCount").toString()) > 0) {
                            // Win amount is cionCount times product_convertibility. Example:
                            // cionCount 2 and convertibility 10 show "X20" and add 20 to
                            // moneyHave.
                            get_music_voice();
                            synchronized (PlayerActivity.this) { time = 40; }

                            ImageView moneyCntImg = new ImageView(PlayerActivity.this);
                            moneyCntImg.setImageResource(R.mipmap.iconbig);
                            TextView moneyCntTxt = new TextView(PlayerActivity.this);
                            moneyCntTxt.setTextColor(0xffefaa0d);
                            moneyCntTxt.setTextSize(32);
                            moneyCntTxt.setText("X" + Integer.valueOf(resultmap.get("cionCount").toString()) * Integer.valueOf(data.get("product_convertibility").toString()));
                            getMoneyCnt += Integer.valueOf(resultmap.get("cionCount").toString());

                            App.loginInfo.put("moneyHave", (Integer.valueOf(App.loginInfo.get("moneyHave").toString()) + Integer.valueOf(resultmap.get("cionCount").toString()) * Integer.valueOf(data.get("product_convertibility").toString())) + "");
                            tvMoneyHave.setText(App.loginInfo.get("moneyHave") + "币");
                            SharedPreferences.Editor editor = getSharedPreferences("logindata", MODE_PRIVATE).edit();
                            editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo));
                            editor.putString("varMap", JsonUtil.toJsonString(App.varMap));
                            editor.commit();
                            // The overlay starts hidden, is shown by the animation's start
                            // callback and is removed one second after the animation ends, so
                            // overlays do not pile up in rootLayout.
                            LinearLayout linearLayout = new LinearLayout(PlayerActivity.this);
                            linearLayout.addView(moneyCntImg);
                            linearLayout.addView(moneyCntTxt);
                            linearLayout.setVisibility(View.GONE);
                            rootLayout.addView(linearLayout);

                            Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.coin_animation);
                            // A repeat count of 1 plays the animation twice before onAnimationEnd
                            // fires.
                            animation.setRepeatCount(1);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    linearLayout.setVisibility(View.GONE);
                                    handler.postDelayed(() -> rootLayout.removeView(linearLayout), 1000);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            animation.setInterpolator(new LinearInterpolator());
                            linearLayout.startAnimation(animation);
                        }
                        //游戏时间奖励
                        if (message == 3 && resultmap.get("rewardCoin") != null) {
                            // The time reward is added to both counters, so getMoneyCnt always
                            // includes timeMoneyCnt, which the settlement dialog relies on.
                            timeMoneyCnt += Integer.valueOf(resultmap.get("rewardCoin").toString());
                            getMoneyCnt += Integer.valueOf(resultmap.get("rewardCoin").toString());
                            App.loginInfo.put("moneyHave", (Integer.valueOf(App.loginInfo.get("moneyHave").toString()) + Integer.valueOf(resultmap.get("rewardCoin").toString())) + "");
                            tvMoneyHave.setText(App.loginInfo.get("moneyHave") + "币");

                            SharedPreferences.Editor editor = getSharedPreferences("logindata", MODE_PRIVATE).edit();
                            editor.putString("loginInfo", JsonUtil.toJsonString(App.loginInfo));
                            editor.putString("varMap", JsonUtil.toJsonString(App.varMap));
                            editor.commit();

                            ImageView imageView = new ImageView(PlayerActivity.this);

                            // The image depends only on whether the reward string is exactly "30";
                            // any other value gets the second image.
                            if (resultmap.get("rewardCoin").toString().equals("30")) {
                                imageView.setImageResource(R.mipmap.reward_minute_20);
                            } else {
                                imageView.setImageResource(R.mipmap.reward_minute_40);
                            }
                            imageView.setVisibility(View.GONE);
                            rootLayout.addView(imageView);

                            Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.coin_animation);
                            animation.setRepeatCount(1);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    imageView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imageView.setVisibility(View.GONE);
                                    handler.postDelayed(() -> rootLayout.removeView(imageView), 1000);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            animation.setInterpolator(new LinearInterpolator());
                            imageView.startAnimation(animation);
                        }
                    });

                    // Logs the raw reply body for every command type.
                    Log.d("dd", resultStr);
                }
            }
        });
    }

    /**
     * Plays the click sound, then sends the rotate command (2), whose reply also resets the turn
     * clock.
     */
    public void sendRotate(View view) {
        play_voice();
        this.controlDevice(2);
    }

    /**
     * The first child's label holds the booking state: "预约" books with sign 2, and any other label
     * cancels with sign 3. The label flips at once without waiting for the server.
     */
    public void subscribe(View view) {
        TextView tv = (TextView) llSubscribe.getChildAt(0);
        if (tv.getText().toString().equals("预约")) {
            setDataToServer(2);
            tv.setText("取消预约");
        } else {
            setDataToServer(3);
            tv.setText("预约");
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing won during this screen, back closes it without asking.
        if (getMoneyCnt == 0 && timeMoneyCnt == 0) {
            this.finish();
            return;
        }

        // The settlement dialog appears only when this user is first in the room list. "再玩一会" just
        // closes the dialog, and "我要离开" finishes the activity. Otherwise back closes the screen.
        if (roomConsumerList != null && roomConsumerList.size() > 0 && App.loginInfo.get("user_id").toString().equals(roomConsumerList.get(0).get("user_id"))) {
            RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
            rxDialogSureCancel.setTitle("结算通知");
            rxDialogSureCancel.getSureView().setText("再玩一会");
            rxDialogSureCancel.getCancelView().setText("我要离开");
            // With no time reward, the shorter message shows only getMoneyCnt. getMoneyCnt
            // already holds the time reward, which the longer message also names on its own.
            rxDialogSureCancel.setContent(timeMoneyCnt == 0 ? Html.fromHtml("本次您一共获得了:<font color='red'>" + getMoneyCnt + "</font>币，<br>确定退出游戏吗？") :
                    Html.fromHtml("本次您一共获得了<font color='red'>" + getMoneyCnt + "</font>币,<br>其中游戏时间奖励:<font color='red'>" + timeMoneyCnt + "</font>币，确定退出游戏吗？"));


            // The confirm button only dismisses the dialog, so the turn and its timers keep
            // running.
            rxDialogSureCancel.getSureView().setOnClickListener(v -> {
                rxDialogSureCancel.dismiss();
            });

            // Only this button leaves; finish then leads to onDestroy, which sends sign 4 and
            // stops the timers.
            rxDialogSureCancel.getCancelView().setOnClickListener(v -> {
                rxDialogSureCancel.dismiss();
                this.finish();
            });
            rxDialogSureCancel.show();
        } else {
            this.finish();
        }
    }

    /**
     * Opens the recharge screen without finishing this one, so the stream and timers keep running
     * underneath.
     */
    public void clickRecharge(View view) {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivity(intent);
    }

    private void initEvent() {
    }
}
