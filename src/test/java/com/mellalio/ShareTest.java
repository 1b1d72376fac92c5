/*
 * Robolectric tests of the share page, the invite poster and WeChat's answers to shares and
 * payments. Each test logs in through TestSupport, opens a screen and drives it by fired WebView
 * callbacks or by clicks on shown text. The WeChat request is then read back from the intent the
 * SDK starts, which needs installWechat to have run first.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mellalio.activites.MyActivity;
import com.mellalio.activites.RechargeActivity;
import com.mellalio.activites.ShareActivity;
import com.mellalio.activites.ShareV2Activity;
import com.mellalio.view.ShareDialog;
import com.mellalio.wxapi.WXEntryActivity;
import com.mellalio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends TestSupport {

    /**
     * Logs in as wx-alice first, so that the page has a user id to add. The URL extra is put only
     * for a non-null url, so that null tests the screen's default page.
     */
    private ShareActivity page(String url) {
        loggedIn("wx-alice", "Alice");
        Intent intent = new Intent(context(), ShareActivity.class);
        if (url != null) {
            intent.putExtra("URL", url);
        }
        return start(ShareActivity.class, intent);
    }

    @Test
    public void sharePageLoadsWithTheUserAndIsShared() throws Exception {
        // Without this the SDK sends nothing, and sharedToWechat would wait twenty seconds and
        // then fail.
        installWechat();
        ShareActivity share = page(null);
        String userId = server.user("wx-alice").id;
        WebView web = share.findViewById(R.id.web_base);
        // With no URL extra, the page is share/share.jsp on the server with the logged-in user's
        // id added, e.g. id 7 gives share/share.jsp?user_id=7.
        assertEquals(server.url() + "share/share.jsp?user_id=" + userId, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, share.findViewById(R.id.txt_share).getVisibility());
        // Robolectric loads no page, so the title callback is fired by hand and the toolbar title
        // should take it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "邀请好友");
        assertEquals("邀请好友", shown(share.findViewById(R.id.afet_tv_title)));
        // The finished-page callback is fired by hand too, and it must hide the progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, share.findViewById(R.id.pb_web_base).getVisibility());

        ((ShareActivity) shadowOf(web).getJavascriptInterface("android")).startRecharge();
        assertEquals(RechargeActivity.class.getName(), nextStarted(share).getComponent().getClassName());

        click(share.getWindow().getDecorView(), "分享");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // The timeline button must close the dialog as well as send the share.
        dialog.getSharePyq().performClick();
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req shared = sharedToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        // The shared link is exactly the URL the WebView loaded, user id included.
        assertEquals(shadowOf(web).getLastLoadedUrl(), ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
        assertEquals("抓娃娃，推金币，各种游戏机，快来玩吧！", shared.message.title);
        // Built with no intent, as WeChat returns to it; an OK share answer must finish it and
        // leave resp null, as startServer set it.
        WXEntryActivity answered = controller(WXEntryActivity.class, null).get();
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        answered.onResp(done);
        assertTrue(answered.isFinishing());
        assertNull("a share is no login", WXEntryActivity.resp);
        share.findViewById(R.id.iv_finish).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void givenUrlGetsTheUserOnlyWithoutAQuery() {
        // A given URL without a query still gets ?user_id= added, but the share text is INVISIBLE
        // here, unlike on the default page.
        ShareActivity plain = page(server.url() + "share/share.jsp");
        WebView web = plain.findViewById(R.id.web_base);
        assertEquals(server.url() + "share/share.jsp?user_id=" + server.user("wx-alice").id, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.txt_share).getVisibility());

        // Still logged in from page(); a URL that already has a query is loaded unchanged, with no
        // user id added.
        ShareActivity query = start(ShareActivity.class, new Intent(context(), ShareActivity.class).putExtra("URL", server.url() + "a.jsp?x=1"));
        assertEquals(server.url() + "a.jsp?x=1", shadowOf((WebView) query.findViewById(R.id.web_base)).getLastLoadedUrl());
    }

    @Test
    public void posterShowsTheUserAndTheirCodeAndIsShared() throws Exception {
        installWechat();
        loggedIn("wx-alice", "Alice");
        MyActivity my = start(MyActivity.class, new Intent(context(), MyActivity.class));
        click(my.getWindow().getDecorView(), "邀请好友");
        ShareV2Activity poster = follow(my, ShareV2Activity.class);
        assertEquals("Alice", shown(poster.findViewById(R.id.txt_username)));
        // The code view must already hold an image when the poster opens.
        assertNotNull(((ImageView) poster.findViewById(R.id.code)).getDrawable());
        click(poster.getWindow().getDecorView(), "分享");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // The friends button sends to a chat (session), not to the timeline.
        dialog.getShareFriendsView().performClick();
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req shared = sharedToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
        byte[] image = ((WXImageObject) shared.message.mediaObject).imageData;
        View layout = poster.findViewById(R.id.share_layout);
        // The sent picture is share_layout drawn to a bitmap, so its decoded size must equal the
        // layout's, e.g. a 720×1280 layout gives a 720×1280 image.
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(layout.getWidth(), sent.getWidth());
        assertEquals(layout.getHeight(), sent.getHeight());
    }

    @Test
    public void onlyAnOkPayAnswerPays() {
        // pay_result is static and outlives a test, so it is reset before it is checked.
        RechargeActivity.pay_result = false;
        WXPayEntryActivity pay = controller(WXPayEntryActivity.class, null).get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment leaves pay_result false, yet the entry screen still finishes.
        pay.onResp(cancelled);
        assertFalse(RechargeActivity.pay_result);
        assertTrue(pay.isFinishing());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A new entry screen takes the second answer, as the first one has finished.
        controller(WXPayEntryActivity.class, null).get().onResp(paid);
        assertTrue(RechargeActivity.pay_result);
    }
}
