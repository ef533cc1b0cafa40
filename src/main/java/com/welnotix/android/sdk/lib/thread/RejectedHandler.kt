/*
 * Handles tasks a thread pool refuses. When discardOldest is set and the pool is running, it drops
 * the queue head and resubmits the task. Each rejection is counted and summarized from the
 * executor's queue and thread counts. Under a lock, the summary and count are reported at most
 * once per minute, and then the task is logged.
 */
package com.welnotix.android.sdk.lib.thread

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.EXCUTER
import com.welnotix.android.utils.report.EXCUTER_TASK_REJECT
import com.welnotix.android.utils.report.EXCUTER_TASK_REJECT_TIMES
import com.welnotix.android.utils.report.MemeReporter

import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

/**
 * @ClassName: RejectedHandler
 * @Description: 记录线程池拒绝任务的情况并上报
 */
class RejectedHandler(var executorName:String, var discardOldest:Boolean = false) :
    RejectedExecutionHandler {

    /**
     * Starts at 0, so the first rejection always passes the 60000 ms check.
     */
    var lastRejectTime = 0L
    var rejectTimes = 0

    var TAG = "RejectedHandler"

    override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {

        if (discardOldest && !executor!!.isShutdown) {
            executor.queue?.poll()
            executor.execute(r)
        }
        synchronized(this) {
        rejectTimes++
        val reject = executorName +
                "  rejected from --" + Thread.currentThread().name +
                "  queued tasks:" + executor!!.queue.size +
                " pool size =" + executor.corePoolSize +
                "  active threads = " + executor.activeCount +
                " completed tasks =" + executor.completedTaskCount

        // report at most once per minute
        if (System.currentTimeMillis() - lastRejectTime > 60000L) {
            MemeReporter.instance.reportEvent(EXCUTER, EXCUTER_TASK_REJECT, reject)
            MemeReporter.instance.reportEvent(EXCUTER, EXCUTER_TASK_REJECT_TIMES, "$executorName 每分钟拒绝次数$rejectTimes")
            // The reported count covers all rejections since the previous report, including this
            // one.
            rejectTimes = 0
            MemeReporter.instance.flush()
            lastRejectTime = System.currentTimeMillis()
        }
        }

        LogUtils.e(TAG,"$executorName" + "打印拒绝任务 $r")
    }
}
