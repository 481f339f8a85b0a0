/*
 * Adapts the QMediaPlayer engine to the IMediaPlayer contract. The constructor registers the
 * instance as every listener on its own base player, and each listener override logs the event and
 * forwards it to the one IMediaPlayer.Callback given through setCallback. Events that arrive
 * before a callback is set are only logged. A loading flag is raised when seekTo issues a seek. It
 * is lowered when buffering reports 100 percent or, for paths that start with the file separator,
 * when the seek completes. Static counters give each instance an id and keep a live-instance
 * count, and both are used only in log lines.
 */
package com.qihoo.qplayer;

import android.view.SurfaceHolder;

import com.qihoo.qplayer.util.MyLog;

import java.io.File;

class AppMediaPlayer extends QMediaPlayer implements IMediaPlayer,
        QMediaPlayer.OnCompletionListener, QMediaPlayer.OnPreparedListener, QMediaPlayer.OnErrorListener,
        QMediaPlayer.OnBufferingUpdateListener, QMediaPlayer.OnSeekCompleteListener, QMediaPlayer.OnStreamEndListener,
        QMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until setCallback runs; every forwarding method checks it, so a missing callback never
     * throws.
     */
    private IMediaPlayer.Callback mCallback;
    /**
     * Raised in the constructor and lowered in finalize, so it counts instances not yet collected.
     */
    private static int INSTANCE_COUNT = 0;
    /**
     * Next id to hand out; id = ID++ gives the first player 0 and the second 1.
     */
    private static int ID = 0;
    private int id = 0;

    /**
     * Becomes true when a seek inside the duration is issued and stays true until
     * onBufferingUpdate or onSeekComplete clears it.
     */
    private boolean mIsLoading = false;
    private boolean mIsLocalFile = false;

    public AppMediaPlayer() {
        super();
        // Pointing every listener at this instance routes all engine events through the overrides
        // below to mCallback.
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnCompletionListener(this);
        setOnBufferingUpdateListener(this);
        setOnSeekCompleteListener(this);
        setOnStreamEndListener(this);
        setOnVideoSizeChangedListener(this);
        INSTANCE_COUNT++;
        id = ID++;
        MyLog.i("jy", "AMP (" + id + ") newPlayer created, count = "
                + INSTANCE_COUNT);
    }

    @Override
    protected void finalize() {
        super.finalize();
        INSTANCE_COUNT--;
        MyLog.i("jy", "AMP (" + id + ") newPlayer finalized, count = "
                + INSTANCE_COUNT);
    }

    @Override
    public void setDisplay(SurfaceHolder arg0) {
        // Do nothing
    }

    @Override
    public IMediaPlayer newPlayer() {
        // The new player has its own id and listeners but no callback, so setCallback must be
        // called on it.
        return new AppMediaPlayer();
    }

    @Override
    public void prepareAsyncLocal() throws Exception {
        MyLog.i("jy", "AMP (" + id + ") preparing");
        prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        MyLog.i("jy", "AMP (" + id + ") seekTo: " + msec);
        // A target equal to the duration is accepted: with duration 60000, seekTo(60000) seeks and
        // seekTo(60001) takes the else branch.
        if (getDuration() >= msec) {
            // Set before the engine seek, so isLoading already reports true while the seek is in
            // progress.
            mIsLoading = true;
            super.seekTo(msec);
        } else {
            // The exception is only printed, never thrown, so the caller sees only the callback's
            // onError with errno 1 and detail 0.
            new IllegalStateException("seekTo " + msec + " > " + getDuration())
                    .printStackTrace();
            if (mCallback != null) {
                mCallback.onError(this, 1, 0, null);
            }
        }
    }

    @Override
    public void setDataSource(String path) {
        MyLog.i("jy", "AMP (" + id + ") setDataSource: " + path);
        // A null path throws NullPointerException here, before the base player sees it.
        mIsLocalFile = path.startsWith(File.separator);
        super.setDataSource(path);
    }

    @Override
    public void setCallback(IMediaPlayer.Callback callback) {
        MyLog.i("jy", "AMP (" + id + ") setCallback " + id
                + ", callback is null: " + (callback == null));
        mCallback = callback;
    }

    @Override
    public void onSeekComplete(QMediaPlayer mp) {
        MyLog.i("jy", "AMP (" + id + ") onSeekComplete");
        // For local files, seek completion alone ends loading; for other paths only a 100 percent
        // buffering update does.
        if (mIsLocalFile) {
            mIsLoading = false;
        }
        if (mCallback != null) {
            // The cast needs the reporting player to implement IMediaPlayer; a plain QMediaPlayer
            // would throw ClassCastException.
            mCallback.onSeekComplete((IMediaPlayer) mp);
        }
    }

    @Override
    public void onBufferingUpdate(QMediaPlayer mp, int percent,
            int extSerialno) {
        MyLog.i("jy", "AMP (" + id + ") onBufferingUpdate:" + percent);
        // Only exactly 100 clears the flag; lower percentages leave it as it is.
        if (percent == 100) {
            mIsLoading = false;
        }
        if (mCallback != null) {
            mCallback.onBufferingUpdate((IMediaPlayer) mp, percent, extSerialno);
        }
    }

    @Override
    public boolean onError(QMediaPlayer mp, int errno, int curPlayer,
            Object extra) {
        MyLog.i("jy", "AMP (" + id + ") onError");
        if (mCallback != null) {
            // The callback's answer goes back to the engine; without a callback, false is
            // returned.
            return mCallback.onError((IMediaPlayer) mp, errno, curPlayer, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(QMediaPlayer mp) {
        MyLog.i("jy", "AMP (" + id + ") onPrepared");
        if (mCallback != null) {
            mCallback.onPrepared((IMediaPlayer) mp);
        }
    }

    @Override
    public void onCompletion(QMediaPlayer mp) {
        MyLog.i("jy", "AMP (" + id + ") onCompletion");
        if (mCallback != null) {
            mCallback.onCompletion((IMediaPlayer) mp);
        }
    }

    @Override
    public void onVideoSizeChanged(QMediaPlayer mp, int width, int height) {
        MyLog.i("jy", "AMP (" + id + ") onVideoSizeChanged");
        if (mCallback != null) {
            mCallback.onVideoSizeChanged((IMediaPlayer) mp, width, height);
        }
    }

    @Override
    public void setNextMediaPlayer(IMediaPlayer mp) {
        MyLog.i("jy", "AMP (" + id + ") setNextMediaPlayer");
        // Because of the cast, the call resolves to the base overload that takes a QMediaPlayer
        // rather than recursing; mp must be a QMediaPlayer subclass such as this class.
        setNextMediaPlayer((QMediaPlayer) mp);
    }

    @Override
    public void stop() {
        MyLog.i("jy", "AMP (" + id + ") stop");
        super.stop();
    }

    @Override
    public void release() {
        MyLog.i("jy", "AMP (" + id + ") release");
        super.release();
    }

    @Override
    public void detachSurface() {
        // do nothing
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void onStreamEnd(QMediaPlayer mp) {
        MyLog.i("jy", "AMP (" + id + ") onCompletion");
        if (mCallback != null) {
            mCallback.onStreamEnd((IMediaPlayer) mp);
        }
    }
}
