/*
 * Robolectric tests of the profile screen and the screens it opens: messages, personal info with
 * renaming, and settings with logout. profile() logs in, starts MyActivity and waits until both
 * the coin and points balances show, so every test starts from a loaded screen. The UI is driven
 * by clicking on shown text, follow reaches the screen a click opens, and server settings such as
 * showjifen are changed before the profile loads.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.mellalio.activites.AddressListActivity;
import com.mellalio.activites.GiftActivity;
import com.mellalio.activites.MessageActivity;
import com.mellalio.activites.MyActivity;
import com.mellalio.activites.MyGiftActivity;
import com.mellalio.activites.MyInfoActivity;
import com.mellalio.activites.RechargeActivity;
import com.mellalio.activites.SettingActivity;
import com.mellalio.activites.ShareV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

    private MyActivity profile() {
        loggedIn("wx-alice", "Alice");
        MyActivity my = start(MyActivity.class, new Intent(context(), MyActivity.class));
        // The expected coin count comes from the server's record, while the points balance is
        // expected to be 120.
        String coins = String.valueOf(server.user("wx-alice").coins);
        waitFor("the balances", () -> shown(my.findViewById(R.id.tv_coin_cnt)).equals(coins)
                && shown(my.findViewById(R.id.tv_jifen_cnt)).equals("120"));
        return my;
    }

    @Test
    public void profileShowsTheUserAndOpensEachScreen() {
        MyActivity my = profile();
        assertEquals("Alice", shown(my.findViewById(R.id.tv_user_name)));
        assertEquals("ID:M" + server.user("wx-alice").id, shown(my.findViewById(R.id.tv_user_id)));
        waitFor("the message badge", () -> shown(my.findViewById(R.id.tv_msg_cnt)).equals("1"));
        View root = my.getWindow().getDecorView();
        // Each pair is a button label and the activity it must start; the label also serves as the
        // assertion message, so a failure names the button.
        String[][] buttons = {{"邀请好友", ShareV2Activity.class.getName()}, {"积分商城", GiftActivity.class.getName()},
                {"设置", SettingActivity.class.getName()}, {"收货地址", AddressListActivity.class.getName()},
                {"我的礼品", MyGiftActivity.class.getName()}, {"我的消息", MessageActivity.class.getName()},
                {"充值", RechargeActivity.class.getName()}, {"个人资料", MyInfoActivity.class.getName()}};
        for (String[] button : buttons) {
            click(root, button[0]);
            assertEquals(button[0], button[1], nextStarted(my).getComponent().getClassName());
        }
    }

    @Test
    public void pointsSectionAndEmptyBadgeAreHidden() {
        // showjifen 0 must hide the first and third points sections but leave the second visible,
        // and clearing the messages must hide the badge.
        server.settings.put("showjifen", "0");
        server.register("wx-alice", "Alice").messages.clear();
        MyActivity my = profile();
        waitFor("the badge to hide", () -> my.findViewById(R.id.tv_msg_cnt).getVisibility() == View.GONE);
        assertEquals(View.GONE, my.findViewById(R.id.jifenlayout1).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.jifenlayout3).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.jifenlayout2).getVisibility());
    }

    @Test
    public void errorAnswersLeaveTheProfileUp() {
        loggedIn("wx-alice", "Alice");
        // User id 0 is unknown to the server, so the profile's requests get error answers; the
        // test only checks that the screen stays open.
        App.loginInfo.put("user_id", "0");
        MyActivity my = start(MyActivity.class, new Intent(context(), MyActivity.class));
        runFor("the answers for a user that the server does not know", 1000);
        assertFalse(my.isFinishing());
    }

    @Test
    public void messagesListTitleContentAndTime() {
        MyActivity my = profile();
        click(my.getWindow().getDecorView(), "我的消息");
        MessageActivity messages = follow(my, MessageActivity.class);
        assertEquals("我的消息", shown(messages.findViewById(R.id.afet_tv_title)));
        ListView list = messages.findViewById(R.id.listview);
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = shown(list.getAdapter().getView(0, null, list));
        // The row's title, content and time are joined by newlines; only the start is compared, so
        // the rest of the time text does not matter.
        assertTrue(row, row.startsWith("欢迎\n欢迎来到推币猫，注册奖励100金币\n20"));
    }

    @Test
    public void renameChangesTheLogin() {
        MyActivity my = profile();
        click(my.getWindow().getDecorView(), "个人资料");
        MyInfoActivity info = follow(my, MyInfoActivity.class);
        assertEquals("个人资料", shown(info.findViewById(R.id.afet_tv_title)));
        assertEquals("Alice", shown(info.findViewById(R.id.tv_user_nickname)));
        click(info.getWindow().getDecorView(), "昵称");
        // The rename dialog is found by its prompt text, and its input by searching the dialog's
        // view tree.
        View dialog = dialogWith("请输入您的昵称").getWindow().getDecorView();
        findEdit(dialog).setText("Alicia");
        click(dialog, "确定");
        // Waits for App.loginInfo first, then checks that the server and the info screen show the
        // same new name.
        waitFor("the new name", () -> "Alicia".equals(App.loginInfo.get("user_nickname")));
        assertEquals("Alicia", server.user("wx-alice").nickname);
        assertEquals("Alicia", shown(info.findViewById(R.id.tv_user_nickname)));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsSaveTheSoundsAndExitClearsTheLogin() {
        MyActivity my = profile();
        click(my.getWindow().getDecorView(), "设置");
        SettingActivity settings = follow(my, SettingActivity.class);
        assertEquals("设置", shown(settings.findViewById(R.id.afet_tv_title)));
        assertEquals("1.0", shown(settings.findViewById(R.id.tv_version)));
        ((Switch) settings.findViewById(R.id.sw_bg_audio)).setChecked(false);
        assertEquals(false, context().getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("bg_audio", true));

        // Logging out removes loginStr and finishes both the settings screen and the profile
        // screen below it.
        click(settings.getWindow().getDecorView(), "退出登录");
        assertNull(context().getSharedPreferences("logindata", Context.MODE_PRIVATE).getString("loginStr", null));
        assertTrue(settings.isFinishing());
        assertTrue(my.isFinishing());
    }
}
