/*
 * Playback is simulated with a clock. prepareAsync reads the whole source on a worker thread,
 * walks the MP4 box tree for length and picture size, and posts the result to the main thread,
 * where the size and prepared listeners fire. start records the uptime and schedules mEnd for the
 * time left; pause and seekTo fold the elapsed time into mPosition and cancel mEnd. mEnd reports
 * stream end and completion, then starts any next player. start before preparation is ignored;
 * seekTo before it throws.
 */
package com.qihoo.qplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player library's native core (the JNI player in the downloaded libqplayer .so,
 * which is not in the tree). It renders nothing: it reads the video it is given (a file or an
 * http(s) URL, with the headers set as parameters), takes its length and picture size from the
 * MP4 header, and then reports, timed by a Handler on the main thread, what a player reports:
 * prepared, buffering done, seek done, end of stream and completion, with the position running
 * from start to pause and on.
 */
public class QMediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(QMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(QMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(QMediaPlayer mp, int errno, int curPlayer, Object extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(QMediaPlayer mp, int percent, int extSerialno);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(QMediaPlayer mp);
	}

	public interface OnStreamEndListener {
		void onStreamEnd(QMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(QMediaPlayer mp, int width, int height);
	}

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private OnPreparedListener mOnPrepared;
	private OnCompletionListener mOnCompletion;
	private OnErrorListener mOnError;
	private OnBufferingUpdateListener mOnBuffering;
	private OnSeekCompleteListener mOnSeekComplete;
	private OnStreamEndListener mOnStreamEnd;
	private OnVideoSizeChangedListener mOnSizeChanged;

	private final Map<String, String> mParameters = new HashMap<String, String>();
	private String mPath;
	private boolean mFastPlayMode;
	private QMediaPlayer mNext;
	private volatile boolean mReleased;
	private boolean mPrepared;
	private int mDuration, mWidth, mHeight;
	/** Position at the last start, pause or seek; while playing, the clock has run on since mStartedAt. */
	private int mPosition;
	private long mStartedAt = -1;

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mStartedAt = -1;
			if (mOnStreamEnd != null) mOnStreamEnd.onStreamEnd(QMediaPlayer.this);
			if (mOnCompletion != null) mOnCompletion.onCompletion(QMediaPlayer.this);
			if (mNext != null) mNext.start();
		}
	};

	/** The whole video is read at prepare time, so buffering is always complete. */
	private final Runnable mBuffered = new Runnable() {
		@Override
		public void run() {
			if (!mReleased && mOnBuffering != null) mOnBuffering.onBufferingUpdate(QMediaPlayer.this, 100, 0);
		}
	};

	public QMediaPlayer() {
	}

	public void setDataSource(String path) {
		mPath = path;
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}

	/** Reads the video off the main thread; errno 0 (the request failed) when it can't be read. */
	public void prepareAsync() {
		final String path = mPath;
		final Map<String, String> headers = new HashMap<String, String>(mParameters);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int[] info = readVideoInfo(path, headers);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (mReleased) return;
						if (info == null) {
							if (mOnError != null) mOnError.onError(QMediaPlayer.this, 0, 0, null);
							return;
						}
						mDuration = info[0];
						mWidth = info[1];
						mHeight = info[2];
						mPrepared = true;
						if (mOnSizeChanged != null) mOnSizeChanged.onVideoSizeChanged(QMediaPlayer.this, mWidth, mHeight);
						if (mOnPrepared != null) mOnPrepared.onPrepared(QMediaPlayer.this);
					}
				});
			}
		}, "QMediaPlayer").start();
	}

	public void start() {
		if (!mPrepared || mReleased || mStartedAt >= 0) return;
		mStartedAt = SystemClock.uptimeMillis();
		HANDLER.postDelayed(mEnd, Math.max(0, mDuration - mPosition));
		HANDLER.post(mBuffered);
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mStartedAt = -1;
		HANDLER.removeCallbacks(mEnd);
	}

	public void seekTo(int msec) {
		if (!mPrepared || mReleased) throw new IllegalStateException("seekTo before prepared");
		boolean playing = mStartedAt >= 0;
		pause();
		mPosition = Math.max(0, Math.min(msec, mDuration));
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (mReleased) return;
				if (mOnSeekComplete != null) mOnSeekComplete.onSeekComplete(QMediaPlayer.this);
				mBuffered.run();
			}
		});
		if (playing) start();
	}

	public int getCurrentPosition() {
		if (mStartedAt < 0) return mPosition;
		return (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
	}

	public boolean isPlaying() {
		return mStartedAt >= 0;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getVideoWidth() {
		return mWidth;
	}

	public int getVideoHeight() {
		return mHeight;
	}

	public void stop() {
		pause();
	}

	public void reset() {
		stop();
		mPrepared = false;
		mPosition = mDuration = mWidth = mHeight = 0;
		mPath = null;
		mNext = null;
	}

	public void release() {
		stop();
		mReleased = true;
		mNext = null;
	}

	@Override
	protected void finalize() {
	}

	public void setNextMediaPlayer(QMediaPlayer next) {
		mNext = next;
	}

	public void setFastPlayMode(boolean fastMode) {
		mFastPlayMode = fastMode;
	}

	public boolean getFastPlayMode() {
		return mFastPlayMode;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnError = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBuffering = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		mOnSeekComplete = l;
	}

	public void setOnStreamEndListener(OnStreamEndListener l) {
		mOnStreamEnd = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnSizeChanged = l;
	}

	// The surface and renderer calls: nothing is drawn here.
	public static void setVideoSurface(SurfaceHolder holder) {
	}

	public static void detachDisplay() {
	}

	public static void cleanSurface() {
	}

	public static void enableGLRender(boolean enable) {
	}

	public static void setSurfaceImageFormat(int format) {
	}

	/** "length in ms\nwidth\nheight" of the video, or null when it can't be read. Blocks. */
	public static String getVideoInfo(String path, String userAgent) {
		Map<String, String> headers = new HashMap<String, String>();
		if (userAgent != null && userAgent.length() > 0) headers.put("User-Agent", userAgent);
		int[] info = readVideoInfo(path, headers);
		return info == null ? null : info[0] + "\n" + info[1] + "\n" + info[2];
	}

	/** {length ms, width, height} from the MP4's movie header and first track with a picture size. */
	static int[] readVideoInfo(String path, Map<String, String> headers) {
		try {
			byte[] data = read(path, headers);
			int[] info = new int[3];
			return walk(ByteBuffer.wrap(data), 0, data.length, info) ? info : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean walk(ByteBuffer b, int from, int to, int[] info) {
		boolean found = false;
		for (int at = from; at + 8 <= to;) {
			long size = b.getInt(at) & 0xffffffffL;
			String type = new String(new byte[] { b.get(at + 4), b.get(at + 5), b.get(at + 6), b.get(at + 7) });
			int header = 8;
			if (size == 1) {
				size = b.getLong(at + 8);
				header = 16;
			} else if (size == 0) {
				size = to - at;
			}
			if (size < header || at + size > to) break;
			int body = at + header;
			int version = b.get(body);
			if (type.equals("moov") || type.equals("trak")) {
				found |= walk(b, body, (int) (at + size), info);
			} else if (type.equals("mvhd")) {
				long timescale = b.getInt(body + (version == 1 ? 20 : 12)) & 0xffffffffL;
				long duration = version == 1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
				if (timescale > 0) {
					info[0] = (int) (duration * 1000 / timescale);
					found = true;
				}
			} else if (type.equals("tkhd") && info[1] == 0) {
				int sizeAt = body + (version == 1 ? 88 : 76);
				info[1] = b.getInt(sizeAt) >>> 16;
				info[2] = b.getInt(sizeAt + 4) >>> 16;
			}
			at += size;
		}
		return found;
	}

	private static byte[] read(String path, Map<String, String> headers) throws IOException {
		InputStream in;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
			if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
			in = c.getInputStream();
		} else {
			in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
