/*
 * Plain stand-in for the KSY live player view, a native video decoder that cannot run here: a
 * TextureView that keeps the source and the state that the room sets, and shows no video.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {
    private String dataSource;
    private int videoScalingMode;
    private float bufferTimeMax;
    private boolean playing;
    private boolean background;

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no video address");
        }
        dataSource = path;
    }

    public void prepareAsync() {
        playing = dataSource != null;
    }

    public void runInForeground() {
        background = false;
    }

    public void runInBackground(boolean keepAudio) {
        background = true;
    }

    public void stop() {
        playing = false;
    }
}
