/*
 * Keeps a RecyclerView scrolling on its own by re-posting a task every 16 ms that scrolls 2 px.
 * start arms the loop and stop removes the task from both the view's queue and mHandler. A finger
 * press pauses scrolling and a lift resumes it. Once the list has scrolled and can go no further
 * right, a registered IScrollState is told via scrollEnd, and polling resumes after 500 ms so
 * newly added items keep it going.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.ref.WeakReference;

/**
 * 可自动轮询滚动的 RecyclerView
 */
public class AutoPollRecyclerView extends RecyclerView {
    static String TAG = "AutoPollRecyclerView";
    /**
     * 循环滚动频率 单位毫秒
     */
    private static final long TIME_AUTO_POLL = 16;
    /**
     * The retry delay after scrollEnd, giving the listener time to append items.
     */
    private static final long TIME_AUTO_POLL_RESTART = 500;
    /**
     * Bound to the looper of the thread that constructs the view.
     */
    Handler mHandler;
    AutoPollTask autoPollTask;
    private boolean running;//standby mode
    /**
     * Only start sets this and nothing shown clears it, so after any start a touch release
     * restarts scrolling even following an explicit stop().
     */
    private boolean canRun;// 能否滚动

    /**
     * Without a listener, reaching the end keeps polling at 16 ms instead of pausing.
     */
    private IScrollState iScrollState;//无法滚动回调接口
    //记录循环是否执行过
    boolean hasRun = false;

    public AutoPollRecyclerView(Context context) {
        super(context);
        init();
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        autoPollTask = new AutoPollTask(this);
        mHandler = new Handler(Looper.myLooper());
    }

    public IScrollState getIScrollState() {
        return iScrollState;
    }

    public void setIScrollState(IScrollState iScrollState) {
        this.iScrollState = iScrollState;
    }

    public interface IScrollState {
        void scrollEnd();//已停止滚动
    }

    /**
     * 开始循环滚动
     */
    public void start() {
        // Stopping first clears any pending task so a restart never leaves two loops queued.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        // The first tick goes through the view's queue and later ticks through mHandler, which is
        // why stop removes from both.
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    /**
     * 停止循环滚动
     */
    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
        mHandler.removeCallbacks(autoPollTask);
    }

    /**
     * 按下时暂停滚动，抬起或取消后重新开始
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running)
                    stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start();
                }
                break;

        }
        // The event always reaches super, so manual dragging still works while auto-scroll is
        // paused.
        return super.onTouchEvent(e);
    }

    /**
     * 滚动自动轮询类
     */
    @NBSInstrumented
    static class AutoPollTask implements Runnable {
        /**
         * A weak reference keeps a queued task from holding a detached view in memory; the raw
         * type needs the cast below.
         */
        private final WeakReference mReference;

        @Override
        public void run() {
            if (this.nbsHandler != null) {
                this.nbsHandler.preRunMethod();
            }
            AutoPollRecyclerView recyclerView = (AutoPollRecyclerView) mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // 2 px on both axes each tick is about 125 px/s; RecyclerView scrolls only along
                // axes its layout manager supports.
                recyclerView.scrollBy(2, 2);
                // Clearing every pending message before re-posting keeps exactly one tick queued.
                recyclerView.mHandler.removeCallbacksAndMessages(null);
                recyclerView.mHandler.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                // hasRun is set only while more content lies to the right, so a list that could
                // never scroll never triggers scrollEnd.
                if (recyclerView.canScrollHorizontally(1)) {
                    recyclerView.hasRun = true;
                }
            }
            if (recyclerView != null && recyclerView.hasRun && recyclerView.canRun && recyclerView.running
                    && !recyclerView.canScrollHorizontally(1)) {
                LogUtils.d(TAG, "无法滑动，添加数据中");
                if (recyclerView.iScrollState != null) {
                    recyclerView.iScrollState.scrollEnd();
                    recyclerView.mHandler.removeCallbacksAndMessages(null);
                    // This replaces the 16 ms tick posted above, so after appending items the loop
                    // resumes at 500 ms.
                    recyclerView.mHandler.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL_RESTART);
                }
            }
            if (this.nbsHandler != null) {
                this.nbsHandler.sufRunMethod();
            }
        }

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference(reference);
        }

        /**
         * Instrumentation hook that brackets run() through preRunMethod and sufRunMethod.
         */
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    }
}
