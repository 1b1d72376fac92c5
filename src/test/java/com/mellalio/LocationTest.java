package com.mellalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.mellalio.activites.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends TestSupport {

    @Before
    public void dituiChannel() {
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "ditui_shanghai");
    }

    @Test
    public void dituiChannelLocatesAndLogsInFromThere() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        saveProfile("wx-dan", "Dan");
        LoginActivity login = controller(LoginActivity.class, null).get();
        assertTrue(login.locationClientContinue.isStarted());
        waitFor("the login", () -> server.user("wx-dan") != null);
        assertEquals("ditui_shanghai", server.user("wx-dan").channel);
        assertEquals("0.0", server.user("wx-dan").latitude);
    }

    @Test
    public void withoutPermissionAsksAndStartsOnTheAnswer() {
        LoginActivity login = controller(LoginActivity.class, null).get();
        assertEquals(LoginActivity.REQUEST_ACCESS_COARSE_LOCATION, shadowOf(login).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        login.onRequestPermissionsResult(LoginActivity.REQUEST_ACCESS_COARSE_LOCATION,
                shadowOf(login).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(login.locationClientContinue.isStarted());
    }
}
