/*
 * Wraps a native director handle held as a long pointer and exposes engine lifecycle, rendering
 * and cross-thread work posting to Java. Constructors either create a native director or adopt an
 * existing pointer, then init wraps each native sub-object whose handle is nonzero. A successful
 * run records the calling thread as the render thread. loopTick and render drain two runnable
 * queues, normal before low, then tick or draw and fire a one-shot frame callback. end discards
 * queued work, releases the wrappers, ends the native director and zeroes the pointer.
 */
package com.dorviria.xeengine.xnative;

import android.content.Context;
import android.text.TextUtils;

import com.dorviria.xeengine.XELogger;
import com.dorviria.xeengine.audio.IXAudioPlayer;
import com.dorviria.xeengine.event.DataEvent;
import com.dorviria.xeengine.event.XEvent;
import com.dorviria.xeengine.lua.XELuaEngine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class XEDirector extends XEDirectorNative {

    /**
     * Native director handle; zero means there is no director. Public methods check it before any
     * native call, so after end or the no-arg constructor they do nothing and return false or
     * null.
     */
    private long mPointer;
    /**
     * Id of the thread whose run call succeeded, compared by isRenderThread. Java thread ids are
     * positive, so the -1 default matches no thread until run succeeds and again after end.
     */
    private long gameThreadId = GAME_THREAD_NOT_START;
    private XEWindow mXEWindow;
    private XEEventDispatcher mXEEventDispatcher;
    private XESceneFilterManager mXESceneFilterManager;
    private XESystemEventDispatcher mXESystemEventDispatcher;
    private XELuaEngine mLuaEngine;
    private XELogger logger;
    /**
     * Lock-free queues let any thread add work while the render thread drains them in
     * runQueueEvent.
     */
    private final Queue<Runnable> mEventQueue = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> mLowEventQueue = new ConcurrentLinkedQueue<>();
    /**
     * One-shot: cleared right after it fires, so it must be set again for each frame that needs
     * it.
     */
    private OnThisFrameRenderedCallback mThisFrameRenderedCallback;
    @Deprecated
    public String libraryPath;//动态库路径设置

    public static final int GAME_THREAD_NOT_START = -1;
    public static final int PRIORITY_NORMAL = 1;//普通优先级
    public static final int PRIORITY_LOW = 2;//低优先级

    /**
     * Each native getter may return 0. The matching field then stays null, so getters such as
     * getScriptEngine or getLogger can return null.
     */
    private void init() {
        long p = nativeGetEventDispatcher(mPointer);
        if (p != 0) {
            mXEEventDispatcher = new XEEventDispatcher(this, p);
        }
        p = nativeGetSceneFilterManager(mPointer);
        if (p != 0) {
            mXESceneFilterManager = new XESceneFilterManager(this, p);
        }
        p = nativeGetSystemEventDispatcher(mPointer);
        if (p != 0) {
            mXESystemEventDispatcher = new XESystemEventDispatcher(p);
        }
        p = nativeGetLuaEngine(mPointer);
        if (p != 0) {
            mLuaEngine = new XELuaEngine(this, p);
        }
        p = nativeGetLogger(mPointer);
        if (p != 0) {
            logger = new XELogger(p);
        }
    }

    /**
     * The context argument is ignored; this delegates to the tag constructor, which creates a
     * native director.
     */
    @Deprecated
    public XEDirector(Context context, String tag) {
        this(tag);
    }

    /**
     * Leaves the pointer at 0 and skips init, so every wrapper stays null and native-backed
     * methods do nothing.
     */
    @Deprecated
    public XEDirector() {
        this.mPointer = 0;
    }

    /**
     * 使用外部创建的director
     *
     * @param pointer director对象
     * @param tag     标签
     */
    public XEDirector(long pointer, String tag) {
        // Adopts a director created elsewhere. A later end still calls nativeEnd on it and zeroes
        // this reference.
        this.mPointer = pointer;
        setTag(tag);
        init();
    }

    private void sendDataEvent(DataEvent dataEvent) {
        if (mPointer != 0) {
            nativeSendDataEvent(mPointer, dataEvent.getName(), dataEvent.getContent());
        }
    }

    private void showDebugInfoNow(boolean isShow) {
        if (mPointer != 0) {
            nativeShowDebugInfo(mPointer, isShow);
        }
    }

    /**
     * Releases the Java-side wrappers. The window is released only if getWindow created it
     * earlier. The native director itself is left running.
     */
    private void clearXJNC() {
        if (mXEEventDispatcher != null) {
            mXEEventDispatcher.release();
        }
        if (mXESceneFilterManager != null) {
            mXESceneFilterManager.release();
        }
        if (mXESystemEventDispatcher != null) {
            mXESystemEventDispatcher.release();
        }
        if (mLuaEngine != null) {
            mLuaEngine.release();
        }
        if (logger != null) {
            logger.release();
        }
        if (mXEWindow != null) {
            mXEWindow.release();
        }
    }

    public XEDirector(String tag) {
        this.mPointer = nativeCreateDirector();
        setTag(tag);
        init();
    }

    /**
     * Unlike end, this neither calls nativeEnd nor resets the pointer or the render-thread id.
     */
    public void clearEventAndFinish() {
        clearEvent();
        clearXJNC();
    }

    /**
     * Queues are cleared before the wrappers are released, so pending runnables are dropped rather
     * than run later against released objects. Zeroing the pointer turns later calls into no-ops,
     * and resetting the thread id makes sendEvent queue its work from then on.
     */
    public void end() {
        clearEvent();
        clearXJNC();
        if (mPointer != 0) {
            nativeEnd(mPointer);
        }
        this.mPointer = 0;
        gameThreadId = GAME_THREAD_NOT_START;
    }

    /**
     * 非渲染线程处理事件方法，使用xeDirector.queueEvent(()->need2do())方式，可以在另一个线程中安全的处理xjnc相关的代码,处理事件为普通优先级
     *
     * @param runnable 要执行的任务
     */
    public void queueEvent(Runnable runnable) {
        queueEvent(runnable, PRIORITY_NORMAL);
    }

    /**
     * 处理事件，有普通优先级和低优先级队列
     *
     * @param runnable 任务
     * @param priority 优先级
     */
    public void queueEvent(Runnable runnable, int priority) {
        // Only PRIORITY_LOW is special; any other value, such as 0 or 5, goes to the normal queue.
        if (priority == PRIORITY_LOW) {
            mLowEventQueue.add(runnable);
        } else {
            mEventQueue.add(runnable);
        }
    }

    /**
     * 设置标签
     *
     * @param tag 标签
     */
    public void setTag(String tag) {
        if (getPointer() != 0) {
            nativeSetTag(getPointer(), tag);
        }
    }

    /**
     * 获取标签
     *
     * @return 标签
     */
    public String getTag() {
        String result = null;
        if (getPointer() != 0) {
            result = nativeGetTag(getPointer());
        }
        return result;
    }

    @Deprecated
    public String getLibraryPath() {
        return libraryPath;
    }

    public void setLibraryPath(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    /**
     * 运行引擎 --渲染线程---
     *
     * @param logicThreadCount  逻辑线程数量
     * @param renderThreadCount 渲染线程数量
     * @return 初始化是否成功
     */
    public boolean run(int logicThreadCount, int renderThreadCount) {
        boolean isSuccess = false;
        if (mPointer != 0) {
            // libraryPath is passed as is and may be null if setLibraryPath was never called.
            isSuccess = nativeRun(mPointer, libraryPath, logicThreadCount, renderThreadCount);
        }
        // The thread id is recorded only on success, so a failed run leaves isRenderThread false
        // on every thread.
        if (isSuccess) {
            gameThreadId = Thread.currentThread().getId();
        }
        return isSuccess;
    }

    /**
     * 运行引擎 --渲染线程---
     *
     * @return 初始化是否成功
     */
    public boolean run() {
        return run(1, 1);
    }

    public void setOnThisFrameFinishCallback(OnThisFrameRenderedCallback cb) {
        mThisFrameRenderedCallback = cb;
    }

    /**
     * 获取运行状态
     *
     * @return 运行状态
     */
    public boolean isRunning() {
        boolean running = false;
        if (mPointer != 0) {
            running = nativeIsRunning(mPointer);
        }
        return running;
    }


    /**
     * Returns without draining the queues when the engine is not running, so posted work waits.
     * The frame callback fires even when isRenderScene is false; a null sceneTag selects the
     * default scene.
     */
    public void loopTick(String sceneTag, boolean isRenderScene) {
        boolean isRunning = isRunning();
        if (!isRunning) {
            return;
        }
        preRender();
        if (isRenderScene) {
            if (null == sceneTag) {//使用默认场景
                nativeLoopTick(mPointer);
            } else {//如果场景不是默认场景，使用自定义场景时使用
                nativeLoopTickScene(mPointer, sceneTag);
            }
        }
        if (null != mThisFrameRenderedCallback) {
            mThisFrameRenderedCallback.onThisFrameFinish();
            mThisFrameRenderedCallback = null;
        }
    }

    /**
     * Same flow as loopTick, but calls the render natives instead of the tick natives.
     */
    public void render(String sceneTag, boolean isRenderScene) {
        boolean isRunning = isRunning();
        if (!isRunning) {
            return;
        }
        preRender();
        if (isRenderScene) {
            if (null == sceneTag) {//使用默认场景
                nativeRender(mPointer);
            } else {//如果场景不是默认场景，使用自定义场景时使用
                nativeRenderScene(mPointer, sceneTag);
            }
        }
        if (null != mThisFrameRenderedCallback) {
            mThisFrameRenderedCallback.onThisFrameFinish();
            mThisFrameRenderedCallback = null;
        }
    }

    private void preRender() {
        runQueueEvent();
    }

    public void runQueueEvent() {
        final int normalQueueSize = mEventQueue.size();
        // The loop drains until the queue is empty, so work added during the drain, even by a
        // running task, also runs in this pass. All normal tasks run before any low task. A normal
        // task added while the low queue drains waits for the next call.
        while (!mEventQueue.isEmpty()) {
            Runnable runnable = mEventQueue.poll();
            // poll can return null if the queue empties between the isEmpty check and the poll.
            if (null != runnable) {
                runnable.run();
            }
        }
        while (!mLowEventQueue.isEmpty()) {
            Runnable runnable = mLowEventQueue.poll();
            if (null != runnable) {
                runnable.run();
            }
        }
    }

    /**
     * 使命令队列为空
     */
    public void clearEvent() {
        mEventQueue.clear();
        mLowEventQueue.clear();
    }

    /**
     * 清除背景
     */
    public void clearBackground() {
        if (mPointer != 0) {
            nativeClearBackground(mPointer);
        }
    }

    /**
     * 启用或者禁用Clearcolor
     *
     * @param enable true开启clearcolor
     */
    public void enableClearColor(boolean enable) {
        if (mPointer != 0) {
            nativeEnableClearColor(mPointer, enable);
        }
    }

    /**
     * 更新安全区域
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void updateSafeArea(float left, float top, float right, float bottom) {
        if (mPointer != 0) {

            nativeUpdateSafeArea(mPointer, left, top, right, bottom);
        }
    }

    /**
     * 重置窗口大小
     *
     * @param windowWidth  窗口宽度
     * @param windowHeight 窗口高度
     */
    public void resizeWindow(int windowWidth, int windowHeight) {
        if (mPointer != 0) {
            nativeResizeWindow(mPointer, windowWidth, windowHeight);
        }
    }

    /**
     * 发送事件
     *
     * @param event 事件
     */
    public void sendEvent(XEvent event) {
        // Events that are not DataEvent are ignored. Off the render thread, the event is queued at
        // normal priority and sent on the next drain. sendDataEvent checks the pointer again
        // because end may have run by then.
        if (event instanceof DataEvent) {
            DataEvent dataEvent = (DataEvent) event;
            boolean isRenderThread = isRenderThread();
            if (isRenderThread) {
                if (mPointer != 0) {
                    nativeSendDataEvent(mPointer, dataEvent.getName(), dataEvent.getContent());
                }
            } else {
                queueEvent(() -> {
                    sendDataEvent(dataEvent);
                });
            }
        }

    }

    public void showDebugInfo(boolean isShow) {
        // Always queued, even on the render thread, so the change takes effect at the next queue
        // drain.
        queueEvent(() -> {
            showDebugInfoNow(isShow);
        });

    }

    public long getPointer() {
        return mPointer;
    }

    /**
     * Created lazily. If the native window handle is 0, this returns null and tries again on the
     * next call.
     */
    public XEWindow getWindow() {
        if (mXEWindow == null) {
            if (mPointer != 0) {
                long windowPointer = nativeGetWindow(mPointer);
                if (windowPointer != 0) {
                    mXEWindow = new XEWindow(this, windowPointer);
                }
            }
        }
        return mXEWindow;
    }

    public XEEventDispatcher getXEEventDispatcher() {
        return mXEEventDispatcher;
    }

    public XESceneFilterManager getSceneFilterManager() {
        return mXESceneFilterManager;
    }

    public XESystemEventDispatcher getSystemEventDispatcher() {
        return mXESystemEventDispatcher;
    }

    public XELuaEngine getScriptEngine() {
        return mLuaEngine;
    }

    public XELogger getLogger() {
        return logger;
    }

    /**
     * 增加脚本查找路径
     *
     * @param path 路径
     */
    public void addLibraryPath(String path) {
        // TextUtils.isEmpty treats both null and "" as empty, so such paths never reach native
        // code.
        if (mPointer != 0 && !TextUtils.isEmpty(path)) {
            nativeAddLibraryPath(mPointer, path);
        }
    }

    /**
     * 移除脚本查找路径
     *
     * @param path 路径
     */
    public void removeLibraryPath(String path) {
        if (mPointer != 0 && !TextUtils.isEmpty(path)) {
            nativeRemoveLibraryPath(mPointer, path);
        }
    }

    /**
     * 判断当前线程是否为渲染线程
     *
     * @return true 是渲染线程，false 不是渲染线程（可能是ui线程或者其他线程）
     */
    public boolean isRenderThread() {
        // Before run succeeds or after end, this returns false on every thread, including the
        // thread that later renders.
        return gameThreadId == Thread.currentThread().getId();
    }

    /**
     * 设置用户自定义的音频播放器
     * @param audioPlayer IXAudioPlayer
     */
    public void setUserAudioPlayer(IXAudioPlayer audioPlayer) {
        if (getPointer() != 0) {
            // A null player is skipped without any native call.
            if (audioPlayer != null) {
                nativeSetUserAudioPlayer(getPointer(), audioPlayer);
            }
        }
    }

    /**
     * Called on the thread running loopTick or render, after that frame's queue drain and native
     * call.
     */
    public interface OnThisFrameRenderedCallback {
        void onThisFrameFinish();
    }
}
