/*
 * Plain stand-in for the KSY live player view, a native video decoder that cannot run here: a
 * TextureView that takes the room's calls and shows no video.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no video address");
        }
    }

    public void prepareAsync() {
    }

    public void runInForeground() {
    }

    public void runInBackground(boolean keepAudio) {
    }

    public void stop() {
    }
}
