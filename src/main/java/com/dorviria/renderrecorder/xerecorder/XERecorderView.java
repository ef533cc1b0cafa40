/*
 * A transparent texture view that configures an XEPreviewRecorder once its surface texture exists.
 * It uses the view's size and fixed audio and video settings, starts rendering into that surface,
 * and stops when the surface goes away. The view receives the recorder's render events itself.
 * After each frame it can capture the image when a capture is requested, then hand the event to an
 * optional renderCallback.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.renderrecorder.media.utils.CaptureImgUtil;
import com.dorviria.renderrecorder.xerecorder.renderer.RecorderPreviewRender;
import com.dorviria.widget.MTextureView;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.event.ITouchEventHandler;

/**
 * 集成XE渲染和媒体录制功能的View
 * 定制的主要方法：
 * 1.在主布局中加入该组件（控制大小和位置）
 * 2.通过{@link #getEngine()} 获取引擎,获取场景 再进行装饰
 */

@KeepPublicMemberInterface
public class XERecorderView extends MTextureView implements RecorderPreviewRender.RenderCallback{
    private boolean capturing = false;  // 正在截取当前帧
    private OnFrameCapturedCallback frameCapturedCallback;

    XEPreviewRecorder previewRecorder;  // 渲染

    private Point previewSize;
    /**
     * This value is passed to configure; 0 makes the render thread pace at 30 frames per second.
     */
    private int frameRate;
    private String libraryPath;

    private String outputPath;                  // 输出文件
    private RecorderPreviewRender.RenderCallback renderCallback;

    public XERecorderView(Context context, AttributeSet attrs){
        super(context, attrs);

        // The view is non-opaque so the render thread's transparent clear shows whatever lies
        // behind it.
        setOpaque(false);
        previewRecorder = new XEPreviewRecorder(getContext());
    }

    @Override
    public void onFrameRendered() {
        // 截帧
        if(capturing){
            // The flag is reset first so one request yields one capture. This runs on the render
            // thread after the engine has drawn the frame.
            capturing = false;
            CaptureImgUtil.captureFrame(outputPath, previewSize.x, previewSize.y, new CaptureImgUtil.OnCapturedListenener() {
                @Override
                public void onCaptured(String path) {
                    if (frameCapturedCallback != null){
                        frameCapturedCallback.onFrameCaptured(path);
                    }
                }
            });
        }

        if (renderCallback != null) {
            renderCallback.onFrameRendered();
        }
    }

    /**
     * 获取引擎
     */
    public XE3DEngine getEngine(){
        return previewRecorder.getEngine();
    }

    @Override
    protected ITouchEventHandler getEventHandler() {
        // The engine is null between the recorder's onDestroyed and its next onPrepared, so this
        // call needs a live engine.
        return previewRecorder.getEngine().getWindow();
    }

    @Override
    public void onDestroyed() {
        if (renderCallback != null){
            renderCallback.onDestroyed();
        }
    }

    @Override
    public void onPrepared() {
        if (renderCallback != null){
            renderCallback.onPrepared();
        }
    }

    @KeepPublicMemberInterface
    public interface OnFrameCapturedCallback{
        void onFrameCaptured(String outputPath);
    }

    //======================================Region 生命周期==============================================
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);

        // These steps must come before startRendering, because the render thread it starts reads
        // the library path and preview size in onPrepared and calls back through this view.
        previewRecorder.setLibraryPath(libraryPath);
        previewSize = new Point(width, height);
        // Audio is set to 16000 Hz, 2 channels and 64000 bits per second; video to 5242880 = 5 ×
        // 1024 × 1024 bits per second.
        previewRecorder.configure(previewSize,
                frameRate,
                16000,
                2,
                64000,
                5242880
        );
        previewRecorder.setRenderCallback(this);
        previewRecorder.startRendering(surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // This only requests the stop; teardown happens later on the render thread, after any
        // running recording has finished.
        previewRecorder.stopRendering();

        return super.onSurfaceTextureDestroyed(surface);
    }
}
