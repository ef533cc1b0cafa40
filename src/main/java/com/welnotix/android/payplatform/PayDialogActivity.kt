/*
 * Shows a payment sheet pinned to the bottom of the screen. The user picks one of two pay items,
 * sees the coupon state and the amount to pay, and then confirms. showPayDialog starts the
 * activity with a serialized PayBuilder. initData binds both pay rows, wires the confirm button
 * and gets the coupon state from the builder or from a count request. Confirming first loads
 * charge-warning limits and may show a reminder before realPay hands the builder to PayManager.
 * Results come back through the ALIPAY listener, observer keys, the resume-time order check or
 * onActivityResult, and each one ends in paySuccess or payFail.
 */
package com.welnotix.android.payplatform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayItemDescConfig
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.QueryCouponCountResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.utils.report.PAY
import com.welnotix.android.utils.report.pay_click
import com.welnotix.android.utils.report.pay_dialog_show
import com.welnotix.android.utils.report.pay_fail
import com.welnotix.android.utils.report.pay_success
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.apiHostService
import com.welnotix.android.widget.DinProBoldNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.CouponChooseDialog
import com.welnotix.android.dialog.ConsumerReminderDialog
import com.welnotix.android.utils.cache.UserCache
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.math.BigDecimal

/** 选择支付方式充值的弹窗式activity */
@NBSInstrumented
class PayDialogActivity : BaseActivity(), OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    val TAG = "PayDialogActivity"
    /**
     * Assigned from the launch intent in initData; every later method reads it, so nothing may
     * touch it before initData runs.
     */
    lateinit var payBuilder: PayBuilder
    /**
     * When true, paySuccess also opens the pay result screen.
     */
    private var toResultPage = false
    /**
     * Loaded once when the activity is constructed; it decides which item goes in row 1 and gives
     * the type constants that mCurrentPayType is compared against.
     */
    private var payItemDescConfig = PropertiesUtils.getPayItemDescConfig()
    /**
     * Every checkbox passed to bindItem, so that checking one can uncheck the others.
     */
    private var checkBoxList = mutableListOf<CheckBox>()
    /**
     * The pay type of the checked row; realPay reads it to choose the payment call. The change
     * listener in bindItem overwrites it whenever a row becomes checked.
     */
    private var mCurrentPayType: String? = payItemDescConfig.first_check_item
    /**
     * Set only by realPay; paySuccess passes its name to the recharge log, where it is null if
     * realPay never ran in this instance.
     */
    private var mEnumPayType: PayType? = null
    private lateinit var mCouponChooseDialog: CouponChooseDialog
    /**
     * Coupon count requests still in flight; each callback removes its own request, and onDestroy
     * cancels whatever is left.
     */
    val requestList = mutableListOf<Request<out BaseResult>>()

    companion object {
        // Kept in the companion, so the one-second guard in showPayDialog applies across all
        // callers in the process, not per activity.
        var lastShowTime = 0L

        var testPay = true

        /**
         * 展示支付方式选择弹窗
         * @param toResultPage 充值成功后是否跳转到充值结果页 true跳转
         */
        @JvmOverloads
        fun showPayDialog(context: Context?, payBuilder: PayBuilder, toResultPage: Boolean = false) {
            // A null context ends the call quietly; no activity is started.
            if (context == null) {
                return
            }

            val currentTime = System.currentTimeMillis()
            // Example: a first call at t=10000 sets lastShowTime to about 10000, so a second call
            // at t=10600 gives 600 < 1000 and is dropped, while one at t=11200 goes through.
            if (currentTime - lastShowTime < 1000) { //防止重复点击
                return
            }
            val intent = Intent(context, PayDialogActivity::class.java)
            val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = flags
            val bundle = Bundle()
            // The keys PAY_BUILD and TORESULTPAGE must match the ones initData reads back.
            bundle.putSerializable("PAY_BUILD", payBuilder)
            bundle.putBoolean("TORESULTPAGE", toResultPage)
            intent.putExtras(bundle)
            context.startActivity(intent)
            // Stored only after startActivity, so calls rejected by the guard do not extend the
            // window.
            lastShowTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        val window = window
        val wl = window.attributes
        // Pins the window to the bottom edge at full width and content height, so the activity
        // looks like a bottom sheet.
        wl.gravity = Gravity.BOTTOM
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        wl.width = WindowManager.LayoutParams.MATCH_PARENT

        window.attributes = wl
        overridePendingTransition(R.anim.v5_dialog_enter, 0)
        setContentView(R.layout.fragment_pay_dialog)
        // These three keys are what onDataChanged handles; onDestroy removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYCANCEL, this)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        // Gives the confirm button the brand colour background with corner radius 22.
        findViewById<TextView>(R.id.tvConfrimPay).background = BrandColorManager.getBrandColor(22f)
        // Must run after setContentView, because initData looks up views and binds the pay rows.
        initData(intent)
        NBSAppInstrumentation.activityCreateEndIns()
    }


    /**
     * Called from onCreate and again from onNewIntent. It reads the builder, binds both rows,
     * checks row 1 and then sets up the coupon state. The order of the rows depends on
     * first_check_item: WECHAT puts weChat in row 1, and any other value puts aliPay there.
     */
    private fun initData(intent: Intent?) {
        intent?.let {
            val payBuildObj = it.getSerializableExtra("PAY_BUILD")
            if (null == payBuildObj) {
                finish()
            }
            payBuilder = payBuildObj as PayBuilder
            toResultPage = it.getBooleanExtra("TORESULTPAGE", false)
        }
        findViewById<TextView>(R.id.tvPayDesc).text = payBuilder.payDesc
        PayManager.getInstance().register(this)
        if (payItemDescConfig.first_check_item == payItemDescConfig.WECHAT) {
            bindItem(
                findViewById(R.id.payLayout1),
                findViewById(R.id.ivLogo1),
                findViewById(R.id.tvPayItemName1),
                findViewById(R.id.tvIconText1),
                findViewById(R.id.ivQuestion1),
                findViewById(R.id.tvItemDesc1),
                findViewById(R.id.checkBox1),
                payItemDescConfig.weChat
            )
            bindItem(
                findViewById(R.id.payLayout2),
                findViewById(R.id.ivLogo2),
                findViewById(R.id.tvPayItemName2),
                findViewById(R.id.tvIconText2),
                findViewById(R.id.ivQuestion2),
                findViewById(R.id.tvItemDesc2),
                findViewById(R.id.checkBox2),
                payItemDescConfig.aliPay
            )
        } else {
            bindItem(
                findViewById(R.id.payLayout1),
                findViewById(R.id.ivLogo1),
                findViewById(R.id.tvPayItemName1),
                findViewById(R.id.tvIconText1),
                findViewById(R.id.ivQuestion1),
                findViewById(R.id.tvItemDesc1),
                findViewById(R.id.checkBox1),
                payItemDescConfig.aliPay
            )
            bindItem(
                findViewById(R.id.payLayout2),
                findViewById(R.id.ivLogo2),
                findViewById(R.id.tvPayItemName2),
                findViewById(R.id.tvIconText2),
                findViewById(R.id.ivQuestion2),
                findViewById(R.id.tvItemDesc2),
                findViewById(R.id.checkBox2),
                payItemDescConfig.weChat
            )
        }
        // Checking row 1 runs the listener set in bindItem, which stores mCurrentPayType, updates
        // the coupon views and price, and unchecks row 2.
        findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        // Only attaches the confirm click handler; no payment starts here.
        clickConfrimPay()

        val payBuildJson = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG, "payDialogShow  onCreate:$payBuildJson")
        // Reports that the sheet was shown, with the builder serialized to JSON as the payload.
        MemeReporter.instance.reportEvent(PAY, pay_dialog_show, payBuildJson)
        initCouponDialog()
        // The coupon dialog is sized to the measured height of the sheet root; the fallback is
        // 505dp when that view is missing.
        findViewById<RelativeLayout>(R.id.layoutCoupon)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            //显示优惠券弹窗
            mCouponChooseDialog.show(
                findViewById<RoundRelativeLayout>(R.id.rlPayRoot)?.measuredHeight ?: DisplayUtils.dp2px(
                    505
                ), payBuilder.type, payBuilder
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
        // Set before the type check below, so the coupon dialog knows the amount even for types
        // that get no coupons.
        mCouponChooseDialog.mPayMoney = payBuilder.bigDecimal.toDouble()

        // For type -1 the click handler just attached is removed, and the method returns before
        // any coupon lookup.
        if (payBuilder.type == -1) {
            //此类型不支持优惠券
            findViewById<RelativeLayout>(R.id.layoutCoupon).setOnClickListener(null)
            return
        }

        // A builder that already carries a coupon is shown as-is; otherwise the server is asked
        // how many coupons fit this amount.
        payBuilder.couponData?.let {
            //已带优惠券时直接展示
            showCouponNum()
            setRmbWithCoupon()
        } ?: requestCoupon(payBuilder.bigDecimal.toString())

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clears row 1 first so that setting it checked again in initData counts as a change and
        // fires its listener.
        findViewById<CheckBox>(R.id.checkBox1).isChecked = false;
        initData(intent)
    }

    private fun initCouponDialog() {
        mCouponChooseDialog = CouponChooseDialog(this)
        // Picking a coupon stores it on the builder and then refreshes both the coupon label and
        // the displayed price.
        mCouponChooseDialog.onSelectedListener = (object : CouponChooseDialog.OnCouponSelectedListener {
            override fun onCouponSelected(couponData: CouponListResult.Data) {
                payBuilder.couponData = couponData
                showCouponNum()
                setRmbWithCoupon()
            }

        })
    }

    /**
     * With no coupon chosen, the view falls back to the count-based state; with one chosen, it
     * shows the used-coupon layout and the coupon_cny value.
     */
    private fun showCouponNum() {
        if (null == payBuilder.couponData) {
            checkCouponCanShow(payBuilder.payCouponCount)
        } else {
            findViewById<LinearLayout>(R.id.layout_discount_use).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_discount_wu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_discount_hasone).visibility = View.GONE
            findViewById<RoundTextView>(R.id.tvUseCouponNum).text =
                "已优惠${payBuilder.couponData?.coupon_cny}元"

        }
    }


    /**
     * Hides all three coupon layouts and then shows exactly one. Example: a count of 3 shows the
     * available layout with "3个可用". A count of 0 shows the empty layout, and any other value,
     * negatives included, takes the available branch.
     */
    private fun checkCouponCanShow(couponCount: Int) {
        findViewById<LinearLayout>(R.id.layout_discount_use).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_discount_wu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_discount_hasone).visibility = View.GONE

        if (couponCount == 0) {
            findViewById<LinearLayout>(R.id.layout_discount_wu).visibility = View.VISIBLE
        } else {
            findViewById<RoundTextView>(R.id.tvCouponCanUse).text = "${couponCount}个可用"
            findViewById<LinearLayout>(R.id.layout_discount_hasone).visibility = View.VISIBLE
        }

    }


    /**
     * Sends the amount as a string along with the builder type. The request is tracked in
     * requestList until a callback removes it.
     */
    private fun requestCoupon(money: String) {
        val request = PayAPI.queryCouponCount(money, UserUtils.accessToken, payBuilder.type)
        requestList.add(request)
        request.executeWithToken(UserUtils.accessToken,
            object : RequestCallback<QueryCouponCountResult> {
                override fun onRequestSuccess(dataResult: QueryCouponCountResult?) {
                    requestList.remove(request)
                    // A null result leaves the count and views as they were.
                    dataResult?.let {
                        payBuilder.payCouponCount = it.count
                        showCouponNum()
                    }
                }

                override fun onRequestFailure(dataResult: QueryCouponCountResult) {
                    requestList.remove(request)
                    // On failure, unless a coupon is already picked, the view shows no usable
                    // coupons. A toast appears only when the error code is not already handled and
                    // the message is non-empty.
                    if (payBuilder.couponData == null) checkCouponCanShow(0)
                    if (!AppUtils.checkErrorCode(dataResult.code)) {
                        if (!TextUtils.isEmpty(dataResult.message)) {
                            PromptUtils.showToast(dataResult.message)
                        }
                    }
                }

            })
    }


    /** 设置实付的金额 */
    private fun setRmbWithCoupon(completeCoupon: Boolean = true) {
        val bigDecimal = if (completeCoupon) {
            if (payBuilder.couponData != null) {
                val couponCny = payBuilder.couponData!!.coupon_cny
                payBuilder.bigDecimal.subtract(BigDecimal.valueOf(couponCny.toLong()))
            } else {
                payBuilder.bigDecimal
            }
        } else {
            payBuilder.bigDecimal
        }
        //如果有小数点，拿到小数点后边的值
        bigDecimal.toString().run {
            // Example: 30 minus a coupon of 5 gives "25" and takes the no-dot branch. 30.50 minus
            // 5 gives "25.50"; the fraction "50" is greater than 0, so 25.5 is shown. "30.00" has
            // fraction 0 and shows 30.
            if (this.contains(".")) {
                val split = bigDecimal.toString().split(".")
                if (split.isNotEmpty()) {
                    if (split[1].toDouble() > 0) {
                        findViewById<DinProBoldNumTextView>(R.id.tvRmb).text =
                            "${bigDecimal.toDouble()}"
                    } else {
                        findViewById<DinProBoldNumTextView>(R.id.tvRmb).text =
                            "${bigDecimal.toLong()}"
                    }
                } else {
                    findViewById<DinProBoldNumTextView>(R.id.tvRmb).text =
                        "${bigDecimal.toLong()}"
                }
            } else {
                findViewById<DinProBoldNumTextView>(R.id.tvRmb).text =
                    "${this}"
            }
        }
    }


    /**
     * Every finish call, including the one in paySuccess, plays the exit animation.
     */
    override fun finish() {
        super.finish();
        overridePendingTransition(0, R.anim.v5_dialog_exit)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Runs on every resume, the first one included. A confirmed order goes to paySuccess, a
        // failed one to payFail, and a still-paying status is ignored.
        PayManager.getInstance().checkLklPayResult(2000, 3, object : PayManager.OnCheckOrderStatusListener {
            override fun orderCheckSuccess() {
                paySuccess()
            }

            override fun orderCheckFail() {
                payFail()
            }

            override fun orderCheckIsPaying() {}
        })
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Broadcast before cleanup, so other observers learn that the sheet is gone.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PAYDIALOG_DESTORY)

        // Only requests that never finished are still in the list, because both callbacks remove
        // their own request.
        for (request in requestList) {
            request.cancel()
        }
        requestList.clear()
        checkBoxList.clear()
        DataChangeNotification.getInstance().removeObserver(this)
        PayManager.getInstance().unRegister()
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // A close-recharge notice counts as success; WECHAT fail and cancel both count as
            // failure. Other keys are ignored.
            IssueKey.ISSUE_CLOSE_RECHARGE -> {
                paySuccess()
            }
            IssueKey.ISSUE_WECHAT_PAYFAIL, IssueKey.ISSUE_WECHAT_PAYCANCEL -> {
                payFail()
            }
            else -> {
            }
        }
    }

    /**
     * 支付成功
     */
    private fun paySuccess() {
        // PayManager is told first, then the recharge is logged and the result screen is opened if
        // toResultPage is set. After that come the report and the success broadcast, and finish
        // runs last, so the sheet closes only after the listeners have run.
        PayManager.getInstance().onSuccess(payBuilder)
        SensorsUtils.instance.rechargeLog(payBuilder.bigDecimal.toDouble(), payBuilder.lemonCount, 0, mEnumPayType?.name)
        if (toResultPage) {
            AppUtils.entryPayResultActivity(this, true, payBuilder.lemonCount)
        }
        val payBuildJson = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG, "payDialogShow  paySuccess:$payBuildJson")
        MemeReporter.instance.reportEvent(PAY, pay_success, payBuildJson)
        //通知支付成功
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PAY_RESULT_SUCCESS, payBuilder)
        // Only GIFT_BAG purchases log the extra event, with the date, time, order id, user id and
        // room id.
        if (payBuilder.bisinessType == "GIFT_BAG") {
            SensorsReportHelper().put("external_date", TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD)).put("external_time", System.currentTimeMillis()).put("_id", payBuilder.order_id)
                .put("uid", UserUtils.userId).put("room", LiveCommonData.getRoomId()).track("user_buy_giftpackage")
        }
        finish()
    }

    /**
     * 支付失败
     */
    fun payFail() {
        // Unlike paySuccess, this leaves the sheet open so the user can retry.
        val payBuildJson = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG, "payDialogShow  payFail:$payBuildJson")
        MemeReporter.instance.reportEvent(PAY, pay_fail, payBuildJson)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PAY_RESULT_FAILED, payBuilder)

        //支付失败的时候刷新一下优惠券
        payBuilder.couponData?.let {
            requestCoupon(payBuilder.bigDecimal.toString())
        }
    }

    private fun clickConfrimPay() {
        findViewById<TextView>(R.id.tvConfrimPay).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Loads charge-warning data before paying. A null payload or a failed request goes
            // straight to realPay, so a warning problem never blocks payment.
            RetrofitManager.apiHostService()
                .chargeWarning()
                .enqueue({ result ->
                    result?.data?.run {
                        val bigDecimal = payBuilder.bigDecimal
                        // toInt drops the fraction: 499.99 becomes 499, which is below a daily
                        // limit of 500, while 648.00 becomes 648 and triggers the day hint.
                        val sumPayRmb = bigDecimal.toInt()

                        // The month check comes first and returns, so at most one reminder is
                        // shown per click. The reminder is skipped when the stored hint already
                        // matches the current month, in YYYYMM form. realPay runs only from the
                        // reminder's callback.
                        if (chargeMonthCny >= chargeMonthLimit && UserCache.payMonthHint != TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMM)) {
                            ConsumerReminderDialog(this@PayDialogActivity).showMonthHint(chargeMonthCny) {
                                realPay()
                            }
                            return@enqueue
                        }
                        // The same pattern applies per day: the pay amount is compared with the
                        // daily limit, and the stored day hint is compared with today's date.
                        if (sumPayRmb >= chargeDailyLimit && UserCache.payDayHint != TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_NEW)) {
                            ConsumerReminderDialog(this@PayDialogActivity).showDayHint(chargeDailyLimit) {
                                realPay()
                            }
                            return@enqueue
                        }
                        realPay()
                    } ?: realPay()
                }, {
                    realPay()
                })
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Starts the payment for the checked type and then logs the click. When the mystic mode is on
     * and the business type is GUARD, only a warning is shown and no payment starts.
     */
    fun realPay() {
        if (MysticManager.selfMySticOpen() && payBuilder.bisinessType == "GUARD") {
            MysticManager.mysticWarningChangeRole(this)
            return
        }

        // Saves the coin balance before payment on PayActivity's shared field.
        PayActivity.coinBeforePay = PayManager.getNowCoinCount()

        if (mCurrentPayType == payItemDescConfig.WECHAT) {
            mEnumPayType = PayType.WCHATPAY
            // The WECHAT call takes no listener; this class reacts to WECHAT failure and cancel
            // through the observer keys registered in onCreate.
            PayManager.getInstance().payWeChat(payBuilder)
        } else if (mCurrentPayType == payItemDescConfig.ALIPAY) {
            mEnumPayType = PayType.ALIPAY
            // The ALIPAY result comes back directly through this listener.
            PayManager.getInstance().payAli(payBuilder, object : PayManager.onPayStatusListener {
                override fun onSuccess() {
                    paySuccess()
                }

                override fun onFailed() {
                    payFail()
                }

            })
        }
        // Logged whichever branch ran; a type matching neither constant starts nothing, yet is
        // still logged with whatever mEnumPayType holds.
        val s = "支付方式：" + mEnumPayType?.name + "   payBuild:" + JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG, "payDialogShow  payClick:$s")
        MemeReporter.instance.reportEvent(PAY, pay_click, s)
    }


    /**
     * Binds one pay row. Tapping the row can only check its box, never uncheck it. The box's
     * listener makes the rows act as a radio group, and the config text fields show or hide their
     * views. A null payDesc leaves the row with just the tap handler.
     */
    private fun bindItem(
        itemView: ViewGroup,
        ivLogo: ImageView?,
        tvPayItemName: TextView?,
        tvIconText: TextView?,
        ivQuestion: ImageView?,
        tvItemDesc: TextView?,
        checkBox: CheckBox,
        payDesc: PayItemDescConfig.PayDesc?
    ) {
        checkBoxList.add(checkBox)

        itemView.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            if (!checkBox.isChecked) {
                checkBox.isChecked = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
        payDesc?.run {
            if (payType == payItemDescConfig.WECHAT) {
                ivLogo?.setImageResource(R.drawable.icon_sheetbtn_pay_wechat)
                tvPayItemName?.text = "微信"
            } else if (payType == payItemDescConfig.ALIPAY) {
                ivLogo?.setImageResource(R.drawable.icon_sheetbtn_pay_zhifubao)
                tvPayItemName?.text = "支付宝"
            }
            // The listener fires on both check and uncheck, but only a check changes state; the
            // uncheck calls that follow from the loop below only report the click.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mCurrentPayType = payType
                    //判断是否是银行卡支付
                    val isWithOutBankPay = mCurrentPayType != payItemDescConfig.BANKCARD
                    if (isWithOutBankPay) {
                        showCouponNum()
                    } else {
                        checkCouponCanShow(0)
                    }
                    setRmbWithCoupon(isWithOutBankPay)
                    // Compared by reference, so only the box that just became checked stays on.
                    for (i in checkBoxList.indices) {
                        if (checkBoxList[i] !== buttonView) {
                            checkBoxList[i].isChecked = false
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }

            if (icon_text.isNotEmpty()) {
                tvIconText?.visibility = View.VISIBLE
                tvIconText?.text = icon_text
            } else {
                tvIconText?.visibility = View.GONE
            }
            if (item_desc.isNotEmpty()) {
                tvItemDesc?.visibility = View.VISIBLE
                tvItemDesc?.text = item_desc
            } else {
                tvItemDesc?.visibility = View.GONE
            }
            // The question icon appears only when whole_desc has text; tapping it opens
            // PayDetailDescDialog with that text.
            if (whole_desc.length > 0) {
                ivQuestion?.visibility = View.VISIBLE
                ivQuestion?.setOnClickListener {
                    NBSActionInstrumentation.onClickEventEnter(it)
                    val payDetailDescDialog = PayDetailDescDialog(this@PayDialogActivity)
                    payDetailDescDialog.showDetailDesc(whole_desc)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    NBSActionInstrumentation.onClickEventExit()
                }
            } else {
                ivQuestion?.visibility = View.GONE
            }
        }
    }

    /**
     * Maps the pay_result extra case-insensitively: "success" goes to paySuccess, while "fail" and
     * "cancel" both go to payFail. A missing extra or any other value is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        val extras = data.extras
        val pay_result = extras?.getString("pay_result")
        if (pay_result.equals("success", ignoreCase = true)) {
            paySuccess()
        } else if (pay_result.equals("fail", ignoreCase = true)) {
            payFail()
        } else if (pay_result.equals("cancel", ignoreCase = true)) {
            payFail()
        }
    }

    /**
     * Passes the touch to the gesture instrumentation first, then handles it as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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

    /**
     * A centred dialog that shows a pay item's full description; it can be cancelled, and its
     * confirm button dismisses it.
     */
    @NBSInstrumented
    inner class PayDetailDescDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_pay_detail_desc, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {
        init {
            setCancelable(true)
            findViewById<TextView>(R.id.tvConfrimKnow).setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                NBSActionInstrumentation.onClickEventExit()
            }
        }

        /**
         * Shows the dialog first and then sets the text, so the description view is looked up
         * after show.
         */
        fun showDetailDesc(desc: String) {
            super.show()
            findViewById<TextView>(R.id.tvDialogPayDetail).setText(desc)
        }
    }

}
