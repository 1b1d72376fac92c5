/*
 * Plain stand-in for ijkplayer's IjkMediaPlayer, a native video decoder that cannot run here:
 * it keeps the source, the options and the state that the room sets, and shows no video.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private SurfaceHolder display;
    private int audioStreamType;
    private boolean playing;

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no video address");
        }
        dataSource = path;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() {
        playing = dataSource != null;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        display = null;
        dataSource = null;
    }

    public static void native_profileEnd() {
    }
}
