/*
 * Plain stand-in for ijkplayer's IjkMediaPlayer, a native video decoder that cannot run here:
 * it takes the room's calls and shows no video.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Only setDataSource checks anything; prepareAsync and setDisplay do nothing here, whereas
 * ijkplayer prepares and renders video natively.
 */
public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public void setAudioStreamType(int streamType) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no video address");
        }
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
    }

    public void stop() {
    }

    public void release() {
    }

    public static void native_profileEnd() {
    }
}
