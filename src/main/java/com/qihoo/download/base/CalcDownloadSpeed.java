/*
 * Estimates download speed in bytes per second from cumulative byte counts, smoothed over a
 * five-slot ring of samples. calculation() takes at most one sample per 500 ms and restarts a
 * reset timer. If no sample follows within 3000 ms, the handler clears the samples and reports
 * speed 0 to the listener.
 */
package com.qihoo.download.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Random;

public class CalcDownloadSpeed
{
    public interface ISpeedChangedListener
    {
        void onSpeedChaned(int speed);
    }

    private static final int DELAY = 500;
    private static final int CLEAN_SPEED_DELAY = 3000;

    private int mSpeed;
    private long mLastDownloadSize;
    private long mLastTime;
    private int mSpeedIndex = 0;
    private ISpeedChangedListener mSpeedListener;
    private final int MSG_CLEAN_SPEED = 1;

    /**
     * Bound to the looper of the constructing thread, so cleanSpeed and the listener call run
     * there.
     */
    protected Handler mHandler = new Handler(Looper.myLooper())
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_CLEAN_SPEED)
            {
                cleanSpeed();
            }
        };
    };

    protected int[] mSpeedArray = new int[5];

    public int calculation(long watchSize)
    {
        if ((System.currentTimeMillis() - mLastTime) > DELAY)
        {
            // The first sample has no base, so its difference is 0.
            if (mLastDownloadSize == 0)
            {
                mLastDownloadSize = watchSize;
            }
            long diff = watchSize - mLastDownloadSize;
            // Divides by the fixed 500 ms, not the measured gap; e.g. 250000 bytes since the last
            // sample gives 500000.
            int speed = (int) (1000 * diff / DELAY);
            updateSpeed(speed, true);
            // All five slots are averaged, unused zeros included, so a single sample of 1000
            // averages to 200.
            mSpeed = getAverage(mSpeedArray);
            mSpeed = Math.max(0, mSpeed);
            mLastTime = System.currentTimeMillis();
            mLastDownloadSize = watchSize;
            sendCleanSpeedMessage();
        }
        return mSpeed;
    }

    private int getAverage(int[] speedArray)
    {
        int allSpeed = 0;
        for (int i = 0; i < speedArray.length; i++)
        {
            allSpeed += speedArray[i];
        }
        return (allSpeed / speedArray.length);
    }

    private void updateSpeed(int currSpeed, boolean avg)
    {
        int length = mSpeedArray.length;
        int i = mSpeedIndex % length;
        mSpeedIndex++;
        if (avg && currSpeed > 0)
        {
            Random radom = new Random();
            int half = currSpeed / 2;
            int ten = currSpeed / 4;
            // A positive sample is shifted by a quarter of itself minus a random amount below
            // half, so 1000 becomes a value from 751 to 1250.
            currSpeed += (ten - radom.nextInt(half));
        }

        mSpeedArray[i] = currSpeed;
    }

    private void sendCleanSpeedMessage()
    {
        if (mHandler != null)
        {
            // Replacing the pending message restarts the 3000 ms timer on every sample.
            mHandler.removeMessages(MSG_CLEAN_SPEED);
            Message msg = mHandler.obtainMessage(MSG_CLEAN_SPEED);
            mHandler.sendMessageDelayed(msg, CLEAN_SPEED_DELAY);
        }
    }

    // 在一段时间内没有更新过速度、以为着速度是0了。
    private void cleanSpeed()
    {
        this.mSpeedArray = new int[5];
        mSpeedIndex = 0;
        mSpeed = 0;
        if (this.mSpeedListener != null)
        {
            this.mSpeedListener.onSpeedChaned(mSpeed);
        }
    }

    public void setSpeedListener(ISpeedChangedListener speedListener)
    {
        this.mSpeedListener = speedListener;
    }
}
