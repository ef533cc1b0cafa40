/*
 * Adapts XEGameView for the older controller API. Each constructor turns on background clearing,
 * and config stores the settings that XERenderViewController later reads when preparing and
 * starting. queueEvent forwards work to the controller's engine.
 */
package com.dorviria.xeview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.xeengine.game.XEGameView;

/**
 * @deprecated 建议迁移到：
 * <p>
 * 1. {@link XEGameView} ，负责提供 OpenGL 渲染和触摸事件转化功能
 * <p>
 * 2. {@link com.dorviria.xeengine.game.IXGameView.Callback}，负责提供渲染状态的回调
 */
@Deprecated
public final class XERenderView extends XEGameView {

    /**
     * mController is set by XERenderViewController.bindView. mConfig must be set through config
     * before the controller's prepare, which reads its frame rate.
     */
    protected XERenderViewController mController;
    protected XEViewConfig mConfig;

    @KeepPublicMemberInterface
    public interface OnFrameCapturedCallback {
        void onFrameCaptured(String path);
    }

    public XERenderView(Context context) {
        super(context);
        setEnableClearBackground(true);
    }

    public XERenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableClearBackground(true);
    }

    public XERenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEnableClearBackground(true);
    }

    public XERenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setEnableClearBackground(true);
    }

    void captureFrame(String path, OnFrameCapturedCallback callback) {
    }

    void config(XEViewConfig config) {
        mConfig = config;
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public void queueEvent(Runnable runnable) {
        // The runnable is dropped without notice if no controller is bound or the engine has not
        // yet been delivered through onStart.
        if (mController != null && mController.getEngine() != null) {
            mController.getEngine().queueEvent(runnable);
        }
    }

    public void setTouchModeEnable(boolean enable) {

    }
}
