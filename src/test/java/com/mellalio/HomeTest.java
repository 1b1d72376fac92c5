/*
 * Robolectric tests of the home screen. After logging in, each test reads the list view's adapter
 * directly: position 0 is the header with the balance, the carousel and the category buttons, and
 * later positions are machine rows. The tests check the shown text, the icons and the activity
 * each tap starts. Server state such as seated players, settings and failing endpoints is set
 * before the screen is built, so every test arranges the server first and then opens home.
 * Reflection on private fields lets one test watch the carousel's Timer being replaced when a
 * category is chosen.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.activites.MainActivity;
import com.mellalio.activites.MyActivity;
import com.mellalio.activites.PlayerActivity;
import com.mellalio.activites.ShareActivity;
import com.mellalio.activites.WwjPlayerActivity;
import com.mellalio.fragment.HomeFagment;
import com.mellalio.holder.HomeHeaderViewHolder;
import com.mellalio.util.JsonUtil;
import com.mellalio.view.PopAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /**
     * Builds a fresh view for adapter position 0 instead of taking the list's laid-out child, so
     * assertions see the header as the adapter binds it now, even if it is scrolled away or
     * recycled.
     */
    private static View header(MainActivity main) {
        ListView list = main.findViewById(R.id.listview);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Works like header but for any position; in these tests, positions from 1 on are machine
     * rows.
     */
    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homeShowsBalanceCarouselCategoriesAndMachines() {
        MainActivity main = loginToHome("wx-alice", "Alice");
        View header = header(main);
        assertEquals("100", shown(header.findViewById(R.id.tv_moneyHave)));
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.dot)).getChildCount());
        // The four category labels are joined by newlines in child order; the button at index 2 is
        // the one that filters to claw machines, and the one at index 3 opens a page.
        assertEquals("全部\n推币机\n娃娃机\n活动", shown(header.findViewById(R.id.ll_btn)));
        // Row 1 holds two machines side by side, so its text lists two id and price pairs, while
        // row 2 holds a single claw machine priced 30.
        assertEquals("1\n10\n2\n20", shown(row(main, 1)));
        assertEquals("欢乐娃娃机\n30", shown(row(main, 2)));
        ImageView state = row(main, 1).findViewById(R.id.iv_state);
        assertEquals(R.mipmap.free, shadowOf(state.getDrawable()).getCreatedFromResId());
        // Takes the list's attached child here, not a fresh adapter view, because the picture
        // loads asynchronously into the view that is really on screen.
        SimpleDraweeView picture = ((ListView) main.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.image);
        waitFor("the machine's picture", () -> picture.getHierarchy().hasImage());

        header.findViewById(R.id.rl_headlayout).performClick();
        assertEquals(MyActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        ViewPager carousel = header.findViewById(R.id.view_pager);
        // isLayoutRequested must also be false, so the child positions read below belong to the
        // advanced page and not to a pending layout.
        waitFor("the carousel to advance", () -> carousel.getCurrentItem() == 1 && !carousel.isLayoutRequested());
        // Each page sits one width plus margin to the right of the one before, so page n starts at
        // n times this stride; for example, width 480 and margin 0 put page 2 at left 960.
        int page = carousel.getWidth() + carousel.getPageMargin();
        // Checks pages 0 to 2 around current item 1, but no further than the adapter count, so
        // that every page the pager keeps is backed by a child view at that offset.
        for (int neighbour = 0; neighbour <= 2 && neighbour < carousel.getAdapter().getCount(); neighbour++) {
            int left = neighbour * page;
            boolean shown = false;
            for (int i = 0; i < carousel.getChildCount(); i++) {
                shown |= carousel.getChildAt(i).getLeft() == left;
            }
            assertTrue("page " + neighbour + " of the two-picture carousel shows a picture", shown);
        }
    }

    /** The Timer that moves the home screen's carousel on. */
    private static Timer carouselTimer(MainActivity main) {
        // Reads the fragment's private holder field and then that holder's timer field, taking the
        // first fragment in the support manager as the home fragment; a reflection failure becomes
        // a test failure.
        try {
            Field holder = HomeFagment.class.getDeclaredField("holder");
            holder.setAccessible(true);
            Field timer = HomeHeaderViewHolder.class.getDeclaredField("timer");
            timer.setAccessible(true);
            return (Timer) timer.get(holder.get(main.getSupportFragmentManager().getFragments().get(0)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void busyMachineShowsBusyIcon() {
        // Seating another player on machine 3 before the login makes the home list show that
        // machine as busy in row 2.
        server.seatPlayer("3", "wx-bob", "Bob");
        MainActivity main = loginToHome("wx-alice", "Alice");
        ImageView state = row(main, 2).findViewById(R.id.iv_state);
        assertEquals(R.mipmap.busy, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void machineTapOpensItsRoomWithTheMachine() {
        MainActivity main = loginToHome("wx-alice", "Alice");
        row(main, 1).findViewById(R.id.cell_left).findViewById(R.id.image).performClick();
        Intent pusher = nextStarted(main);
        assertEquals(PlayerActivity.class.getName(), pusher.getComponent().getClassName());
        // The room gets the machine as a JSON string extra named data; the left cell of row 1 is
        // product 1.
        assertEquals("1", JsonUtil.jsonString2Map(pusher.getStringExtra("data")).get("product_id"));

        row(main, 2).findViewById(R.id.image).performClick();
        Intent claw = nextStarted(main);
        assertEquals(WwjPlayerActivity.class.getName(), claw.getComponent().getClassName());
        assertEquals("娃娃机", JsonUtil.jsonString2Map(claw.getStringExtra("data")).get("class_name"));
    }

    @Test
    public void carouselOpensItsPageOrShowsItsDetails() {
        MainActivity main = loginToHome("wx-alice", "Alice");
        ViewPager carousel = header(main).findViewById(R.id.view_pager);
        // Children follow the two carousel pictures: the first opens the share page with the
        // user's id appended, and the second shows a details dialog.
        carousel.getChildAt(0).performClick();
        Intent page = nextStarted(main);
        assertEquals(ShareActivity.class.getName(), page.getComponent().getClassName());
        String userId = App.loginInfo.get("user_id").toString();
        assertEquals(server.url() + "share/share.jsp?user_id=" + userId, page.getStringExtra("URL"));

        carousel.getChildAt(1).performClick();
        dialogWith("每天登录领金币");
    }

    @Test
    public void categoryButtonDropsItsBadgeAndFiltersOrOpensItsPage() {
        MainActivity main = loginToHome("wx-alice", "Alice");
        LinearLayout buttons = header(main).findViewById(R.id.ll_btn);
        RelativeLayout claws = (RelativeLayout) buttons.getChildAt(2);
        assertTrue(claws.getChildAt(0) instanceof ImageView);
        // Kept so the test can show later that choosing a category installs a new Timer and
        // cancels this one.
        Timer carousel = carouselTimer(main);
        claws.performClick();
        ListView list = main.findViewById(R.id.listview);
        // The filtered list has two adapter positions, the header and one row of claw machines.
        waitFor("the claw machines alone", () -> list.getAdapter().getCount() == 2);
        waitFor("the carousel's new Timer", () -> carouselTimer(main) != carousel);
        // java.util.Timer throws IllegalStateException from schedule once it is cancelled, so this
        // proves the old timer does not run on beside the new one.
        assertThrows("the carousel's earlier Timer is cancelled", IllegalStateException.class,
                () -> carousel.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 60000));
        assertEquals("欢乐娃娃机\n30", shown(row(main, 1)));
        // After the tap the badge ImageView no longer sits at child 0, and new_3 is stored as 0;
        // the default of 1 makes a missing key fail.
        assertFalse(claws.getChildAt(0) instanceof ImageView);
        assertEquals(0, main.getPreferences(Context.MODE_PRIVATE).getInt("new_3", 1));

        // Button 3 opens the share page without the user id query that the carousel page carries.
        buttons.getChildAt(3).performClick();
        Intent page = nextStarted(main);
        assertEquals(ShareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "share/share.jsp", page.getStringExtra("URL"));
    }

    @Test
    public void carouselErrorPageLeavesTheAppUp() {
        // The carousel request answers with an error; the test passes only if running the screen
        // for a second does not crash.
        server.failing.add("index/findCarousel");
        loggedIn("wx-alice", "Alice");
        controller(MainActivity.class, null);
        runFor("the carousel's answer", 1000);
    }

    @Test
    public void homeShowsRegistrationReward() {
        loginToHome("wx-alice", "Alice");
        dialogWith("注册奖励100娃娃豆");
    }

    @Test
    public void homeShowsDailyRewardAndPopUpAd() {
        // Registering first makes this a returning login, so the daily reward dialog is expected
        // here instead of the registration reward, and main_tip_img adds the pop-up ad.
        server.register("wx-alice", "Alice");
        server.settings.put("main_tip_img", server.url() + "GrabDoll_Admin/img/pop.png");
        loginToHome("wx-alice", "Alice");
        dialogWith("每日登录奖励20娃娃豆");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PopAdDialog));
    }

    @Test
    public void secondBackExits() {
        MainActivity main = loginToHome("wx-alice", "Alice");
        // The first back press only shows a toast asking for a second press; the second press
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeWithoutLoginLogsInAgain() {
        // With a saved profile but a null App.loginInfo, the home screen logs in again by itself
        // and writes loginInfo to the logindata preferences.
        saveProfile("wx-alice", "Alice");
        App.loginInfo = null;
        MainActivity main = controller(MainActivity.class, null).get();
        waitFor("the login to be saved", () -> context().getSharedPreferences("logindata", Context.MODE_PRIVATE)
                .getString("loginInfo", null) != null);
        Map<String, Object> saved = JsonUtil.jsonString2Map(context().getSharedPreferences("logindata", Context.MODE_PRIVATE)
                .getString("loginInfo", null));
        assertEquals(server.user("wx-alice").id, saved.get("user_id"));
        waitFor("the home screen's machines", () -> texts(main.getWindow().getDecorView()).contains("1"));
        assertFalse(main.isFinishing());

        // An empty JSON login string leads to the system-error dialog; it is dismissed so the next
        // dialogWith finds the dialog from the offline case.
        context().getSharedPreferences("logindata", Context.MODE_PRIVATE).edit().putString("loginStr", "{}").commit();
        App.loginInfo = null;
        controller(MainActivity.class, null);
        dialogWith("系统异常").dismiss();

        // With the server stopped, the same error dialog shows and the activity stays open.
        server.stop();
        App.loginInfo = null;
        MainActivity offline = controller(MainActivity.class, null).get();
        dialogWith("系统异常");
        assertFalse(offline.isFinishing());
    }
}
