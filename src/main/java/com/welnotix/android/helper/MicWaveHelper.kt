/*
 * Shows a microphone sound level as an animated wave in an ImageView. createMicWave must run
 * first, because it builds the WaveDrawable that playMicWave, start, stop and release act on;
 * before that they do nothing. Sound-level callbacks are filtered by stream ID. Each loud enough
 * level animates the wave from its current progress toward a new value, and the drawable's
 * reset-end listener hides the view again.
 */
package com.welnotix.android.helper

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.WaveDrawable
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

@NBSInstrumented
class MicWaveHelper(var context: Context) {
    private var waveDrawable: WaveDrawable? = null
    private var imageView: ImageView? = null

    /**
     * Starts from amplitude 0 with a 250 ms decelerating animation from 0 to 0.5 over the grey
     * base bitmap.
     */
    fun createMicWave(imageView: ImageView) {
        this.imageView = imageView
        waveDrawable = WaveDrawable(context, R.drawable.wave_mic_white)
        imageView.setImageDrawable(waveDrawable)
        waveDrawable!!.setWaveAmplitude(0)
        waveDrawable!!.setWaveLength(160)
        waveDrawable!!.setIndeterminateOnly(true)
        waveDrawable!!.setAnimationReset(true)
        waveDrawable!!.setResetEndListener {
            imageView.visibility = View.GONE
        }
        waveDrawable?.setBottomLayerBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.wave_mic_grey))
        val animator = ValueAnimator.ofFloat(0f, 0.5f)
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 250
        waveDrawable!!.setIndeterminateAnimator(animator)
        animator.start()
    }


    /**
     * Every entry whose streamID equals currentStreamId is played, in array order; null entries
     * never match.
     */
    fun findStreamSoundToPlay(zegoSoundLevelInfos: Array<out ZegoSoundLevelInfo?>?, currentStreamId: String) {
        if (zegoSoundLevelInfos == null) {
            return
        }

        for (j in zegoSoundLevelInfos.indices) {
            if (zegoSoundLevelInfos[j]?.streamID == currentStreamId) {
                playMicWave(zegoSoundLevelInfos[j])
            }
        }
    }

    /**
     * Levels of 4 or below are ignored. Higher levels map to level/50 capped at 1, so 25 gives 0.5
     * and 80 gives 1. The running animator is cancelled and restarted from the current progress,
     * and the view is made visible again.
     */
    fun playMicWave(soundInfo: ZegoSoundLevelInfo?) {
        if (soundInfo == null || soundInfo.soundLevel <= 4) {
            return
        }

        if (waveDrawable == null) {
            return
        }
        val startValue = waveDrawable!!.progress
        var endValue: Float
        endValue = soundInfo.soundLevel.toFloat() / 50

        if (endValue <= 0.0f) {
            return
        } else if (endValue > 1) {
            endValue = 1f
        }
        LogUtils.e("soundLevel", "endValue："+endValue)

        if (imageView != null) {
            imageView!!.visibility = View.VISIBLE
        }
        if (waveDrawable!!.animator != null) {
            waveDrawable!!.animator!!.cancel()
        }
        if (waveDrawable!!.animator != null) {
            waveDrawable!!.animator!!.setFloatValues(startValue, endValue)
        }
        if (waveDrawable!!.animator != null) {
            waveDrawable!!.animator!!.start()
        }

    }

    fun start() {
        if (waveDrawable != null) {
            waveDrawable!!.start()
        }
    }

    fun stop() {
        if (waveDrawable != null) {
            waveDrawable!!.stop()
        }
    }

    fun release() {
        if (imageView != null) {
            imageView!!.setImageDrawable(null)
        }
        if (waveDrawable != null) (waveDrawable)!!.release()

    }
}
