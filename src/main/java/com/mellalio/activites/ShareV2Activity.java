/*
 * Poster screen that fills a layout with a background image, the user's avatar, the nickname from
 * App globals and a QR code for a share link carrying the user id. It then shares a snapshot of
 * that layout as an image. onCreate binds the views with ButterKnife before filling them.
 * clickShare opens a ShareDialog whose options call share, which renders shareLayout to a bitmap
 * and passes it to WechatShareTools.
 */
package com.mellalio.activites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.view.ShareDialog;
import com.vondear.rxfeature.module.wechat.share.WechatShareTools;
import com.vondear.rxfeature.tool.RxQRCode;
import com.vondear.rxui.activity.ActivityBase;

import java.lang.ref.WeakReference;

public class ShareV2Activity extends ActivityBase {

    @BindView(R.id.img_user_head)
    SimpleDraweeView imgUserHead;
    @BindView(R.id.txt_username)
    TextView txtUsername;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.code)
    ImageView code;
    @BindView(R.id.share_bg)
    SimpleDraweeView shareBg;
    @BindView(R.id.share_layout)
    RelativeLayout shareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_share_v2);

        ButterKnife.bind(this);

        // Every "share_bg2" in the background address from App.varMap is replaced by "share_bg3";
        // an address without it is used as is.
        shareBg.setImageURI(App.varMap.get("share_bg").toString().replaceAll("share_bg2", "share_bg3"));
        // Avatar values starting with "http" are used whole; any other value is taken as a path
        // and prefixed with BASE_URL.
        if (App.loginInfo.get("user_img").toString().startsWith("http")) {
            imgUserHead.setImageURI(App.loginInfo.get("user_img").toString());
        } else {
            imgUserHead.setImageURI(ApiConstants.BASE_URL + App.loginInfo.get("user_img").toString());
        }
        txtUsername.setText(App.loginInfo.get("user_nickname").toString());


        // The QR code is drawn straight into the code ImageView; its link ends with the user id
        // from App.loginInfo.
        RxQRCode.createQRCode("http://share.example/GrabDoll_Web_HLTTT/form_mobile/share/share2.jsp?user_id=" + App.loginInfo.get("user_id"), code);


    }


    /**
     * Draws the view into a new bitmap the size of its current bounds, with the canvas shifted by
     * the scroll offsets so the visible part lands at the origin. ARGB_4444 stores 2 bytes per
     * pixel. A null view gives null, and a view with width or height 0 makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }


    public void clickShare(View view) {

        ShareDialog shareDialog = new ShareDialog(ShareV2Activity.this);
        shareDialog.getShareFriendsView().setOnClickListener(view1 -> {
            share(WechatShareTools.SharePlace.Friend);
            shareDialog.dismiss();
        });
        shareDialog.getSharePyq().setOnClickListener(view1 -> {
            share(WechatShareTools.SharePlace.Zone);
            shareDialog.dismiss();
        });
        shareDialog.show();
    }


    private void share(WechatShareTools.SharePlace place) {
        WechatShareTools.init(mContext, ApiConstants.APP_ID_WX);
        // The snapshot is taken when the user picks a target, so it shows whatever images have
        // loaded by then.
        WechatShareTools.shareImage(loadBitmapFromView(shareLayout), place);
    }


    public void close(View view) {
        finish();

    }
}
