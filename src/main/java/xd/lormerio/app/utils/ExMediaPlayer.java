/*
 * Process-wide player for short prompt sounds, created lazily by getInstance. init maps sound ids
 * to raw resource URIs. Each play call releases the previous player, checks the current student's
 * sound setting, then creates and starts a new MediaPlayer. resume, pause and destroy act on
 * whichever player play last left in the field.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.UserEntity;

public class ExMediaPlayer {
    private static ExMediaPlayer exMediaPlayer = null;

    /**
     * The current player, null before the first play and after a play that created none.
     */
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

    /**
     * Maps the caller-facing sound ids 1 to 39 (the same keys as SoundPoolSingleton) to the raw
     * sounds.
     */
    public void init() {
        int[] raws = {R.raw.ai_you_wei, R.raw.hao_ke_xi, R.raw.ni_de_jiao, R.raw.wo_dou_yun,
                R.raw.bingo_bingo, R.raw.fiting, R.raw.ni_zhen_bang, R.raw.wa_sai_niu,
                R.raw.bao_hu_yan, R.raw.duan_wu_jie, R.raw.guo_qing_jie, R.raw.jiao_shi_jie,
                R.raw.liu_yi_jie, R.raw.ping_an_ye, R.raw.sheng_dan_jie, R.raw.wu_yi_jie,
                R.raw.xin_nian_jie, R.raw.zhong_qiu_jie, R.raw.fen_xiang, R.raw.jiu_cuo,
                R.raw.ping_jia, R.raw.di_yi_tao, R.raw.wei_ke_cheng, R.raw.huan_ying_tongxue,
                R.raw.tongxue_ni_hao, R.raw.zuo_ye, R.raw.ce_ping, R.raw.wei_wan_cheng,
                R.raw.cuo_ti_ben, R.raw.ceping_bao_gao, R.raw.yao_yi_yao, R.raw.qu_zuo_ti,
                R.raw.tongxue_zai_jian, R.raw.buyao_hui_xin, R.raw.jianchi_zuo_ti,
                R.raw.jixu_jia_you, R.raw.nvli_yi_xia, R.raw.zuode_bu_cuo, R.raw.zhuce_cheng_gong};
        soundMap = new HashMap<Integer, Uri>();
        for (int i = 0; i < raws.length; i++) {
            soundMap.put(i + 1, Uri.parse("android.resource://" + R.class.getPackage().getName()
                    + "/" + raws[i]));
        }
    }

    public void play(Context con, int soundId,
                     MediaPlayer.OnCompletionListener onCompletionListener) {
        // Sound is a per-student switch in the "xd_xplan" preferences, on by default.
        SharedPreferences userSetting = con.getSharedPreferences("xd_xplan",
                Context.MODE_PRIVATE);
        boolean isSound = userSetting.getBoolean("sound_"
                + XueApplication.studentID, true);
        // The sound playing before is dropped, so only one plays at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // An unknown id or sound turned off leaves mediaPlayer null, and MediaPlayer.create also
        // returns null when the sound cannot be prepared.
        if (isSound && soundMap.get(soundId) != null) {
            mediaPlayer = MediaPlayer.create(con, soundMap.get(soundId));
        }
        if (mediaPlayer == null) {
            // Sound off, or it cannot be played: the caller still goes on, after play returns.
            if (onCompletionListener != null) {
                final MediaPlayer.OnCompletionListener listener = onCompletionListener;
                // Posting to the main looper runs the listener after play returns and on the UI
                // thread, with a null player, so listeners must cope with null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion(null);
                    }
                });
            }
            return;
        }
        // The listener is attached before start so a very short sound cannot finish unobserved.
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.start();
    }

    public void resume() {
        try {
            // Before any play the field is null, and the resulting exception is caught and
            // printed.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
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
                    // Stopping keeps the player in the field; it is released only if stop throws,
                    // or otherwise by the next play call.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    mediaPlayer.release();
                }
            }
        }
    }


}
