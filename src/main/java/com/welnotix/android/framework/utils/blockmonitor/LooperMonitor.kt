/*
 * Measures how long each Looper message takes by treating alternate println calls as the start and
 * the end of one dispatch. A start call records wall-clock and thread CPU time and starts the
 * stack and CPU samplers held by BlockMonitorInternals. An end call checks the elapsed wall time
 * against the threshold, posts a block event to the HandlerThreadFactory handler if it was
 * exceeded, and then stops the samplers. Only the inMessage flag pairs the calls, so the instance
 * relies on receiving them in strict start/end order.
 */
package com.welnotix.android.framework.utils.blockmonitor

import android.os.Debug
import android.os.SystemClock
import android.util.Printer

class LooperMonitor constructor(
    blockListener: BlockListener?, blockThresholdMillis: Long, stopWhenDebugging: Boolean
) : Printer {
    /**
     * 卡顿回调接口
     */
    interface BlockListener {
        /**
         * @param startTimeMillis   开始发生/卡顿的时间
         * @param endTimeMillis     结束的时间
         * @param startCpuTimeMillis 开始运行的时间
         * @param endCpuTimeMillis  结束总共的运行时间
         */
        fun onBlock(
            startTimeMillis: Long,
            endTimeMillis: Long,
            startCpuTimeMillis: Long,
            endCpuTimeMillis: Long
        )
    }

    private val defaultThresholdMillis = 3000

    private val stopWhenDebugging: Boolean

    /**
     * 卡顿监听
     */
    private var listener: BlockListener? = null
    private var startTimeMillis = 0L // 开始时间/毫秒
    private var startCpuTimeMillis = 0L // 开始运行时间/毫秒
    /**
     * The constructor overwrites this initial value with its blockThresholdMillis argument.
     */
    private var blockThresholdMillis: Long = 3000 // 多少时间不相应我们就认为是卡顿了
    private var inMessage = false // 是否是在消息处理中

    /**
     * @param blockListener 卡顿回调
     * @param blockThresholdMillis 卡顿多久才判定为卡顿
     * @param stopWhenDebugging 调试器连接时不做检测，避免断点调试被当作卡顿
     */
    init {
        listener = blockListener
        this.blockThresholdMillis = blockThresholdMillis
        this.stopWhenDebugging = stopWhenDebugging
    }

    /**
     * 这个方法是给Looper 设置的监听器
     * 在Looper 中的loop()方法中如果这个值不为空那么就会调用这个方法
     * @param x
     */
    override fun println(x: String) {
        //避免在debug的时候卡顿看，不方便直接可以关闭
        if (stopWhenDebugging && Debug.isDebuggerConnected()) {
            // Skipping here leaves inMessage untouched, so start/end pairing resumes from whatever
            // state it held before the debugger was attached.
            return
        }
        if (!inMessage) {
            //开始处理消息
            startTimeMillis = System.currentTimeMillis()
            // This is CPU time of the calling thread only, so the CPU delta reported later covers
            // just the thread that runs the Looper.
            startCpuTimeMillis = SystemClock.currentThreadTimeMillis()
            inMessage = true
            startSampling()
        } else {
            //结束消息处理
            val endTime = System.currentTimeMillis()
            // Cleared before notifying, so the next println is treated as the start of a new
            // message.
            inMessage = false
            //处理卡顿
            if (isBlocked(endTime)) {
                notifyBlockEvent(endTime)
            }
            // Samplers are stopped after the block check, so they are still running while the
            // event is queued.
            stopSampling()
        }
    }

    /**
     * 判断是卡顿，通过当前的处理时间和设定的卡顿处理阈值如果大于卡顿处理阈值就认定为
     * 卡顿
     *
     * @param endTime
     * @return
     */
    private fun isBlocked(endTime: Long): Boolean {
        // The comparison is strict: with a 3000 ms threshold, a message that took exactly 3000 ms
        // is not reported, while one that took 3001 ms is.
        return endTime - startTimeMillis > blockThresholdMillis
    }

    /**
     * 卡顿回调执行方法，通过 HandlerThreadFactory 提供的 Handler
     * 在其线程中回调监听
     *
     * @param endTime
     */
    private fun notifyBlockEvent(endTime: Long) {
        // The start values are copied into locals because the next message's start call overwrites
        // the fields, possibly before the posted runnable runs.
        val myStartTimeMillis: Long = startTimeMillis
        val myStartCpuMillis = startCpuTimeMillis
        val endCpuMillis: Long = SystemClock.currentThreadTimeMillis()
        // If no handler is returned, the event is dropped; the listener is read when the runnable
        // runs on the handler's thread.
        HandlerThreadFactory.getHandler()?.post {
            listener?.onBlock(
                myStartTimeMillis,
                endTime,
                myStartCpuMillis,
                endCpuMillis
            )
        }
    }

    /**
     * 开始采样信息
     */
    private fun startSampling() {
        // Sampling is started per message, so stack and CPU samples cover only message dispatch; a
        // null instance or sampler skips that sampler.
        BlockMonitorInternals.instance?.getStackSampler()?.start()
        BlockMonitorInternals.instance?.getCpuSampler()?.start()
    }

    /**
     * 停止采样信息
     */
    private fun stopSampling() {
        BlockMonitorInternals.instance?.getStackSampler()?.stop()
        BlockMonitorInternals.instance?.getCpuSampler()?.stop()
    }
}
