/*
 * Tests the app upgrade. The server offers version 2.0, and the login screen's dialog starts the
 * download. What happens next depends on the install permission the package manager reports. The
 * last test skips the dialog and sends the download-complete broadcast itself.
 */
package com.mellalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.mellalio.activites.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends TestSupport {

    private ActivityController<LoginActivity> loginOfferedAnUpgrade() {
        // Set before the login screen is built, so the version check it makes sees the offer.
        server.offerVersion("2.0", "修复问题");
        saveProfile("wx-alice", "Alice");
        // Setting it up is enough for the upgrade dialog to show; the controller is returned so
        // that callers get the screen afterwards.
        ActivityController<LoginActivity> login = controller(LoginActivity.class, null);
        click(dialogWith("新版本:2.0").getWindow().getDecorView(), "下载新版");
        return login;
    }

    @Test
    public void upgradeDownloadsAndInstalls() {
        // With the permission granted, the finished download must lead straight to the install
        // screen.
        shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(true);
        LoginActivity login = loginOfferedAnUpgrade().get();
        Intent install = nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The test expects the server's APK to be 64 × 1024 = 65536 bytes, all of it written to
        // update.apk in the cache folder.
        assertEquals(64 * 1024, new File(login.getCacheDir(), "update.apk").length());
    }

    @Test
    public void deniedInstallLetsTheUserLeave() {
        // Denied, the login screen shows a dialog asking for the permission, and its leave button
        // must finish the screen.
        shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(false);
        LoginActivity login = loginOfferedAnUpgrade().get();
        click(dialogWith("必须授权才能安装更新哦").getWindow().getDecorView(), "我要离开");
        assertTrue(login.isFinishing());
    }

    @Test
    public void finishedDownloadIsInstalled() {
        // A running login screen is needed to receive the broadcast sent below.
        controller(LoginActivity.class, null);
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.url() + "app/mellalio-2.0.apk"));
        long id = downloads.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Sent on the LocalBroadcastManager that startServer reset, with the id the enqueue gave.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent[] install = new Intent[1];
        waitFor("the install screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Keeps the first ACTION_VIEW intent and passes over any others.
            install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
