/*
 * Runs a one-second flash-sale countdown whose start and end times are stored per user in
 * Preferences as a JSON FlashBagTimeInfo. startCountDown resumes an unexpired stored window or
 * saves a fresh record started now, then posts countDownRunnable on the main looper. Each tick
 * re-reads the stored record and pushes the remaining milliseconds to every registered
 * CountDownListener until the window has passed. stopCountDown clears the handler, and that ends
 * the ticking. The stored record is shared by isRunning, stopRunning and the runnable, so changing
 * it through stopRunning ends the next tick.
 */
package com.welnotix.android.helper;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.sdk.lib.request.FlashBagTimeInfo;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.UserUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 闪购倒计时
 */
public class FlashCountDownManager {

    /**
     * Type codes passed to listeners: STARTTIMER once from startCountDown, COUNTDOWNTIMER on each
     * tick inside the window, ENDTIMER once when a tick finds the window over.
     */
    public static final int STARTTIMER = 1;
    public static final int ENDTIMER = 2;
    public static final int COUNTDOWNTIMER = 3;

    /**
     * Null whenever the countdown is stopped; the runnable checks it, so setting it to null is
     * what ends the tick loop.
     */
    private Handler mHandler;

    private static Singleton<FlashCountDownManager> singleton = new Singleton<FlashCountDownManager>() {
        @Override
        protected FlashCountDownManager create() {
            return new FlashCountDownManager();
        }
    };

    public static FlashCountDownManager getInstance() {
        return singleton.get();
    }

    private FlashCountDownManager() {
    }

    /**
     * Reads the stored record and returns true only if it has a nonzero end time later than now;
     * an empty "{}" record gives false.
     */
    public boolean isRunning(){
        FlashBagTimeInfo info = JSONUtils.fromJsonString(
                Preferences.getString("flash_bag_countdown_info" + UserUtils.getUserId(), "{}"),
                FlashBagTimeInfo.class);
        if (info != null && info.getEndTime() != 0) {
            if (System.currentTimeMillis() < info.getEndTime()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Ends the window early by setting the stored end time to now, written with commit so the next
     * read sees it.
     */
    public void stopRunning(){
        FlashBagTimeInfo info = JSONUtils.fromJsonString(
                Preferences.getString("flash_bag_countdown_info" + UserUtils.getUserId(), "{}"),
                FlashBagTimeInfo.class);
        if (info != null) {
            info.setEndTime(System.currentTimeMillis() );
            Preferences.edit().putString("flash_bag_countdown_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info)).commit();
        }
    }

    public interface CountDownListener {
        void countDownStatus(long time, int type);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside countDownStatus without
     * breaking the loop in notifyTime.
     */
    private CopyOnWriteArrayList<CountDownListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(CountDownListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CountDownListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void notifyTime(long time, int type) {
        if (listeners != null) {
            for (CountDownListener listener : listeners) {
                listener.countDownStatus(time, type);
            }
        }
    }










    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the record is read, so a null record leaves the loop
            // running; only the ENDTIMER branch stops it, because stopCountDown also removes this
            // just-posted tick.
            if (mHandler != null) {
                mHandler.postDelayed(this, 1000);
                FlashBagTimeInfo info = JSONUtils.fromJsonString(
                        Preferences.getString("flash_bag_countdown_info" + UserUtils.getUserId(), "{}"),
                        FlashBagTimeInfo.class);
                if (info == null) {
                    return;
                } else {
                    // The window includes both ends, so a tick at exactly the end time still
                    // counts as COUNTDOWNTIMER, for example with 0 ms left.
                    if (info.getStartTime() <= System.currentTimeMillis() && info.getEndTime() >= System.currentTimeMillis()) {
                        Preferences.edit().putString("flash_bag_countdown_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info)).commit();
                        notifyTime(info.getEndTime() - System.currentTimeMillis(), COUNTDOWNTIMER);
                    } else {
                        // The time passed here is zero or negative, because now is already past
                        // the end or before the start.
                        notifyTime(info.getEndTime() - System.currentTimeMillis(), ENDTIMER);
                        stopCountDown();
                    }
                }
            }
        }
    };

    public void startCountDown() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Drops any tick already queued, so calling startCountDown twice does not give two loops
        // that each tick once a second.
        mHandler.removeCallbacks(countDownRunnable);
        FlashBagTimeInfo info = JSONUtils.fromJsonString(
                Preferences.getString("flash_bag_countdown_info" + UserUtils.getUserId(), "{}"),
                FlashBagTimeInfo.class);
        // Example: a stored end of now+5000 resumes the window, and listeners get STARTTIMER with
        // about 5000, then COUNTDOWNTIMER ticks counting down once a second.
        if (info != null && info.getEndTime() != 0) {
            if (System.currentTimeMillis() < info.getEndTime()) {
                mHandler.postDelayed(countDownRunnable, 0);
                notifyTime(info.getEndTime() - System.currentTimeMillis(), STARTTIMER);
            } else {
                // An expired stored window is replaced by a new record starting now; its end time
                // is whatever the FlashBagTimeInfo constructor leaves it as.
                FlashBagTimeInfo info2 = new FlashBagTimeInfo();
                info2.setStartTime(System.currentTimeMillis());
                Preferences.edit().putString("flash_bag_countdown_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info2)).commit();
                mHandler.postDelayed(countDownRunnable, 0);
                notifyTime(info2.getEndTime() - System.currentTimeMillis(), STARTTIMER);
            }
        } else {
            FlashBagTimeInfo info2 = new FlashBagTimeInfo();
            info2.setStartTime(System.currentTimeMillis());
            Preferences.edit().putString("flash_bag_countdown_info" + UserUtils.getUserId(), JSONUtils.toJsonString(info2)).commit();
            mHandler.postDelayed(countDownRunnable, 0);
            notifyTime(info2.getEndTime() - System.currentTimeMillis(), STARTTIMER);
        }
    }

    public void stopCountDown() {
        if (mHandler != null) {
            // Passing null removes every callback and message, the pending countDownRunnable
            // included.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
