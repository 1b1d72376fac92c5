/*
 * Sets up Fresco twice: App's own setup runs on a made-up native folder, and it is then replaced
 * by a setup that needs no native code.
 */
package com.mellalio;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.io.File;

/**
 * Robolectric's application for App: gives SoLoader the native library folder that a device
 * has and the host lacks, so that Fresco starts. Then, so that pictures show, it starts Fresco
 * again as the JVM can run it: native code off, and pictures decoded by plain BitmapFactory,
 * since the host's BitmapFactory cannot decode into the reused bitmaps of Fresco's own decoder.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // The folder has to exist and be set before super.onCreate, because App starts Fresco
        // there.
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
        // App's Fresco setup is ended before the host setup takes its place.
        Fresco.shutDown();
        // BUFFER_MEMORY keeps encoded images in Java ByteBuffers, not native memory. The decoder
        // reads each whole stream, ignores length and options, and passes on only quality and
        // rotation.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(),
                        quality, image.getRotationAngle()))
                .experiment().setNativeCodeDisabled(true).build());
    }
}
