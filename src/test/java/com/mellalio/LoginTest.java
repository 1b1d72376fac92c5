/*
 * Robolectric tests of the login screen: the launcher path, automatic login from a saved profile,
 * and the WeChat answer path, each checked against the server's user records and the logindata and
 * setting preferences. A successful login starts MainActivity, finishes the login screen and fills
 * App.loginInfo, while failures leave the screen open or show an error dialog.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.mellalio.activites.LoginActivity;
import com.mellalio.activites.MainActivity;
import com.mellalio.activites.ProtocolActivity;
import com.mellalio.util.JsonUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void launcherWithoutLoginShowsLoginScreen() {
        // Starts from the package's launch intent, so the manifest's launcher entry is part of
        // what is tested.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        LoginActivity login = start(LoginActivity.class, launch);
        assertEquals("微信登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        // On launch, the first permission requested is write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        click(login.getWindow().getDecorView(), "登录即同意《用户协议》");
        assertEquals(ProtocolActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void savedProfileLogsInAndKeepsTheLogin() {
        // The setting is stored before the screen is created: its false value must reach
        // ApiConstants.bg_audio, and btn_audio must stay true since nothing was stored for it.
        context().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("bg_audio", false).commit();
        saveProfile("wx-alice", "Alice");
        LoginActivity login = controller(LoginActivity.class, null).get();
        assertFalse(ApiConstants.bg_audio);
        assertTrue(ApiConstants.btn_audio);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences saved = context().getSharedPreferences("logindata", Context.MODE_PRIVATE);
        assertEquals(server.user("wx-alice").id, JsonUtil.jsonString2Map(saved.getString("loginInfo", "")).get("user_id"));
        assertEquals("1", JsonUtil.jsonString2Map(saved.getString("varMap", "")).get("showjifen"));
        assertEquals("official", server.user("wx-alice").channel);

        // Clearing both static maps and running App.onCreate again checks that the application
        // restores them from the preferences written during the login.
        App.loginInfo = null;
        App.varMap = null;
        ((App) context()).onCreate();
        assertEquals(server.user("wx-alice").id, App.loginInfo.get("user_id"));
        assertEquals("1", App.varMap.get("showjifen"));
    }

    @Test
    public void failCodeShowsSystemError() {
        // An empty WeChat id makes the login fail with the system-error dialog.
        saveProfile("", "Nobody");
        controller(LoginActivity.class, null);
        dialogWith("系统异常");
    }

    @Test
    public void wechatAnswerLogsIn() {
        ActivityController<LoginActivity> controller = controller(LoginActivity.class, null);
        click(controller.get().getWindow().getDecorView(), "微信登录");
        // The issued code reaches the screen as a WeChat OK answer; the avatar URL given here must
        // come back as user_img.
        wechatAnswers(controller, BaseResp.ErrCode.ERR_OK, server.issueWechatCode("wx-carol", "Carol", server.url() + "img/carol.png"));
        assertEquals(MainActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        assertEquals("Carol", server.user("wx-carol").nickname);
        assertEquals(server.url() + "img/carol.png", App.loginInfo.get("user_img"));
    }

    @Test
    public void deniedWechatAnswerLogsNobodyIn() {
        ActivityController<LoginActivity> controller = controller(LoginActivity.class, null);
        wechatAnswers(controller, BaseResp.ErrCode.ERR_AUTH_DENIED, server.issueWechatCode("wx-carol", "Carol", null));
        // Runs for two seconds, long enough for any login started by the denied answer to reach
        // the server; none must arrive.
        runFor("two seconds, time for a login to reach the stand-in", 2000);
        assertNull(server.user("wx-carol"));
        assertNull(App.loginInfo);
        assertFalse(controller.get().isFinishing());
    }
}
