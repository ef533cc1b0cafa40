/*
 * Shows the live camera preview through OpenGL ES 2.0: the camera writes frames into a
 * SurfaceTexture backed by an external OES texture, and each new frame triggers a render that
 * draws that texture over a full-viewport quad. onSurfaceChanged rebuilds the texture and
 * SurfaceTexture, then on the GL thread reopens the camera, hands it the SurfaceTexture, computes
 * the rotation, ratios and photo size, and starts preview. onFrameAvailable and onDrawFrame share
 * the updateTexture flag under the view's monitor, so a draw only latches a camera frame when one
 * is pending. Camera control itself is delegated to the CameraInterface singleton.
 */
package com.welnotix.android.widget.group.camera.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.welnotix.android.R;
import com.welnotix.android.widget.group.camera.CameraInterface;
import com.welnotix.android.widget.group.camera.CameraPreView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceCamera extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    private int mWidth, mHeight;// 视口宽高
    /**
     * Photo size handed to the camera; starts as the viewport size and is scaled down by
     * updateRatio when the preview is shorter than the viewport.
     */
    private int mTakePhotoWidth, mTakePhotoHeight;
    private final OESTexture mCameraTexture = new OESTexture();// 相机图像纹理
    private SurfaceTexture mSurfaceTexture;// 相机图像纹理
    private final Shader mOffscreenShader = new Shader(); // 离屏渲染着色器

    private ByteBuffer mFullQuadVertices; // 两水平三角形构成一矩形,用于填充视口
    /**
     * Set by onFrameAvailable and startPreview, cleared by onDrawFrame after latching a frame and
     * by onDestroy.
     */
    private boolean updateTexture = false;// 有新的图像
    private float[] mTransformM = new float[16];// 纹理矩阵
    private float[] mOrientationM = new float[16];// 渲染矩阵
    /**
     * Per-axis scale, x then y, sent to the shader uniform "ratios"; stays zero until updateRatio
     * finds camera parameters.
     */
    private float[] mRatio = new float[2];// 计算显示比例
    private Context mContext;

    public GLSurfaceCamera(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GLSurfaceCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // 构建全屏顶点数组
        mFullQuadVertices = ByteBuffer.allocateDirect(4 * 2);
        // Four vertices of two signed bytes each, in strip order top-left, bottom-left, top-right,
        // bottom-right, spanning clip space from -1 to 1; position(0) rewinds the buffer so GL
        // reads from the first byte.
        mFullQuadVertices.put(new byte[]{
                // X, Y
                -1, 1, -1, -1, 1, 1, 1, -1
        }).position(0);

        // The context version must be set before setRenderer and the render mode after it; with
        // RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    @Override
    synchronized public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        updateTexture = true;
        requestRender();
    }

    @Override
    synchronized public void onSurfaceCreated(GL10 GL10, EGLConfig eglConfig) {
        // 初始化着色器
        try {
            // A shader load failure is only printed, and the surface setup continues.
            mOffscreenShader.setProgram(R.raw.vshader, R.raw.fshader, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    synchronized public void onSurfaceChanged(GL10 GL10, int w, int h) {// 视口大小改变时重建相机纹理并重新打开相机
        mWidth = w;
        mHeight = h;
        mTakePhotoWidth = w;
        mTakePhotoHeight = h;
        mCameraTexture.init(); // 初始化相机纹理
        // The previous SurfaceTexture is released only after the field points at its replacement,
        // which is bound to the freshly initialized texture id.
        SurfaceTexture tempSurface = mSurfaceTexture;
        // 创建用于接收相机数据的SurfaceTexture
        mSurfaceTexture = new SurfaceTexture(mCameraTexture.getTextureId());
        // 为SurfaceTexture设置相关参数
        mSurfaceTexture.setOnFrameAvailableListener(this);
        if (tempSurface != null) {
            tempSurface.release();
        }
        // 打开相机
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // queueEvent runs this on the GL thread after onSurfaceChanged returns; preview is
                // stopped first so the camera restarts against the new SurfaceTexture.
                stopPreview();
                CameraInterface.getInstance().openCamera();
                // 设置预览界面的SurfaceTexture
                CameraInterface.getInstance().setSurfaceTexture(mSurfaceTexture);
                // 更新显示比例
                updateRatio();
                // Must follow updateRatio, which may have shrunk the photo width and height.
                CameraInterface.getInstance().setTakePhotoSize(mTakePhotoWidth, mTakePhotoHeight);
                // 开始预览
                startPreview();
                // 更新完参数后请求重绘
                GLSurfaceCamera.this.requestRender();
            }
        });
    }

    @Override
    synchronized public void onDrawFrame(GL10 GL10) {
        // The clear happens before the new-frame check, so a draw with no pending frame presents
        // only the cleared buffer.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // 使用该颜色清除屏幕
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 没有新图像,不需要刷新屏幕
        if (!updateTexture || mSurfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera frame into the OES texture and needs the GL
        // context current, which holds inside onDrawFrame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransformM);//获取纹理矩阵
        updateTexture = false;

        GLES20.glViewport(0, 0, mWidth, mHeight);
        mOffscreenShader.useProgram();
        int uTransformM = mOffscreenShader.getHandle("uTransformM");
        int uOrientationM = mOffscreenShader.getHandle("uOrientationM");
        int uRatioHandler = mOffscreenShader.getHandle("ratios");

        GLES20.glUniformMatrix4fv(uTransformM, 1, false, mTransformM, 0);
        GLES20.glUniformMatrix4fv(uOrientationM, 1, false, mOrientationM, 0);
        GLES20.glUniform2fv(uRatioHandler, 1, mRatio, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                mCameraTexture.getTextureId());
        renderQuad(mOffscreenShader.getHandle("aPosition"));
    }

    private void renderQuad(int vertexHandler) {
        // Stride 0 means tightly packed byte pairs; the strip of four vertices forms two triangles
        // covering the viewport.
        GLES20.glVertexAttribPointer(vertexHandler, 2, GLES20.GL_BYTE, false, 0,
                mFullQuadVertices);
        GLES20.glEnableVertexAttribArray(vertexHandler);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void onDestroy() {
        // The flag is cleared and the SurfaceTexture dropped so a later draw returns before
        // touching the released SurfaceTexture.
        synchronized (this) {
            updateTexture = false;
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }
        CameraInterface.getInstance().stopPreview();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        CameraInterface.getInstance().switchCamera();//切换摄像头后更新比例
        // Ratios are recomputed because the new camera can report another orientation and preview
        // size; this runs on the calling thread, not through queueEvent.
        updateRatio();
    }

    public void startPreview() {
        CameraInterface.getInstance().startPreview();
        // Setting the flag lets the next draw latch a frame without waiting for onFrameAvailable.
        updateTexture = true;
    }

    /**
     * 更新显示比例
     */
    private void updateRatio() {
        int cameraAngle = CameraInterface.getInstance().getDisplayOrientation();
        Camera.Parameters parameters = CameraInterface.getInstance().getParameters();
        // Without camera parameters the rotation and ratios keep their previous values.
        if (parameters != null) {
            Camera.Size previewSize = parameters.getPreviewSize();
            // 根据相机旋转角度计算显示比例
            boolean portraitOrientation = CameraInterface.getInstance().getDisplayOrientation() / 90 % 2 == 0;
            // Angles 0 or 180 take this branch; 90 or 270 take the other, where preview width is
            // compared with viewport height. Example: viewport 1080x1920, preview 1280x720, angle
            // 90 gives mRatio[1]=1280/1920≈0.667 and mRatio[0]=720/1080≈0.667; being below 1, the
            // photo size becomes 720x1280 (int compound assignment truncates), mRatio[0]=1 and
            // mRatio[1]=1280/720≈1.778.
            if (portraitOrientation) {
                Matrix.setRotateM(mOrientationM, 0, cameraAngle, 0, 0, 1);
                mRatio[0] = previewSize.width * 1.f / mWidth;
                mRatio[1] = previewSize.height * 1.f / mHeight;
                if (mRatio[1] < 1f) {
                    // 预览未铺满视口时按比例缩小拍照尺寸
                    mTakePhotoWidth *= mRatio[1];
                    mTakePhotoHeight *= mRatio[1];
                    mRatio[1] = 1f;
                    mRatio[0] = previewSize.width * 1.f / previewSize.height;
                }
            } else {
                Matrix.setRotateM(mOrientationM, 0, cameraAngle, 0, 0, 1);
                mRatio[1] = previewSize.width * 1.f / mHeight;
                mRatio[0] = previewSize.height * 1.f / mWidth;
                if (mRatio[0] < 1f) {
                    // 预览未铺满视口时按比例缩小拍照尺寸
                    mTakePhotoWidth *= mRatio[0];
                    mTakePhotoHeight *= mRatio[0];
                    mRatio[0] = 1f;
                    mRatio[1] = previewSize.width * 1.f / previewSize.height;
                }
            }
        }

    }

    public void stopPreview() {
        CameraInterface.getInstance().stopPreview();
    }

    /**
     * The photo size used here was handed to CameraInterface in onSurfaceChanged.
     */
    public void takePhoto(String path, CameraPreView.OnPhotoTakeListener onPhotoTakeListener) {
        CameraInterface.getInstance().takePhoto(path, onPhotoTakeListener);
    }
}
