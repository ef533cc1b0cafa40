package com.dorviria.xeview;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.game.IXGameView;

/**
 * @deprecated 建议迁移到：
 * <p>
 * 1. {@link com.dorviria.xeengine.game.XEGameView} ，负责提供 OpenGL 渲染和触摸事件转化功能
 * <p>
 * 2. {@link com.dorviria.xeengine.game.IXGameView.Callback}，负责提供渲染状态的回调
 */
@Deprecated
public interface IXERenderViewController extends IXGameView.Callback {

    /**
     * The shown controller routes every other call through the bound view, so this comes first.
     */
    void bindView(XERenderView renderView);

    void captureFrame(String path, XERenderView.OnFrameCapturedCallback callback);

    void config(XEViewConfig config);

    void enableTouchMode(boolean enable);

    /**
     * In the shown controller this stays null until the engine reports onStart.
     */
    XE3DEngine getEngine();

    String getSceneId();

    void loadScene(String fileDir);

    void onBeforeEngineEnd(OnBeforeEngineEndListener listener);

    void onPause();

    void onResume();

    void pauseRender();

    /**
     * Prepare view controller. Start the inner game engine, and Associated with internal render
     * view.
     *
     * @param callback is invoked when view controller start, such as surface created, render
     *                 view resize. This param does not allow Null.
     */
    void prepare(XERenderViewController.OnPreparedCallback callback);

    void resumeRender();

    /**
     * Listener registered through onBeforeEngineEnd.
     */
    public interface OnBeforeEngineEndListener{
        void onBeforeEngineEnd();
    }
}
