/*
 * Buffers items added from any thread in a blocking queue and hands them to a listener on the main
 * thread as lists. A scheduled pool runs TakeRunnable after takeDelay, and then again takeInterval
 * after each run ends. Each run blocks until an item exists, then takes that one item or, in batch
 * mode, that item plus everything else queued. Separately, addData flushes the whole queue at once
 * when it reaches flushThreshold. takeList is the shared staging list: whichever path fills it
 * copies it and clears it under its lock before posting the copy.
 */
package com.welnotix.android.framework.utils

import android.os.Handler
import android.os.Looper
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.Vector
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
class DataQueueCollector<T, R>(corePoolSize : Int) {

    companion object{
        /**
         * 单项模式
         *
         * 一组数据分次执行
         */
        @JvmField val MODE_SINGLE = 0x1
        /**
         * MODE_BATCH: a scheduled run takes the first waiting item and then drains all the others,
         * so one callback gets everything queued at that moment.
         */
        @JvmField val MODE_BATCH = 0x2
    }

    // 发表监听 泛型T:存入参数 泛型R:接受参数
    interface OnTakeListener<T,R>{
        /**
         * subScribe is passed through unchanged from flush; scheduled runs and threshold flushes
         * pass null.
         */
        fun onTake(list : List<T>, subScribe: OnSubScribe<R>?)
    }

    // 发表订阅
    interface OnSubScribe<R>

    // 数据集合
    private var dataCollection : DataCollection = DataCollection()
    // 获取定时服务池大小
    private var takePoolSize = corePoolSize
    // 获取定时服务
    private var takeService : ScheduledExecutorService = Executors.newScheduledThreadPool(takePoolSize)
    // 运行获取事件
    private var takeRunnable: TakeRunnable = TakeRunnable()
    // 主线程
    private var handler : Handler = Handler(Looper.getMainLooper())
    // 输出事件监听
    var listener : OnTakeListener<T,R>? = null
    // 间隔 调用时间 理论执行间隔
    var takeInterval : Long = 3000
    // 默认延迟 初始化后延迟操作
    var takeDelay : Long = 3000
    // 结果列表
    private var takeList : Vector<T> = Vector()
    // 刷新阙值
    var flushThreshold = 20
    // 获取模式
    var mode = MODE_SINGLE

    fun addData(element : T){
        dataCollection.addItem(element)
    }

    /**
     * 数据类
     */
    internal inner class DataCollection{
         var queue : LinkedBlockingQueue<T> = LinkedBlockingQueue()

        /**
         * 放入列表中
         */
        fun addItem(element : T){
            queue.put(element)
            // Example with flushThreshold 20: the 20th pending item triggers flush on the adding
            // thread, so the listener gets those 20 at once without waiting for the next tick.
            if(queue.size >= flushThreshold){
                flush(null)
            }
        }

        /**
         * take() blocks the scheduler thread until an item arrives; with fixed-delay scheduling,
         * the next run is timed from when this one ends.
         */
        fun takeItem() : T = queue.take()
    }

    internal inner class TakeRunnable : Runnable{
        override fun run() {
            dispatchTake(null)
        }
    }

    private fun dispatchTake( subScribe: OnSubScribe<R>?){
       if(mode == MODE_BATCH){
           takeList.addElement(dataCollection.takeItem())
           dataCollection.queue.drainTo(takeList as MutableCollection<in T?>)
       }else if(mode == MODE_SINGLE){
           takeList.addElement(dataCollection.takeItem())
       }
        // The listener always runs on the main thread and receives its own copy of the taken
        // items.
        val taken = synchronized(takeList) { ArrayList<T>(takeList).also { takeList.clear() } }
        handler.post{
           listener?.onTake(taken, subScribe)
       }
    }

    /**
     * 立即执行
     */
    fun flush(subScribe: OnSubScribe<R>?){
        // Unlike dispatchTake, flush never blocks, so with an empty queue it still posts an empty
        // list.
        dataCollection.queue.drainTo(takeList as MutableCollection<in T?>)
        val taken = synchronized(takeList) { ArrayList<T>(takeList).also { takeList.clear() } }
        handler.post{
            listener?.onTake(taken,subScribe)
        }
    }

    @Volatile
    private var started = false

    fun startTakeService(){
        LogUtils.i(
            "GamePlayFragment",
            "startTakeService:" + takeService.isShutdown + "     takeService:" + takeService.hashCode()
        );
        // A shut-down pool cannot accept tasks, so a fresh one of the same size is built and
        // scheduled again.
        if (takeService.isShutdown) {
            // 如果线程池被销毁,从新开启
            takeService = Executors.newScheduledThreadPool(takePoolSize)
            takeService.scheduleWithFixedDelay(takeRunnable, takeDelay, takeInterval, TimeUnit.MILLISECONDS)
        } else {
            // 如果尚未启动，开始调度
            if (!started) takeService.scheduleWithFixedDelay(takeRunnable, takeDelay, takeInterval, TimeUnit.MILLISECONDS)
        }
        started = true
    }

}
