package com.mellalio;

import java.io.File;

/**
 * Robolectric's application for App: gives SoLoader the native library folder that a device
 * has and the host lacks, so that Fresco starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
