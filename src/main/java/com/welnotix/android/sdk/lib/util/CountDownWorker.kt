package com.welnotix.android.sdk.lib.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import java.util.concurrent.CountDownLatch

/**
 * 倒计时器, 按固定间隔回调[onTick], 倒计结束时回调[onFinish]
 */
abstract class CountDownWorker {

    private val MSG = 1

    /**
     * Total countdown duration in millis.
     */
    private var mMillisInFuture: Long = 0

    /**
     * The interval in millis that the user receives callbacks
     */
    private var mCountdownInterval: Long = 0

    /**
     * elapsedRealtime when the countdown should stop.
     */
    private var mStopTimeInFuture: Long = 0

    /**
     * boolean representing if the timer was cancelled
     */
    var isCancelled = false
        private set
    
    /**
     * Set by start and not cleared anywhere in this class.
     */
    var isStart = false
        private set

    private var mHandler: Handler? = null

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to [start] until the countdown is done and [onFinish]
     *                          is called.
     *
     * @param countDownInterval The interval along the way to receive
     *                          [onTick] callbacks.
     */
    constructor(millisInFuture: Long, countDownInterval: Long) {
        mMillisInFuture = millisInFuture
        mCountdownInterval = countDownInterval
        createHandlerDefault()
    }

    constructor(millisInFuture: Long, countDownInterval: Long, isChildThread:Boolean) {
        mMillisInFuture = millisInFuture
        mCountdownInterval = countDownInterval
        if (isChildThread)
            createChildHandler()
        else
            createHandlerDefault()
    }

    /**
     * Cancel the countdown.
     */
    @Synchronized
    fun cancel() {
        isCancelled = true
        // removeMessages only drops pending ticks. A tick already being handled checks isCancelled
        // under the same lock.
        mHandler!!.removeMessages(MSG)
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): CountDownWorker {
        isCancelled = false
        isStart = true
        // A duration of zero or less calls onFinish synchronously on the caller's thread, and no
        // message is posted.
        if (mMillisInFuture <= 0) {
            onFinish()
            return this
        }
        // elapsedRealtime is used so that wall-clock changes do not move the end time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture
        // The first tick is posted with no delay, so onTick fires once right after start.
        mHandler!!.sendMessage(mHandler!!.obtainMessage(MSG))
        return this
    }
    
    /**
     * Replaces the stored duration, so a later start() without arguments reuses this value.
     */
    @Synchronized
    fun start(mMillisInFuture:Long): CountDownWorker {
        this.mMillisInFuture = mMillisInFuture
        return start()
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

    private fun createHandlerDefault() {
        mHandler = @NBSInstrumented
        // Handler() binds to the Looper of the thread that builds this object, so that thread must
        // have one. Callbacks run there.
        object : Handler() {

            @Transient
            var nbsHandler = NBSRunnableInspect()

            override fun handleMessage(msg: Message) {
                nbsHandler?.preRunMethod()

                // Shares the lock with start and cancel, so a tick cannot interleave with a
                // restart or cancel.
                synchronized(this@CountDownWorker) {

                    if (!isCancelled) {

                        val millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime()

                        if (millisLeft <= 0) {
                            onFinish()
                        } else {
                            val lastTickStart = SystemClock.elapsedRealtime()
                            onTick(millisLeft)

                            // take into account user's onTick taking time to execute
                            val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart

                            var _delay = 0L
                            // With an interval of 1000, 400 ms left and an onTick that took 50,
                            // the delay is 350. If onTick took longer than what was left, the
                            // delay is 0 and the next message finishes.
                            if (millisLeft < mCountdownInterval) {
                                // just delay until done
                                val remaining = millisLeft - lastTickDuration
                                if (remaining >= 0) {
                                    _delay = remaining
                                }
                            } else {
                                // With an interval of 1000 and an onTick that took 2300, next goes
                                // from -1300 to -300 to 700, so missed ticks are skipped rather
                                // than queued.
                                var next = mCountdownInterval - lastTickDuration

                                // special case: user's onTick took more than interval to
                                // complete, skip to next interval
                                while (next < 0) {
                                    next += mCountdownInterval
                                }
                                _delay = next
                            }

                            sendMessageDelayed(mHandler!!.obtainMessage(MSG), _delay)
                        }
                    }
                }
                nbsHandler?.sufRunMethod()
            }
        }
    }

    fun createChildHandler() {
        val ready = CountDownLatch(1)
        
        Thread {
            
            // Looper.prepare must run before the Handler is built on myLooper(). onTick and
            // onFinish then run on this new thread.
            Looper.prepare()
            mHandler = @NBSInstrumented
            object : Handler(Looper.myLooper()!!) {

                @Transient
                var nbsHandler = NBSRunnableInspect()

                override fun handleMessage(msg: Message) {
                    nbsHandler?.preRunMethod()

                    synchronized(this@CountDownWorker) {

                        if (!isCancelled) {

                            val millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime()

                            if (millisLeft <= 0) {
                                onFinish()
                            } else {
                                val lastTickStart = SystemClock.elapsedRealtime()
                                onTick(millisLeft)

                                // take into account user's onTick taking time to execute
                                val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart

                                var _delay = 0L
                                if (millisLeft < mCountdownInterval) {
                                    // just delay until done
                                    val remaining = millisLeft - lastTickDuration
                                    if (remaining >= 0) {
                                        _delay = remaining
                                    }
                                } else {
                                    var next = mCountdownInterval - lastTickDuration

                                    // special case: user's onTick took more than interval to
                                    // complete, skip to next interval
                                    while (next < 0) {
                                        next += mCountdownInterval
                                    }
                                    _delay = next
                                }

                                sendMessageDelayed(obtainMessage(MSG), _delay)
                            }
                        }
                    }
                    nbsHandler?.sufRunMethod()
                }
            }
            ready.countDown()
            Looper.loop()
        }.start()
        ready.await()
    }
}
