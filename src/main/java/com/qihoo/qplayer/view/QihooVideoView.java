/*
 * A SurfaceView that owns one media player, forwards its events to an optional controller view and
 * to caller-set listeners, and sizes itself to fit the video inside a stored landscape box.
 * Construction creates the player and registers the surface callback. Each setDataSource call
 * resets the player, sets the source and prepares asynchronously. When preparation finishes, the
 * view is sized, the controller starts playback and a backed-up position is restored. Seeks are
 * serialized: while one is in flight, only the latest later target is queued and is issued from
 * the seek-complete callback. Shared state lives in mIsSeeking, mSeekProgress, mBackupPosition and
 * mCurrentPosition.
 */
package com.qihoo.qplayer.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;

import com.qihoo.qplayer.IVideoSource;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.QihooMediaPlayer.OnBufferingUpdateListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnCompletionListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnErrorListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnPositionChangeListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnPreparedListener;
import com.qihoo.qplayer.QihooMediaPlayer.OnSeekCompleteListener;
import com.qihoo.qplayer.QihooMediaPlayer.States;
import com.qihoo.qplayer.SoMediaPlayer;
import com.qihoo.qplayer.util.MyLog;

import java.util.ArrayList;

/**
 * 继承View的视频播放类
 */
public class QihooVideoView extends SurfaceView implements IMediaPlayerController {

    private static final String TAG = "QihooVideoView";

    private QihooMediaPlayer mMediaPlayer;
    private IVideoViewController mPlayerControllerView;

    private QihooMediaPlayer.OnBufferingUpdateListener bufferListener;
    private QihooMediaPlayer.OnCompletionListener mOnCompletionListener;
    private QihooMediaPlayer.OnPositionChangeListener mOnPositionChangeListener;
    /**
     * Setting a seek listener adds it to this list rather than replacing the previous one, so
     * every registered listener is called on each seek completion, once per registration.
     */
    private ArrayList<QihooMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListenerList;
    private QihooMediaPlayer.OnPreparedListener mOnPreparedListener;
    private QihooMediaPlayer.OnErrorListener mOnErrorListener;

    /**
     * Last position the player reported; it is only updated while a position listener is set, and
     * backup() copies it.
     */
    private int mCurrentPosition = 0;
    /**
     * Restored by onPrepared only when greater than 0, so the values 0 and -1 that setDataSource
     * writes both mean no restore.
     */
    private int mBackupPosition; // 备份的播放点
    /**
     * Stays true from issuing a seek until a seek completes with nothing queued; while true,
     * progress updates to the controller are suppressed.
     */
    private boolean mIsSeeking = false;
    /**
     * 0 means nothing is queued; a newer request overwrites an older queued one.
     */
    private int mSeekProgress; // seek进行中时暂存的下一个seek位置

    /**
     * Reported by onMeasure and set only by measureVideo, so the view measures 0 by 0 until the
     * first non-zero video size arrives.
     */
    private int mWidth, mHeight;
    private int mInitWidth, mInitHeight;
    /**
     * These stay 0 until a non-zero size is reported; both surface callbacks check them before
     * touching the display.
     */
    private int mVideoWidth = 0, mVideoHeight = 0;
    private IVideoSource mVideoSource;

    /**
     * When true, surfaceChanged does not resume paused playback.
     */
    private boolean is3G = false;
    
    /**
     * Only this constructor seeds the fitting box from the display size; with the other
     * constructors the box stays 0 by 0, and so does every fitted size, until
     * initVideoWidAndHeight is called.
     */
    public QihooVideoView(Context context) {
        super(context);
        initVideoView(context);
        initVideoWidAndHeight(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public QihooVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public QihooVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        // The same pixel format is set on the player in openVideo, so the surface and the decoder
        // output agree.
        getHolder().setFormat(PixelFormat.RGB_565);
        getHolder().addCallback(mCallback);
        openVideo();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 设置view控制器
     */
    public void setMediaController(IVideoViewController controller) {
        // The controller must be non-null, because setMediaPlayer is called on it unconditionally;
        // the old controller is hidden first.
        if (mPlayerControllerView != null) {
            mPlayerControllerView.hide();
        }
        mPlayerControllerView = controller;
        mPlayerControllerView.setMediaPlayer(this);
    }

    public void setDataSource(String source) {
        if (mMediaPlayer != null) {
            // Clearing the seek flag keeps a seek left over from the previous source from
            // suppressing progress updates for the new one.
            mIsSeeking = false;
            mBackupPosition = 0;
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(source);
            prepareAsync();
        }
    }

    public void setDataSource(String website, String url) {
        if (mMediaPlayer != null) {
            mIsSeeking = false;
            mBackupPosition = 0;
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(website, url);
            prepareAsync();
        }
    }

    public void setDataSource(IVideoSource videoSource) {
        if (mMediaPlayer != null) {
            mIsSeeking = false;
            // The source is kept in mVideoSource so that recoverStop can load it again.
            mBackupPosition = -1;
            mMediaPlayer.reset();
            mVideoSource = videoSource;
            mMediaPlayer.setDataSource(mVideoSource);
            prepareAsync();
        }
    }

    public IVideoSource getDataSource() {
        return mVideoSource;
    }

    /**
     * The larger side always becomes the width; for example, 1080 by 1920 gives a 1920 by 1080
     * box. Only the next measureVideo call uses it.
     */
    public void initVideoWidAndHeight(int width, int height) {
        MyLog.d(TAG, "initVideoWidAndHeight() width: " + width + ", height: " + height + ", mWidth: " + mWidth
                + ", mHeight: " + mHeight);
        mInitWidth = Math.max(width, height);
        mInitHeight = Math.min(width, height);
    }

    /**
     * Creates a new player each call and wires it only to this view's internal listeners, which
     * then fan out to the controller and to the caller's listeners.
     */
    void openVideo() {
        mMediaPlayer = new SoMediaPlayer(getContext());

        mMediaPlayer.setWakeMode(getContext(), PowerManager.FULL_WAKE_LOCK);
        mMediaPlayer.setSurfaceImageFormat(PixelFormat.RGB_565);

        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mMediaPlayer.setOnPositionChangeListener(mPosChangeListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferListener);
        mMediaPlayer.setOnGetTimeListener(mGetTimeListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
    }

    /**
     * 设置播放完成的监听器
     */
    public void setOnCompletetionListener(OnCompletionListener listener) {
       mOnCompletionListener = listener;
    }

    /**
     * 设置seek完成的监听器
     */
    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (mOnSeekCompleteListenerList == null) {
            mOnSeekCompleteListenerList = new ArrayList<QihooMediaPlayer.OnSeekCompleteListener>();
        }
        mOnSeekCompleteListenerList.add(listener);
    }

    /**
     * 设置准备完成的监听器
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * 设置视频出错时的监听器
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * 设置视频缓冲变化时的监听器
     */
    public void setOnBufferListener(OnBufferingUpdateListener listener) {
        bufferListener = listener;
    }

    /**
     * Setting this listener also enables the mCurrentPosition tracking that backup() relies on.
     */
    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mOnPositionChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MyLog.d(TAG, "onMeasure() mWidth: " + mWidth + ", mHeight: " + mHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Zero sizes are ignored, so the previous size stays in effect. The surface buffer takes the
     * video's pixel size, while the view takes the fitted box size.
     */
    private void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth != 0 && videoHeight != 0) {
            measureVideo(videoWidth, videoHeight);
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void start() {
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback starts through the controller rather than the player, so with no controller set
     * nothing starts here.
     */
    public void onStart() {
        if (mPlayerControllerView != null) {
            mPlayerControllerView.start();
        }
    }

    public void onPause() {
        if (mPlayerControllerView != null) {
            mPlayerControllerView.pause();
        }
    }

    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void controllablePause() {
        if (mMediaPlayer.getState() == States.Started) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int progress) {
        // Prints the caller's stack for every seek request without throwing.
        new IllegalStateException("seekTo: " + progress).printStackTrace();
        try {
            // For example, seekTo(10000) is issued at once; seekTo(20000) and then seekTo(30000)
            // while it runs leave only 30000 queued, which is issued when the first seek
            // completes.
            if (!mIsSeeking) {
                mIsSeeking = true;
                mMediaPlayer.seekTo(progress);
            } else {
                mSeekProgress = progress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * The player is not recreated, so later calls on this view still reach the released instance.
     */
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public int getCurrentPosition() {
        MyLog.i("jy","qvv currentPosition: "+mMediaPlayer.getCurrentPosition());
        return mMediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isIdle() {
        return mMediaPlayer.isIdle();
    }

    public States getStates() {
        return mMediaPlayer.getState();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    private QihooMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new QihooMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(QihooMediaPlayer mp, int width, int height) {
            setVideoSize(width, height);
        }
    };

    private Callback mCallback = new Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaching is skipped unless the video size is known, matching the condition under
            // which surfaceChanged attaches the display.
            if (mMediaPlayer != null && mVideoHeight != 0 && mVideoWidth != 0) {
                QihooMediaPlayer.detachDisplay();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e(TAG, "surfaceChanged");
            // Attaches the surface once a video size is known, then resumes paused playback when
            // not on 3G, or restarts the pipeline if the player is in Error.
            if ((mMediaPlayer != null) && (mVideoHeight != 0 && mVideoWidth != 0)) {
                QihooMediaPlayer.setVideoSurface(holder);
                if (mMediaPlayer.getState() == States.Paused && !is3G) {
                    onStart();
                } else if (mMediaPlayer.getState() == States.Error) {
                    recover();
                }
            }
        }
    };

    /**
     * 准备完成后设置视频尺寸并开始播放
     */
    private QihooMediaPlayer.OnPreparedListener mPreparedListener = new QihooMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(QihooMediaPlayer mp) {
            MyLog.i(TAG, "qvv start");
            MyLog.i("wlc", "onPrepared");

            SurfaceHolder holder = getHolder();
            MyLog.i(TAG, "qvv getHolder(): " + holder + ";mp.getVideoWidth():" + mp.getVideoWidth() + ";mp.getVideoHeight():" + mp.getVideoHeight());
            // Sizing comes first, so the view has fitted dimensions before playback starts.
            setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());

            onStart();

            if (mPlayerControllerView != null) {
                mPlayerControllerView.hidePrepareView();
            }

            try {
                // Only a positive backup is restored, and the seek goes straight to the player
                // without setting mIsSeeking.
                if (mBackupPosition > 0) {
                    mMediaPlayer.seekTo(mBackupPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyLog.i(TAG, "onPrepared mPlayerControllerView: " + mPlayerControllerView);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }

            // After starting, a hidden view is paused again, so it does not keep playing off
            // screen.
            if (getVisibility() != View.VISIBLE) {
                pause();
            }
        }
    };

    /**
     * 视频播放完毕后调用
     */
    private QihooMediaPlayer.OnCompletionListener mCompletionListener = new QihooMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(QihooMediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };
    
    private QihooMediaPlayer.OnGetTimeListener mGetTimeListener = new QihooMediaPlayer.OnGetTimeListener() {

        @Override
        public void onGetTime(int msec) {
            if (mPlayerControllerView != null) {
                // The reported time is passed to the controller as the duration.
                mPlayerControllerView.setDuration(msec);
            }
        }
    };

    private QihooMediaPlayer.OnBufferingUpdateListener mBufferListener = new QihooMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(QihooMediaPlayer mp, int percent) {
            if (mPlayerControllerView != null) {
                mPlayerControllerView.updateBuffer(percent);
            }
            if (bufferListener != null) {
                bufferListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private QihooMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new QihooMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(QihooMediaPlayer mp) {
            try {
                // Caller listeners run first, and then any queued target is issued; an exception
                // in one listener skips the rest and the queued seek.
                if (mOnSeekCompleteListenerList != null && mOnSeekCompleteListenerList.size() > 0) {
                    for (OnSeekCompleteListener listener : mOnSeekCompleteListenerList) {
                        listener.onSeekComplete(mp);
                    }
                }
                // With nothing queued, the seek cycle ends here; otherwise the queue is cleared
                // before seeking, so a request arriving during that seek is queued again.
                if (mSeekProgress == 0) {
                    mIsSeeking = false;
                } else {
                    int progress = mSeekProgress;
                    mSeekProgress = 0;
                    try {
                        mMediaPlayer.seekTo(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private QihooMediaPlayer.OnPositionChangeListener mPosChangeListener = new QihooMediaPlayer.OnPositionChangeListener() {
        @Override
        public void onPlayPositionChanged(QihooMediaPlayer mp, int currentPosition) {

            // Progress is held back during a seek, so the controller's progress display does not
            // jump to stale positions.
            if (mPlayerControllerView != null && !mIsSeeking) {
                mPlayerControllerView.updatePlayProgress(currentPosition);
            }

            if (mOnPositionChangeListener != null) {
                mOnPositionChangeListener.onPlayPositionChanged(mp, currentPosition);
                mCurrentPosition = currentPosition;
            }

        }
    };

    private QihooMediaPlayer.OnErrorListener mErrorListener = new QihooMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(QihooMediaPlayer mp, int what, int extra) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Returns true whether or not a listener is set.
            return true;
        }
    };

    public void recover() {
        // Acts only in the Error state: it resets, calls the player's own recover, prepares again
        // and zeroes the buffer display. Unlike setDataSource, it keeps mBackupPosition, so
        // onPrepared can restore a backup.
        if (mMediaPlayer != null && mMediaPlayer.getState() == States.Error) {
            mIsSeeking = false;
            mMediaPlayer.reset();
            mMediaPlayer.recover();
            prepareAsync();
            if (mPlayerControllerView != null) {
                mPlayerControllerView.updateBuffer(0);
            }
        }
    }
    public void recoverStop(){
    	MyLog.i("jy", "qvv recoverStop in: "+mMediaPlayer);
    	// Works from Stopped or Error and reloads mVideoSource, which only the IVideoSource
    	// overload of setDataSource sets.
    	if(mMediaPlayer != null && (mMediaPlayer.getState() == States.Stopped
                || mMediaPlayer.getState() == States.Error) ){
    		mIsSeeking = false;
    		mMediaPlayer.reset();
    		mMediaPlayer.setDataSource(mVideoSource);
    		prepareAsync();
            if (mPlayerControllerView != null) {
                mPlayerControllerView.updateBuffer(0);
            }
		}
    }
    /**
     * 备份当前播放点
     */
    public void backup() {
        // Takes effect in the next onPrepared after recover or recoverStop; a setDataSource call
        // overwrites it first.
        mBackupPosition = mCurrentPosition;
    }

    /**
     * 是否3G环境
     */
    public void set3G(boolean is3G) {
        this.is3G = is3G;
    }

    /**
     * Example with a 1920 by 1080 box: a 640 by 480 video gives s of about 1.333, which is less
     * than the box ratio of 1.778, so the width becomes 1080 × 1.333 = 1440, giving 1440 by 1080.
     * A 1920 by 800 video gives s = 2.4, so the height becomes 1920 / 2.4 = 800.
     */
    private void measureVideo(int videoWidth, int videoHeight) {
        mWidth = mInitWidth;
        mHeight = mInitHeight;
        if (videoWidth > 0 && videoHeight > 0) {
            float s = (float) videoWidth / (float) videoHeight;
            if ((float) mWidth / (float) mHeight > s) {
                mWidth = (int) (mHeight * s);
            } else {
                mHeight = (int) (mWidth / s);
            }
            MyLog.d(TAG, "measureVideo mWidth: " + mWidth + ", mHeight: " + mHeight + ", videoWidth: " + videoWidth
                    + ", videoHeight: " + videoHeight);
        }
    }

    private void prepareAsync() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }
}
