/*
 * Bottom dialog where the user types a whole-number amount. Each text change parses the text into
 * mSelectedMoney, copies it into tempMoney and refreshes the hint line below the field. Confirm
 * checks tempMoney against zero and payMinNum, puts the amount on payBuilder (creating one if
 * absent), opens PayDialogActivity and dismisses. Input passes through LengthMaXFilter(7) and
 * ZeroFilter. show(Boolean) stores isShowdialog, requests user info, focuses the field and posts a
 * delayed keyboard open on mHandler; typing and dismiss both clear that handler's pending posts.
 */
package com.welnotix.android.payplatform

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.EditTextUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ZeroFilter
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.math.BigDecimal
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 频道充值输入金额弹窗
 * @param context
 */
@NBSInstrumented
class PayMoneyInputDialog(context: Context?) : BaseDialog(
    context, R.layout.input_money_dialog, ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
) {

    private val mContext: Context? = context
    /**
     * Null until the first text change. It then holds the parsed whole-number amount, or 0 for
     * empty or zero input.
     */
    private var mSelectedMoney: BigDecimal? = null
    private var isShowdialog = false
    var payBuilder: PayBuilder? = null
    /**
     * A Double copy of mSelectedMoney. The confirm click reads this field, so it is only current
     * after onTextChanged has run showMoneyInfo.
     */
    private var tempMoney = 0.0
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private val payMinNum:Int
    var enableConfrimButBg: Drawable;
    var unableConfrimButBg: Drawable

    // 输入长度过滤器
    inner class LengthMaXFilter(val max: Int) : InputFilter{
        var lengthMaxListener: LengthMaxListener? = null
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            //获取可输入长度
            val keep: Int = max - (dest.length - (dend - dstart))
            // No room left: notify the listener and return "" so nothing is inserted.
            return if (keep <= 0) {
                if (this.lengthMaxListener != null) {
                    lengthMaxListener?.onLengthMax()
                }
                ""
            } else if (keep >= end - start) {
                null // 可输入长度大于输入长度，全部接受
            } else {
                //处理emoj表情长度问题
                val index = start + keep
                // 如果最后一个字符是高位（high-surrogate），则不处理
                if (Character.isHighSurrogate(source[index - 1])) {
                    // If the only character that fits is that high surrogate, nothing is inserted.
                    // Otherwise the cut moves back one character so the surrogate pair is not
                    // split.
                    if (index - 1 == start) {
                        return ""
                    }
                    return source.subSequence(start, index - 1)
                }
                source.subSequence(start, index)
            }
        }
    }
    interface LengthMaxListener {
        fun  onLengthMax()
    }

    init {
        payMinNum = PayManager.getMinPayNum().toInt()
        enableConfrimButBg = BrandColorManager.getBrandColor(22f)
        unableConfrimButBg = BrandColorManager.setBrandColor(Color.parseColor("#E0E0E0"), 22f.dp)
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        window?.attributes?.dimAmount = 0.0f
        // Re-assigning the attributes makes the window apply the changed dimAmount.
        window?.attributes = window?.attributes
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        EditTextUtils.disableCopyAndPaste(findViewById<EditText>(R.id.tvEdit))
        addListener()
        initHint();
        // The confirm button starts enabled, and onTextChanged re-enables it. Validation happens
        // in its click handler rather than by disabling the button.
        enableConfirm(true)
    }

    /**
     * 设置确定按钮可用性
     */
    fun enableConfirm(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tvConfrim).setBackground(enableConfrimButBg)
        } else {
            findViewById<TextView>(R.id.tvConfrim).setBackground(unableConfrimButBg)
        }
        findViewById<TextView>(R.id.tvConfrim).isEnabled = enable;
    }

    private fun initHint(){
        val hintLowString="最低可充值"+payMinNum;
        val ss: SpannableString = SpannableString(hintLowString);
        val ass = AbsoluteSizeSpan(14,true);
        ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        findViewById<EditText>(R.id.tvEdit).hint = ss
    }


    private fun addListener() {
        findViewById<EditText>(R.id.tvEdit)?.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mSelectedMoney =
                    if (s.isNotEmpty() && isNumeric(s.toString()) && s.toString()
                            .toDouble() > 0
                    ) BigDecimal.valueOf(s.toString().toLong()) else BigDecimal.valueOf(0)
                showMoneyInfo()
                enableConfirm(true)
            }
        })

        // A 7-character limit caps a digit-only entry at 9999999.
        val mDigitsFilters = arrayOf<InputFilter>(LengthMaXFilter(7), ZeroFilter())
        findViewById<EditText>(R.id.tvEdit)
            .setFilters(mDigitsFilters)


        findViewById<TextView>(R.id.tvConfrim)?.setOnClickListener {
            // With tempMoney at 0 the user gets the enter-amount toast. With payMinNum 10 and
            // input 5, the minimum toast shows and the dialog stays open.
            if (tempMoney <= 0) {
                PromptUtils.showToast("请输入金额")
                return@setOnClickListener
            } else if (payMinNum>tempMoney){
                PromptUtils.showToast("最低${payMinNum} 元起充")
                return@setOnClickListener
            }
            if (payBuilder == null) {
                payBuilder = PayBuilder()
            }
            // The amount comes from mSelectedMoney, the same value tempMoney was derived from,
            // passed through its string form.
            payBuilder!!.setBigDecimal(BigDecimal(mSelectedMoney.toString()))
            PayDialogActivity.showPayDialog(context, payBuilder!!, !isShowdialog)
            this.dismiss()
        }


    }

    private fun showMoneyInfo() {
        findViewById<TextView>(R.id.tvHint)?.visibility = View.VISIBLE
        tempMoney = mSelectedMoney?.toDouble() ?: 0.0

        // This also cancels the delayed keyboard open posted by show() if typing starts before it
        // fires.
        mHandler?.removeCallbacksAndMessages(null)
        findViewById<TextView>(R.id.tvHint)?.setTextColor(Color.parseColor("#666666"))
        if (tempMoney <= 0) {
            findViewById<TextView>(R.id.tvHint)?.text = "充值1元得100柠檬"
            return
        }
        //价格低于最低充值数 提示低于最低充值
        if (payMinNum>tempMoney){
            findViewById<TextView>(R.id.tvHint)?.setTextColor(Color.parseColor("#FF3B30"))
            findViewById<TextView>(R.id.tvHint)?.text = "最低${payMinNum}元起充"
            return
        }

        // The coin count is the amount times 100, so an input of 25 shows 2500 formatted by
        // StringUtils.
        findViewById<TextView>(R.id.tvHint)?.text =
            StringUtils.formatNumber(tempMoney.times(100L).toLong()) + "柠檬"

    }

    private fun isNumeric(str: String): Boolean {
        // [0-9]* with matches() requires the whole string to be digits. An empty string also
        // matches, which the caller excludes with isNotEmpty.
        val pattern: Pattern = Pattern.compile("[0-9]*")
        val isNum: Matcher = pattern.matcher(str)
        return isNum.matches()
    }


    fun show(isShowdialog: Boolean) {
        super.show()
        this.isShowdialog = isShowdialog

        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
        findViewById<EditText>(R.id.tvEdit)?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
        // This is posted on mHandler so that typing (through showMoneyInfo) or dismiss can cancel
        // it before it fires.
        mHandler?.postDelayed({
            InputMethodUtils.showSoftInput(findViewById<EditText>(R.id.tvEdit))
        }, 300)
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the pending keyboard post so it does not run after the dialog is gone.
        mHandler?.removeCallbacksAndMessages(null)
    }
}
