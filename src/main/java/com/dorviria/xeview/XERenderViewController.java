/*
 * Drives an XERenderView through the older prepare-style API by acting as the view's game
 * callback. bindView links the view and the controller both ways. prepare records the caller's
 * callback and starts the view as a texture view at the configured frame rate. The view's
 * callbacks then reach onStart, onStartFailed and onRenderSizeChanged, which turn them into
 * OnPreparedCallback calls. The required order is bindView, then config on the view, then prepare,
 * because prepare and onStart read the view's mConfig.
 */
package com.dorviria.xeview;

import android.view.View;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.xeengine.IXEngine;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.game.XEGameView;

/**
 * @deprecated 建议迁移到：
 * <p>
 * 1. {@link com.dorviria.xeengine.game.XEGameView} ，负责提供 OpenGL 渲染和触摸事件转化功能
 * <p>
 * 2. {@link com.dorviria.xeengine.game.IXGameView.Callback}，负责提供渲染状态的回调
 */
@Deprecated
@KeepPublicMemberInterface
public final class XERenderViewController implements IXERenderViewController {

    @Deprecated
    public interface OnPreparedCallback {
        void onPrepared();

        void onDestroyed();

        void onSurfaceChanged(int width, int height);
    }

    @Deprecated
    public interface OnPreparedListener extends OnPreparedCallback {
        void onPreparedFailed(String errorMsg);
        void onPreparedProcess(int downloadSize, double total);
    }

    protected XERenderView mXERenderView;
    private XE3DEngine mXE3DEngine;
    private OnPreparedCallback prepareCallback;

    public XERenderViewController() {
    }

    public XERenderViewController(XERenderView renderView) {
        bindView(renderView);
    }

    @Override
    public void bindView(XERenderView renderView) {
        mXERenderView = renderView;
        // The back-reference lets XERenderView.queueEvent reach this controller's engine, and
        // setCallback routes the view's start and resize callbacks here.
        mXERenderView.mController = this;
        mXERenderView.setCallback(this);
    }

    @Override
    public void captureFrame(String path, XERenderView.OnFrameCapturedCallback callback) {
        mXERenderView.captureFrame(path, callback);
    }

    @Override
    public void config(XEViewConfig config) {
        mXERenderView.config(config);
    }

    @Override
    public void enableTouchMode(boolean enable) {
        mXERenderView.setTouchModeEnable(enable);
    }


    @Override
    public String getSceneId() {
        return null;
    }

    @Override
    public void loadScene(String fileDir) {
    }

    @Override
    public void onBeforeEngineEnd(OnBeforeEngineEndListener listener) {
    }

    @Override
    public void onEngineDynamicLinkLibraryDownloadProcess(int downloadSize, double total) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRenderSizeChanged(int width, int height) {
        // Forwards every render size change to the callback given to prepare, which must already
        // have been set.
        prepareCallback.onSurfaceChanged(width, height);
    }

    @Override
    public void onRenderViewCreate(View renderView) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart(IXEngine engine) {
        // The engine is cast to XE3DEngine and kept for getEngine. Its library path is set from
        // the config root before onPrepared is signalled.
        mXE3DEngine = (XE3DEngine) engine;
        mXE3DEngine.setLibraryPath(mXERenderView.mConfig.mRootPath);
        prepareCallback.onPrepared();
    }

    @Override
    public void onStartFailed(String errorInfo){
        // Failures reach the caller only when the callback is an OnPreparedListener; a plain
        // OnPreparedCallback gets no notice.
        if (prepareCallback instanceof OnPreparedListener){
            ((OnPreparedListener) prepareCallback).onPreparedFailed(errorInfo);
        }
    }

    @Override
    public void pauseRender() {
    }

    @Override
    public void prepare(OnPreparedCallback callback) {
        prepareCallback = callback;
        mXERenderView.setRenderViewType(XEGameView.TYPE_TEXTURE_VIEW);
        mXERenderView.setPreferredFramesPerSecond(mXERenderView.mConfig.mFrameRate);
        mXERenderView.start();
    }

    @Override
    public void resumeRender() {
    }

    @Override
    public XE3DEngine getEngine(){
        return mXE3DEngine;
    }

}
