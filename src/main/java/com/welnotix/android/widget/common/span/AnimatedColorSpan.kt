/*
 * Paints spanned text with a sliding multi-color gradient. Each draw calls updateDrawState, which
 * shifts the cached shader and, while isAnim and the LiveCommonData flag are both on, asks the
 * held view for another animation frame, so drawing itself drives the loop. startTextAnim requests
 * the first frame, stopTextAnim only clears the flag so the loop ends after the next draw, and
 * setLoadView ties both to the view's window attachment until release.
 */
package com.welnotix.android.widget.common.span

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.View
import com.welnotix.android.modules.live.LiveCommonData

class AnimatedColorSpan : CharacterStyle,    //可设置文字颜色
    UpdateAppearance ,View.OnAttachStateChangeListener{               //可刷新
    private var mColorTextWidth = 0f            //颜色文字总宽度(颜色数*字号)
    private var shader: Shader? = null
    private val matrix = Matrix()
    /**
     * Minimum gap in ms between gradient steps; draws that come sooner only request another frame.
     */
    private var invalidateTime = 20L
    var isAnim = false
    private var lastInvalidateTime = 0L
    private var view: View?=null
    constructor(colors: IntArray){
        this.colors= colors
    }
    fun setLoadView(view: View?) {
        this.view=view
        view?.addOnAttachStateChangeListener(this)
    }
    fun startTextAnim(){
        isAnim = true
        drawRunnable.run()
    }
    fun stopTextAnim(){
        isAnim=false
    }

    var translateXPercentage: Float = 0F         //平移百分比
        private set
    private val maxTranslateX: Float = 5000F        //平移百分比上限，达到后从头开始

    constructor(){
        colors= intArrayOf(Color.parseColor("#F70000"),Color.parseColor("#FF891C"),Color.parseColor("#FFE719"),Color.parseColor("#33E97C"),Color.parseColor("#1DD5FF"),Color.parseColor("#EC80FF"),Color.parseColor("#FF43DC"),Color.parseColor("#FF43CB"))
    }

    /**
     * With the view cleared, drawRunnable can no longer request frames even if something calls
     * startTextAnim again.
     */
    fun release(){
        stopTextAnim()
        view?.removeOnAttachStateChangeListener(this)

        view = null
    }
    /**
     * Property initializers run before either constructor body, so the IntArray constructor
     * replaces this default list.
     */
    private var colors =  intArrayOf(Color.parseColor("#F70000"),Color.parseColor("#FF891C"),Color.parseColor("#FFE719"),Color.parseColor("#33E97C"),Color.parseColor("#1DD5FF"),Color.parseColor("#EC80FF"),Color.parseColor("#FF43DC"),Color.parseColor("#FF43CB"))
    private val drawRunnable = Runnable {

        if (LiveCommonData.isShowColorNameEffect()){
            view?.postInvalidateOnAnimation()
        }
    }


    override fun updateDrawState(paint: TextPaint) {
        // Built once from the first paint's text size and reused afterwards; for example, size 40
        // with 8 colors gives a 320px span, mirrored beyond it.
        if(shader==null){
            mColorTextWidth=paint.textSize*colors.size        //根据颜色数及字号，计算颜色文字总宽

            shader = LinearGradient(
                0f,
                0f,
                mColorTextWidth,
                0f,              //设置渐变位置(距离)，若超出，则执行Shader.TileMode
                colors,
                null,
                Shader.TileMode.MIRROR
            )
        }

        matrix.reset()
        matrix.postTranslate(
            (mColorTextWidth * translateXPercentage) / 100,  //左右平移的百分比换算
            0f
        )
        shader?.setLocalMatrix(matrix)
        paint.shader = shader


        // With the effect off, the gradient stays at its current offset and no further frame is
        // requested.
        if (!LiveCommonData.isShowColorNameEffect()){
            return
        }
        if(isAnim){
            // Too soon since the last step: keep the frame loop alive without advancing the
            // offset.
            if (System.currentTimeMillis()-lastInvalidateTime<invalidateTime) {
                drawRunnable.run()
                return
            }
            // MIRROR repeats every two spans (200%), and 5000 is a whole number of those periods,
            // so going from 5000 to 1 looks the same as going from 0 to 1.
            if (translateXPercentage >= maxTranslateX) {           //重新平移
                translateXPercentage = 0F
            }
            translateXPercentage += 1F                             //递进值(可调节移动快慢)
            drawRunnable.run()
            lastInvalidateTime = System.currentTimeMillis()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        if (!isAnim) startTextAnim()
    }

    override fun onViewDetachedFromWindow(v: View) {
        stopTextAnim()
    }
}
