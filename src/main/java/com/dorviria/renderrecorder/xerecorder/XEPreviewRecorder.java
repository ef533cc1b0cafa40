/*
 * Drives the 3D engine from a RecorderPreviewRender by registering itself as that renderer's
 * callback. On the render thread it starts the engine at the preview size once the GL context is
 * ready, renders the engine into the frame buffer on every frame, and ends the engine on teardown.
 * After each of these steps it passes the event on to the caller's callback. Call configure,
 * setLibraryPath and setRenderCallback before startRendering, because the render thread reads
 * previewSize, libraryPath and both callbacks.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;

import com.dorviria.gl.filter.LazyFilter;
import com.dorviria.renderrecorder.xerecorder.renderer.RecorderPreviewRender;
import com.dorviria.xeengine.XE3DEngine;

/**
 * 驱动XE引擎渲染的录制预览
 * */
public class XEPreviewRecorder implements IXEPreviewRecorder, RecorderPreviewRender.RenderCallback {
    /**
     * Created in the constructor, set to null by onDestroyed and created again by initEngine.
     */
    private XE3DEngine engine;             // 内部创建，外部可获取
    private final Context context;
    RecorderPreviewRender previewRender; // 渲染
    private Point previewSize;             // 录制和预览大小
    private LazyFilter lazyFilter;

    private String libraryPath;
    private String renderTag;
    RecorderPreviewRender.RenderCallback renderCallback;

    public XEPreviewRecorder(Context context) {
        this.context = context;
        engine = new XE3DEngine(context, "XEPreviewRecorderEngine");
        previewRender = new RecorderPreviewRender();
    }

    /**
     * Runs on the render thread from onPrepared. A null engine means onDestroyed ended the
     * previous one, so a fresh engine is created and a restarted render gets a working engine.
     */
    private void initEngine(){
        if (engine == null) {
            engine = new XE3DEngine(context, "XEPreviewRecorderEngine");
        }
        engine.setLibraryPath(libraryPath);                             // 资源库路径
        engine.runEngine(previewSize.x, previewSize.y);                 // 运行XE
        engine.clearBackground();                                       // 透明背景
    }

    @Override
    public void onFrameRendered() {
        if (renderTag != null){
            engine.render(renderTag);
        } else {
            engine.render();
        }

        // There is no null check here, so setRenderCallback must have been called first.
        renderCallback.onFrameRendered();
    }

    public XE3DEngine getEngine() {
        return engine;
    }

    public void configure(Point previewSize, int frameRate, int audioSampleRate, int audioChannels, int audioBitrate, int videoBitrate) {
        this.previewSize = previewSize;
        previewRender.configure(previewSize, frameRate, audioSampleRate, audioChannels, audioBitrate, videoBitrate);
    }

    public void setRenderCallback(RecorderPreviewRender.RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
        // The renderer calls back into this object rather than the caller's callback, so the
        // engine work always runs before the event is forwarded.
        previewRender.setRenderCallback(this);
    }

    public void setLibraryPath(String path) {
        this.libraryPath = path;
        // The path is kept so that initEngine can apply it to an engine created later.
        if (engine != null) {
            engine.setLibraryPath(path);
        }
    }

    public void startRendering(Object renderTarget) {
        previewRender.start(renderTarget);
    }

    public void stopRendering() {
        previewRender.stop();
    }

    @Override
    public void onDestroyed() {
        engine.endEngine();
        // getEngine returns null from here until the next onPrepared.
        engine = null;

        if (lazyFilter != null){
            lazyFilter.destroy();
            lazyFilter = null;
        }

        renderCallback.onDestroyed();
    }

    @Override
    public void onPrepared(){
        initEngine();
        renderCallback.onPrepared();
    }
}
