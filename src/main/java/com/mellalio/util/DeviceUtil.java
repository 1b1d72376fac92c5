/*
 * Static helpers that read facts about the installed package and the display, turn a stream into
 * Base64 text and turn server-held HTML into styled text. Lookups that fail yield an empty string
 * instead of throwing.
 */
package com.mellalio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import com.mellalio.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceUtil {

    /** The manifest's CHANNEL meta-data, or "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // toString also covers meta-data that the manifest parsed as a number or boolean,
                // returning its text form.
                return info.metaData.get("CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10.2 dp at
        // density 3 is 30.6 + 0.5 = 31.1, giving 31.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String inputStream2Base64(InputStream in) {
        // The try-with-resources closes the caller's stream when done, on success or failure.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the text on one line, with no newline every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The HTML text that the server's settings (App.varMap) hold under key. */
    public static Spanned fromHtml(String key) {
        // A missing settings map or key gives an empty Spanned rather than an exception.
        Object html = App.varMap == null ? null : App.varMap.get(key);
        return Html.fromHtml(html == null ? "" : html.toString());
    }
}
