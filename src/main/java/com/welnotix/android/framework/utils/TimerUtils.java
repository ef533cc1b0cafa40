/*
 * Counts minutes spent in a live room and publishes the count under ISSUE_FREE_GIFT_TIMER on each
 * tick. A Handler message repeats every 60 seconds while counting is active and timing is 1, and
 * stops once the count reaches 30. updateTime restarts the count when a new timestamp arrives and
 * rounds it down to a step. A daemon Timer is armed for the next midnight, worked out from server
 * time or local time; when it fires it restarts counting from zero.
 */
package com.welnotix.android.framework.utils;

import android.os.Handler;
import android.os.Message;

import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils
{
    /**
     * Static, so it is shared by all instances; ticks only advance the count while it is true, and
     * in this class only the midnight task sets it true.
     */
    public static boolean active = false;
    private int elapsed;
    private int timing;
    /**
     * Static guard that keeps a second midnight reset from being armed; the reset clears it when
     * it runs.
     */
    private static boolean scheduled = false;

    private long lastTimeStamp;
    /**
     * Must stay a constant expression, because it is used as a switch case label below.
     */
    private final int tickWhat = 1;
    private final int tickDelayMs = 60000;

    private static TimerUtils instance;

    private Handler handler;

    public static TimerUtils getInstance()
    {
        if (instance == null)
        {
            instance = new TimerUtils();
        }
        return instance;
    }

    public TimerUtils()
    {
        timing = 0;
        // new Handler() binds to the Looper of the constructing thread, so that thread must have
        // one, and every tick is handled there.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                    case tickWhat:
                        if (active)
                        {
                            elapsed++;
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FREE_GIFT_TIMER, Integer.valueOf(elapsed));
                            // Rearms only while the count is below 30 and timing is 1. For
                            // example, a tick that raises the count from 29 to 30 publishes 30 and
                            // schedules nothing further.
                            if (elapsed < 30 && timing == 1)
                            {
                                // Removing first keeps at most one tick pending.
                                handler.removeMessages(tickWhat);
                                handler.sendEmptyMessageDelayed(tickWhat, tickDelayMs);
                            }
                        }
                        break;
                }
            }
        };
    }

    public void updateTime(long timeStamp)
    {
        // A timestamp of -1 is ignored without changing any state.
        if (timeStamp == -1)
        {
            return;
        }
        // Outside a live room the pending tick is cancelled and nothing else changes.
        if (!LiveCommonData.isInLiveRoom)
        {
            handler.removeMessages(tickWhat);
            return;
        }
        // A timestamp that differs from the last one restarts the count at zero.
        if (timeStamp != lastTimeStamp)
        {
            elapsed = 0;
            lastTimeStamp = timeStamp;
        }
        if (!scheduled)
        {
            scheduleMidnightReset();
        }
        if (active)
        {
            // Rounds the count down to a step: 0 to 4 become 0, 5 to 9 become 5, 10 to 19 become
            // 10, 20 to 29 become 20, and 30 or more is kept; e.g. 17 becomes 10.
            if (elapsed < 5)
            {
                elapsed = 0;
            }
            else if (elapsed < 10)
            {
                elapsed = 5;
            }
            else if (elapsed < 20)
            {
                elapsed = 10;
            }
            else if (elapsed < 30)
            {
                elapsed = 20;
            }
            timing = 1;
            handler.removeMessages(tickWhat);
            // The next tick comes a full 60 seconds after this call, not right away.
            handler.sendEmptyMessageDelayed(tickWhat, tickDelayMs);
        }
    }

    public void stopTimer()
    {
        timing = 0;
        handler.removeMessages(tickWhat);
    }

    public int getElapsed()
    {
        return elapsed;
    }

    public void updateElapsed(int elapsed)
    {
        // Only raises the count, so a smaller value is ignored; reaching exactly 30 arms the
        // midnight reset if none is pending.
        if (elapsed > this.elapsed)
        {
            this.elapsed = elapsed;
        }
        if (this.elapsed == 30 && !scheduled)
        {
            scheduleMidnightReset();
        }
    }

    private void scheduleMidnightReset()
    {
        // Set before the time request, so calls made while it is in flight do not arm a second
        // reset.
        scheduled = true;
        // A daemon timer, so it does not keep the process alive; its task runs on the timer's own
        // thread and reaches the Handler's thread through sendEmptyMessage.
        final Timer timer = new Timer(true);
        final TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The reset zeroes the count, reactivates it and sends an immediate tick, so the
                // first value published afterwards is 1.
                elapsed = 0;
                active = true;
                scheduled = false;
                timing = 1;
                handler.removeMessages(tickWhat);
                handler.sendEmptyMessage(tickWhat);
            }
        };
        com.welnotix.android.cloudapi.PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>()
        {
            @Override
            public void onRequestSuccess(TimeStampResult timeResult)
            {
                scheduleFromServerTime(timeResult);
            }

            @Override
            public void onRequestFailure(TimeStampResult timeResult)
            {
                scheduleFromLocalTime(timeResult);
            }

            public void scheduleFromServerTime(TimeStampResult timeResult)
            {
                // The server time is hex seconds; it becomes milliseconds plus one second before
                // formatting, e.g. hex 3C is 60 s, giving 61000 ms.
                long timeStamp = Long.parseLong(timeResult.getHexTimeStamp(), 16);
                String timeStr = TimeUtils.millisToTime(timeStamp * 1000 + 1000, TimeUtils.DateFormat.HHMM);
                long current = TimeUtils.INSTANCE.stringToLong(timeStr, "HH:mm");
                // Both times are cut to HH:mm, so the delay ignores seconds: it is the gap between
                // the two parsed values, never less than 1000.
                long midnight = TimeUtils.INSTANCE.stringToLong("24:00", "HH:mm");
                long duration = midnight - current;
                if (duration < 1000)
                {
                    duration = 1000;
                }
                timer.schedule(task, duration);
            }

            public void scheduleFromLocalTime(TimeStampResult timeResult)
            {
                long timeStamp = System.currentTimeMillis();
                // Same steps as the server path but from the device clock, with no extra second
                // added.
                String timeStr = TimeUtils.millisToTime(timeStamp, TimeUtils.DateFormat.HHMM);
                long current = TimeUtils.INSTANCE.stringToLong(timeStr, "HH:mm");
                long midnight = TimeUtils.INSTANCE.stringToLong("24:00", "HH:mm");
                long duration = midnight - current;
                if (duration < 1000)
                {
                    duration = 1000;
                }
                timer.schedule(task, duration);
            }
        });
    }
}
