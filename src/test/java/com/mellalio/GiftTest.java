/*
 * Checks the points mall and the owned-gift list against the test server. Each mall test goes
 * through mall(), which logs Alice in, opens the mall from the personal screen and waits for 120
 * points, 100 coins and two gift cards. The tests then follow each screen to the address or
 * exchange screen it starts. They compare the points shown on screen with those held on the
 * server.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellalio.activites.AddressListActivity;
import com.mellalio.activites.DuihuanJifenActivity;
import com.mellalio.activites.GiftActivity;
import com.mellalio.activites.MyActivity;
import com.mellalio.activites.MyGiftActivity;
import com.mellalio.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiftTest extends TestSupport {

    private GiftActivity mall() {
        loggedIn("wx-alice", "Alice");
        MyActivity my = start(MyActivity.class, new Intent(context(), MyActivity.class));
        click(my.getWindow().getDecorView(), "积分商城");
        GiftActivity mall = follow(my, GiftActivity.class);
        assertEquals("积分商城", shown(mall.findViewById(R.id.afet_tv_title)));
        RecyclerView grid = mall.findViewById(R.id.recyclerView);
        // Waits until both cards and both balances are drawn, because they arrive from the server
        // after the screen opens.
        waitFor("the gifts and balances", () -> grid.getChildCount() == 2 && shown(mall.findViewById(R.id.tv_jifen_cnt)).equals("120")
                && shown(mall.findViewById(R.id.tv_coin_cnt)).equals("100"));
        return mall;
    }

    private static View gift(GiftActivity mall, int index) {
        return ((RecyclerView) mall.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    @Test
    public void exchangeTakesPointsAndAsksForTheAddress() {
        GiftActivity mall = mall();
        // The first card shows name, price and button on separate lines. Its 100-point price is
        // what the exchange below takes.
        assertEquals("毛绒熊\n100分\n兑换", shown(gift(mall, 0)));
        gift(mall, 0).findViewById(R.id.btn_duihuan).performClick();
        click(dialogWith("兑换成功").getWindow().getDecorView(), "确定");
        Intent address = nextStarted(mall);
        assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("毛绒熊", JsonUtil.jsonString2Map(address.getStringExtra("data")).get("product_name"));
        // 120 points less the 100-point price leaves 20, both on screen and on the server.
        waitFor("the points left", () -> shown(mall.findViewById(R.id.tv_jifen_cnt)).equals("20"));
        assertEquals(20, server.user("wx-alice").points);
    }

    @Test
    public void tooFewPointsExchangesNothing() {
        GiftActivity mall = mall();
        // The second gift costs more than the 120 points held, so the app shows its own message
        // and the server keeps all 120.
        gift(mall, 1).findViewById(R.id.btn_duihuan).performClick();
        dialogWith("积分不够噢，加油吧！！");
        assertEquals(120, server.user("wx-alice").points);
    }

    @Test
    public void refusedExchangeShowsTheServersReason() {
        GiftActivity mall = mall();
        // Lowered on the server after the screen showed 120, so the app's own check passes and the
        // refusal text comes from the server.
        server.user("wx-alice").points = 50;
        gift(mall, 0).findViewById(R.id.btn_duihuan).performClick();
        dialogWith("积分不足");
        assertEquals(0, server.user("wx-alice").gifts.size());
        // After a refused exchange, the button still opens the points exchange screen.
        click(mall.getWindow().getDecorView(), "兑换积分");
        assertEquals(DuihuanJifenActivity.class.getName(), nextStarted(mall).getComponent().getClassName());
    }

    private static Map<String, Object> owned(String name, String zt) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("product_name", name);
        gift.put("product_logo", "GrabDoll_Admin/img/g1.png");
        gift.put("zt", zt);
        return gift;
    }

    @Test
    public void myGiftsShowTheirStatusAndOpenTheAddress() {
        loggedIn("wx-alice", "Alice");
        // Status codes 2 and 10 lead to the two texts asserted below: an address prompt and a
        // shipped label.
        server.user("wx-alice").gifts.add(owned("毛绒熊", "2"));
        server.user("wx-alice").gifts.add(owned("保温杯", "10"));
        MyGiftActivity mine = start(MyGiftActivity.class, new Intent(context(), MyGiftActivity.class));
        assertEquals("我的礼品", shown(mine.findViewById(R.id.afet_tv_title)));
        RecyclerView grid = mine.findViewById(R.id.recyclerView);
        waitFor("the gifts", () -> grid.getChildCount() == 2);
        assertEquals("点击设置收货地址", shown(grid.getChildAt(0)));
        assertEquals("礼品状态:已发货", shown(grid.getChildAt(1)));
        // Clicking even a shipped gift opens the address screen with that gift as data.
        grid.getChildAt(1).performClick();
        Intent address = nextStarted(mine);
        assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("保温杯", JsonUtil.jsonString2Map(address.getStringExtra("data")).get("product_name"));
    }

    @Test
    public void noGiftsShowThePlaceholder() {
        loggedIn("wx-alice", "Alice");
        MyGiftActivity mine = start(MyGiftActivity.class, new Intent(context(), MyGiftActivity.class));
        // With no gifts, the placeholder shows and the grid is removed from layout.
        waitFor("the placeholder", () -> mine.findViewById(R.id.ll_nothavegift).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.recyclerView).getVisibility());
    }
}
