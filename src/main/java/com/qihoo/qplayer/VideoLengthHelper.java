/*
 * Runs one pool task per non-null path to query stream info, reports each segment's duration with
 * its list index, and after the last task reports the summed duration. A single instance runs one
 * job: a second non-empty start throws. The pool is shut down when the count of pending tasks
 * reaches zero, or by shutdownNow.
 */
package com.qihoo.qplayer;

import com.qihoo.qplayer.util.MyLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Obtains the durations of a list of video paths and their total
class VideoLengthHelper {
	private static final String TAG = "jy";
	private ExecutorService threadPool;
	private int runningCount;
	private int totalDuration;
	private boolean isRunning;
	private OnDurationObtainedListener mListener;

	public VideoLengthHelper(int poolSize) {
		threadPool = Executors.newFixedThreadPool(poolSize);
		totalDuration = 0;
		isRunning = false;
		runningCount = 0;
	}

	public void start(final List<String> pathList, final String userAgent) {
		MyLog.i(TAG, "gm length helper start");
		
		// A null or empty list returns before isRunning is set, so no callback fires and the
		// helper can still be started later.
		if (pathList == null || pathList.size() == 0) {
			return;
		}
		if (isRunning) {
			throw new IllegalStateException("VideoLengthHelper should not use second time");
		}
		isRunning = true;
		int size = pathList.size();
		// All non-null paths are counted before any task is submitted, so a task that finishes
		// early cannot drive the count to zero while others are still queued.
		for (int i = 0; i < size; i++) {
			if (pathList.get(i) != null) {
				runningCount++;
			}
		}
		for (int i = 0; i < size; i++) {
			final int position = i;
			final String itemPath = pathList.get(i);
			if (itemPath != null) {
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						MyLog.e("dddddddddd " + TAG, "getVideoInfo ********");
						String videoInfo = QMediaPlayer.getVideoInfo(itemPath,
								userAgent == null ? "" : userAgent);
						MyLog.e("dddddddddd " + TAG, "getVideoInfo ****** "
								+ " === " + getItemVideoDuration(videoInfo));
						// A null info result adds nothing to the total but still counts the task
						// as done.
						if (videoInfo != null) {
							int duration = getItemVideoDuration(videoInfo);
							mListener.onItemDurationObtained(duration, position);
							
							synchronized (VideoLengthHelper.this) {
								totalDuration += duration;
							}
						}
						
						// An interrupted task, for example after shutdownNow, skips the countdown
						// and leaves runningCount above zero, so onDurationObtained is not called.
						if (Thread.currentThread().isInterrupted()) {
							MyLog.i(TAG, "gm length helper isInterrupted");
						} else {
							synchronized (VideoLengthHelper.this) {
								MyLog.i(TAG, "gm length helper videoLength get total: " + totalDuration);
								runningCount--;
								if (runningCount == 0) {
									MyLog.i(TAG, "gm length helper all returned: " + totalDuration);
									if (mListener != null) {
										mListener.onDurationObtained(totalDuration);
									}
									threadPool.shutdown();
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * The first line of the info text must be an integer, e.g. "5300\n..." gives 5300; a
	 * non-numeric first line throws NumberFormatException.
	 */
	private static int getItemVideoDuration(String videoInfo) {
		if (videoInfo != null) {
			String array[] = videoInfo.split("\n");
			if (array != null) {
				return Integer.parseInt(array[0]);
			}
		}
		return 0;
	}
	
	/**
	 * Blocks the calling thread for a single path and sends an empty user agent.
	 */
	public static int getDurationSync(String path) {
		String videoInfo = QMediaPlayer.getVideoInfo(path, "");
		return getItemVideoDuration(videoInfo);
	}

	public void shutdownNow() {
		MyLog.i(TAG, "gm length helper is shut down");
		threadPool.shutdownNow();
	}

	public interface OnDurationObtainedListener {
		public void onItemDurationObtained(int duration, int order);
		public void onDurationObtained(int totalDuration);
	}

	public void setOnDurationObtainedListener(OnDurationObtainedListener lsnr) {
		mListener = lsnr;
	}
}
