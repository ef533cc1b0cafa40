/*
 * Runs camera frames through the ByteDance effect SDK inside a Zego video filter, with GL work
 * done on one handler thread. The engine draws into the texture from getSurfaceTexture, and each
 * frame goes through onFrameAvailable. There it is copied from the OES texture into a 2D texture
 * through a framebuffer, processed by mEffectManager into a second texture, and drawn to an output
 * Surface wrapping the client's SurfaceTexture. allocateAndStart runs first, dequeueInputBuffer
 * rebuilds the output when the size changes, and stopAndDeAllocate tears everything down; each
 * waits on a latch for its filter-thread task.
 */
package com.welnotix.android.utils.beauty.bytebeauty;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.bytedance.labcv.core.effect.EffectManager;
import com.bytedance.labcv.core.util.ImageUtil;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.zego.zegoavkit2.screencapture.ve_gl.EglBase;
import com.zego.zegoavkit2.screencapture.ve_gl.EglBase14;
import com.zego.zegoavkit2.screencapture.ve_gl.GlRectDrawer;
import com.zego.zegoavkit2.screencapture.ve_gl.GlUtil;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class ZegoBytedEffectFilter extends ZegoVideoFilter implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Engine-side client; it supplies the output SurfaceTexture and is destroyed at stop.
     */
    private ZegoVideoFilter.Client mClient;

    private HandlerThread mFilterHandlerThread = null;

    private volatile Handler mFilterHandler = null;

    private boolean mIsEgl14 = false;
    private EglBase mFilterEglContext = null;

    // draw 2d texture
    private GlRectDrawer mFilterDrawer = null;

    private SurfaceTexture mInputSurfaceTexture = null;

    private Surface mOutputSurface = null;

    private final float[] mInputSurfaceTextureMatrix = new float[16];

    /**
     * Zero means no OES texture is attached; onFrameAvailable creates and attaches one, and
     * teardown resets it to zero.
     */
    private int mInputTextureId = 0;

    /**
     * Framebuffer whose colour attachment is m2dTextureId; both are sized to the output and
     * rebuilt after a size change.
     */
    private int mParse2dFrameBufferId = 0;

    private int m2dTextureId = 0;

    /**
     * Zero until the first output surface exists, so the first dequeueInputBuffer always counts as
     * a size change.
     */
    private int mOutputWidth = 0;
    private int mOutputHeight = 0;

    private final float[] mIdentityMatrix = new float[16];
    /**
     * Texture-coordinate transform mapping (s, t) to (s, 1 − t).
     */
    private final float[] mFlipMatrix = new float[16];

    // effect sdk effect manager
    private final EffectManager mEffectManager;
    // effect sdk image util
    private final ImageUtil mImageUtil;

    public ZegoBytedEffectFilter(EffectManager effectManager) {
        this.mEffectManager = effectManager;
        this.mImageUtil = new ImageUtil();
        initMatrix();
    }

    /**
     * The flip is built as translate to the centre, rotate 180° about the x axis, translate back:
     * t = 0.2 becomes −0.3, negates to 0.3, then shifts to 0.8.
     */
    private void initMatrix() {
        Matrix.setIdentityM(mIdentityMatrix, 0);
        Matrix.setIdentityM(mFlipMatrix, 0);
        Matrix.translateM(mFlipMatrix, 0, 0.5f, 0.5f, 0.0f);
        float[] rotation = new float[16];
        Matrix.setRotateEulerM(rotation, 0, 180.0f, 0.0f, 0.0f);
        Matrix.multiplyMM(mFlipMatrix, 0, mFlipMatrix, 0, rotation, 0);
        Matrix.translateM(mFlipMatrix, 0, -0.5f, -0.5f, 0.0f);
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.mClient = client;
        mFilterHandlerThread = new HandlerThread("video-filter");
        mFilterHandlerThread.start();
        mFilterHandler = new Handler(mFilterHandlerThread.getLooper());
        mEffectManager.setFilterHandler(mFilterHandler);
        //等待initFilterTask异步退出
        final CountDownLatch latch = new CountDownLatch(1);
        Runnable initFilterTask = () -> {
            // Created without a shared context and without a surface; no GL work can happen until
            // setOutputSurface creates one and makes it current.
            mFilterEglContext = EglBase.create(null, EglBase.CONFIG_RECORDABLE);
            // Built on texture name 0 and detached at once, so it is bound to no GL context until
            // the first frame attaches a real OES texture.
            mInputSurfaceTexture = new SurfaceTexture(0);
            mInputSurfaceTexture.setOnFrameAvailableListener(this);
            mInputSurfaceTexture.detachFromGLContext();
            mIsEgl14 = EglBase14.isEGL14Supported();
            latch.countDown();
        };
        mFilterHandler.post(initFilterTask);
        try {
            // Blocks the caller until the task has run, so getSurfaceTexture returns the new
            // texture; an interrupt only prints the trace and returns early.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopAndDeAllocate() {
        //等待disableFilterTask异步退出
        final CountDownLatch latch = new CountDownLatch(1);
        // release runs on the filter thread because the GL objects belong to the context that is
        // current there.
        Runnable disableFilterTask = () -> {
            release();
            latch.countDown();
        };
        mFilterHandler.post(disableFilterTask);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mFilterHandler = null;

        mFilterHandlerThread.quit();
        mFilterHandlerThread = null;

        mClient.destroy();
        mClient = null;
    }

    @Override
    protected int dequeueInputBuffer(int width, int height, int stride) {
        // Only tightly packed 4-byte pixels are accepted: width 720 needs stride 2880, and
        // anything else returns -1.
        if (stride == width * 4) {
            // The same size as last time returns 0 without touching GL; a new size first lets the
            // client dequeue, returning -1 if that fails.
            if (mOutputWidth != width || mOutputHeight != height) {
                if (mClient.dequeueInputBuffer(width, height, stride) < 0) {
                    return -1;
                }
                SurfaceTexture oldSurfaceTexture = mClient.getSurfaceTexture();


                //等待setOutputSurfaceTask异步退出
                final CountDownLatch latch = new CountDownLatch(1);
                Runnable setOutputSurfaceTask = () -> {
                    setOutputSurface(oldSurfaceTexture, width, height);
                    latch.countDown();
                };
                mFilterHandler.post(setOutputSurfaceTask);
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    protected void onProcessCallback(int textureId, int width, int height, long timestamp) {

    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    /**
     * The engine renders camera frames into this texture; each one is reported through
     * onFrameAvailable.
     */
    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return mInputSurfaceTexture;
    }

    @Override
    protected void queueInputBuffer(int bufferType, int bufferIndex, int width, int height, long timestamp) {

    }

    @Override
    protected ByteBuffer getInputBuffer(int bufferType) {
        return null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Attached lazily because it needs the EGL context made current in setOutputSurface; after
        // a size change it is zero again and gets reattached here.
        if (mInputTextureId == 0) {
            mInputTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            surfaceTexture.attachToGLContext(mInputTextureId);
        }
        surfaceTexture.updateTexImage();

        long timestamp = surfaceTexture.getTimestamp();
        surfaceTexture.getTransformMatrix(mInputSurfaceTextureMatrix);

        if (null == mFilterDrawer) {
            mFilterDrawer = new GlRectDrawer();
        }
        // 创建 m2dTextureId & mParse2dFrameBufferId
        if (m2dTextureId == 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            m2dTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            mParse2dFrameBufferId = GlUtil.generateFrameBuffer(m2dTextureId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mParse2dFrameBufferId);
        }
        // oes 转 2d
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Appends the vertical flip to this frame's transform, which getTransformMatrix has just
        // overwritten, so the flip never accumulates.
        Matrix.multiplyMM(mInputSurfaceTextureMatrix, 0, mInputSurfaceTextureMatrix, 0, mFlipMatrix, 0);

        mFilterDrawer.drawOes(mInputTextureId, mInputSurfaceTextureMatrix, mOutputWidth, mOutputHeight, 0, 0, mOutputWidth, mOutputHeight);

        // 解绑定 2d Framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 2d 纹理透传
        // 将 2d 纹理输出到 dstTextureId
        int dstTextureId = mImageUtil.prepareTexture(mOutputWidth, mOutputHeight);
        // The effect SDK reads the 2D copy and writes the processed frame into dstTextureId, with
        // no rotation and the frame timestamp.
        mEffectManager.process(m2dTextureId, dstTextureId, mOutputWidth, mOutputHeight, BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0, timestamp);

        // 解除 2d Framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 渲染 dstTextureId 的纹理数据到 output surface.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With framebuffer 0 bound, this draws into the EGL window surface, which is the output
        // Surface, using the identity transform.
        mFilterDrawer.drawRgb(dstTextureId, mIdentityMatrix, mOutputWidth, mOutputHeight, 0, 0, mOutputWidth, mOutputHeight);

        // The EGL14 path also passes the frame timestamp with the swap.
        if (mIsEgl14) {
            ((EglBase14) mFilterEglContext).swapBuffers(timestamp);
        } else {
            mFilterEglContext.swapBuffers();
        }
    }

    /**
     * 设置输出surface
     */
    private void setOutputSurface(SurfaceTexture surfaceTexture, int width, int height) {
        if (mFilterEglContext.hasSurface()) {
            mFilterEglContext.makeCurrent();
            if (m2dTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{m2dTextureId}, 0);
                m2dTextureId = 0;
            }

            if (mParse2dFrameBufferId != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{mParse2dFrameBufferId}, 0);
                mParse2dFrameBufferId = 0;
            }

            if (null != mFilterDrawer) {
                mFilterDrawer.release();
                mFilterDrawer = null;
            }
            if (0 != mInputTextureId) {
                mInputSurfaceTexture.detachFromGLContext();
                GLES20.glDeleteTextures(1, new int[]{mInputTextureId}, 0);
                mInputTextureId = 0;
            }

            mEffectManager.destroy();
            mImageUtil.release();
            mFilterEglContext.releaseSurface();
            mFilterEglContext.detachCurrent();
        }

        if (null != mOutputSurface) {
            mOutputSurface.release();
            mOutputSurface = null;
        }
        // Sizes the client's buffers to the new width and height before wrapping the texture in a
        // Surface.
        surfaceTexture.setDefaultBufferSize(width, height);
        mOutputSurface = new Surface(surfaceTexture);

        mOutputWidth = width;
        mOutputHeight = height;

        // The effect manager is initialised and restored only after the new surface is current on
        // this thread.
        mFilterEglContext.createSurface(mOutputSurface);
        mFilterEglContext.makeCurrent();

        mEffectManager.init();
        mEffectManager.recoverStatus();
    }

    /**
     * Same teardown as a resize, then also frees the EGL context, the output surface and the input
     * texture, whose frame listener is detached before it is released.
     */
    private void release() {
        if (mFilterEglContext.hasSurface()) {
            mFilterEglContext.makeCurrent();
            if (m2dTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{m2dTextureId}, 0);
                m2dTextureId = 0;
            }

            if (mParse2dFrameBufferId != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{mParse2dFrameBufferId}, 0);
                mParse2dFrameBufferId = 0;
            }

            if (null != mFilterDrawer) {
                mFilterDrawer.release();
                mFilterDrawer = null;
            }
            if (0 != mInputTextureId) {
                mInputSurfaceTexture.detachFromGLContext();
                GLES20.glDeleteTextures(1, new int[]{mInputTextureId}, 0);
                mInputTextureId = 0;
            }
            mImageUtil.release();
            mEffectManager.destroy();
        }
        mFilterEglContext.release();
        mFilterEglContext = null;

        // Zeroed sizes make a later dequeueInputBuffer rebuild the output surface.
        mOutputWidth = 0;
        mOutputHeight = 0;

        if (null != mOutputSurface) {
            mOutputSurface.release();
            mOutputSurface = null;
        }
        if (null != mInputSurfaceTexture) {
            mInputSurfaceTexture.setOnFrameAvailableListener(null);
            mInputSurfaceTexture.release();
            mInputSurfaceTexture = null;
        }
    }
}
