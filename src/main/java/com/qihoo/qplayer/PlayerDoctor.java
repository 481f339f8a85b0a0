/*
 * Collects diagnostics for one playback session: title, fragment list and lengths, duration,
 * wall-clock play time, and a list of buffering intervals. toString dumps all of it. start must
 * come before end for mPlayTime to be meaningful. Each beginBuffer should be paired with an
 * endBuffer, because only endBuffer adds an interval to the list. All times come from
 * System.currentTimeMillis.
 */
package com.qihoo.qplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PlayerDoctor {
	private String mTitle;
	private String mXstm;
	private List<String> mFragList;
	/**
	 * Starts as an empty array, so toString prints "[]" before setFragLength is called.
	 */
	private int[] mFragLengthArray = new int[0];

	private long mDuration;
	private long mPlayTime;
	private long mStartTime;
	private long mEndTime;

	private BufferAction mBufferingAction;
	private List<BufferAction> mBufferActionList = new ArrayList<BufferAction>();

	public PlayerDoctor() {
		super();
	}

	public void setParams(long duration, String title, String xstm,
			List<String> fragList) {
		mDuration = duration;
		mTitle = title;
		mXstm = xstm;
		mFragList = fragList;
	}
	
	public void setFragLength(int[] frags) {
	    mFragLengthArray = frags;
	}

	public void start() {
		mStartTime = System.currentTimeMillis();
	}

	public void end() {
		mEndTime = System.currentTimeMillis();
		// Start at 1000 and end at 6000 gives 5000; without start, mStartTime is 0 and the play
		// time equals the current epoch millis.
		mPlayTime = mEndTime - mStartTime;
	}

	public void beginBuffer(long position) {
		// Replaces any pending action; an unfinished earlier one never reaches the list.
		mBufferingAction = new BufferAction();
		mBufferingAction.position = position;
		mBufferingAction.startTime = System.currentTimeMillis();
	}

	public void endBuffer() {
		// The reference is not cleared, so a second endBuffer without beginBuffer updates the same
		// object and adds it to the list again.
		if (mBufferingAction != null) {
			mBufferingAction.endTime = System.currentTimeMillis();
			mBufferActionList.add(mBufferingAction);
		} else {
			// Without a prior beginBuffer, a zero-length interval at position 0 is recorded.
			mBufferingAction = new BufferAction();
			mBufferingAction.startTime = mBufferingAction.endTime = System
					.currentTimeMillis();
			mBufferActionList.add(mBufferingAction);
		}
	}

	@Override
	public String toString() {
		return "PlayerDoctor [mTitle=" + mTitle + ", mXstm=" + mXstm
				+ ", mFragList=" + mFragList + ", mFragLengthArray=" + Arrays.toString(mFragLengthArray)
				+ ", mDuration=" + mDuration + ", mPlayTime=" + mPlayTime
				+ ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime
				+ ", mBufferActionList=" + mBufferActionList + "]";
	}



	/**
	 * Inner, non-static class, so each instance keeps a reference to its PlayerDoctor.
	 */
	class BufferAction {
		long startTime;
		long endTime;
		long position; // video position at which buffering began

		@Override
		public String toString() {
			return "BufferAction [startTime=" + startTime + ", endTime="
					+ endTime + ", position=" + position + "]";
		}
	}
}
