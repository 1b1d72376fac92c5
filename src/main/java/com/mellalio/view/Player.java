/*
 * Loops one streamed track at a time. Once stop has run, the instance plays nothing further,
 * because stopped is never cleared.
 */
package com.mellalio.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a room's background music from a URL, looping, until stop.
 */
public class Player {
    private volatile MediaPlayer mediaPlayer;
    private volatile boolean stopped;

    public void playUrl(String url) {
        if (stopped) {
            return;
        }
        try {
            MediaPlayer media = new MediaPlayer();
            media.setAudioStreamType(AudioManager.STREAM_MUSIC);
            media.setLooping(true);
            media.setDataSource(url);
            // prepare() blocks until the source is ready, so a stop during that wait finds no
            // player. The check below catches that case.
            media.prepare();
            media.start();
            mediaPlayer = media;
            if (stopped) {
                stop();
            }
        } catch (Exception e) {
            Log.d("Player", "cannot play " + url, e);
        }
    }

    public void stop() {
        stopped = true;
        MediaPlayer media = mediaPlayer;
        mediaPlayer = null;
        if (media != null) {
            media.stop();
            media.release();
        }
    }
}
