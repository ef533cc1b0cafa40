/*
 * Collects a user's bank-card, identity and phone details on one form and submits them through
 * PublicAPI.submitBankCard. Text watchers attached in onCreate re-run checkInfoisEmpty on each
 * edit, toggle the clear icons and switch the confirm button between two background colours. Bank
 * name and city cannot be typed; option pickers fill them, and the city picker also sets
 * bankCityId and bankCityName, which both the completeness check and the submission read. On
 * creation a warning dialog opens with a five-second countdown that dismisses it, and the
 * countdown is cancelled by the dialog button or on destroy. Lifecycle and touch methods wrap the
 * normal calls with tracing and analytics hooks.
 */
package com.welnotix.android.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.bigkoo.pickerview.OptionsPickerView
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.BankChooseInfoConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.CityUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.AddSpaceTextWatcher
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose
import kotlinx.android.synthetic.main.activity_add_bank_card.*

@NBSInstrumented
@EnableDragToClose
class AddBankCardActivity : ActionBarActivity(), View.OnClickListener {
    // Public JVM field holding the trace unit for the tracing instrumentation.
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    // Countdown for the warning dialog, created in showWarningDialog and cancelled from the dialog
    // button and onDestroy.
    var warningCountDown: CountDownWorker? = null
    // Handles the three clear icons and the confirm button; any other view only passes through the
    // analytics and tracing hooks.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v == rivDeleteCardNumber) {
            etCardNumber.setText("")
        } else if (v == rivDeleteIdentity) {
            etIdentity.setText("")
        } else if (v == rivDeleteCardMoblie) {
            etCardMoblie.setText("")
        } else if (v == tvConfirm) {
            // Checks stop at the first failure: an empty field or unchosen city, then identity
            // format, then phone length. The phone warning can only appear once everything else is
            // filled and valid.
            if (checkInfoisEmpty()) {
                PromptUtils.showToast("请完善银行卡信息")
            } else if (!StringUtils.isIDCardFormat(etIdentity.text.toString())) {
                PromptUtils.showToast("身份证号码有误")
            } else if (moblieNumWatcher.textNotSpace.length != 11) {
                tvPhoneWarning.visibility = View.VISIBLE
            } else {
                // Hidden only on the submitting path; the other failure branches leave its
                // visibility as it was.
                tvPhoneWarning.visibility = View.GONE
                submitBankInfo()
            }
        }
        // Analytics and the tracing exit hook run after every branch, including views this handler
        // ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /** 银行卡号码  */
    lateinit var bankNumWatcher: NumTextWatcher
    /** 银行卡手机号码  */
    lateinit var moblieNumWatcher: NumTextWatcher
    /** 城市ID  */
    var bankCityId: Long = 0
    /** 城市名称  */
    var bankCityName: String? = null
    // One shared instance is attached to six fields in onCreate, so its callbacks cannot tell
    // which field changed.
    var editTextWatcher = BaseTextWatcher()

    // Serves both the card-number and phone fields with their own maximum lengths. The super calls
    // keep the AddSpaceTextWatcher behaviour in place.
    inner class NumTextWatcher(editText: EditText, maxLenght: Int) : AddSpaceTextWatcher(editText, maxLenght) {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            super.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            // Both clear icons are updated on every change in either field, because the fields are
            // read directly rather than through s.
            if (etCardNumber.text.length > 0) {
                rivDeleteCardNumber.visibility = View.VISIBLE
            } else {
                rivDeleteCardNumber.visibility = View.GONE
            }

            if (etCardMoblie.text.length > 0) {
                rivDeleteCardMoblie.visibility = View.VISIBLE
            } else {
                rivDeleteCardMoblie.visibility = View.GONE
            }
        }

        // Same colouring rule as BaseTextWatcher, so the button follows completeness whichever
        // field is edited.
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            if (checkInfoisEmpty()) {
                tvConfirm.setBackgroundColor(Color.parseColor("#FEA2AE"))
            } else {
                tvConfirm.setBackgroundColor(Color.parseColor("#FC455D"))
            }
        }
    }

    open inner class BaseTextWatcher : TextWatcher {
        /**
         * Uses the lighter colour while checkInfoisEmpty is true and the stronger one once all
         * fields and the city are set. Only the colour changes; the button stays clickable and
         * onClick repeats the check.
         */
        override fun afterTextChanged(s: Editable?) {
            if (checkInfoisEmpty()) {
                tvConfirm.setBackgroundColor(Color.parseColor("#FEA2AE"))
            } else {
                tvConfirm.setBackgroundColor(Color.parseColor("#FC455D"))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Only the identity clear icon is toggled, read from etIdentity whichever field fired.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (etIdentity.text.length > 0) {
                rivDeleteIdentity.visibility = View.VISIBLE
            } else {
                rivDeleteIdentity.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts tracing before super.onCreate; activityCreateEndIns at the end closes the
        // measured span.
        NBSTraceEngine.startTracing(javaClass.name)
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        setTitle("添加银行卡")
        rivDeleteCardNumber.setOnClickListener(this)
        rivDeleteIdentity.setOnClickListener(this)
        rivDeleteCardMoblie.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)

        // Card number and phone are not listed here; they get NumTextWatcher instances below.
        etUserName.addTextChangedListener(editTextWatcher)
        etIdentity.addTextChangedListener(editTextWatcher)
        etCardBankBranchName.addTextChangedListener(editTextWatcher)
        etCardUserName.addTextChangedListener(editTextWatcher)
        etCardBankName.addTextChangedListener(editTextWatcher)
        etCardBankCity.addTextChangedListener(editTextWatcher)

        // Each space-inserting watcher gets its field, a maximum length (23 for the card, 13 for
        // the phone) and a grouping type.
        bankNumWatcher = NumTextWatcher(etCardNumber, 23)
        bankNumWatcher.spaceType = AddSpaceTextWatcher.SpaceType.bankCardNumberType
        moblieNumWatcher = NumTextWatcher(etCardMoblie, 13)
        moblieNumWatcher.spaceType = AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType

        // TYPE_NULL keeps the keyboard from editing, so city and bank come only from the pickers.
        // The focus listener covers a tap that gives the field focus, which in touch mode does not
        // fire a click. The click listener covers later taps.
        etCardBankCity.inputType = InputType.TYPE_NULL
        etCardBankCity.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) showCityPickView() }
        etCardBankCity.setOnClickListener { showCityPickView() }

        etCardBankName.inputType = InputType.TYPE_NULL
        etCardBankName.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) showBankPickView() }
        etCardBankName.setOnClickListener { showBankPickView() }

        // Setting text after the watchers are attached runs them once, so icon visibility and
        // confirm colour match the empty form.
        etCardNumber.setText("")
        etIdentity.setText("")
        etCardMoblie.setText("")

        showWarningDialog()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 银行选择
     */
    private fun showBankPickView() {
        InputMethodUtils.hideSoftInput(this)
        // Bank names come from the stored configuration; if the list is null or empty, the method
        // returns without opening a picker.
        val bItems = PropertiesUtils.getBankChooseInfoConfig().bank_name
        if (bItems == null || bItems.isEmpty()) {
            return
        }
        // The chosen first-level index indexes bItems, the same list passed to setPicker.
        val pvBankView = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v -> etCardBankName!!.setText(bItems[options1]) }).setTitleText("银行选择").setDividerColor(resources.getColor(R.color.blue)).setTextColorCenter(resources.getColor(R.color.blue)).setContentTextSize(20).build()
        pvBankView.setPicker(bItems)
        pvBankView.show()

    }

    /**
     * 城市选择
     */
    private fun showCityPickView() {
        InputMethodUtils.hideSoftInput(this)
        // Provinces for the two-level picker. options2Items is filled in the same order, so entry
        // i holds the cities of province i.
        val pItems = CityUtils.getInstance().getBankCity(this).bank_city_name
        val options2Items = ArrayList<List<BankChooseInfoConfig.BankLocation>>()
        for (location in pItems) {
            val citys = location.citys
            options2Items.add(citys)
        }
        val pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            val total_p = pItems[options1]
            // The province name is set first and stays as the result when there is no city level.
            bankCityName = total_p.name
            val citys = total_p.citys

            // 如果没有二级城市就只取省份  市份
            if (citys == null || citys.isEmpty()) {
                // With no city list, the province id is used.
                bankCityId = total_p.id
            } else {
                // 设置指定城市id
                val location = total_p.citys[option2]
                val name = location.name
                //如果二级菜单里面的市是空的话
                if (name.isEmpty() || location.id == 0L) {
                    // A city with an empty name or id 0 falls back to the province's name and id.
                    bankCityName = total_p.name
                    bankCityId = total_p.id
                } else {
                    // Names are joined unless equal: province "A" with city "B" gives "AB" and B's
                    // id, while "A" with "A" gives "A".
                    bankCityName = if (total_p.name == location.name) total_p.name else total_p.name + location.name
                    bankCityId = location.id
                }
            }

            // Setting the text fires BaseTextWatcher, so the confirm colour is rechecked after the
            // city fields were assigned above.
            etCardBankCity.setText(bankCityName)

        }).setTitleText("城市选择").setDividerColor(resources.getColor(R.color.blue)).setTextColorCenter(resources.getColor(R.color.blue)).setContentTextSize(20).build()
        pvOptions.setPicker(pItems, options2Items)
        pvOptions.show()
    }

    /**
     * 提示框
     */
    private fun showWarningDialog() {
        // Pressing the button cancels the countdown, so no further ticks or onFinish run.
        val dialog = UiAlertDialog(this).setTitleText("重要提示").setMessage("请添加与您本人在么么直播平台提交实名认证信息一致的银行卡账户，否则将无法提现。每人仅限添加1张银行卡，请悉知。如有任何问题，请及时联系官方运营或客服").setSingleButWidth(230).setSinglePositiveButtom().setPositiveButtonText("确认无误，添加本人银行卡（5)") { dialog, which ->
            if (null != warningCountDown) warningCountDown!!.cancel()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        // Created only when absent; a later call would reuse the countdown whose callbacks refer
        // to the first dialog.
        if (null == warningCountDown) {
            warningCountDown = object : CountDownWorker(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows whole seconds left plus one: 4200 ms left gives 4 + 1 = 5, and 300 ms
                    // gives 0 + 1 = 1.
                    dialog.setPositiveButtonText("确认无误，添加本人银行卡（" + (millisUntilFinished / 1000 + 1) + ")")
                }

                override fun onFinish() {
                    // If five seconds pass without a press, the dialog closes itself.
                    dialog.dismiss()
                }
            }
        }

        if (null != warningCountDown) warningCountDown!!.start()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending ticks from updating the dialog after the activity is destroyed.
        if (null != warningCountDown) warningCountDown!!.cancel()
    }

    // Reached from onClick only after all three checks pass. It opens a progress dialog that each
    // callback dismisses.
    fun submitBankInfo() {
        PromptUtils.showProgressDialog(this@AddBankCardActivity, R.string.doing_submit)
        // Card and phone numbers are sent as the watchers' textNotSpace values and the other
        // fields as typed. The city id goes as a decimal string.
        PublicAPI.submitBankCard(
                etUserName.text.toString(),
                etIdentity.text.toString(),
                etCardBankName.text.toString(),
                etCardBankBranchName.text.toString(),
                etCardUserName.text.toString(),
                bankNumWatcher.textNotSpace,
                moblieNumWatcher.textNotSpace,
                bankCityId.toString() + "",
                bankCityName).execute(
                object : RequestCallback<BaseResult> {
                    // On success the form closes.
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.dismissProgressDialog()
                        finish()
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        // On failure, shows the server message, or null if no result came back,
                        // and leaves the form open for retry.
                        PromptUtils.showToast(if (result == null) null else result.serverMsg)
                        PromptUtils.dismissProgressDialog()
                    }
                })
    }

    // True if any text field is empty or no city is picked. A city counts as unpicked while its
    // name is null or empty or its id is 0.
    fun checkInfoisEmpty(): Boolean {
        return etUserName.text.isEmpty() || etIdentity.text.isEmpty() || etCardBankName.text.isEmpty() || etCardBankBranchName.text.isEmpty() || etCardUserName.text.isEmpty() || etCardNumber.text.isEmpty() || etCardMoblie.text.isEmpty() || bankCityName == null || bankCityName!!.isEmpty() || bankCityId == 0L
    }

    // Hands the event to the gesture instrumentation first, then returns the normal dispatch
    // result.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    // Only delegates to the superclass.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // Like onResume, onStart and onStop, brackets the super call with tracing or state-monitor
    // hooks.
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
