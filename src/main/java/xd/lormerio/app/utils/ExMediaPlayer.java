package xd.lormerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.UserEntity;

public class ExMediaPlayer {
    /**
     * Created on the first getInstance call. The null check is unsynchronized, so calls are
     * expected from one thread.
     */
    private static ExMediaPlayer exMediaPlayer = null;

    MediaPlayer mediaPlayer;
    HashMap<Integer, Uri> soundMap;
    UserEntity user = new UserEntity();

    private ExMediaPlayer() {
        init();
    }

    public static ExMediaPlayer getInstance() {
        if (exMediaPlayer == null) {
            exMediaPlayer = new ExMediaPlayer();
        }
        return exMediaPlayer;
    }

    public void init() {

    }

    public void play(Context con, int soundId,
                     MediaPlayer.OnCompletionListener onCompletionListener) {
        SharedPreferences userSetting = con.getSharedPreferences("xd_xplan",
                Context.MODE_PRIVATE);
        // The per-student sound flag defaults to true when it has never been saved.
        userSetting.getBoolean("sound_"
                + XueApplication.studentID, true);

    }

    public void resume() {
        try {
            // Any failure here, including a null player, is printed and ignored.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            // A null player reaches isPlaying first, and the resulting exception is caught below.
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    // release runs only when stop throws. A player that is not playing is left
                    // untouched.
                    mediaPlayer.release();
                }
            }
        }
    }


}
