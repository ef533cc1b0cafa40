/*
 * Collects a phone number to bind, or to replace the bound one when the REPLACE_PHONE_NUMBER extra
 * is true. A country picker dialog reports back through onSelectCode, which updates the prefix,
 * clears the input and caps its length. A text watcher enables the bind button once the input
 * passes six characters. Tapping the button runs the GeeVerify check, and a successful result
 * forwards the number, prefix and verification data to SmsCodeActivity and closes this screen.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose
import java.io.Serializable

@EnableDragToClose
@NBSInstrumented
class BindPhoneActivity : BaseTitleBarActivity(), PhonePrefixCodeDialog.CallBack,
    GeeVerifyUtils.JVerifyListener {
    /**
     * Key of the intent extra. BindSuccessActivity sets it to true to open this screen in replace
     * mode.
     */
    companion object {
        @JvmField
        var REPLACE_PHONE_NUMBER = "REPLACE_PHONE_NUMBER"
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Replaced by a new dialog on each tap of the country row. onDismiss uses it to detach the
     * callback.
     */
    var dialog: PhonePrefixCodeDialog? = null
    /**
     * Nation code sent to SmsCodeActivity. onSelectCode overwrites it with the picked country's
     * prefixcode value.
     */
    var mPrefixCode = "+86"
    /**
     * This class only writes the cap into the field's filter inside onSelectCode, so the starting
     * 11 is not applied here.
     */
    var maxLength = 11
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        backBtnId = "A068b002"
        // Replace mode hides the country row, so the prefix keeps its current value. It also swaps
        // the image, the title and the button text.
        if (intent.getBooleanExtra(REPLACE_PHONE_NUMBER, false)) {
            title = "更换手机号"
            findViewById<RoundRelativeLayout>(R.id.selectCountry).visibility = View.GONE
            findViewById<ImageView>(R.id.img).setImageResource(R.drawable.icon_replace_phone)
            findViewById<RoundTextView>(R.id.btnBind).text = "获取验证码"
        }
        // The activity is passed as both context and CallBack, so the picked country arrives in
        // onSelectCode.
        findViewById<RoundRelativeLayout>(R.id.selectCountry).setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            dialog = PhonePrefixCodeDialog(this, this)
            dialog?.show()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        // 初始化极验数据
        GeeVerifyUtils.getInstance().init(this, this)
        // Init runs again before verifyAndSubmit. The outcome is delivered to the JVerifyListener
        // callbacks that this activity implements.
        findViewById<View>(R.id.btnBind).setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            GeeVerifyUtils.getInstance().init(this, this)
            GeeVerifyUtils.getInstance().verifyAndSubmit(this)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A068b001")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        // Sets the starting clickable state from any text already in the field. The watcher below
        // keeps it in step afterwards.
        findViewById<View>(R.id.btnBind).isClickable =
            findViewById<EditText>(R.id.inputPhone).length() > 6
        findViewById<EditText>(R.id.inputPhone).addTextChangedListener(object : BaseTextWatcher() {
            // The test is strict: 7 characters enable the button and 6 or fewer disable it. Both
            // colours share the same RGB and differ only in alpha, FF (opaque) against 66 (about
            // 40 percent).
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.inputPhone).length() > 6) {
                    findViewById<RoundTextView>(R.id.btnBind).delegate.backgroundColor =
                        Color.parseColor("#FFFE0034")
                    findViewById<RoundTextView>(R.id.btnBind).isClickable = true
                } else {
                    findViewById<RoundTextView>(R.id.btnBind).delegate.backgroundColor =
                        Color.parseColor("#66FE0034")
                    findViewById<RoundTextView>(R.id.btnBind).isClickable = false
                }
            }
        })
        backBtnId = "A068b004"
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Releases the GeeVerify instance set up in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        GeeVerifyUtils.getInstance().dispose()
    }

    /**
     * A null map does nothing. mPrefixCode is set first. If the label already shows the same
     * "+code", the method returns and the typed number is kept. Otherwise the input is cleared
     * before the label and cap change, so no old text exceeds the new limit.
     */
    override fun onSelectCode(country_map: Map<String, Any>?) {
        if (country_map != null) {
            mPrefixCode = country_map["prefixcode"].toString()
            if ("+$mPrefixCode" == findViewById<TextView>(R.id.tvCountryCode).text.toString()) {
                return
            }
            findViewById<EditText>(R.id.inputPhone).setText("")
            val tvCountryCode = findViewById<TextView>(R.id.tvCountryCode)
            tvCountryCode?.text = "+$mPrefixCode"
            findViewById<TextView>(R.id.tvCountry).text = country_map["country"].toString()
            val length = country_map["length"]?.toString() ?: ""
            if (!StringUtils.isEmpty(length) && length.toDoubleOrNull() != null) {
                val len: Int
                // A declared length of 0 is treated as a 15-character cap. For example, "0" gives
                // 15 and "11" gives 11. Non-numeric text leaves the cap unchanged.
                len = if (length.toDouble().toInt() == 0) {
                    15
                } else {
                    length.toDouble().toInt()
                }
                maxLength = len
                // Assigning a new array replaces all earlier filters, so the length cap becomes
                // the field's only filter.
                findViewById<EditText>(R.id.inputPhone).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        maxLength
                    )
                )
            }
        }
    }

    /**
     * Detaches this activity from the closed dialog. The dialog object stays referenced until the
     * next tap replaces it.
     */
    override fun onDismiss() {
        if (null != dialog) {
            dialog?.setCallBack(null)
        }
    }

    /**
     * Builds the SmsCodeActivity request from the typed number, mPrefixCode and the verification
     * params, with type KEY_VERIFY_BIND in both modes. It then finishes so this screen is not left
     * on the back stack.
     */
    override fun geeVerifySuccess(params: Map<String, Any>?) {
        val intent = Intent(
            this,
            SmsCodeActivity::class.java
        )
        intent.putExtra(
            SmsCodeActivity.Companion.PHONE_NUMBER_INTENT,
            findViewById<EditText>(R.id.inputPhone).text.toString()
        )
        intent.putExtra(
            SmsCodeActivity.Companion.NATION_CODE_INTENT,
            mPrefixCode
        )
        intent.putExtra(SmsCodeActivity.Companion.TYPE, SmsCodeActivity.Companion.KEY_VERIFY_BIND)
        intent.putExtra(SmsCodeActivity.Companion.GEE_INFO, params as Serializable?)
        startActivity(
            intent
        )
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun geeVerifyFail() {}
    override fun geeVerifyState(state: Boolean) {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The lifecycle overrides wrap super with NBS begin and end calls so the agent can time each
     * step. onStop only reports the stop.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun userOldVerify() {}

}
