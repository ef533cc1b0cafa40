/*
 * Shows a dialog for choosing a red packet's type, count and, for the praise type, its target,
 * then sends it. Each choice is a SelectButton in a group, or a custom count typed into an input
 * field. Click and text listeners write redpacketCount, redpacketType and praiseRedPacketTarget,
 * and they keep the shown total price in step. show() loads the defaults first. onStop() then
 * clears the values unless the last action was a successful send. A send needs a count of at least
 * 50; it reports the send, posts ISSUE_SEND_RED_PACKET and dismisses.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.ReflectUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.SelectButton
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.reflect.InvocationTargetException

/**
 * coinPrice is the coin cost of one packet; setUnitPrice multiplies it by the count, and
 * initDefaultValue shows it as is.
 */
@NBSInstrumented class SendRedPacketDialog(context: Context?, private val coinPrice: Long)
    : BaseDialog(context, R.layout.layout_send_redpacket_dialog) {
    //红包数量
    var redpacketCount: Int = 0
        private set
    /**
     * Format string for the total price, loaded in init() before any setUnitPrice call.
     */
    private var mPriceStr: String? = null
    //红包类型
    var redpacketType: Int = 0
        private set
    //点赞红包对象
    var praiseRedPacketTarget: Int = 0
        private set

    /**
     * True when the values should be cleared on stop: set by show() and the close button, cleared
     * only by a successful send.
     */
    @Volatile private var isReset: Boolean = false

    init {
        // Views are bound before init() looks them up and attaches listeners.
        ButterKnife.bind(this)
        init()
    }

    private fun init() {
        mPriceStr = context.getString(R.string.redpacket_price)


        addGroupClickListener()
        handleInputListener()

        // Closing marks the dialog for reset, so onStop sets the count to 0 and restores the
        // default type and target.
        findViewById<ImageView>(R.id.imgClose)?.setOnClickListener { v: View ->
            NBSActionInstrumentation.onClickEventEnter(v)
            isReset = true
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        findViewById<Button>(R.id.btnSendRedPacket)?.setOnClickListener { v: View ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // Counts under 50, including the 0 left by a reset, only show a hint and keep the
            // dialog open.
            if (redpacketCount < 50) {
                PromptUtils.showToast(R.string.redpacket_send_less_hint)
            }else {
                // Keeps the chosen values after dismiss, so the public getters still hold them
                // once onStop runs.
                isReset = false
                SensorsUtils.reportRedpacketCount(redpacketCount, redpacketType == PRAISE_RED_PACKE_TYPE, id)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEND_RED_PACKET)
                dismiss()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        // Runs on every dismissal, whether from close or from send.
        setOnDismissListener { SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b010") }
    }

    /**
     * A praise packet aimed at MY_SELF yields the current user's id, and one aimed elsewhere
     * yields the star's id; any other type yields 0.
     */
    private val id: Long
        get() = if (redpacketType == PRAISE_RED_PACKE_TYPE) {
            if (praiseRedPacketTarget == MY_SELF)
                UserUtils.userId!!
            else
                LiveCommonData.getStarId()
        } else 0

    private fun addGroupClickListener() {
        // Each type button stores its bound value as the type, then shows or hides the praise
        // section to match it.
        setOnClickListener(findViewById(R.id.llRedpacketType)) {
            NBSActionInstrumentation.onClickEventEnter(it)
            redpacketType = getBindValue(it)
            setShowContent(redpacketType)
            setViewProperties(findViewById(R.id.llRedpacketType))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        setOnClickListener(findViewById(R.id.llPraiseRedPacketTarget)) {
            NBSActionInstrumentation.onClickEventEnter(it)
            praiseRedPacketTarget = getBindValue(it)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (praiseRedPacketTarget == MY_SELF) "Atc052b003" else "Atc052b004")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        // A preset count button replaces any custom entry; for example, picking 100 with coinPrice
        // 10 shows a total of 1000.
        setOnClickListener(findViewById(R.id.llRedpacketCount)) {
            NBSActionInstrumentation.onClickEventEnter(it)
            redpacketCount = getBindValue(it)
            setUnitPrice(redpacketCount)
            resetInputStyle()
            when (redpacketCount) {
                50 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b005")
                100 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b006")
                200 -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b007")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        // While live, the second type button is made non-clickable after the listeners are
        // attached, because attaching a click listener makes a view clickable again. Its touch
        // listener shows a hint and returns false.
        if (LiveCommonData.getLiveState()) {
            findViewById<LinearLayout>(R.id.llRedpacketType)?.getChildAt(1)?.isClickable = false
            findViewById<LinearLayout>(R.id.llRedpacketType)?.getChildAt(1)?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    PromptUtils.showToast(R.string.redpacket_send_star_hint)
                }
                false
            }
        }

    }

    /**
     * Only runs once the user has entered custom mode, which is when the cursor was made visible.
     * Clearing the text fires onTextChanged with an empty string, which the watcher ignores, so
     * the preset count just chosen stays.
     */
    private fun resetInputStyle() {
        if (!isCursorVisible) {
            return
        }
        findViewById<EditText>(R.id.etInputCount)?.setText("")
        findViewById<EditText>(R.id.etInputCount)?.isCursorVisible = false
        findViewById<EditText>(R.id.etInputCount)?.setHint(R.string.redpacket_btn_customize)
        InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.etInputCount))
        findViewById<EditText>(R.id.etInputCount)?.setBackgroundDrawable(findViewById<EditText>(R.id.etInputCount)?.context?.resources?.getDrawable(R.drawable.shape_btn_red_bg))
    }

    /**
     * On API 16 and above the getter is called directly; below that it is found by reflection, and
     * any reflection failure counts as false.
     */
    private val isCursorVisible: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return findViewById<EditText>(R.id.etInputCount)?.isCursorVisible!!
            } else {
                try {
                    val method = ReflectUtils.getMethod(findViewById<EditText>(R.id.etInputCount)?.javaClass, "isCursorVisible")
                    return method.invoke(findViewById<EditText>(R.id.etInputCount)) as Boolean
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }

            }
            return false
        }

    private fun handleInputListener() {
        findViewById<EditText>(R.id.etInputCount)?.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text is skipped, so clearing the field never changes the count; otherwise
                // the text is parsed as the count and the price is updated.
                if (!TextUtils.isEmpty(s)) {
                    redpacketCount = Integer.valueOf(s.toString())
                    setUnitPrice(redpacketCount)
                }
            }
        })
        // The cursor starts hidden; resetInputStyle uses its visibility to tell whether custom
        // mode is active.
        findViewById<EditText>(R.id.etInputCount)?.isCursorVisible = false
        // On touch down, custom mode starts: preset buttons are deselected, the cursor is shown
        // and the hint is blanked. Returning false lets the field still take focus and clicks.
        findViewById<EditText>(R.id.etInputCount)?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                clearCountSelected()
                findViewById<EditText>(R.id.etInputCount)?.isCursorVisible = true
                findViewById<EditText>(R.id.etInputCount)?.setHint("             ")
            }
            false
        }
        findViewById<EditText>(R.id.etInputCount)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b005")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Shows the praise hint, title and target group only for PRAISE_RED_PACKE_TYPE, and hides them
     * for any other type.
     */
    private fun setShowContent(mRedpacketType: Int) {
        if (mRedpacketType == PRAISE_RED_PACKE_TYPE) {
            findViewById<TextView>(R.id.tvPraiseRedPacketHint)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPraiseRedPacketTitle)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPraiseRedPacketTarget)?.visibility = View.VISIBLE
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b001")
        } else {
            findViewById<TextView>(R.id.tvPraiseRedPacketHint)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvPraiseRedPacketTitle)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPraiseRedPacketTarget)?.visibility = View.GONE
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc052b002")
        }
    }

    override fun onStop() {
        super.onStop()
        // Resets to count 0, so reopening or sending again needs a fresh choice unless show() sets
        // new defaults.
        if (isReset) resetValue(0)
    }

    override fun show() {
        // Defaults are applied before the activity check, so the values are reset even when the
        // dialog is not shown.
        initDefaultValue()
        val activity = ActivityManager.scanForActivity(context)
        if (activity == null || activity.isFinishing) {
            return
        }
        // The talk red packet button is hidden in FUNNY_ROOM_TYPE rooms.
        findViewById<SelectButton>(R.id.talkRedpacket)?.setVisible(LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE)
        SensorsUtils.reportAppViewScreen("Atc052")
        super.show()
    }

    /**
     * Defaults: count 50 with its price shown, type STAR and target MY_SELF. isReset is set so
     * that closing without sending clears them.
     */
    private fun initDefaultValue() {
        isReset = true
        setUnitPrice(50)
        resetValue(50)
        if (findViewById<TextView>(R.id.tvCoinPrice) != null) {
            val mFormatStr = context.resources.getString(R.string.redpacket_unit_price)
            val priceStr = String.format(mFormatStr, coinPrice)
            findViewById<TextView>(R.id.tvCoinPrice)?.text = priceStr
        }
    }

    fun resetValue(count: Int) {
        this.redpacketCount = count
        // STAR is 0, which equals RED_PACKE_TYPE, so a reset selects the plain packet type.
        this.redpacketType = STAR
        this.praiseRedPacketTarget = MY_SELF
    }

    /**
     * Attaches the listener only to SelectButton children; other children are skipped, and a null
     * group does nothing.
     */
    private fun setOnClickListener(viewGroup: ViewGroup?, listener: View.OnClickListener) {
        (0 until (viewGroup?.childCount ?: 0)).forEach { i ->
            val child = viewGroup?.getChildAt(i) as? SelectButton
            child?.setOnClickListener(listener)

        }
    }

    /**
     * Registers tracking on each SelectButton in the group, with a code chosen by whether its
     * bound value is 1.
     */
    private fun setViewProperties(viewGroup: ViewGroup?) {
        (0 until (viewGroup?.childCount ?: 0)).forEach { i ->
            val child = viewGroup?.getChildAt(i)
            if (child is SelectButton) {
                SensorsAutoTrackUtils.getInstance().clickTrack(child, if (child.bindValue == 1) "Atc052t01b001" else "Atc052t01b002")
            }
        }
    }

    /**
     * Deselects every preset count button and gives the input field the selected background.
     */
    private fun clearCountSelected() {
        for (i in 0 until (findViewById<LinearLayout>(R.id.llRedpacketCount)?.childCount ?: 0)) {
            findViewById<LinearLayout>(R.id.llRedpacketCount)?.getChildAt(i)?.isSelected = false
        }
        findViewById<EditText>(R.id.etInputCount)?.run {
            setBackgroundDrawable(findViewById<EditText>(R.id.etInputCount)?.context?.resources?.getDrawable(R.drawable.shape_btn_red_selected_bg))
        }
    }

    /**
     * A null view yields STAR (0). Callers pass only SelectButton children, so the cast holds for
     * them.
     */
    private fun getBindValue(v: View?): Int {
        return if (v == null) {
            STAR
        } else (v as SelectButton).bindValue
    }

    private fun setUnitPrice(count: Int) {
        if (findViewById<TextView>(R.id.redpacketUnitPrice) != null) {
            // The count is multiplied by the Long coinPrice, so the product is a Long; for
            // example, 200 packets at 5 coins format as 1000.
            val priceStr = String.format(mPriceStr!!, count * coinPrice)
            findViewById<TextView>(R.id.redpacketUnitPrice)?.text = priceStr
        }
    }

    companion object {
        @JvmField @Volatile var IS_CLICK_SHOW = false
        /**
         * STAR and RED_PACKE_TYPE share the value 0; MY_SELF and PRAISE_RED_PACKE_TYPE share the
         * value 1.
         */
        private val STAR = 0
        private val MY_SELF = 1
        private val RED_PACKE_TYPE = 0
        private val PRAISE_RED_PACKE_TYPE = 1
    }
}
