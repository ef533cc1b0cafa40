package com.welnotix.android.sdk.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs jobs off the main thread on one shared {@link ThreadPool}; a {@link Task} then hands its
 * result back to the main thread.
 */
public final class TaskScheduler {

    private static final ThreadPool POOL = ThreadPool.GetDefaultThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static void execute(Runnable runnable) {
        POOL.addTask(runnable);
    }

    /** Runs background on a pool thread and then foreground on the main thread. */
    public static void execute(final Runnable background, final Runnable foreground) {
        POOL.addTask(new Runnable() {
            @Override
            public void run() {
                background.run();
                MAIN.post(foreground);
            }
        });
    }

    /**
     * Calls the task's onDoInBackground with its param on a pool thread, then its
     * onPostExecuteForeground with the result on the main thread.
     */
    public static <P, R> void execute(final Task<P, R> task) {
        POOL.addTask(new Runnable() {
            @Override
            public void run() {
                final R result = task.onDoInBackground(task.mParam);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });
            }
        });
    }

    /**
     * A job in two steps: work on a pool thread with the param given at construction, then the
     * result on the main thread.
     */
    public abstract static class Task<P, R> {
        private final P mParam;

        public Task(P param) {
            mParam = param;
        }

        protected abstract R onDoInBackground(P param);

        protected void onPostExecuteForeground(R result) {
        }
    }
}
