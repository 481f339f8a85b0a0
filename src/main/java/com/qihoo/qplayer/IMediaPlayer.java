/*
 * Contract for a media player and its event receiver. A caller sets a data source and a Callback,
 * starts preparation, waits for onPrepared, and then drives playback, seeking and stopping.
 * setFastPlayMode has to be called before preparation. A following player can be chained with
 * setNextMediaPlayer, and newPlayer creates another player of the same kind.
 */
package com.qihoo.qplayer;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {

    /**
     * Receiver for player events; AppMediaPlayer forwards each engine event here after logging it.
     */
    interface Callback {


        boolean onInfo(IMediaPlayer mp, int type, int stream);

        /**
         * 当播放结束时回调
         * */
        void onCompletion(IMediaPlayer mp);

        /**
         * 当播放出错时回调
         * */
        boolean onError(IMediaPlayer mp, int errno, int detailError,
                Object extra);

        /**
         * 当播放器准备好时回调
         * */
        void onPrepared(IMediaPlayer mp);

        /**
         * 在网络视频流下,当前视频的加载百分比回调
         * */
        void onBufferingUpdate(IMediaPlayer mp, int percent, int extHttpError);

        /**
         * 当进度跳转结束时回调
         * */
        void onSeekComplete(IMediaPlayer mp);

        /**
         * 当视频大小改变时回调
         * */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);

        /**
         * Reported separately from onCompletion; AppMediaPlayer forwards the engine's stream-end
         * event to it.
         */
        void onStreamEnd(IMediaPlayer mp);
    }

    /**
     * Takes the target position in milliseconds.
     */
    void seekTo(int msec) throws Exception;

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void prepareAsyncLocal() throws Exception;

    void setDataSource(String path) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException;

    int getCurrentPosition();

    void setDisplay(SurfaceHolder holder);

    void start();

    void pause();

    int getDuration();

    void stop();

    void release();

    void reset();

    void setParameter(String key, String value);

    void setCallback(Callback callback);

    /**
     * In AppMediaPlayer the returned player shares no callback or data source with this one.
     */
    IMediaPlayer newPlayer();

    void setNextMediaPlayer(IMediaPlayer mp);

    // call this method before prepareAsync
    void setFastPlayMode(boolean fastMode);

    /**
     * 作用是把当前播放器与surface对象分离，保证播放器在后台播放时不需要向surface对象传播数据
     * */
    void detachSurface();

    boolean getFastPlayMode();

    /**
     * AppMediaPlayer reports true from an accepted seek until loading finishes.
     */
    boolean isLoading();
}
