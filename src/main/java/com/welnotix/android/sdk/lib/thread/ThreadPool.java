/*
 * Wraps a ThreadPoolExecutor with a bounded wait queue and a thread factory that names threads per
 * pool and can shrink their stack size. Callers build a pool with either constructor or
 * GetDefaultThreadPool, feed tasks through addTask or submit, and end it with one of the two
 * synchronized shutdown methods. Each of these shutdown methods waits only briefly for
 * termination. The factory reads its stack settings from PropertiesUtils once, when it is created.
 */
package com.welnotix.android.sdk.lib.thread;

import android.util.Log;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {
    private static final String TAG = "ThreadPool";
    /**
     * Available processors minus one, clamped to the range 2 to 8: 4 cores give 3, 1 core gives 2,
     * 16 cores give 8.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 8));
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 cores give 9 threads at most.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final String THREAD_POOL_NAME_DEFAULT = "MemeDefaultThreadPool";
    private static final int AWAIT_TERMINATION_TIMEOUT = 30;

    private static final int MAX_WAIT_TASK_COUNT = 128;

    private String mName;
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * The queue holds at most maxWaitTaskCount tasks; once it is full and maxThreadCount threads
     * are busy, DiscardOldestPolicy silently drops the oldest queued task to make room.
     * keepAliveTime is in seconds. Other invalid counts, such as a core count above the maximum or
     * a queue capacity of zero, are rejected by ThreadPoolExecutor or LinkedBlockingQueue.
     */
    public ThreadPool(String name, int coreThreadCount, int maxThreadCount, int maxWaitTaskCount, long keepAliveTime) {
        if (maxThreadCount <= 0) {
            throw new IllegalArgumentException("maxThreadCount must be > 0 !");
        }
        mName = name;
        mThreadPoolExecutor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, keepAliveTime,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(maxWaitTaskCount), new MemeThreadFactory(name),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Same as above, but the caller picks the queue and the rejection handler.
     */
    public ThreadPool(String name, int coreThreadCount, int maxThreadCount, long keepAliveTime,
                      BlockingQueue<Runnable> waitQueue, RejectedExecutionHandler rejectedExecutionHandler) {
        if (maxThreadCount <= 0) {
            throw new IllegalArgumentException("maxThreadCount must be > 0 !");
        }
        mName = name;
        mThreadPoolExecutor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, keepAliveTime,
                TimeUnit.SECONDS, waitQueue, new MemeThreadFactory(name), rejectedExecutionHandler);
    }

    /**
     * Builds a new pool on every call, so callers that want one shared default pool must keep the
     * result. The keep-alive time is 30 seconds.
     */
    public static ThreadPool GetDefaultThreadPool() {
        return new ThreadPool(THREAD_POOL_NAME_DEFAULT, CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, MAX_WAIT_TASK_COUNT, AWAIT_TERMINATION_TIMEOUT);
    }

    public String getName() {
        return mName;
    }

    /**
     * No Future is returned, so an exception thrown by the task reaches the worker thread's
     * uncaught-exception handling instead of the caller.
     */
    public void addTask(Runnable command) {
        mThreadPoolExecutor.execute(command);
    }

    public <T> Future<T> submit(Callable<T> command) {
        return mThreadPoolExecutor.submit(command);
    }

    public Future<?> submit(Runnable command) {
        return mThreadPoolExecutor.submit(command);
    }

    /**
     * Succeeds only for a task still waiting in the queue that was passed through addTask; submit
     * wraps tasks, so their original Runnable is not found.
     */
    public boolean removeTask(Runnable task) {
        return mThreadPoolExecutor.remove(task);
    }

    /**
     * Interrupts running tasks and returns the queued tasks that never started, then waits at most
     * 30 milliseconds; it may return before all threads have ended.
     */
    public synchronized List<Runnable> shutDownNowAndTermination() throws InterruptedException {
        List<Runnable> waitingTasks = mThreadPoolExecutor.shutdownNow();
        mThreadPoolExecutor.awaitTermination(AWAIT_TERMINATION_TIMEOUT, TimeUnit.MILLISECONDS);
        return waitingTasks;
    }

    /**
     * Lets queued tasks run but accepts no new ones, and waits at most 30 milliseconds.
     */
    public synchronized void shutDownAndTermination() throws InterruptedException {
        mThreadPoolExecutor.shutdown();
        mThreadPoolExecutor.awaitTermination(AWAIT_TERMINATION_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public boolean isShutdown() {
        return mThreadPoolExecutor.isShutdown();
    }

    public boolean isTerminated() {
        return mThreadPoolExecutor.isTerminated();
    }

    /**
     * Removes cancelled submitted tasks that are still sitting in the queue.
     */
    public void purge() {
        mThreadPoolExecutor.purge();
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

    /**
     * 定制Android线程池的线程工厂类
     */
    public static class MemeThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory, so each pool's thread names carry a distinct pool number.
         */
        private final static AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup mGroup;
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final String mNamePrefix;
        /**
         * Read once per factory and stored negated; newThread multiplies it by 1024 to get the
         * stack size in bytes when hookThreadStackOpen is set.
         */
        private int threadStackSize = -PropertiesUtils.getPoolThreadStackSize();
        private boolean hookThreadStackOpen = PropertiesUtils.getHookThreadStackOpen();

        public MemeThreadFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's group if there is one, otherwise the group of the thread
            // that creates the factory.
            mGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            mNamePrefix = "meme-" + poolName + "-pool-"
                    + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of zero lets the VM use its default.
            int stackSize=0;
            if(hookThreadStackOpen) {
                stackSize=threadStackSize * 1024;
                LogUtils.d(TAG, "压缩线程栈空间:" + (threadStackSize + 1024) + "kb");
            }
            // Names look like "meme-<poolName>-pool-1-thread-1", with the thread counter kept per
            // factory.
            Thread t = new Thread(mGroup, r,
                    mNamePrefix + mThreadNumber.getAndIncrement(),
                    stackSize);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }


    private void printThread() {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Set<Thread> set = map.keySet();
        LogUtils.e(TAG, "---- print thread size: " + map.size());

        File fd = new File("/proc/" + android.os.Process.myPid() + "/fd");
        Log.e(TAG, "---- fd number " + fd.listFiles().length);
    }

    private void debug() {
    }
}
