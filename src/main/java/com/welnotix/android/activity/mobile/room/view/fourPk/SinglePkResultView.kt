/*
 * Shows the outcome of a match in one of two swappable layouts. Setting surfaceRectType picks the
 * layout, attaches it and rebinds the child references. Until it is set, those references are null
 * and the result calls do nothing. handleResultShow styles the description and value for a win,
 * loss or draw and plays a one-shot animation. When that animation finishes, the result icon
 * replaces the value row.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SinglePkResultView : FrameLayout {

    /**
     * Each layout is inflated once, lazily, without being attached, so the surfaceRectType setter
     * can swap them in and reuse them.
     */
    val result_view_4_1 by lazy {
        LayoutInflater.from(context).inflate(R.layout.single_pk_result_4_1, this, false)
    }

    val result_view_4_2 by lazy {
        LayoutInflater.from(context).inflate(R.layout.single_pk_result_4_2, this, false)
    }


    var sivResult: SVGAImageView? = null
    var tvPkDesc: TextView? = null
    var tvPkFinalValue: TextView? = null
    var ivPkResult: ImageView? = null
    var llPkValue: ViewGroup? = null

    var currentResultView: View? = null


    /**
     * Starts at 1, but the setter does not run for this initial value, so nothing is attached
     * until a value is assigned. 1 attaches the 4_2 layout, 2 attaches 4_1, and any other value
     * leaves the view empty.
     */
    var surfaceRectType = 1
        set(type) {
            field = type

            removeAllViews()
            when (type) {
                1 -> {
                    addView(result_view_4_2)
                    currentResultView = result_view_4_2
                }
                2 -> {
                    addView(result_view_4_1)
                    currentResultView = result_view_4_1
                }
                else -> {
                }
            }

            findResultViewAndBind()


        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defstyleAttr: Int) : super(
        context, attrs, defstyleAttr
    ) {

    }

    /**
     * Each field becomes null if there is no current layout or it lacks that id, and every later
     * call uses these fields null-safely.
     */
    fun findResultViewAndBind() {
        sivResult = currentResultView?.findViewById<SVGAImageView>(R.id.sivResult)
        tvPkDesc = currentResultView?.findViewById<TextView>(R.id.tvPkDesc)
        tvPkFinalValue = currentResultView?.findViewById<TextView>(R.id.tvPkFinalValue)
        ivPkResult = currentResultView?.findViewById<ImageView>(R.id.ivPkResult)
        llPkValue = currentResultView?.findViewById<ViewGroup>(R.id.llPkValue)
    }


    /**
     * Puts the view back to its pre-result state by halting the animation and hiding the final
     * icon.
     */
    fun resetViewStatus() {
        stopPlaySvga()
        ivPkResult?.setGone()

    }

    fun stopPlaySvga() {
        sivResult?.stopAnimation()
    }


    /**
     * The asset is decoded asynchronously, so playback starts in onComplete. The callback set
     * below replaces any earlier one, and when it finishes it swaps the value row for the result
     * icon.
     */
    private fun startPlaySvga(path: String, loops: Int = 1) {
        var parser = SVGAParser.shareParser()

        parser.decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                sivResult?.setImageDrawable(drawable)
                sivResult?.setLoops(loops)
                sivResult?.setVisibility(VISIBLE)
                sivResult?.startAnimation()
            }

            override fun onError() {}
        })

        sivResult?.setCallback(object : BaseSVGACallback() {
            override fun onFinished() {
                ivPkResult?.setVisible()
                llPkValue?.setGone()
            }
        })


    }


    /**
     * Shows the value row and hides the icon first, which clears what a previous result left
     * behind. Any code other than 1, 2 or 3 only updates the number, with no styling and no
     * animation.
     */
    fun handleResultShow(multiPkInfo: SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO) {
        tvPkFinalValue?.setText(StringUtils.formatNumber(multiPkInfo.pkValue))

        llPkValue?.setVisible()
        ivPkResult?.setGone()

        when (multiPkInfo.pkResult) { //1:win, 2: lose 3: Dogfall


            1 -> {
                tvPkDesc?.setBackgroundResource(R.drawable.pk_value_win_bg)

                tvPkFinalValue?.setTextColor("#FF651B".parseColor())

                ivPkResult?.setImageResource(R.drawable.single_pk_win)

                startPlaySvga("single_pk_win.svga", 1)

            }

            2 -> {

                tvPkDesc?.setBackgroundResource(R.drawable.pk_value_fail_bg)

                tvPkFinalValue?.setTextColor("#666666".parseColor())


                ivPkResult?.setImageResource(R.drawable.single_pk_fail)

                startPlaySvga("single_pk_fail.svga", 1)
            }

            3 -> { //平局

                tvPkDesc?.setBackgroundResource(R.drawable.pk_value_dogfall_bg)

                tvPkFinalValue?.setTextColor("#278BFF".parseColor())


                ivPkResult?.setImageResource(R.drawable.single_pk_equal)

                startPlaySvga("single_pk_dogfall.svga", 1)
            }

            else -> {
            }
        }
    }


}
