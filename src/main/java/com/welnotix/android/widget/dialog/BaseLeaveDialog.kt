/*
 * Shows a non-cancelable retention dialog with a message and two buttons, and can show an optional
 * row of avatar images. Texts, index and avatar URLs are stored by bindDialogInfo and applied only
 * in show(), so binding must happen before showing. The index is appended to sensorHead to form
 * the view key reported on show and the click keys for both buttons. The click listeners only
 * forward to buildListener, so any closing is left to the lambdas passed to setClickLisener.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView

/**
 * Description:  挽留弹窗  兼用性写一个
 */
class BaseLeaveDialog(context: Context) : BaseDialog(context, R.layout.dialog_leave_dialog,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    var buildListener: ButtonClickListener? = null
    private var headUrlList: List<String>? = null
    private var leftMsg = ""
    private var rightMsg = ""
    private var headMsg = ""
    var index = ""
    val sensorHead = "Atc1"

    init {
        // Outside touch and back press cannot close the dialog, so the buttons are the only way
        // out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            // tv_positive is the right-hand action and shows rightMsg; tv_negative is the
            // left-hand action and shows leftMsg. Clicks do nothing while buildListener is null.
            buildListener?.onclickRight()
        }
        findViewById<TextView>(R.id.tv_negative).setOnClickListener {
            buildListener?.onclickleft()
        }
    }


    fun bindDialogInfo(leftMsg: String, rightMsg: String, headMsg: String, index: String, headUrlList: List<String>? = null) = apply {
        this.leftMsg = leftMsg
        this.rightMsg = rightMsg
        this.headMsg = headMsg
        this.index = index
        this.headUrlList = headUrlList
    }

    override fun show() {
        super.show()
        // The view key is "Atc1" plus the index; for example, index "10" reports "Atc110".
        SensorsUtils.instance.reportAppViewScreen(sensorHead + index)
        findViewById<TextView>(R.id.tv_negative).text = leftMsg
        findViewById<TextView>(R.id.tv_positive).text = rightMsg
        findViewById<TextView>(R.id.tv_msg).text = headMsg
        // Index "10" shows one avatar, loading the first URL into the middle slot when the list is
        // not empty. Index "12" shows three slots. Any other index leaves the avatar container
        // untouched.
        if (index == "10") {
            findViewById<RelativeLayout>(R.id.layHeadContainer).visibility = View.VISIBLE
            headUrlList?.apply {
                if (this.size > 0)
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imHead2), headUrlList!![0], DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)
            }

        } else if (index == "12") {
            findViewById<RelativeLayout>(R.id.layHeadContainer).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.layHead1).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.layHead3).visibility = View.VISIBLE
            // Logs each avatar URL, or a message if the list is null.
            headUrlList.let {
                if (it == null) {
                    LogUtils.e("挽留弹窗", "头像列表为空")
                } else {
                    it.forEachIndexed { index, s ->
                        LogUtils.e("挽留弹窗", "头像列表" + s)

                    }
                }
            }

            headUrlList?.apply {
                // Images load only when exactly three URLs are given; with any other count, the
                // three slots are shown without loading these URLs.
                if (this.size == 3) {
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imHead1), headUrlList!![0], DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imHead2), headUrlList!![1], DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imHead3), headUrlList!![2], DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)
                }
            }
        }


    }

    interface ButtonClickListener {
        fun onclickRight()
        fun onclickleft()
    }


    fun setClickLisener(clickLeft: () -> Unit, clickRight: () -> Unit) {
        buildListener = object : ButtonClickListener {
            override fun onclickRight() {
                //神策右 b002
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("$sensorHead${index}b002")
                clickRight()
            }

            override fun onclickleft() {
                //神策左 b001
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("$sensorHead${index}b001")
                clickLeft()
            }
        }
    }


}
