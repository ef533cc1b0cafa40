/*
 * Buffers items from callers and hands them in batches to an OnTakeListener. Items pass from put
 * through a single put thread into a LinkedBlockingQueue. A scheduled pool then removes one item
 * or all queued items, and the queue also empties itself once it reaches takeLength. Both paths
 * move items into takeList and give the listener a snapshot on whichever thread did the removal.
 * Periodic delivery starts only after startTakeService, and endTakeService or onDestory stops it.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import java.util.Vector
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * *
 * 定时收集队列数据
 * */
class DataQueueCollector<T, R>(corePoolSize: Int) {
    val TAG: String = javaClass.simpleName

    /**
     * 取出的所有数据回调
     */
    var onTakeListener: OnTakeListener<T, R>? = null//数据队列数据改变时
    /**
     * Set by startTakeService and cleared by endTakeService, so a second start while the schedule
     * is live does not add a second periodic task.
     */
    @Volatile private var isTaskRunning: Boolean = false        //是否在执行任务

    /**
     * 每次take()时，只获取单个数据，抑或是flush（）的全部数据，又或者是把每次超过takeLength的数据都清空
     * 默认是单个。
     * 可变，由调用者直接设置，在本对象内部没有使用内部api设置
     */
    var takeStatus: Int = TAKE_ONCE

    /**
     * 延时间隔时间
     */
    var takeDelayMilliSeconds: Long = 1000 * 3 // 3秒

    /**
     * 第一次延迟时间
     */
    var takeInitalDelayMilliSeconds: Long = 3000L

    /**
     * 收集到多少条后（即队列的长度）执行（回调onTake），并清空队列
     * 可变，由调用者直接设置，设置后立即生效
     */
    var takeLength: Int = 20

    //存放从队列取出的数据
    private val takeList = Vector<T>()

    //数据队列,不管是take还是put都只和本类交互，与外界隔离（全部数据）
    private val mDataCollection = DataCollection<T>()

    //每频率时间处理n等待数据api,take只是去除出来复制到takeList其他API不会影响它
    private val takeRunnable = TakeRunnable()

    /**
     * Kept so that a pool recreated after shutdown has the same size as the first one.
     */
    private var takePoolSize: Int = corePoolSize

    //Scheduled线程池，每频率时间执行一次
    private var takeService: ScheduledExecutorService = Executors.newScheduledThreadPool(takePoolSize)

    //put线程池，外界的每次put API最后都是put至这个线程池
    private val putService: ExecutorService = Executors.newSingleThreadExecutor()

    private val putRunnable = PutRunnable()

    fun flush(subScribe: OnSubScribe<R>? = null) {
        // Runs on the take pool, not the caller's thread, and calls the listener even when the
        // queue is empty, possibly with an empty list.
        takeService.execute { executeGetAllData(subScribe) }
    }

    /**
     * 添加数据至数据队列法
     */
    fun put(data: T) {
        putRunnable.data = data
        // Every call reuses the one putRunnable, storing data in it just before queuing it on the
        // single put thread.
        putService.execute(putRunnable)
    }

    /**
     * 取出队列里面的数据，这是单个取出，比如要获取多次队列的数据时，可以取出一次，通知一次
     */
    fun take() {
        // queue.take blocks the calling thread until an item is available.
        mDataCollection.take()
    }

    /**
     * 启动定时收集
     */
    fun startTakeService() {
        LogUtils.i("GamePlayFragment", "startTakeService:" + takeService.isShutdown + "     takeService:" + takeService.hashCode())
        // A shut-down pool cannot accept tasks, so it is replaced with a new one of takePoolSize
        // threads before scheduling.
        if (takeService.isShutdown) {
            takeService = Executors.newScheduledThreadPool(takePoolSize)
            takeService.scheduleWithFixedDelay(takeRunnable, takeInitalDelayMilliSeconds, takeDelayMilliSeconds, TimeUnit.MILLISECONDS)
        } else if (!isTaskRunning) {
            // With a fixed delay, the next run starts takeDelayMilliSeconds after the previous run
            // returns, so a run blocked waiting for data pushes back all later runs.
            takeService.scheduleWithFixedDelay(takeRunnable, takeInitalDelayMilliSeconds, takeDelayMilliSeconds, TimeUnit.MILLISECONDS)
        }
        isTaskRunning = true
    }

    /**
     * 结束定时收集
     */
    fun endTakeService() {
        if (!takeService.isTerminated) {
            try {
                takeService.shutdown()
                // shutdown cancels the periodic task, but a run blocked in queue.take does not
                // finish on its own; after one second shutdownNow interrupts it.
                val isAwaitTermination = takeService.awaitTermination(1000L, TimeUnit.MILLISECONDS)
                LogUtils.e(TAG, "isAwaitTermination=" + isAwaitTermination + "线程池已经关闭")
                if (!isAwaitTermination) {
                    takeService.shutdownNow()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(TAG, "线程池关闭异常")
            }

            LogUtils.e(TAG, "isTerminated=" + takeService.isTerminated + "   isShutdown=" + takeService.isShutdown + "线程池已经关闭")
            isTaskRunning = false
        }
    }

    fun onDestory() {
        // Clearing before stopping means queued items are dropped rather than delivered.
        mDataCollection.clear()
        endTakeService()
    }

    /**
     * 收集线程，每过frequency时间执行一次，当数据队列数据改变之后，tagList的数据也要改变，并通知外界
     */
    private fun executeTake(subScribe: OnSubScribe<R>?) {
        // TAKE_ALL waits for at least one item, then moves everything else queued; TAKE_ONCE moves
        // exactly one. Any other value moves nothing and only delivers what takeList already
        // holds.
        if (takeStatus == TAKE_ALL) {
            takeList.addElement(mDataCollection.take())
            mDataCollection.queue.drainTo(takeList)
        } else if (takeStatus == TAKE_ONCE) {
            val elment = mDataCollection.take()
            takeList.addElement(elment)
        }
        onTakeAction(subScribe)
    }

    private fun executeGetAllData(subScribe: OnSubScribe<R>?) {
        mDataCollection.queue.drainTo(takeList)
        onTakeAction(subScribe)
    }

    private fun onTakeAction(subScribe: OnSubScribe<R>?) {
        // The put and take threads both come here; the listener gets its own copy of the taken
        // items, copied and cleared in one step.
        val taken = synchronized(takeList) { ArrayList<T>(takeList).also { takeList.clear() } }
        // Called outside the lock on whichever put or take thread got here, so the listener may be
        // called from both threads.
        onTakeListener?.onTake(taken, subScribe)
    }

    //put线程
    @NBSInstrumented
    inner class PutRunnable : Runnable {
        var data: T? = null

        @Transient
        @JvmField
        var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

        override fun run() {
            nbsHandler?.preRunMethod()
            if (data != null) {
                mDataCollection.put(data!!)
            }
            nbsHandler?.sufRunMethod()
        }
    }

    //定时收集线程
    @NBSInstrumented
    inner class TakeRunnable : Runnable {
        @Transient
        @JvmField
        var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

        override fun run() {
            nbsHandler?.preRunMethod()
            executeTake(null)
            nbsHandler?.sufRunMethod()
        }
    }

    //数据队列，
    inner class DataCollection<T> {

        var queue = LinkedBlockingQueue<T>()

        fun put(data: T) {
            queue.put(data)
            // Example: with takeLength 20, the 20th queued item makes the put thread drain all 20
            // and notify the listener with a null subscriber. A changed takeLength applies from
            // the next put.
            if (queue.size >= takeLength) {
                executeGetAllData(null)
            }
        }

        //外界直接取，不是在take线程
        fun take(): T {
            return queue.take()
        }

        fun clear(): Unit {
            queue.clear()
        }
    }

    interface OnTakeListener<T, R> {
        /**
         * @param data
         * @param subScribe 传递的是对外的OnSubScribe，适配器不需要实现
         */
        fun onTake(data: List<T>, subScribe: OnSubScribe<R>?)
    }

    interface OnSubScribe<R> {
        fun onComplete(result:R?)
        fun onError()
    }

    companion object {
        @JvmField
        val TAKE_ONCE = 1   // 1
        @JvmField
        val TAKE_ALL = 2    // 2
    }

}
