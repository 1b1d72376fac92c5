/*
 * Prepares the process: starts Fresco image loading, then restores the cached login answer and
 * server settings from the private "logindata" preferences into two public static maps that other
 * classes read, as DeviceUtil.fromHtml does.
 */
package com.mellalio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mellalio.util.JsonUtil;

import java.util.Map;

public class App extends Application {

    /** The "data" object of the last LOGIN answer, kept by the screens in "logindata". */
    public static Map<String, Object> loginInfo;
    /** The server's settings ("var" inside loginInfo). */
    public static Map<String, Object> varMap;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        SharedPreferences sp = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        // Blank saved text becomes null through jsonString2Map, so both maps stay null until a
        // login has been stored.
        loginInfo = JsonUtil.jsonString2Map(sp.getString("loginInfo", ""));
        varMap = JsonUtil.jsonString2Map(sp.getString("varMap", ""));
    }
}
