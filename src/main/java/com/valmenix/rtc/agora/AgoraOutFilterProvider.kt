/*
 * Capture-side Agora frame observer. When beauty is on, it runs each camera texture through an
 * EffectManager and hands the engine a new RGB texture; when beauty is off, it re-wraps the camera
 * texture unchanged. onCaptureVideoFrame builds a TextureBufferHelper from the first frame's EGL
 * context. It then does all GL work inside that helper's invoke block, where configSdkDefault sets
 * up the effect manager once and binds it to the helper's handler. isMirror and cameraFront are
 * set from outside and read on every frame. destory releases the helper and the effect manager and
 * resets both flags, so the next frame builds everything again.
 */
package com.valmenix.rtc.agora

import android.graphics.Matrix
import android.util.Log
import android.util.Size

import com.bytedance.labcv.core.effect.EffectManager
import com.bytedance.labcv.core.util.ImageUtil
import com.bytedance.labcv.effectsdk.BytedEffectConstants
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.FlintCache

import io.agora.base.TextureBufferHelper
import io.agora.base.VideoFrame
import io.agora.base.internal.video.EglBase
import io.agora.base.internal.video.RendererCommon
import io.agora.rtc2.video.IVideoFrameObserver

class AgoraOutFilterProvider : IVideoFrameObserver {


    val TAG = "AgoraOutFilterProvider"

    /**
     * Set once prepareGl succeeds; while it is false, every frame retries the GL setup. Volatile
     * makes a reset by destory visible to the thread that delivers frames.
     */
    @Volatile
    private var glPrepared = false
    /**
     * Becomes true once configSdkDefault has run, even when the beauty switch was off and no
     * effect manager exists. Only destory clears it, so the switch is read once per setup.
     */
    var sdkIsInit = false
    private var mEffectManager: EffectManager? = null
    private var mImageUtil: ImageUtil? = null
    /**
     * Returned by getMirrorApplied, and in the beauty path it also flips the output texture
     * horizontally.
     */
    var isMirror: Boolean = false
    /**
     * Picks the vertical flip used when the camera texture is copied. It starts true, so it reads
     * false after one camera switch.
     */
    var cameraFront: Boolean = true
    var isHorizontal: Boolean = false // 是否为横屏

    /**
     * create texture buffer helper for gl operation
     */
    private var textureBufferHelper: TextureBufferHelper? = null

    /**
     * Returns true only when a replacement buffer was produced. It returns false for a missing or
     * non-texture buffer, a failed GL setup, a missing helper or a null wrap result.
     */
    override fun onCaptureVideoFrame(type: Int, videoFrame: VideoFrame): Boolean {
        // 0 check status
        if (videoFrame.buffer == null) {
            Log.w(TAG, "invalid video frame")
            return false
        }
        val texBuffer = videoFrame.buffer as? VideoFrame.TextureBuffer ?: run {
            Log.w(TAG, "invalid texture video frame")
            return false
        }

        // Measured before any GL work, because both the pass-through and the beauty path size
        // their output from it.
        val captureOriginSize = getCaptureOriginSize(texBuffer)

        //1 camera data into TextureBuffer object data
        val buffer = videoFrame.buffer
        if (buffer !is VideoFrame.TextureBuffer) {
            Log.w(TAG, "invalid texture video frame")
            return false
        }

        //2 create opengl env
        if (!glPrepared) {
            LogUtils.d(TAG,"prepare opengl")
            // 初始化GL运行环境
            glPrepared = prepareGl(
                (videoFrame.buffer as VideoFrame.TextureBuffer).eglBaseContext,
                videoFrame.rotatedWidth,
                videoFrame.rotatedHeight
            )

            mImageUtil = ImageUtil();

            if (!glPrepared) {
                LogUtils.w(TAG, "Failed to prepare context")
                return false
            }
        }

        val rotation = videoFrame.rotation
        val textureO = texBuffer.textureId

        // invoke runs the block on the helper's GL thread and returns its result, which becomes
        // processedBuffer.
        val processedBuffer = textureBufferHelper?.invoke {
            // 初始化美颜SDK
            configSdkDefault()
            // With the beauty switch off, mEffectManager stays null, so the camera texture is
            // re-wrapped with its own type and transform at the recovered capture size.
            if (mEffectManager == null) {
                // 禁用美颜：保持纹理方向（直传），不做变换
                LogUtils.i(TAG, "beauty disabled, raw frame pass-through, w=${captureOriginSize.width} h=${captureOriginSize.height}")
                return@invoke textureBufferHelper?.wrapTextureBuffer(
                    captureOriginSize.width,
                    captureOriginSize.height,
                    texBuffer.type,
                    textureO,
                    texBuffer.transformMatrix
                )
            }
            // 输出纹理的宽高与采集尺寸对调
            val outputVideoPixelWidth = captureOriginSize.height
            val outputVideoPixelHeight = captureOriginSize.width

            mEffectManager?.setCameraPosition(true);
            //Process Picture to OpenGLES Tex for Beauty
            val format = BytedEffectConstants.TextureFormat.Texture_Oes;

            // The effect is told its input is rotated 90° clockwise, which matches the swapped
            // sizes. For example, a 1280x720 capture gives a 720x1280 output texture.
            val bytedEffectRotation = BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_90
            //Create a texture for output use
            val oTex = mImageUtil?.prepareTexture(outputVideoPixelWidth, outputVideoPixelHeight) ?: 0;

            // The copy turns the OES camera texture into a 2D texture, rotating by an amount
            // derived from the frame's rotation; only the front camera is also flipped vertically.
            val transition = if (cameraFront) {
                ImageUtil.Transition().rotate(rotation - 360 - 0).flip(false, true)
            } else {
                ImageUtil.Transition().rotate(rotation - 360 - 0).flip(false, false)
            }
            val processTextureId = mImageUtil?.transferTextureToTexture(
                textureO,
                format,
                BytedEffectConstants.TextureFormat.Texure2D,
                outputVideoPixelWidth,
                outputVideoPixelHeight,
                transition
            ) ?: 0;

            // Reads the copied texture and writes the processed image into oTex, using the current
            // wall-clock time as its timestamp.
            mEffectManager?.process(
                processTextureId,
                oTex,
                outputVideoPixelWidth,
                outputVideoPixelHeight,
                bytedEffectRotation,
                System.currentTimeMillis()
            );
            // The output matrix flips vertically about the texture centre, and also horizontally
            // when mirroring is on. With isMirror set, (0.2, 0.3) maps to (0.8, 0.7).
            val resultStMatrix = Matrix()
            resultStMatrix.preTranslate(0.5f, 0.5f)
            resultStMatrix.preScale(if (getMirrorApplied()) -1f else 1f, -1f)
            resultStMatrix.preTranslate(-0.5f, -0.5f)

            textureBufferHelper?.wrapTextureBuffer(
                outputVideoPixelWidth,
                outputVideoPixelHeight,
                VideoFrame.TextureBuffer.Type.RGB,
                oTex,
                resultStMatrix
            )
        }
        LogUtils.d(TAG, "onCaptureVideoFrame processedBuffer=${processedBuffer != null}")
        var processSuccess = false
        // A pass-through buffer keeps the frame's own rotation. A processed buffer was already
        // rotated during the copy, so it is sent with rotation 0.
        processedBuffer?.let {
            //5 replace the frame buffer with the processed one
            videoFrame.replaceBuffer(processedBuffer, if (mEffectManager == null) rotation else 0, videoFrame.timestampNs)
            // 6 processCaptureFrame done
            processSuccess = true
        }

        return processSuccess
    }

    /**
     * Recovers the full capture size from a buffer whose transform may crop or scale. It joins the
     * transform with a vertical flip about the centre, turns the result into a 4x4 GL array, and
     * divides width and height by the x and y scale entries, rounding to the nearest integer. For
     * example, width 640 with x-scale 0.5 gives 1280; abs removes the flip's sign.
     */
    private fun getCaptureOriginSize(texBuffer: VideoFrame.TextureBuffer):Size {
        val videoWidth = texBuffer.width
        val videoHeight = texBuffer.height
        val transformMatrix = texBuffer.transformMatrix
        val verticeMatrix = Matrix()
        verticeMatrix.preTranslate(0.5f, 0.5f)
        verticeMatrix.preScale(1f, -1f)
        verticeMatrix.preTranslate(-0.5f, -0.5f)

        val resultMatrix = Matrix(transformMatrix)
        resultMatrix.preConcat(verticeMatrix)
        val transformMat = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(
            resultMatrix
        )

        val captureOriginWidth =
            (Math.abs(videoWidth * 1f / transformMat[0]) + 0.5f).toInt()
        val captureOriginHeight =
            (Math.abs(videoHeight * 1f / transformMat[5]) + 0.5f).toInt()
        return  Size(captureOriginWidth,captureOriginHeight)
    }

    /**
     * Only frames taken right after capture reach onCaptureVideoFrame.
     */
    override fun getObservedFramePosition(): Int {
        return IVideoFrameObserver.POSITION_POST_CAPTURER
    }

    /**
     * prepare gl env
     */
    private fun prepareGl(eglContext: EglBase.Context, width: Int, height: Int): Boolean {
        // The helper runs its own GL thread that shares the frame's EGL context, so camera
        // textures can be read there.
        textureBufferHelper = TextureBufferHelper.create("FuProcess", eglContext)

        if (textureBufferHelper == null) {
            LogUtils.e(TAG, "Failed to create texture buffer helper!")
            return false
        }

        LogUtils.d(TAG, "prepareGl completed")
        return true
    }

    override fun getVideoFormatPreference(): Int {
        return 0
    }

    override fun getRotationApplied(): Boolean {
        return false
    }

    override fun getMirrorApplied(): Boolean {
        return isMirror  // 本地预览画面是否为镜像
    }

    override fun onRenderVideoFrame(
        channelId: String,
        uid: Int,
        videoFrame: VideoFrame
    ): Boolean {
        return true
    }

    /**
     * Read-write mode lets the replaceBuffer call in onCaptureVideoFrame change the frame the
     * engine passes on.
     */
    override fun getVideoFrameProcessMode(): Int {
        return IVideoFrameObserver.PROCESS_MODE_READ_WRITE
    }

    override fun onMediaPlayerVideoFrame(videoFrame: VideoFrame, mediaPlayerId: Int): Boolean {
        return true
    }

    override fun onPreEncodeVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    /**
     * After this, the next captured frame runs prepareGl and configSdkDefault again. The effect
     * manager is destroyed after the helper that owned its drawing thread.
     */
    fun destory(){
        textureBufferHelper?.dispose()
        textureBufferHelper = null
        glPrepared = false
        sdkIsInit = false
        mEffectManager?.destroy()
        mEffectManager = null
    }

    fun configSdkDefault() {
        if (sdkIsInit) {
            return
        }
        // The switch defaults to off. When it is off, sdkIsInit is still set, so later frames skip
        // straight to pass-through without checking again.
        if (!FlintCache.get("beauty_switch", false)) {
            LogUtils.i(TAG, "beauty_switch flient disabled, skip Agora filter init")
            sdkIsInit = true
            return
        }
        mEffectManager = BeautyHelperManager.getByteEffectManager()
        mEffectManager!!.init()
        // Effect drawing goes to the helper's handler. The helper exists here because this method
        // is reached from inside its invoke block.
        mEffectManager?.setFilterHandler(textureBufferHelper?.handler) //设置滤镜绘制线程Handler
        sdkIsInit = true
    }
}
