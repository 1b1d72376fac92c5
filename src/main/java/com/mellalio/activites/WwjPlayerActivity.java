/*
 * Shows one product's live video stream and lets the logged-in user queue for and play a remote
 * coin device, using product fields parsed from the launching Intent. setDataToServer reports room
 * events and stores the returned user list, and handler messages with arg1 = 1 then redraw the
 * avatar row and the bottom controls from that list. startPlay checks the balance, starts a game
 * and runs a one-second countdown. Each tick polls the device through controlDevice, which also
 * sends coin and rotate commands and updates the balance, coin animation and win total.
 * roomConsumerList, time and getMoneyCnt are written from network callbacks and timer threads, and
 * views are only touched through the handler or runOnUiThread. onCreate must parse data before
 * initData, because every request reads it.
 */
package com.mellalio.activites;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.facebook.drawee.generic.GenericDraweeHierarchy;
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

public class WwjPlayerActivity extends ActivityBase {

    @BindView(R.id.ll_starplayer)
    LinearLayout llStarplayer;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.ll_rotate)
    LinearLayout llRotate;
    @BindView(R.id.ll_subscribe)
    LinearLayout llSubscribe;
    @BindView(R.id.tv_subscribe_cnt)
    TextView tvSubscribeCnt;
    @BindView(R.id.tv_startplayer_txt)
    TextView tvStartplayerTxt;
    @BindView(R.id.ll_userlist)
    LinearLayout llUserlist;
    @BindView(R.id.tv_playering_user_nickname)
    TextView tvPlayeringUserNickname;

    /**
     * Product fields parsed from the "data" extra. The code reads product_live_url1, product_mp3,
     * class_id, class_price, product_convertibility, product_id, product_alias and product_name
     * from it.
     */
    Map data;
    @BindView(R.id.btn_rotate)
    ImageView btnRotate;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_moneyHave)
    TextView tvMoneyHave;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.texture_view)
    KSYTextureView mVideoView;

    /**
     * Created in initData and released in onDestroy. music holds the beep sample id for button
     * presses, and get_music holds the sample id played when coins are won.
     */
    private SoundPool soundPool;
    private int music;
    private int get_music;

    /**
     * updateTimer carries the 3 s room-list poll that sign 1 schedules. recordTimeTimer is
     * cancelled and replaced for each game, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    Timer updateTimer = new Timer();
    Timer recordTimeTimer = new Timer();

    /**
     * Ordered room users from the latest response, replaced whole each time. Entries are read for
     * user_img, user_nickname, user_game, is_about and user_id.
     */
    List<Map> roomConsumerList;

    private Player player;

    /**
     * Seconds left in the current turn. Starting a game and a successful coin or rotate reset it
     * to 30, and each countdown tick lowers it by one.
     */
    int time = 30;
    /**
     * Coins won during this visit, counting both cionCount and rewardCoin. The exit dialog shows
     * this total.
     */
    int getMoneyCnt=0;
    int timeMoneyCnt=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through a WeakReference, so the registry does not keep this activity
        // reachable on its own.
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_wwjplayer);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // The launching Intent must carry a "data" extra whose string form is the product JSON, or
        // this line throws.
        String dataStr = bundle.get("data").toString();
        data = JsonUtil.jsonString2Map(dataStr);

        // 普通View播放设置ScalingMode
        mVideoView.setVideoScalingMode(2);

        try {
            // If setting the source throws IOException, the trace is printed and prepareAsync
            // still runs.
            mVideoView.setDataSource(data.get("product_live_url1").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVideoView.prepareAsync();

        initEvent();
        // initData loads the sounds and sends sign 1, which also starts the room-list poll.
        initData();
    }


    private void playMusic() {
        // onResume runs again after the recharge or explain screen, so the previous track is
        // stopped before a new Player runs the URL on a separate thread.
        if (player != null) {
            player.stop();
        }
        // The lambda captures the local current, so it plays this instance even if a later
        // onResume replaces player before the thread runs.
        Player current = player = new Player();
        // The URL is BASE_URL plus product_mp3, with each "GrabDoll_Admin" replaced by
        // PROJECT_ADMIN_NAME. For example, "/GrabDoll_Admin/a.mp3" becomes BASE_URL + "/" +
        // PROJECT_ADMIN_NAME + "/a.mp3". The pattern has no regex metacharacters, so it matches
        // literally.
        new Thread(() -> current.playUrl(ApiConstants.BASE_URL + data.get("product_mp3").toString().replaceAll("GrabDoll_Admin", ApiConstants.PROJECT_ADMIN_NAME))).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with runInBackground(true) in onPause. Music restarts here only while bg_audio is
        // set.
        if (mVideoView != null)
            mVideoView.runInForeground();
        if (ApiConstants.bg_audio) {
            playMusic();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null)
            mVideoView.runInBackground(true);
    }

    /**
     * Goes through onBackPressed, so the settlement dialog appears instead of an immediate close.
     */
    public void close(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the video, then cancels both timers so no further sign 5 polls or
        // countdown ticks start. It then stops the music and releases the sounds.
        mVideoView.stop();
        try {
            updateTimer.cancel();
            recordTimeTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // player is still null if bg_audio was off in every onResume, and the catch absorbs
            // the resulting exception.
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundPool.release();
        // Tells the server the user left. The sign 4 response is stored but not rendered.
        setDataToServer(4);
    }

    /**
     * Plays the beep once at full left and right volume, priority 0, no loop, normal rate, and
     * only when btn_audio is set.
     */
    public void play_voice() {
        if (ApiConstants.btn_audio)
            soundPool.play(music, 1, 1, 0, 0, 1);
    }

    public void get_music_voice() {
        if (ApiConstants.btn_audio)
            soundPool.play(get_music, 1, 1, 0, 0, 1);
    }

    private void initData() {
        // Allows up to 10 simultaneous streams on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        music = soundPool.load(this, R.raw.beep, 1);
        get_music = soundPool.load(this, R.raw.get_music, 1);


        // A class_id of "-1" prices the game by product_convertibility, and any other class uses
        // class_price. startPlay applies the same rule.
        if (data.get("class_id").equals("-1")) {
            tvPrice.setText(data.get("product_convertibility").toString());
        } else {
            tvPrice.setText(data.get("class_price").toString());
        }

        tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
        // Sign 1 fetches the room list for the first render and starts the repeating poll.
        setDataToServer(1);

    }

    /*
     *setDataToServer
     *参数包含productId,userId,userImage,userNickName
     * sign: 1   更新列表
     *       2   预约
     *       3   请求轮播下一个
     *       4   退出游戏
     *       5   定时更新列表
     */
    final void setDataToServer(int sign) {
        // The request has one field, mapStr, holding the JSON of these five values, with sign sent
        // as a string.
        Map map = new HashMap();
        map.put("product_id", data.get("product_id").toString());
        map.put("user_id", App.loginInfo.get("user_id").toString());
        map.put("user_img", App.loginInfo.get("user_img").toString());
        map.put("user_nickname", App.loginInfo.get("user_nickname").toString());
        map.put("sign", sign + "");
        Map requestMap = new HashMap();
        requestMap.put("mapStr", JsonUtil.toJsonString(map));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_UPDATEABOUT, requestMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(WwjPlayerActivity.this, "系统异常");
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = HttpUtil.getBody(response);
                // The body is parsed as a list of maps and replaces the previous list.
                roomConsumerList = JsonUtil.jsonString2Beans(body, Map.class);
                // Sign 4 is sent from onDestroy, so that response triggers no redraw.
                if (sign != 4) {
                    // The handler was created on the UI thread, so renderTitle and renderBottom
                    // run there.
                    Message message = handler.obtainMessage();
                    message.arg1 = 1;
                    message.sendToTarget();
                }


            }
        });

        // Only sign 1 schedules. initData sends it once, so a single task runs: first after 3000
        // ms, then every 3000 ms, each sending sign 5.
        if (sign == 1) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    setDataToServer(5);
                }
            };
            updateTimer.schedule(task, 3000, 3000);
        }
    }

    /**
     * Rebuilds the avatar row from scratch on each update. Skips silently when no list has arrived
     * yet.
     */
    private void renderTitle() {
        if (roomConsumerList != null) {
            llUserlist.removeAllViews();
            // Walks the list backwards, so the last entry's avatar is added first.
            for (int i = roomConsumerList.size() - 1; i >= 0; i--) {
                Map map = roomConsumerList.get(i);

                SimpleDraweeView circleView = new SimpleDraweeView(this);
                // Image paths that start with "http" are used as is. Others get BASE_URL prefixed,
                // so "/upload/a.png" becomes BASE_URL + "/upload/a.png".
                if (map.get("user_img").toString().startsWith("http")) {
                    circleView.setImageURI(map.get("user_img").toString());
                } else {
                    circleView.setImageURI(ApiConstants.BASE_URL + map.get("user_img").toString());
                }
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                roundingParams.setBorder(Color.WHITE, 5f);
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setRoundingParams(roundingParams)
                        .build();
                circleView.setHierarchy(hierarchy);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        DeviceUtil.dip2px(this, 40), DeviceUtil.dip2px(this, 40)); // 此处为图片显示区域宽高
                // Every avatar except the first one added gets a right margin of minus 20 dp. With
                // 40 dp avatars, each following one is pulled halfway back over it.
                if (i < roomConsumerList.size() - 1)
                    ll.setMargins(0, 0, -DeviceUtil.dip2px(this, 20), 0); // 此处在集合中部分图片间的左右间距
                else {
                    ll.setMargins(0, 0, 0, 0); // 此处在集合中部分图片间的左右间距
                }

                llUserlist.addView(circleView, ll); // 对图片区域设置布局

                // Sets the playing label for each entry marked user_game "y". In this reverse walk
                // the lowest-index such entry is written last. Clearing the label when nobody
                // plays is left to renderBottom.
                if (map.get("user_game").toString().equals("y")) {
                    tvPlayeringUserNickname.setText(map.get("user_nickname").toString() + "游戏中");
                }
            }

        }
    }

    private void renderBottom() {
        boolean isGaming = false;
        boolean isMyFirst = false;
        int cnt = 0;
        // The loop stops at the first entry whose user_game is "y". cnt therefore counts is_about
        // "y" entries up to and including the current player, and that count is shown as the queue
        // ahead. roomConsumerList must be non-null here, unlike in renderTitle.
        for (int i = 0; i < roomConsumerList.size(); i++) {
            Map map = roomConsumerList.get(i);
            if (map.get("is_about").toString().equals("y"))
                cnt += 1;
            if (map.get("user_game").toString().equals("y")) {
                isGaming = true;
                if (map.get("user_id").toString().equals(App.loginInfo.get("user_id"))) {
                    isMyFirst = true;
                }
                break;
            }
        }
        // Three outcomes. With nobody playing, the explain and start controls show. When this user
        // is playing, rotate and start show. When someone else is playing, explain and subscribe
        // show with the queue count. For example, with A and B is_about "y" and C playing with
        // is_about "n", cnt is 2 and the label reads 前面2人.
        if (!isGaming) {
            llExplain.setVisibility(View.VISIBLE);
            llRotate.setVisibility(View.GONE);
            llSubscribe.setVisibility(View.GONE);
            llStarplayer.setVisibility(View.VISIBLE);
            tvPlayeringUserNickname.setText("");
        } else {
            if (isMyFirst) {// 排在第一个操作
                llExplain.setVisibility(View.GONE);
                llRotate.setVisibility(View.VISIBLE);
                llSubscribe.setVisibility(View.GONE);
                llStarplayer.setVisibility(View.VISIBLE);
            } else {// 没有排在第一个
                llExplain.setVisibility(View.VISIBLE);
                llRotate.setVisibility(View.GONE);
                llSubscribe.setVisibility(View.VISIBLE);
                llStarplayer.setVisibility(View.GONE);
                tvSubscribeCnt.setText("前面" + cnt + "人");
            }

        }
    }

    public void showExpainActivity(View view) {
        startActivity(new Intent(this, ExplainActivity.class));
    }


    /**
     * The button label carries the state. With 开始推币 the user is not in a game, so a click checks
     * credit and starts one. With any other label, such as 投币, a click sends coin command 1.
     */
    public void startPlay(View view) {
        play_voice();
        if (this.tvStartplayerTxt.getText().toString().equals("开始推币")) {
            Map requestMap = new HashMap();
            if (data.get("class_id").equals("-1")) {
                requestMap.put("proPrice", data.get("product_convertibility").toString());
            } else {
                requestMap.put("proPrice", data.get("class_price").toString());
            }
            requestMap.put("user_id", App.loginInfo.get("user_id").toString());
            // The first request sends proPrice and user_id. A code of "fail" shows the low-credit
            // dialog, and any other code goes on to the start request.
            HttpUtil.postDataAsynToNet(ApiConstants.DOLL_ISBESPEAKDOLL, HttpUtil.toMapStr(requestMap), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AlertUtil.showAlert(WwjPlayerActivity.this, "系统异常");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = HttpUtil.getBody(response);
                    Map<String, Object> map = JsonUtil.jsonString2Map(body);
                    // The response must contain a code field, or toString throws here.
                    if (map.get("code").toString().equals("fail")) {
                        AlertUtil.showCreditLowDialog(WwjPlayerActivity.this);
                    } else {
                        Map requestMap = new HashMap();
                        requestMap.put("product_id", data.get("product_id"));
                        requestMap.put("user_id", App.loginInfo.get("user_id"));
                        requestMap.put("user_img", App.loginInfo.get("user_img"));
                        requestMap.put("user_nickname", App.loginInfo.get("user_nickname"));
                        // The start request returns the new room list, which is rendered and then
                        // drives the countdown.
                        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_STARTDOLL, HttpUtil.toMapStr(requestMap), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                AlertUtil.showAlert(WwjPlayerActivity.this, "系统异常");
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A screen closed before the answer gets no turn clock.
                                if (isDestroyed()) return;
                                String body = HttpUtil.getBody(response);
                                roomConsumerList = JsonUtil.jsonString2Beans(body, Map.class);
                                synchronized (WwjPlayerActivity.this) { time = 30; }
                                Message message = handler.obtainMessage();
                                message.arg1 = 1;
                                message.sendToTarget();
                                // Each game gets a fresh Timer, so an earlier turn's ticks stop.
                                // Starts after 0 ms and then runs every 1000 ms. Each tick
                                // decrements time, polls the device with message 3 and posts arg1
                                // = 2 to redraw the countdown.
                                recordTimeTimer.cancel();
                                recordTimeTimer = new Timer();
                                recordTimeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        synchronized (WwjPlayerActivity.this) { time -= 1; }
                                        controlDevice(3);
                                        Message message1 = handler.obtainMessage();
                                        message1.arg1 = 2;
                                        message1.sendToTarget();
                                    }
                                }, 0, 1000);
                                // 设置推币按钮文字
                                if (roomConsumerList.get(0).get("user_id").equals(App.loginInfo.get("user_id").toString())) {
                                    WwjPlayerActivity.this.runOnUiThread(() -> {
                                        tvStartplayerTxt.setText("投币");
                                        llExplain.setVisibility(View.GONE);
                                        llRotate.setVisibility(View.VISIBLE);
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            controlDevice(1);
        }
    }

    /**
     * The message argument selects the command: 1 coin, 2 rotate, 3 poll. proPrice always sends
     * product_convertibility, whatever the class.
     */
    final void controlDevice(int message) {
        Map requestMap = new HashMap();
        requestMap.put("user_id", App.loginInfo.get("user_id"));
        requestMap.put("proPrice", data.get("product_convertibility"));
        requestMap.put("message", message + "");
        requestMap.put("username", data.get("product_alias"));
        requestMap.put("product_id", data.get("product_id"));
        requestMap.put("product_name", data.get("product_name"));
        HttpUtil.postDataAsynToNet(ApiConstants.DOLLPUSHEROPERATION_TAN, HttpUtil.toMapStr(requestMap), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(WwjPlayerActivity.this, "系统异常");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful coin (1) or rotate (2) restarts the 30 second turn. The countdown
                // timer decrements the same field from its own thread, so both hold the
                // activity's lock.
                if (message == 1 || message == 2)
                    synchronized (WwjPlayerActivity.this) { time = 30; }
                String body = HttpUtil.getBody(response);
                Map map = JsonUtil.jsonString2Bean(body, Map.class);
                WwjPlayerActivity.this.runOnUiThread(() -> {
                    if (message == 1 || message == 2) {
                        // For a coin or rotate, the response's cost becomes the stored balance and
                        // the balance label is updated.
                        App.loginInfo.put("moneyHave", map.get("cost"));
                        tvMoneyHave.setText("余额:" + App.loginInfo.get("moneyHave") + "币");
                        // Any status other than "0" ends the player's turn. It shows the
                        // low-credit dialog, restores the start label and sends sign 3.
                        if (!map.get("status").toString().equals("0")) {
                            AlertUtil.showCreditLowDialog(WwjPlayerActivity.this);
                            tvStartplayerTxt.setText("开始推币");
                            setDataToServer(3);
                            return;
                        }

                    }
                    if (message == 3) {
                        // A poll with a positive cionCount plays the coin sound and floats an "X"
                        // plus count badge over the screen. If cionCount is 3 and rewardCoin is 2,
                        // the badge shows X3 and getMoneyCnt grows by 5.
                        if (Integer.valueOf(map.get("cionCount").toString()) > 0) {
                            get_music_voice();
                            ImageView imageView = new ImageView(WwjPlayerActivity.this);
                            imageView.setImageResource(R.mipmap.iconbig);
                            TextView textView = new TextView(WwjPlayerActivity.this);
                            textView.setTextColor(0xffefaa0d);
                            textView.setTextSize(32);
                            textView.setText("X" + map.get("cionCount").toString());
                            getMoneyCnt+=Integer.valueOf(map.get("cionCount").toString());
                            if (map.get("rewardCoin")!=null){
                                timeMoneyCnt+=Integer.valueOf(map.get("rewardCoin").toString());
                                getMoneyCnt+=Integer.valueOf(map.get("rewardCoin").toString());
                            }

                            LinearLayout linearLayout = new LinearLayout(WwjPlayerActivity.this);
                            linearLayout.addView(imageView);
                            linearLayout.addView(textView);
                            // The badge is added hidden, and the animation listener shows it when
                            // the animation starts.
                            linearLayout.setVisibility(View.GONE);
                            rootLayout.addView(linearLayout);

                            Animation operatingAnim = AnimationUtils.loadAnimation(WwjPlayerActivity.this, R.anim.coin_animation);
                            // A repeat count of 1 runs the animation twice, so onAnimationEnd
                            // fires after the second run.
                            operatingAnim.setRepeatCount(1);
                            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    linearLayout.setVisibility(View.GONE);
                                    // The hidden badge is removed from rootLayout 1000 ms later,
                                    // so badges do not pile up in the layout.
                                    handler.postDelayed(() -> rootLayout.removeView(linearLayout), 1000);


                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            operatingAnim.setInterpolator(new LinearInterpolator());
                            linearLayout.startAnimation(operatingAnim);
                        }
                    }
                });
                // Logs the raw body under tag "dd" for every command.
                Log.d("dd", body);
            }
        });
    }

    public void sendRotate(View view) {
        play_voice();
        // A successful rotate also resets the turn clock to 30 seconds.
        controlDevice(2);
    }

    // arg1: 1 刷新用户列表和底部按钮, 2 刷新倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                renderTitle();
                renderBottom();
            }
            if (msg.arg1 == 2) {
                // Runs on the UI thread and reads time without the lock that the timer and
                // callbacks hold.
                tvTime.setText(time + "S");
                // Only the exact value 0 ends the turn, so sign 3 is sent once per countdown. The
                // clock stops there; the next game starts a fresh Timer.
                if (time == 0) {
                    recordTimeTimer.cancel();
                    tvStartplayerTxt.setText("开始推币");
                    llExplain.setVisibility(View.VISIBLE);
                    llRotate.setVisibility(View.GONE);
                    setDataToServer(3);
                }
            }
        }
    };

    /**
     * The first child's text is the only subscribe state. 预约 sends sign 2 and becomes 取消预约, and
     * any other text sends sign 3 and becomes 预约.
     */
    public void subscribe(View view) {
        TextView tvSubscribe = (TextView) llSubscribe.getChildAt(0);
        if (tvSubscribe.getText().toString().equals("预约")) {
            setDataToServer(2);
            tvSubscribe.setText("取消预约");
        } else {
            setDataToServer(3);
            tvSubscribe.setText("预约");
        }
    }

    /**
     * Replaces the default back action with a confirmation showing getMoneyCnt. 再玩一会 only
     * dismisses the dialog, and 我要离开 finishes the activity, which leads to onDestroy and sign 4.
     */
    @Override
    public void onBackPressed() {
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.setTitle("结算通知");
        rxDialogSureCancel.getSureView().setText("再玩一会");
        rxDialogSureCancel.getCancelView().setText("我要离开");
        rxDialogSureCancel.setContent("本次您一共获得了"+getMoneyCnt+"币，确定退出游戏吗？");
        rxDialogSureCancel.getSureView().setOnClickListener(view -> {
            rxDialogSureCancel.dismiss();
        });
        rxDialogSureCancel.getCancelView().setOnClickListener(view -> {
            rxDialogSureCancel.dismiss();
            finish();
        });
        rxDialogSureCancel.show();
    }

    public void clickRecharge(View view) {
        // Returning from the recharge screen runs onResume, which restarts the background track
        // when bg_audio is set.
        startActivity(new Intent(this,RechargeActivity.class));
    }

    private void initEvent() {
    }
}
