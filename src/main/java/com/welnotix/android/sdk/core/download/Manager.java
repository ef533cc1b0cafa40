/*
 * Process-wide singleton that hands out thread pools by name and runs work either on them or on
 * the main thread. Pools live in a map keyed by name; the default pool is put there on
 * construction, and the IO and calculation pools are created on first request. TaskInfo work is
 * wrapped in a Task, and the TaskInfo keeps a link back to that Task. Main-thread work is sent as
 * a Handler message whose obj is the runnable itself, which lets cancelMain remove exactly those
 * messages. close shuts down every pool in the map and the single-thread executor; later requests
 * build new ones.
 */
package com.welnotix.android.sdk.core.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welnotix.android.sdk.lib.thread.ThreadPool;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理中心
 */
public final class Manager {
    //任务池
    private Map<String, ThreadPool> mIssueMap = new ConcurrentHashMap<String, ThreadPool>(3);

    private static String IO_POLL = "io_poll";
    public static String CALCULATION_POLL = "calculation_poll";
    /**
     * Bound to the main looper, so every executeMain and delayExcuteMain runnable runs on the UI
     * thread.
     */
    private final Handler mHandler;
    private ExecutorService singleExecutor;

    private Manager() {
        mHandler = new Handler(Looper.getMainLooper());
        mIssueMap.put(MEME_DEFAULT_THREAD_POOL, ThreadPool.GetDefaultThreadPool());
    }

    public static Manager instance() {
        return ManagerSingleton.get();
    }

    private final static Singleton<Manager> ManagerSingleton = new Singleton<Manager>() {
        @Override
        protected Manager create() {
            return new Manager();
        }
    };

    //默认的线程池
    private static final String MEME_DEFAULT_THREAD_POOL = "MemeDefaultThreadPool";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final long THREAD_KEEP_ALIVE_TIME = 10L;
    private static final int MAX_WAIT_TASK_COUNT = 9;

    /**
     * Synchronized so two callers cannot both create an executor; a shut-down executor is
     * replaced, so this keeps working after close.
     */
    public synchronized ExecutorService getSingleThreadExecutor() {
        if (singleExecutor == null || singleExecutor.isShutdown()) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        return singleExecutor;
    }

    /**
     * Lazily creates the IO pool with CORE_POOL_SIZE and twice MAXIMUM_POOL_SIZE, that is 5 and
     * 20; synchronized so only one pool exists per name.
     */
    public synchronized ThreadPool getIOThreadPoll() {
        ThreadPool threadPool = mIssueMap.get(IO_POLL);
        if (null == threadPool) {
            threadPool = new ThreadPool(IO_POLL, 3,
                    CORE_POOL_SIZE, MAXIMUM_POOL_SIZE * 2,
                    THREAD_KEEP_ALIVE_TIME);
            mIssueMap.put(IO_POLL, threadPool);
        }
        return threadPool;
    }

    /**
     * Same lazy pattern as the IO pool, with MAXIMUM_POOL_SIZE and three times it, that is 10 and
     * 30.
     */
    public synchronized ThreadPool getCalculatePoll() {
        ThreadPool threadPool = mIssueMap.get(CALCULATION_POLL);
        if (null == threadPool) {
            threadPool = new ThreadPool(CALCULATION_POLL, 3,
                    MAXIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE * 3,
                    THREAD_KEEP_ALIVE_TIME);
            mIssueMap.put(CALCULATION_POLL, threadPool);
        }
        return threadPool;
    }

    public void execute(TaskInfo task, Task.Callback callback){
        ThreadPool threadPool = getCalculatePoll();
        Task task1 = new Task(task, callback);
        // Links the TaskInfo to its wrapper before queuing, so the link already exists when the
        // task starts.
        task.setAttachTask(task1);
        threadPool.addTask(task1);
    }

    public void executeIO(TaskInfo taskinfo, Task.Callback callback){
        ThreadPool threadPool = getIOThreadPoll();
        Task task = new Task(taskinfo, callback);
        taskinfo.setAttachTask(task);
        threadPool.addTask(task);
    }

    /**
     * The string argument is ignored; this runs on the calculation pool with no callback.
     */
    public void execute(String s,TaskInfo task) {
        execute(task,null);
    }

    public void executeMain( Runnable runnable){
        Message msg = Message.obtain(mHandler, runnable);
        // The runnable doubles as the message token, which is what removeCallbacks(r, r) in
        // cancelMain matches on.
        msg.obj = runnable;
        mHandler.sendMessage(msg);
    }
    /**
     * time is a delay in milliseconds from now, as sendMessageDelayed expects.
     */
    public void delayExcuteMain(Runnable runnable, long time){
        Message msg = Message.obtain(mHandler, runnable);
        msg.obj = runnable;
        mHandler.sendMessageDelayed(msg,time);
    }

    public  void cancelMain(Runnable r) {
        mHandler.removeCallbacks(r, r);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void cancelAll(){
        // A null token removes every pending message and callback on the main-thread handler,
        // including ones posted by other code through getHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void execute(Runnable runnable){
        ThreadPool threadPool = getCalculatePoll();
        threadPool.addTask(runnable);
    }

    public void executeIO(Runnable runnable){
        ThreadPool threadPool = getIOThreadPoll();
        threadPool.addTask(runnable);
    }

    /**
     * Only looks in the calculation pool; a runnable queued through executeIO is not removed here.
     */
    public void cancelTask(Runnable runnable){
        ThreadPool threadPool = getCalculatePoll();
        threadPool.removeTask(runnable);
    }

    /**
     * Purges only the calculation pool, dropping tasks it holds for removal; running tasks and the
     * IO pool are left alone.
     */
    public void cancelAllWait(){
        ThreadPool threadPool = getCalculatePoll();
        threadPool.purge();
    }

    public void close(){
        for (ThreadPool threadPool : mIssueMap.values()){
            // Each pool is shut down in its own try, so one failure does not stop the others from
            // closing.
            try {
                threadPool.shutDownAndTermination();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the map drops the default pool too; getIOThreadPoll and getCalculatePoll create
        // new pools on their next call, but the default pool is not put back.
        mIssueMap.clear();
        synchronized (this) {
            if (singleExecutor != null) {
                singleExecutor.shutdown();
            }
        }
    }
}
