/*
 * Base of the app's Robolectric tests. Before each test it starts a new GameServer, points the
 * static API addresses at it and resets static state. After the test it tears down every screen it
 * built and fails the test if any thread crashed. In between, waitFor steps the main looper and a
 * paused clock until a condition holds. The helpers built on it follow started intents, find
 * dialogs, and collect or click visible texts.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.mellalio.activites.LoginActivity;
import com.mellalio.activites.MainActivity;
import com.mellalio.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game-server stand-in for each test, points the app at it and drives the screens
 * as the app joins them: an activity's started intent becomes the next activity.
 */
public abstract class TestSupport {
    /**
     * A new one per test; stopServer stops it.
     */
    protected GameServer server;

    /** Exceptions that ended a thread, each of which would end the app on a device. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // Crashes are recorded, not fatal, so that stopServer can report them; the list is
        // synchronized because background threads add to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Frames wait for the clock, which waitFor moves on, so that a view that redraws itself
        // without end cannot hold a controller's idle for ever.
        ShadowChoreographer.setPaused(true);
        // ApiConstants holds static addresses that outlive a test, so each test must point them at
        // its own server again.
        server = new GameServer();
        ApiConstants.BASE_URL = server.url();
        ApiConstants.WX_API_URL = server.url();
        // LocalBroadcastManager keeps a static singleton with its receivers; clearing mInstance
        // makes getInstance build a new one for this test's application.
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        // Static fields outlive a test, so a WeChat answer from one test cannot leak into the
        // next.
        WXEntryActivity.resp = null;
        WXEntryActivity.code = null;
    }

    /** Screens that a test started, closed after it so that their timers draw nothing. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void stopServer() {
        // Screens are closed newest first, the reverse of how they were built.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or never resumed
            }
        }
        // Cleared so that the static list starts empty in the next test.
        started.clear();
        server.stop();
        // Comparing the text with "[]" puts the crashes in the failure message; the server has
        // already stopped by then.
        assertEquals("threads that crashed", "[]", crashes.toString());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main thread until the condition holds, for up to twenty seconds. Its clock moves on
     * with each step, so that animations end, and each step runs a bounded number of tasks, so
     * that views that redraw themselves without end cannot hold it.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, so advancing Robolectric's clock does not shorten it.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // At most 200 tasks per round, so the clock and the condition still get their turn
            // when tasks keep coming.
            for (int task = 0; task < 200 && !main.isIdle(); task++) {
                main.runOneTask();
            }
            // Moving the clock 20 ms makes delayed messages and paused frames due by then run in
            // the next round.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // Checked only after a round has run, so even a condition that already holds runs the
            // main thread once.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep gives background threads, such as network calls, time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws an AssertionError with this message.
        fail("timed out waiting for " + what);
    }

    /** Runs the main thread for this long, for what should not happen in that time. */
    public static void runFor(String what, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition depends only on the wall clock, so it runs whole rounds for about millis;
        // a span of 20 seconds or more fails with a timeout.
        waitFor(what, () -> System.currentTimeMillis() > end);
    }

    /** Saves a WeChat profile as a past login does, with an avatar that the stand-in serves. */
    protected void saveProfile(String openid, String nickname) {
        JSONObject profile = new JSONObject();
        profile.put("openid", openid);
        profile.put("nickname", nickname);
        // The avatar path is built from the openid, e.g. wx-alice gives img/wx-alice.png on the
        // server.
        profile.put("headimgurl", server.url() + "img/" + openid + ".png");
        // commit writes before returning, so the screen started next can read the profile.
        context().getSharedPreferences("logindata", Context.MODE_PRIVATE).edit()
                .putString("loginStr", profile.toJSONString()).commit();
    }

    /** WeChat's answer to the login screen's request, handed to its entry screen while the login screen waits. */
    protected static void wechatAnswers(ActivityController<LoginActivity> login, int errCode, String code) {
        // The answer arrives between pause and resume, as when WeChat's own screen covers the
        // login screen.
        login.pause();
        WXEntryActivity entry = controller(WXEntryActivity.class, null).get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = errCode;
        answer.code = code;
        entry.onResp(answer);
        // The entry screen must finish once it has handed on the answer.
        assertTrue(entry.isFinishing());
        login.resume();
    }

    /** Puts WeChat on the device, signed as the WeChat SDK checks before it sends anything. */
    protected static void installWechat() throws Exception {
        // The expected signature is read from the SDK's own private constant, so the installed
        // package matches whatever the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(context().getPackageManager()).installPackage(wechat);
    }

    /** What the app shared to WeChat, as WeChat's entry screen reads it from the intent that starts it. */
    protected static SendMessageToWX.Req sharedToWechat() {
        // A one-element array lets the lambda store its result, since it can only capture
        // effectively final locals.
        Intent[] sent = new Intent[1];
        waitFor("a share to WeChat", () -> {
            // getNextStartedActivity removes each intent it returns, so other intents started
            // meanwhile are dropped while this waits.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && "com.tencent.mm.plugin.base.stub.WXEntryActivity".equals(intent.getComponent().getClassName())) {
                sent[0] = intent;
            }
            return sent[0] != null;
        });
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Rebuilds the request from the intent's extras, as WeChat's side reads it.
        req.fromBundle(sent[0].getExtras());
        return req;
    }

    /** The next activity that this one starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Permission requests are skipped: Robolectric records requestPermissions as a started
            // intent with this action.
            if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails the test when the intent leads to any screen other than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return controller(type, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // Registered before setup, so that stopServer still closes it even if setup throws; setup
        // runs the screen up to resumed and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup();
    }

    /** Starts the launcher with a saved profile and follows it to the home screen. */
    protected MainActivity loginToHome(String openid, String nickname) {
        saveProfile(openid, nickname);
        // Built with no intent, as the launcher is; its first started intent must open
        // MainActivity, or start fails.
        LoginActivity login = controller(LoginActivity.class, null).get();
        MainActivity main = start(MainActivity.class, nextStarted(login));
        // texts is a list, so contains needs a view whose whole text is "1", not text that merely
        // holds a 1.
        waitFor("the home screen's machines", () -> texts(main.getWindow().getDecorView()).contains("1"));
        return main;
    }

    /** Logs in with a saved profile, as the launcher does, without opening the home screen. */
    protected void loggedIn(String openid, String nickname) {
        saveProfile(openid, nickname);
        // Waits only until the launcher starts its next screen; that intent is dropped and no
        // screen is opened.
        nextStarted(controller(LoginActivity.class, null).get());
    }

    /** A screen that another one starts, followed. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, nextStarted(from));
    }

    /** The showing dialog that shows this text, waiting for it. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        // The dialog count in the message is taken once, before waiting starts.
        waitFor("a dialog with " + text + " among " + ShadowDialog.getShownDialogs().size(), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned, so if several match, the later one in the list
                // wins.
                if (dialog.isShowing() && shown(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Every text shown under the view, one a line. */
    public static String shown(View view) {
        // Gives an empty string when nothing under the view shows text.
        return String.join("\n", texts(view));
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, whatever its children's own
        // visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews, so their texts count too.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the visible view under root that shows this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text to the nearest ancestor with a click listener. It stops at the
        // window's root, whose parent is not a View, and clicks that if nothing lower has a
        // listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Needs the whole text to match, and returns the first match in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
