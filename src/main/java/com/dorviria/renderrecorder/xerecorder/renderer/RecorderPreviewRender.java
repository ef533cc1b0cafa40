/*
 * Renders preview frames, and optionally encodes them, on a dedicated thread. start creates the
 * audio recorder and a thread whose loop builds a main EGL context, a window surface for the
 * target that shares it, and a frame buffer. On each frame the RenderCallback draws into the frame
 * buffer. Its texture is then drawn to the target and, while recording is set, also to the
 * encoder's input surface through a third shared context. Caller threads steer the loop only
 * through the recording and stopRequested flags, and configure and setRenderCallback must come
 * before start.
 */
package com.dorviria.renderrecorder.xerecorder.renderer;

import android.graphics.Point;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.Surface;

import com.dorviria.KeepInterface;
import com.dorviria.gl.EGL14Wrapper;
import com.dorviria.gl.GLFrameBuffer;
import com.dorviria.gl.filter.LazyFilter;
import com.dorviria.renderrecorder.xerecorder.record.encoder.MMediaEncoderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.MAudioRecorderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;
import com.dorviria.test.Logger;

/***
 * RecorderPreviewRender
 * 这是一个处理预览和视频编码的渲染类
 * 在独立线程中渲染
 */
public class RecorderPreviewRender {

    public interface OnRecorderStartedCallback{
        void onStarted(boolean success);
    }

    public interface OnRecorderStoppedCallback{
        void onStopped(String outputPath);
    }

    @KeepInterface
    public interface RenderCallback{
        void onFrameRendered();
        void onDestroyed();         // 在渲染线程回调，此时可以执行GL相关操作
        void onPrepared();          // 在渲染线程回调，此时可以执行GL相关操作
    }

    private static final String TAG = RecorderPreviewRender.class.getName();

    // 录制相关
    private MMediaEncoderWrapper encoder;
    private String outputPath;              // 文件路径
    private int audioSampleRate  = 16000;
    private int audioChannels    = 2;
    private int audioBitrate     = 64000;
    /**
     * configure does not change buffer size or bit depth; both feed the audio recorder and the
     * encoder.
     */
    private int audioBufferSize  = 2048;
    private int videoBitrate     = 1024 * 5000;   // 清晰度
    private int audioBitDepth    = 16;

    private int frameRate;                  // video fps
    private Point previewSize;             // 录制和预览大小
    private MAudioRecorderWrapper audioRecorder;

    // GL相关，只在GL线程访问
    private EGL14Wrapper eglContext;       // 主EGL环境
    private EGL14Wrapper previewEgl;
    private EGL14Wrapper encoderEgl;       // 依附于主EGL环境的编码EGL环境
    private GLFrameBuffer frameBuffer;

    // 滤镜
    private LazyFilter previewFilter;
    private LazyFilter encodeFilter;

    private Object renderTarget;      //渲染目标
    private Surface encoderSurface;
    private Thread renderThread;

    /**
     * Written from caller threads in stop or in the stopped callback, and read by the render loop
     * once per frame.
     */
    private boolean stopRequested = false;  // 取消请求
    private boolean recording = false;      // 正在录制

    private final Object stopLock = new Object();
    private final Object encoderLock = new Object();
    private final Object renderLock = new Object();
    private long lastFrameTime;
    RenderCallback renderCallback;
    private OnRecorderStoppedCallback stoppedCallback;
    private OnRecorderStartedCallback startedCallback;

    private void reportError(int code){

    }

    /**
     * Runs on the render thread until stopRequested is set. renderTarget is set here and cleared
     * at the end, which lets start launch a new thread again.
     */
    final void renderLoop(Object rt){
        renderTarget = rt;
        int renderTextureId;

        // 初始化所有EGL环境和FBO
        initEgl();

        // 通知初始化完毕
        synchronized (renderLock) {
            // Wakes any thread waiting on renderLock for the EGL setup and onPrepared to finish.
            renderLock.notifyAll();
        }

        // FBO相关
        int fbo = frameBuffer.getFrameBuffers()[0];
        int renderTexture = frameBuffer.getTextures()[0];

        while(!stopRequested){
            // Recorded before drawing so waitForNextFrame can subtract the time this frame took.
            lastFrameTime = System.currentTimeMillis();

            // 将画面渲染到FBO
            eglContext.makeCurrent();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            GLES20.glViewport(0,0, previewSize.x, previewSize.y);
            // Zero alpha leaves pixels transparent wherever the callback draws nothing.
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // 执行渲染回调
            renderCallback.onFrameRendered();

            // Unbound only after the callback has drawn into it with the main context current.
            // That callback is not null-checked, so one must be set before start.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            renderTextureId = renderTexture;

            // 渲染到surface
            previewEgl.makeCurrent();
            if(previewFilter == null){
                previewFilter = new LazyFilter();
                previewFilter.init();
            }

            // 利用FBO纹理渲染预览
            previewFilter.drawFrame(renderTextureId);
            previewEgl.swapBuffers();

            if(recording){
                if (encoderEgl == null) {
                    // On the first recording frame, onAudioReady starts the encoder, which
                    // provides encoderSurface. Only then is the encoder context built on that
                    // surface, sharing the main context so it can sample the frame buffer texture.
                    onAudioReady();

                    encoderEgl = new EGL14Wrapper();
                    encoderEgl.initWithSurface(eglContext.context, encoderSurface);

                    // 通知编码器初始化完毕
                    synchronized (encoderLock) {
                        encoderLock.notifyAll();
                    }
                }

                // 将渲染纹理绘制到编码器
                encoderEgl.makeCurrent();
                if(encodeFilter == null){
                    encodeFilter = new LazyFilter();
                    encodeFilter.init();
                }

                if (encodeFilter != null)
                    encodeFilter.drawFrame(renderTextureId);

                encoderEgl.swapBuffers();
            } else {
                // Runs on every frame without recording. Each release is null-guarded, so repeated
                // calls only fire a pending stopped callback once and notify stopLock.
                stopEncoder();
            }

            waitForNextFrame();
        }

        if(encodeFilter != null){
            encodeFilter.destroy();
            encodeFilter = null;
        }

        if(previewFilter != null){
            previewFilter.destroy();
            previewFilter = null;
        }

        // Called after the filters are destroyed and before the GL contexts and audio recorder are released.
        eglContext.makeCurrent();
        // With the main context current, the callback can free GL objects it created on that
        // context in onPrepared.
        renderCallback.onDestroyed();

        if(previewEgl != null){
            previewEgl.release();
        }

        if(encoderEgl != null){
            encoderEgl.release();
            encoderEgl = null;
        }

        if(eglContext != null){
            eglContext.release();
        }

        if(audioRecorder != null){
            audioRecorder.stop();
            audioRecorder.release();
        }

        renderTarget = null;
    }

    /**
     * The stopped callback fires after the encoder is released and before the encoder's EGL
     * surface, filter and input surface are released; stop uses that callback to set
     * stopRequested.
     */
    private void stopEncoder() {
        if(encoder != null){
            encoder.release();
            encoder = null;
        }

        if (stoppedCallback != null){
            stoppedCallback.onStopped(outputPath);
            stoppedCallback = null;
        }

        if(encoderEgl != null){
            encoderEgl.release();
            encoderEgl = null;
        }

        if(encodeFilter != null){
            encodeFilter.destroy();
            encodeFilter = null;
        }

        if(encoderSurface != null){
            encoderSurface.release();
            encoderSurface = null;
        }

        synchronized (stopLock){
            stopLock.notifyAll();
        }
    }

    private void onAudioReady() {
        if(audioRecorder != null){
            // A recorder that is not capturing is restarted, and the encoder start is skipped for
            // this call.
            if(!audioRecorder.isRecording()){
                audioRecorder.stop();
                audioRecorder.start();
                reportError(-302);
                return;
            }

            // Exceptions from startEncoder are reported as a failed start instead of ending the
            // render thread.
            try{
                startEncoder();
            } catch (Exception e){
                if (startedCallback != null){
                    startedCallback.onStarted(false);
                }
            }
        }
        else{
            reportError(-302);
        }
    }

    private void startEncoder() {
        int width = previewSize.x;
        int height = previewSize.y;
        int fps   = frameRate;
        // Rates under 10 fall back to 30: frameRate 0 encodes at 30, while 24 stays 24.
        if(fps < 10){
            fps = 30;
        }

        int videoBitrate = this.videoBitrate;
        encoder = new MMediaEncoderWrapper();
        encoder.setOutputPath(outputPath);

        // 设置录制的缩放大小
        encoder.setScale(1.0f);

        // Video is encoded at the full preview size, matching the scale of 1.0.
        encoder.configureVideo(width, height, fps, videoBitrate, 1, 0, MMediaEncoderWrapper.DEFAULT_VIDEO_FORMAT);
        encoder.configureAudio(this.audioSampleRate,
                this.audioBitDepth,
                this.audioChannels,
                this.audioBitrate,
                this.audioBufferSize);

        // On failure the encoder is released and nulled, onStarted(false) is reported, and no
        // audio listener is installed.
        if(!encoder.start()){
            Logger.error(TAG, "Start encoding error !");
            encoder.release();
            encoder = null;
            if (startedCallback != null){
                startedCallback.onStarted(false);
            }
        } else {
            encoderSurface = encoder.getInputSurface();

            if (audioRecorder != null){
                audioRecorder.setOnAudioFrameAvailableListener(new MAudioRecorderWrapper.OnAudioFrameAvailabel() {
                    @Override
                    public void onAudioFrameAvailable(PacketData packetData) {
                        // Packets that arrive after stopEncoder has nulled the encoder are
                        // dropped.
                        if(packetData == null || encoder == null){
                            return;
                        }

                        encoder.writeAudioData(packetData); // 插入音频数据
                    }
                });
            }

            if (startedCallback != null){
                startedCallback.onStarted(true);
            }

            SystemClock.uptimeMillis();
        }
    }

    private void waitForNextFrame() {
        long current = System.currentTimeMillis();
        // Integer step: frameRate 30 gives 33 ms, so a frame that took 10 ms sleeps 23 ms and one
        // that took 40 ms sleeps 0; frameRate 0 paces at 30.
        long step = 1000 / (frameRate == 0 ? 30 : frameRate);
        long waitVal = (current - lastFrameTime) > step ? 0 : step - (current - lastFrameTime);
        try {
            Thread.sleep(waitVal);
        } catch (InterruptedException e) {
            // An interrupt only cuts this sleep short; the loop carries on.
            e.printStackTrace();
        }
    }

    private void initEgl() {
        eglContext = new EGL14Wrapper();
        eglContext.init();
        eglContext.makeCurrent();
        previewEgl = new EGL14Wrapper();
        previewEgl.initWithWindow(eglContext.context, renderTarget);
        frameBuffer = new GLFrameBuffer(previewSize.x, previewSize.y);
        frameBuffer.init(previewSize.x, previewSize.y);

        // onPrepared is called with the main context current and the frame buffer ready, before
        // renderLoop notifies renderLock.
        if(renderCallback != null){
            renderCallback.onPrepared();
        }
    }

    private void initAudioRecorder() {
        audioRecorder = new MAudioRecorderWrapper();
        audioRecorder.init(audioSampleRate, audioBitDepth, audioChannels, audioBufferSize);
        // Started on the caller thread in start, before the render thread runs; it is stopped and
        // released at the end of renderLoop.
        audioRecorder.start();
    }

    public void configure(Point previewSize,
                          int frameRate,
                          int audioSampleRate,
                          int audioChannels,
                          int audioBitrate,
                          int videoBitrate){
        // previewSize must be set before start because initEgl sizes the frame buffer from it; the
        // other values are read when the encoder starts.
        this.frameRate = frameRate;
        this.previewSize = previewSize;
        this.audioBitrate = audioBitrate;
        this.audioSampleRate = audioSampleRate;
        this.audioChannels = audioChannels;
        this.videoBitrate = videoBitrate;
    }

    public void setRenderCallback(RenderCallback renderCallback){
        this.renderCallback = renderCallback;
    }

    // Public Method

    /**
     * 在渲染线程回调RenderCallback
     * @param target 渲染目标
     */
    public synchronized void start(final Object target){
        // renderTarget is set by the render thread and cleared when its loop ends; while it is
        // set, start does nothing.
        if (renderTarget == null){
            stopRequested = false;
            renderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    renderLoop(target);
                }
            }, "XERecorderRenderThread");

            initAudioRecorder();
            renderThread.start();
        }
    }

    /**
     * 停止渲染
     */
    public synchronized void stop(){
        // While recording, stopping waits for the encoder. setStoppedCallback clears recording,
        // then the next frame's stopEncoder releases the encoder and calls this callback. The
        // callback sets stopRequested, so the loop ends after that frame.
        if(recording){
            setStoppedCallback(new OnRecorderStoppedCallback() {
                @Override
                public void onStopped(String outputPath) {
                    stopRequested = true;
                }
            });
        } else {
            stopRequested = true;
        }
    }

    public synchronized void setStoppedCallback(OnRecorderStoppedCallback onRecorderStoppedCallback){
        // This has no effect unless recording. In that case stopEncoder on the render thread calls
        // the callback once and then clears it.
        if(recording){
            this.stoppedCallback = onRecorderStoppedCallback;
            recording = false;
        }
    }
}
