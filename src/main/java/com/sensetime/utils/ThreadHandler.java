/*
 * Keeps one shared background HandlerThread named camera-cap and posts work to it. getInstance
 * reuses the instance while its thread is alive; otherwise, under the class lock, it releases the
 * dead one and builds a new one. release quits the thread, drops pending work and clears the
 * shared instance, so the next getInstance starts a fresh thread.
 */
package com.sensetime.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

public class ThreadHandler {

    private HandlerThread handlerThread;

    private volatile Handler handler;

    private static volatile ThreadHandler instance;

    private ThreadHandler() {
        handlerThread = new HandlerThread("camera-cap");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static ThreadHandler getInstance() {

        // Reading the volatile field once lets the fast path check and return the same object
        // without locking.
        ThreadHandler local = instance;
        if (local != null && local.isThreadAlive()) {
            return local;
        }
        synchronized (ThreadHandler.class) {
            if (null != instance && !instance.isThreadAlive()) {
                // 检测到线程已停止时，先释放
                instance.release();
            }
            if (instance == null) {
                instance = new ThreadHandler();
            }
            return instance;
        }
    }

    private boolean isThreadAlive() {
        if (null == handlerThread) {
            return false;
        } else {
            return handlerThread.isAlive();
        }
    }

    public boolean checkCurrentThread() {
        if (handler == null) {
            AppLogger.getInstance().error(ThreadHandler.class, "can't check thread.");
            return false;
        }
        // Calls from any other thread throw rather than return false; false comes only after
        // release has cleared the handler.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
        return true;
    }

    public void release() {
        synchronized (ThreadHandler.class) {
            if (null != handlerThread) {
                handlerThread.quit();
            }
            if (handler != null) {
                // Passing null removes every pending callback and message, not just those tagged
                // with a token.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            instance = null;
        }
    }

    public boolean post(Runnable r) {
        // Returns false once released; each post is tagged with this instance and due now, so it
        // runs after work already due.
        return handler != null && handler.postAtTime(
                r, ThreadHandler.this, SystemClock.uptimeMillis());
    }
}
