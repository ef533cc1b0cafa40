/*
 * Shows a pass-through reward popup with two SVGA animations, the reward's multiple or prize drawn
 * as digit images, and the gift picture and name. A caller sets the reward with setData before
 * showing the dialog. onViewCreated then calls startAnimationNow, which starts the animations,
 * fills in the content and starts a countdown. When the countdown ends it hides the gift area and
 * notifies timeEnd; it does not dismiss the dialog. The showing flag follows show and dismiss.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Reward
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@NBSInstrumented
class PkWinGiftDialog : AutoDismissDialogFragment() {

    /**
     * Must be set before the view is created. onViewCreated starts the content and countdown only
     * when this is non-null.
     */
    var reward: Reward? = null
    var showing = false
    /**
     * With a 100 ms interval, the 3000 ms countdown gives about 30 onTick calls before onFinish.
     */
    override var millisInFuture: Long = 3000L
    override var countDownInterval: Long = 100L

    /**
     * Filled lazily by initNumList. A list index equals the digit it draws, and index 10 is the
     * decimal point.
     */
    var numList: MutableList<Int> = mutableListOf()
    /**
     * The US symbols keep '.' as the separator that showNumber splits on. The pattern always gives
     * one decimal digit, so 3 is formatted as "3.0".
     */
    var format: DecimalFormat = DecimalFormat("##0.0", DecimalFormatSymbols(Locale.US))
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0.55f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setWindowAnimations(R.style.TranslucentTheme)
        // With these flags the window takes neither key focus nor touches. Input goes to the
        // window behind, so the popup does not block the screen under it.
        window?.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * getNumView depends on this order, because it indexes the list directly by digit value.
     */
    private fun initNumList() {
        numList.add(R.drawable.icon_luck_num_0)
        numList.add(R.drawable.icon_luck_num_1)
        numList.add(R.drawable.icon_luck_num_2)
        numList.add(R.drawable.icon_luck_num_3)
        numList.add(R.drawable.icon_luck_num_4)
        numList.add(R.drawable.icon_luck_num_5)
        numList.add(R.drawable.icon_luck_num_6)
        numList.add(R.drawable.icon_luck_num_7)
        numList.add(R.drawable.icon_luck_num_8)
        numList.add(R.drawable.icon_luck_num_9)
        numList.add(R.drawable.icon_luck_num_point)
    }

    fun setData(reward: Reward) {
        this.reward = reward
    }

    /**
     * A multiple of 1.0 or more shows the multiple with a "倍" suffix plus a total-prize line. For
     * example, 2.0 is formatted as "2.0" and drawn as the digit 2. A lower multiple shows the
     * prize with a "柠檬" suffix and hides the total line.
     */
    private fun setDataContent(reward2: Reward?) {
        reward2?:return
        if (reward2.multiple >= 1.0){
            val multiple = format.format(reward2.multiple)
            showNumber(multiple, "倍")
            requireView().findViewById<TextView>(R.id.tvMoney).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMoney).text = "总价值${reward2.prize}柠檬"
            setTextColor(requireView().findViewById(R.id.tvMoney))
        }else{
            showNumber((reward2.prize).toString(), "柠檬")
            requireView().findViewById<TextView>(R.id.tvMoney).visibility = View.GONE
        }
        // Written as == true, so a null flag hides the critical icon just as false does.
        if (reward2.critical == true){
            requireView().findViewById<ImageView>(R.id.ivCrit).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivCrit).visibility = View.GONE
        }
        ImageUtils.requestImage(
            requireView().findViewById(R.id.imgGift),
            reward2.giftPic,
            R.drawable.default_room_gift
        )
        requireView().findViewById<TextView>(R.id.tvGiftName).text = reward2.giftName
        setTextColor(requireView().findViewById(R.id.tvGiftName))
    }

    /**
     * Paints the text with a vertical gradient from white to gold across the view's height. The
     * work is posted so it runs after layout, when measuredHeight is known; before layout the
     * height would be 0.
     */
    private fun setTextColor(view: TextView) {
        view.post {
            view.paint?.let {
                it.shader = LinearGradient(
                    0f, 0f, 0f, view.measuredHeight.toFloat(),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#FFD261"),
                    Shader.TileMode.CLAMP
                )
            }
            view.invalidate()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to the container here; the fragment framework attaches it.
        return inflater.inflate(R.layout.layout_pk_win_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reward?.let {
            startAnimationNow(it)
        }
    }

    /**
     * Dismisses instead of drawing when either animation view is missing. Otherwise the content is
     * drawn and the countdown is restarted.
     */
    fun startAnimationNow(reward: Reward) {
        if (requireView().findViewById<SVGAImageView>(R.id.svagBg) == null
            || requireView().findViewById<SVGAImageView>(R.id.svagribbon) == null
        ) {
            dismiss()
            return
        }
        startSvga(requireView().findViewById(R.id.svagBg), "svga/luck_gift_bg.svga")
        startSvga(requireView().findViewById(R.id.svagribbon), "svga/luck_gift_ribbon.svga")

        setDataContent(reward)

        startDismissCountDown()
    }

    /**
     * Returns early if the view is already animating, so repeated calls do not restart it.
     * Decoding from assets uses the shared parser and finishes in the callback. Errors are
     * ignored, which leaves the view blank.
     */
    private fun startSvga(svag: SVGAImageView?, str: String) {
        if (svag != null && svag.isAnimating){
            return
        }
        val parser = SVGAParser.shareParser()
        parser.decodeFromAssets(str, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svag?.setImageDrawable(drawable)
                svag?.startAnimation()
            }

            override fun onError() {}
        })
    }

    /**
     * Cancels any running worker first, so only one countdown is active at a time. onTick makes
     * giftRoot visible again if an earlier countdown hid it, and onFinish hides it.
     */
    override fun startDismissCountDown() {
        countDownWorker?.cancel()
        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                val view = requireView().findViewById<RelativeLayout>(R.id.giftRoot)
                if (view != null && view.visibility == View.GONE) {
                    view.visibility = View.VISIBLE
                }
            }

            override fun onFinish() {
                timeEnd?.countEnd()
                val view = requireView().findViewById<RelativeLayout>(R.id.giftRoot)
                view?.visibility = View.GONE
            }
        }
        countDownWorker?.start()
    }

    /**
     * showing is set only after the base show call has returned.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        showing = true
    }

    override fun dismiss() {
        super.dismiss()
        showing = false
    }

    /**
     * Builds the number row with one image per character of the number string, followed by the
     * suffix text. For example, "12.5" gives the images 1, 2, point and 5, and then the suffix. A
     * zero fraction is dropped, so "100.0" gives the images 1, 0 and 0.
     */
    private fun showNumber(str: String, endStr: String) {
        var intStr = str
        // Drop a zero fractional part, e.g. "2.0" becomes "2"
        val split = str.split(".")
        if (split.size > 1){
            if (split[1].toInt() == 0){
                intStr = split[0]
            }
        }
        val numberView = requireView().findViewById<LinearLayout>(R.id.llMultiple)
        // Clears earlier digits so that a repeated call does not append a second number.
        numberView?.removeAllViews()

        val tvEnd = TextView(requireContext())
        // -2 is WRAP_CONTENT, and bottom gravity lines the suffix up with the base of the digits.
        tvEnd.layoutParams =  LinearLayout.LayoutParams(-2, -2)
        (tvEnd.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.BOTTOM
        (tvEnd.layoutParams as LinearLayout.LayoutParams).leftMargin = DisplayUtils.dp2px(2)
        tvEnd.text = endStr
        tvEnd.textSize = 17f
        tvEnd.setTextColor(Color.parseColor("#FFFBFB00"))

        for (c in intStr) {
            numberView?.addView(getNumView(c))
        }
        numberView?.addView(tvEnd)
    }


    /**
     * '.' maps to index 10 and gets a smaller, vertically centred size. Each digit maps to its own
     * value. Any other character throws when converted with toInt.
     */
    private fun getNumView(c: Char): ImageView {
        val view = ImageView(requireContext())
        // The default size for a digit is 32 dp wide with a height of -1, which is MATCH_PARENT.
        view.layoutParams = LinearLayout.LayoutParams(DisplayUtils.dp2px(32), -1)
        var num = 0
        if (c == '.') {
            view.layoutParams = LinearLayout.LayoutParams(DisplayUtils.dp2px(15), DisplayUtils.dp2px(13))
            (view.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
            num = 10
        } else {
            num = c.toString().toInt()
        }
        if (numList.isEmpty()) {
            initNumList()
        }
        view.setBackgroundResource(numList[num])
        return view
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
