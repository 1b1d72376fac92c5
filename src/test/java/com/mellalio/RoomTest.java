/*
 * Robolectric tests of the push-coin and claw machine rooms. room() opens a machine as a player
 * does: it taps a home row's image, checks which activity the tap starts, builds that activity
 * from the captured intent and waits for the room's user list. The tests drive turns by clicking
 * on shown text and check balances, countdowns and the seat state the server records: playing,
 * watching, booked, or null once left. Countdowns are cut short by setting the private int field
 * time, and playSeconds is pushed to one below GameServer.REWARD_SECONDS to trigger the play-time
 * reward.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.LinearLayout;

import com.mellalio.activites.MainActivity;
import com.mellalio.activites.PlayerActivity;
import com.mellalio.activites.RechargeActivity;
import com.mellalio.activites.WwjPlayerActivity;
import com.mellalio.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RoomTest extends TestSupport {

    /** Opens a machine from the home grid, as the player does. */
    private <T extends Activity> ActivityController<T> room(Class<T> type, int row) {
        // Logs in as Alice and opens the given home row; in these tests row 1 is the push-coin
        // machine and row 2 the claw machine.
        return room(loginToHome("wx-alice", "Alice"), type, row);
    }

    private <T extends Activity> ActivityController<T> room(MainActivity main, Class<T> type, int row) {
        android.widget.ListView list = main.findViewById(R.id.listview);
        list.getAdapter().getView(row, null, list).findViewById(R.id.image).performClick();
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the room from the very intent the home screen started keeps the data extra
        // exactly as the app sent it.
        ActivityController<T> room = controller(type, intent);
        waitFor("the room list", () -> ((LinearLayout) room.get().findViewById(R.id.ll_userlist)).getChildCount() > 0);
        return room;
    }

    /**
     * getDeclaredField only searches the object's own class, not its superclasses, so the named
     * int field must be declared on that class.
     */
    private static void setField(Object target, String name, int value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }

    private static String text(Activity activity, int id) {
        return shown(activity.findViewById(id));
    }

    @Test
    public void pushCoinTurnInsertsCoinsWinsAndSettles() {
        PlayerActivity room = room(PlayerActivity.class, 1).get();
        assertEquals("10", text(room, R.id.tv_price));
        assertEquals("100币", text(room, R.id.tv_moneyHave));
        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the turn", () -> text(room, R.id.tv_startplayer_txt).equals("投币"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_rotate).getVisibility());
        assertEquals("playing", server.seatOf("1", "wx-alice"));
        // Each coin costs the price of 10, so after coin n the balance is 100 minus 10n: 90, 80,
        // then 70.
        for (int coin = 1; coin <= 3; coin++) {
            click(room.getWindow().getDecorView(), "投币");
            int left = 100 - 10 * coin;
            waitFor("the balance " + left, () -> text(room, R.id.tv_moneyHave).equals(left + "币"));
        }
        // The balance then climbs from 70 back to 90, the expected win of two coins at 10 each.
        waitFor("the win of two coins", () -> text(room, R.id.tv_moneyHave).equals("90币"));
        assertEquals(90, server.user("wx-alice").coins);
        // A heartbeat shows the countdown in the thirties; playSeconds is then set one below the
        // reward mark, so the reward of 30 lifts 90 to 120.
        waitFor("a heartbeat", () -> text(room, R.id.tv_time).matches("3\\dS"));
        server.user("wx-alice").playSeconds = GameServer.REWARD_SECONDS - 1;
        waitFor("the time reward", () -> text(room, R.id.tv_moneyHave).equals("120币"));

        room.onBackPressed();
        // The settle dialog adds the win of 2 coins and the time reward of 30 for a total of 32.
        Dialog settle = dialogWith("本次您一共获得了32币");
        assertTrue(shown(settle.getWindow().getDecorView()).contains("其中游戏时间奖励:30币"));
        click(settle.getWindow().getDecorView(), "我要离开");
        assertTrue(room.isFinishing());
    }

    @Test
    public void afterWinningBackLeavesOnceSomeoneElsePlays() throws Exception {
        PlayerActivity room = room(PlayerActivity.class, 1).get();
        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the turn", () -> text(room, R.id.tv_startplayer_txt).equals("投币"));
        server.user("wx-alice").playSeconds = GameServer.REWARD_SECONDS - 1;
        // No coins were inserted this time, so the reward of 30 lifts 100 to 130.
        waitFor("the time reward", () -> text(room, R.id.tv_moneyHave).equals("130币"));
        // A time of 2 makes the countdown run out within about two ticks, which gives the seat
        // back.
        setField(room, "time", 2);
        waitFor("the seat to be given back", () -> "watching".equals(server.seatOf("1", "wx-alice")));
        // Once someone else holds the seat, back leaves at once without asking to settle.
        server.seatPlayer("1", "wx-bob", "Bob");
        waitFor("Bob's turn", () -> text(room, R.id.tv_playering_user_nickname).equals("Bob游戏中"));
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomLeftBeforeTheStartAnswerCountsNoTurn() {
        // The start request is answered slowly, so both rooms are destroyed before their start
        // answers arrive, and no heartbeat may follow either late answer.
        server.slow.add("doll/startDoll");
        MainActivity main = loginToHome("wx-alice", "Alice");
        ActivityController<WwjPlayerActivity> claw = room(main, WwjPlayerActivity.class, 2);
        click(claw.get().getWindow().getDecorView(), "开始推币");
        claw.pause().stop().destroy();
        ActivityController<PlayerActivity> pusher = room(main, PlayerActivity.class, 1);
        click(pusher.get().getWindow().getDecorView(), "开始推币");
        pusher.pause().stop().destroy();
        runFor("the start answers", 3000);
        assertEquals("heartbeats", 0, server.user("wx-alice").heartbeats);
    }

    @Test
    public void turnEndsWhenTheCountdownRunsOut() throws Exception {
        PlayerActivity room = room(PlayerActivity.class, 1).get();
        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the turn", () -> text(room, R.id.tv_startplayer_txt).equals("投币"));
        setField(room, "time", 2);
        waitFor("the end of the turn", () -> text(room, R.id.tv_startplayer_txt).equals("开始推币"));
        waitFor("the seat to be given back", () -> "watching".equals(server.seatOf("1", "wx-alice")));
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    @Test
    public void noCreditOffersRechargeOrShare() throws Exception {
        installWechat();
        PlayerActivity room = room(PlayerActivity.class, 1).get();
        // 5 coins is below the price of 10, so pressing start shows the low-balance dialog and the
        // seat stays watching.
        server.user("wx-alice").coins = 5;
        click(room.getWindow().getDecorView(), "开始推币");
        View lowCredit = dialogWith("余额不足").getWindow().getDecorView();
        assertEquals("watching", server.seatOf("1", "wx-alice"));
        click(lowCredit, "充值");
        assertEquals(RechargeActivity.class.getName(), nextStarted(room).getComponent().getClassName());
        click(lowCredit, "分享");
        // The share button opens a ShareDialog; its friends view closes it and sends a session
        // share of the user's share link.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.getShareFriendsView().performClick();
        assertTrue(!share.isShowing());
        SendMessageToWX.Req shared = sharedToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
        assertEquals(server.url() + "share/share.jsp?user_id=" + server.user("wx-alice").id,
                ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
        assertEquals("推币猫", shared.message.title);
    }

    @Test
    public void someoneElsePlayingOffersBooking() {
        // With Bob in the seat, the room shows booking with one person ahead and hides the start
        // button.
        server.seatPlayer("1", "wx-bob", "Bob");
        ActivityController<PlayerActivity> controller = room(PlayerActivity.class, 1);
        PlayerActivity room = controller.get();
        waitFor("the booking button", () -> room.findViewById(R.id.ll_subscribe).getVisibility() == View.VISIBLE);
        assertEquals("前面1人", text(room, R.id.tv_subscribe_cnt));
        assertEquals("Bob游戏中", text(room, R.id.tv_playering_user_nickname));
        assertEquals(View.GONE, room.findViewById(R.id.ll_starplayer).getVisibility());
        click(room.getWindow().getDecorView(), "预约");
        waitFor("the booking", () -> "booked".equals(server.seatOf("1", "wx-alice")));
        click(room.getWindow().getDecorView(), "取消预约");
        waitFor("the cancel", () -> "watching".equals(server.seatOf("1", "wx-alice")));
        // Destroying the room tells the server it left, after which the seat state is null.
        controller.pause().stop().destroy();
        waitFor("the leave notice", () -> server.seatOf("1", "wx-alice") == null);
    }

    @Test
    public void clawTurnRunsThirtySecondsAndAlwaysAsksToSettle() throws Exception {
        WwjPlayerActivity room = room(WwjPlayerActivity.class, 2).get();
        // The claw room shows its balance with a prefix and runs a thirty-second clock.
        assertEquals("余额:100币", text(room, R.id.tv_moneyHave));
        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the turn", () -> text(room, R.id.tv_startplayer_txt).equals("投币"));
        waitFor("the thirty second clock", () -> text(room, R.id.tv_time).matches("2\\dS"));
        click(room.getWindow().getDecorView(), "投币");
        // One insert costs this machine's price of 30, taking 100 to 70.
        waitFor("the balance", () -> text(room, R.id.tv_moneyHave).equals("余额:70币"));

        setField(room, "time", 2);
        waitFor("the end of the turn", () -> text(room, R.id.tv_startplayer_txt).equals("开始推币"));
        // After the turn ends, the clock must stay at 0S through further ticks.
        runFor("a second and a half, time for more ticks", 1500);
        assertEquals("0S", text(room, R.id.tv_time));

        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the second turn at 28S", () -> text(room, R.id.tv_time).equals("28S"));
        // If 28S to 25S takes more than 2.2 seconds, the clock ticks once a second, so no earlier
        // countdown is still running beside it.
        long at28 = System.currentTimeMillis();
        waitFor("the second turn at 25S", () -> text(room, R.id.tv_time).equals("25S"));
        assertTrue("three seconds, one a second", System.currentTimeMillis() - at28 > 2200);
        Field sounds = WwjPlayerActivity.class.getDeclaredField("soundPool");
        sounds.setAccessible(true);
        // Clears the recorded plays so the check below sees only the beep from the rotate button.
        shadowOf((SoundPool) sounds.get(room)).clearPlayed();
        room.findViewById(R.id.btn_rotate).performClick();
        assertTrue(shadowOf((SoundPool) sounds.get(room)).wasResourcePlayed(R.raw.beep));

        // 10 coins is less than the price of 30, so this insert ends the turn.
        server.user("wx-alice").coins = 10;
        click(room.getWindow().getDecorView(), "投币");
        waitFor("the turn to end for want of coins", () -> text(room, R.id.tv_startplayer_txt).equals("开始推币"));
        server.user("wx-alice").coins = 100;
        click(room.getWindow().getDecorView(), "开始推币");
        waitFor("the third turn at 28S", () -> text(room, R.id.tv_time).equals("28S"));
        long third = System.currentTimeMillis();
        waitFor("the third turn at 25S", () -> text(room, R.id.tv_time).equals("25S"));
        assertTrue("one clock for the third turn", System.currentTimeMillis() - third > 2200);
        room.onBackPressed();
        // Even with nothing won, the claw room asks to settle; choosing to play on keeps the room
        // open.
        click(dialogWith("本次您一共获得了0币").getWindow().getDecorView(), "再玩一会");
        assertTrue(!room.isFinishing());
    }
}
