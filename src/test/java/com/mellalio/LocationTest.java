/*
 * Robolectric tests of how the login screen's AMap client gets a location and sends it with the
 * login. A @Before step sets the CHANNEL meta-data to a ditui channel, so every test runs under
 * that channel. No real location arrives under Robolectric, so locate pulls the listeners out of
 * the client by reflection and calls them with a built AMapLocation. The tests then check that the
 * server's user record holds the given latitude and longitude as strings.
 */
package com.mellalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mellalio.activites.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends TestSupport {

    @Before
    public void dituiChannel() {
        // Changes the package info that Robolectric serves, so every read of the channel meta-data
        // during the test returns this value.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "ditui_shanghai");
    }

    /** Hands a fix to the listeners that the app set on its client, as AMap does when it locates. */
    private static void locate(AMapLocationClient client, double latitude, double longitude) throws Exception {
        // Reads the client's field b, then gathers every AMapLocationListener held in any
        // Collection field of the object found there. This depends on the library's internal
        // layout: a renamed field makes getDeclaredField throw.
        Field base = AMapLocationClient.class.getDeclaredField("b");
        base.setAccessible(true);
        Object manager = base.get(client);
        List<AMapLocationListener> listeners = new ArrayList<>();
        for (Field field : manager.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(manager) instanceof Collection) {
                for (Object item : (Collection<?>) field.get(manager)) {
                    if (item instanceof AMapLocationListener) {
                        listeners.add((AMapLocationListener) item);
                    }
                }
            }
        }
        // One location object with provider, coordinates and address is handed to every gathered
        // listener, in collection order.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAddress("上海市黄浦区");
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(fix);
        }
    }

    @Test
    public void dituiChannelSavesItsFixAndLogsInFromThere() throws Exception {
        // Location permission is granted before the screen is built, unlike the next test, so no
        // request dialog is expected here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<LoginActivity> first = controller(LoginActivity.class, null);
        AMapLocationClient client = first.get().locationClientContinue;
        // The location is delivered first; the test then waits for the client to start and checks
        // that destroying the screen stops it.
        locate(client, 31.23, 121.47);
        waitFor("the client to start", client::isStarted);
        first.pause().stop().destroy();
        waitFor("the client to stop with the screen", () -> !client.isStarted());
        // The second login screen gets no location of its own, so the coordinates the server
        // receives must be the ones saved from the first screen.
        saveProfile("wx-dan", "Dan");
        controller(LoginActivity.class, null);
        waitFor("the login", () -> server.user("wx-dan") != null);
        assertEquals("ditui_shanghai", server.user("wx-dan").channel);
        assertEquals("31.23", server.user("wx-dan").latitude);
        assertEquals("121.47", server.user("wx-dan").longitude);
    }

    @Test
    public void withoutPermissionAsksAndLocatesOnTheAnswer() throws Exception {
        ActivityController<LoginActivity> controller = controller(LoginActivity.class, null);
        LoginActivity login = controller.get();
        // Without a grant, the screen asks for coarse and then fine location under
        // REQUEST_ACCESS_COARSE_LOCATION.
        assertEquals(LoginActivity.REQUEST_ACCESS_COARSE_LOCATION, shadowOf(login).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        List<Integer> answers = new ArrayList<>();
        // Registers a listener that records each answer's error code; any answer at all, even an
        // error, shows the client was started after the grant.
        login.locationClientContinue.setLocationListener(location -> answers.add(location.getErrorCode()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the result handler directly with both permissions granted, as the system would
        // after its dialog.
        login.onRequestPermissionsResult(LoginActivity.REQUEST_ACCESS_COARSE_LOCATION,
                shadowOf(login).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("AMap's answer to the started client", () -> !answers.isEmpty());
        // Stops the real client before delivering the test's own location.
        login.locationClientContinue.stopLocation();

        locate(login.locationClientContinue, 30.5, 114.3);
        click(login.getWindow().getDecorView(), "微信登录");
        // The WeChat answer carries a code issued for a new user, so the login creates wx-erin
        // with the coordinates delivered above.
        wechatAnswers(controller, BaseResp.ErrCode.ERR_OK, server.issueWechatCode("wx-erin", "Erin", null));
        waitFor("the login", () -> server.user("wx-erin") != null);
        assertEquals("30.5", server.user("wx-erin").latitude);
        assertEquals("114.3", server.user("wx-erin").longitude);
    }
}
