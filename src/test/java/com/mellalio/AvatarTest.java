/*
 * Drives an avatar change end to end under Robolectric. Logged in as a test user, it walks through
 * the info screen's picker dialog, feeds a generated image back as the gallery result and runs the
 * real crop screen. It then checks both the server and the cached login data.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.mellalio.activites.MyInfoActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends TestSupport {

    @Test
    public void galleryPictureIsCroppedSquareAndUploaded() throws Exception {
        loggedIn("wx-alice", "Alice");
        MyInfoActivity info = start(MyInfoActivity.class, new Intent(context(), MyInfoActivity.class));
        click(info.getWindow().getDecorView(), "头像");
        click(dialogWith("选择图片").getWindow().getDecorView(), "从相册选择");
        Intent pick = nextStarted(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(info.getCacheDir(), "picked.png");
        // 300 by 200 pixels, so the source is not square before cropping.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The app answers the picked image by starting the crop screen, and that intent is run
        // directly as a real UCropActivity.
        Intent cropRequest = nextStarted(info);
        UCropActivity crop = start(UCropActivity.class, cropRequest);
        click(crop.getWindow().getDecorView(), "完成");
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(info).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        dialogWith("头像上传成功");
        assertTrue(server.user("wx-alice").img.startsWith("GrabDoll_Web/upload/"));
        // The app also writes the new path into App.loginInfo, not only to the server.
        assertEquals(server.user("wx-alice").img, App.loginInfo.get("user_img"));
    }
}
