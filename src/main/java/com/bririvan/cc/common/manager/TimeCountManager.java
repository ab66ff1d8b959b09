/*
 * Countdown timer that reports the remaining time to a listener each interval and then signals
 * completion. startCount posts a tick message to a handler. Each tick reports the remaining time,
 * subtracts the interval and reposts itself. Once the remainder reaches zero or below, a finish
 * message follows one interval later. Defaults are 90 seconds in 1-second steps.
 */
package com.bririvan.cc.common.manager;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时，对每秒的回到
 */

public class TimeCountManager {

    private static TimeCountManager mInstance;
    private static final long MILLISINFUTURE = 90 * 1000; //默认时长
    private static final long COUNTDOWNINTERVAL = 1000; //间隔时长
    private long mMillisinfuture = MILLISINFUTURE; //计时时长
    private long mCountdowninterval = COUNTDOWNINTERVAL; //间隔时长
    private TimeCountListener mTimeCountListener;


    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread must have a looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mTimeCountListener != null)
                        mTimeCountListener.onTick(mMillisinfuture);
                    // Example: setTime(3000) gives ticks of 3000, 2000 and 1000, then onFinish one
                    // second after the last tick.
                    mMillisinfuture -= mCountdowninterval;

                    if (mMillisinfuture <= 0) {
                        sendEmptyMessageDelayed(1, mCountdowninterval);
                        return;
                    }
                    sendEmptyMessageDelayed(0, mCountdowninterval);
                    break;
                case 1:
                    if (mTimeCountListener != null) mTimeCountListener.onFinish();
                    break;
            }
        }
    };

    public static TimeCountManager getInstance() {

        // Returns a new instance on each call, so callers never share a timer.
        return new TimeCountManager();
    }

    public TimeCountManager setTime(long millisInfuture) {
        return setTime(millisInfuture, COUNTDOWNINTERVAL);
    }

    public TimeCountManager setTime(long millisInfuture, long countdownInterval) {
        // Ticking uses up the remaining time, and neither startCount nor stop restores it, so set
        // it again before restarting a finished timer.
        this.mMillisinfuture = millisInfuture;
        this.mCountdowninterval = countdownInterval;
        return this;
    }

    //开始计时
    public void startCount() {
        if (mHandler != null) {
            if (mHandler.hasMessages(0))
                mHandler.removeMessages(0);
            if (mHandler.hasMessages(1))
                mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(0);
        }
    }

    //结束
    public void stop() {
        if (mHandler != null) {
            if (mHandler.hasMessages(0))
                mHandler.removeMessages(0);
            if (mHandler.hasMessages(1))
                mHandler.removeMessages(1);
        }
    }

    public TimeCountManager setTimeCountListener(TimeCountListener countListener) {
        this.mTimeCountListener = countListener;
        return this;
    }

    public interface TimeCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
