/*
 * Runs a recharge screen where the user picks an amount from a three-column grid built from the
 * channel pay config, with one extra custom cell at the end. The chosen amount does not come back
 * through a direct callback; it arrives as an ISSUE_SELECTED_PAY_AMOUNT notification in
 * onDataChanged. That handler stores the amount, derives a coin count from the adapter's pay type
 * rate and asks the server how many coupons apply, which also clears any coupon already chosen.
 * Confirming checks the amount and the minimum, then passes the PayBuilder to PayDialogActivity,
 * and a later pay success or failure notification closes the screen. Pending requests sit in
 * requestList so they can be cancelled, and observers are removed, when the activity finishes or
 * is destroyed.
 */
package com.welnotix.android.pay_platform

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.welnotix.android.R
import com.welnotix.android.adapter.ChooseMoneyAdapter
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.FirstChargeResult
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.cloudapi.result.QueryCouponCountResult
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.payplatform.PayDialogActivity
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.dialog.CouponChooseDialog
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youngfeng.snake.annotations.EnableDragToClose

import kotlinx.android.synthetic.main.pay_for_default.*

import java.lang.reflect.Method
import java.math.BigDecimal

@Instrumented
@EnableDragToClose
class PayActivity : BaseActivity(), View.OnClickListener, OnDataChangeObserver {

    /**
     * Assigned in bindDataAndView. requestCoupon and the coupon listener both read it, so neither
     * may run before that assignment.
     */
    private lateinit var payBuilder: PayBuilder
    /**
     * Stays 0.0 until an amount notification parses; onClick refuses to pay while it is zero or
     * below.
     */
    private var mSelectedMoney = 0.0
    /**
     * The amount times the pay type rate, truncated by toLong. For example, 3.0 at a rate of 0.5
     * gives 1.5, which is stored as 1.
     */
    private var mSelectedLemonNum = 0L
    val activityName = PayActivity::class.java.simpleName
    /**
     * Read once, when the activity is constructed; bindDataAndView builds the amount cells from
     * its pay_activity_list.
     */
    var channelPayConfig = PayManager.getChannelPayConfig()
    lateinit var mCouponChooseDialog: CouponChooseDialog//优惠券
    lateinit var mChooseMoneyAdapter: ChooseMoneyAdapter
    /**
     * Holds requests still in flight. Each callback removes its own request, and onPause (when
     * finishing) and onDestroy cancel whatever is left.
     */
    val requestList = mutableListOf<Request<out BaseResult>>()

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        val builder = CommandMapBuilder.from(this, commandMap)
        builder.build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
        builder.build(CommandID.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo")
    }

    /**
     * Reads the cached finance data rather than a command payload, and shows the failure string
     * when that data is missing.
     */
    fun onUpdateUserInfo() {
        val data = UserCache.userInfo?.finance
        if (data != null) {
            var coin = StringUtils.formatNumber(data.coinCount)
            tvRemain.text = coin
        } else {
            tvRemain.text = getString(R.string.request_coin_failed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(PayActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_for_default)
        immersionBar().titleBar(findViewById<View>(R.id.statusBar)).init()
        // The pay count comes back as ISSUE_GET_USER_PAYCOUNT_SUCCESS and is handled in
        // onDataChanged.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_PAYCOUNT, PayActivity::class.java.simpleName))
        bindClickListener()
        // Registering observers before bindDataAndView matters, because bindDataAndView ends by
        // dispatching the default amount to this activity.
        bindDataNotification()
        bindDataAndView()
        ActivityInfo.endTraceActivity(PayActivity::class.java.name)
    }

    private fun bindClickListener() {
        ivBack.setOnClickListener(this)
        layoutCoupon.setOnClickListener(this)
        rootLayout.setOnClickListener(this)
        tvConfrim.setOnClickListener(this)
    }

    private fun bindDataNotification() {
        DataChangeNotification.getInstance().addObserverInGroup(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, this, ObserverGroup.getMainGroup())
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_FAILED, this)
    }

    private fun bindDataAndView() {
        initBannerView()
        initCouponDialog()
        // May be null when the caller passed no such extra; it is forwarded to the builder
        // unchanged.
        var extentions = intent.getStringExtra("extentions")
        payBuilder = PayBuilder().apply {
            setDialogType("userCenterFullScreen")
            setExtentions(extentions)
        }
        var mlist = mutableListOf<PayChooseData>()
        // Builds one type-1 cell per configured entry. Only an entry whose money prints exactly as
        // "50.0" starts selected, which matches the 50.0f dispatched below.
        channelPayConfig.pay_activity_list.forEach {
            var data = PayChooseData()
            data.selected = it.money.toString() == "50.0"
            data.price = it.money.toString()
            data.type = 1
            data.showGiftTip = !(it.support_text.isNullOrEmpty())
            data.tipText = it.support_text
            mlist.add(data)
        }
        // The trailing type-2 cell has price "0" and is never preselected.
        var data = PayChooseData()
        data.selected = false
        data.price = "0"
        data.type = 2
        mlist.add(data)
        val layoutManager = NoScrollStaggeredGridLayoutManager(3 , StaggeredGridLayoutManager.VERTICAL)
        moneyRecyclerView.layoutManager = layoutManager
        // Restores the last pay type by matching enum names against UserCache.lastPayBank. It
        // falls back to WCHATPAY when that value is unset or matches no enum name.
        mChooseMoneyAdapter = ChooseMoneyAdapter(this, PayType.values().firstOrNull { it.name == UserCache.lastPayBank } ?: PayType.WCHATPAY)
        moneyRecyclerView.adapter = mChooseMoneyAdapter
        mChooseMoneyAdapter.setData(mlist)
        // Sends the default amount through the normal notification path, so the coin count and the
        // coupon query are set up exactly as for a user pick. The adapter must already be
        // assigned, since onDataChanged reads it.
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, 50.0f)
    }

    private fun initCouponDialog() {
        mCouponChooseDialog = CouponChooseDialog(this)
        // A picked coupon is stored on the builder, and the coupon area is redrawn from it.
        mCouponChooseDialog.onSelectedListener = (object : CouponChooseDialog.OnCouponSelectedListener {
            override fun onCouponSelected(couponData: CouponListResult.Data) {
                payBuilder.couponData = couponData
                showCouponNum()
            }
        })
    }

    private fun requestCoupon(price: String) {
        // The count is queried for this price string and the builder's current pay type.
        var couponRequest = PayAPI.queryCouponCount(price, UserUtils.accessToken, payBuilder.type)
        requestList.add(couponRequest)
        couponRequest.executeWithToken(UserUtils.accessToken, object : RequestCallback<QueryCouponCountResult> {
            override fun onRequestSuccess(dataResult: QueryCouponCountResult?) {
                requestList.remove(couponRequest)
                if (null != dataResult) {
                    // A null success result leaves the coupon area as it was.
                    checkCouponCanShow(dataResult.count)
                }
            }

            override fun onRequestFailure(dataResult: QueryCouponCountResult) {
                requestList.remove(couponRequest)
                // A failure is shown as zero coupons. The server message is toasted only when
                // checkErrorCode rejects the code and the message is not empty.
                checkCouponCanShow(0)
                if (!AppUtils.checkErrorCode(dataResult.code) && !TextUtils.isEmpty(dataResult.message)) {
                    PromptUtils.showToast(dataResult.message)
                }
            }
        }
        )
    }

    /**
     * Clears the selected coupon on every call, so each amount change drops a coupon chosen
     * earlier. It then shows exactly one layout: the empty one for zero, the count one otherwise.
     * The in-use layout stays hidden.
     */
    private fun checkCouponCanShow(count: Int) {
        payBuilder.couponData = null
        layout_discount_use.visibility = View.GONE
        layout_discount_wu.visibility = View.GONE
        layout_discount_hasone.visibility = View.GONE
        if (count == 0) {
            layout_discount_wu.visibility = View.VISIBLE
        } else {
            tvCouponNumCanUse.text = count.toString() + "个可用"
            layout_discount_hasone.visibility = View.VISIBLE
        }
    }


    /**
     * With no coupon selected this falls back to the empty layout. Otherwise it shows only the
     * in-use layout, with the discount prefixed by a minus, so 5 shows as "-5".
     */
    private fun showCouponNum() {
        if (payBuilder.couponData == null) {
            checkCouponCanShow(0)
        } else {
            layout_discount_use.visibility = View.VISIBLE
            layout_discount_wu.visibility = View.GONE
            layout_discount_hasone.visibility = View.GONE
            tvUseCouponNum.text = "-" + payBuilder.couponData?.coupon_cny
        }
    }

    /**
     * Every path, including the early returns, calls onClickEventEnd and trackViewOnClick before
     * leaving.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, this)
        when (v) {
            tvConfrim -> {
                InputMethodUtils.hideSoftInput(this)
                // Zero covers both the state before any amount arrives and an amount that failed
                // to parse.
                if (mSelectedMoney <= 0) {
                    PromptUtils.showToast("请输入金额")
                    MethodInfo.onClickEventEnd()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Building from the string gives an exact decimal. For example, 0.1 becomes 0.1
                // rather than the binary expansion of the double.
                payBuilder.bigDecimal = BigDecimal(mSelectedMoney.toString())
                var coupon = payBuilder.couponData
                payBuilder.setCouponId(coupon?.id)
                payBuilder.couponData = payBuilder.couponData
                PayManager.getInstance().apply {
                    // When the minimum check fails, the click ends here and no dialog opens.
                    if (!checkPayMinNum(payBuilder.bigDecimal)) {
                        MethodInfo.onClickEventEnd()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }
                // The pay outcome comes back as an ISSUE_PAY_RESULT notification, which closes
                // this screen.
                PayDialogActivity.showPayDialog(this, payBuilder, true)
            }
            ivBack -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b014")
                finish()
            }
            layoutCoupon -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b010")
                mCouponChooseDialog?.show()
            }
            rootLayout -> {
                InputMethodUtils.hideSoftInput(this)
            }
            else -> {
            }
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Called for each key registered in bindDataNotification; any other key does nothing.
     */
    override fun onDataChanged(key: IssueKey, value: Any?) {
        if (key == IssueKey.ISSUE_SELECTED_PAY_AMOUNT) {
            if (value != null) {
                try {
                    // Parsing through toString turns a Float such as 50.0f into "50.0", which
                    // becomes the double 50.0 without float widening error.
                    mSelectedMoney = value.toString().toDouble()
                    mCouponChooseDialog?.mPayMoney = mSelectedMoney
                    // The rate is also converted through its string form, so 50.0 times a rate of
                    // 10 gives exactly 500.
                    mSelectedLemonNum = BigDecimal(mSelectedMoney.toString()).multiply(BigDecimal(mChooseMoneyAdapter.getPayType().rate.toString())).toLong()
                    requestCoupon(mSelectedMoney.toString())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    // After a parse failure no coupon query is sent, and confirming is refused
                    // until a valid amount arrives.
                    mSelectedMoney = 0.0
                    mSelectedLemonNum = 0L
                }
            }
        } else if (key == IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS) {
            // A missing result is passed to the adapter as a count of 1.
            mChooseMoneyAdapter.refreshData((value as PayCountResult?)?.count ?: 1)
        } else if (key == IssueKey.ISSUE_PAY_RESULT_FAILED || key == IssueKey.ISSUE_PAY_RESULT_SUCCESS) {
            // Success and failure alike close the screen.
            finish()
        }

    }

    /**
     * Cancels whatever onPause left behind. Because the list was cleared there, this loop finds
     * nothing when the activity already finished through a pause.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (item in requestList) {
            item.cancel()
        }
        requestList.clear()
        DataChangeNotification.getInstance().removeObserver(this)
        LogUtils.i("pay", "onDestory")
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(PayActivity::class.java.name)
        super.onPause()
        // Cleanup runs only when finishing, so a plain pause keeps pending requests and observers.
        // onDestroy also releases them when the activity is destroyed without finishing.
        if (isFinishing) {
            for (item in requestList) {
                item.cancel()
            }
            requestList.clear()
            DataChangeNotification.getInstance().removeObserver(this)
        }
        ActivityInfo.endPauseActivity(PayActivity::class.java.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(PayActivity::class.java.name)
        super.onResume()
        // The tracking code is passed through as it stands.
        SensorsUtils.instance.reportAppViewScreen("A063")
        // User info is requested on every resume, and its reply reaches onUpdateUserInfo through
        // the command map.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
        ActivityInfo.endResumeTrace(PayActivity::class.java.name)
    }

    /**
     * The banner is hidden on failure, on a null result and on an empty list. A single item is set
     * up with both pager flags false and auto scroll disabled, while more items pass both flags
     * true.
     */
    private fun initBannerView() {
        var bannerRequest = PublicAPI.getPayBanner()
        requestList.add(bannerRequest)
        bannerRequest.execute(object : RequestCallback<BannerResult> {
            override fun onRequestFailure(dataResult: BannerResult?) {
                requestList.remove(bannerRequest)
                mSimpleImageBanner.visibility = View.GONE
            }

            override fun onRequestSuccess(dataResult: BannerResult?) {
                requestList.remove(bannerRequest)
                if (null == dataResult) {
                    mSimpleImageBanner.visibility = View.GONE
                    return
                }
                if (dataResult.dataList.size > 0) {
                    mSimpleImageBanner.setButtonId("A063t01l00")
                    mSimpleImageBanner.visibility = View.VISIBLE
                    if (dataResult.dataList.size <= 1) {
                        mSimpleImageBanner.initViewPager(false, false)
                        mSimpleImageBanner.setAutoScrollEnable(false)
                    } else {
                        mSimpleImageBanner.initViewPager(true, true)
                    }
                    mSimpleImageBanner.setSource(dataResult)
                    mSimpleImageBanner.startScroll()
                } else {
                    mSimpleImageBanner.visibility = View.GONE
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // The trace call runs after super.finish, so the finishing state is already set when it is
        // recorded.
        ActivityInfo.finishActivity(PayActivity::class.java.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(PayActivity::class.java.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(PayActivity::class.java.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(PayActivity::class.java.name)
        super.onStart()
        ActivityInfo.endStartTrace(PayActivity::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    companion object {
        /**
         * Does nothing when there is no access token. On success it copies the first-charge flag
         * into SensorsConfig, and a failed request is ignored.
         */
        fun payStatistics(coin: Long, money: Float, payType: String) {
            val accessToken = UserUtils.accessToken
            if (!StringUtils.isEmpty(accessToken)) {
                UserSystemAPI.queryFirstCharge(accessToken)
                        .executeWithToken(UserUtils.accessToken, object : RequestCallback<FirstChargeResult> {
                            override fun onRequestSuccess(dataResult: FirstChargeResult) {
                                try {
                                    // Any failure reading the result is swallowed, and
                                    // SensorsConfig.TEMP_IS_FIRST_RECHARGE then stays unchanged.
                                    SensorsConfig.TEMP_IS_FIRST_RECHARGE = dataResult.data.isFirstCharge
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onRequestFailure(dataResult: FirstChargeResult) {}
                        })
            }
        }

        /**
         * A companion field, so its value is shared by every PayActivity instance and outlives any
         * single one; it is read and written only through coinBeforePay.
         */
        private var CoinBeforePay = 0L

        var coinBeforePay: Long
            get() = CoinBeforePay
            set(value) {
                CoinBeforePay = value
            }

        private val TAG = "PayActivity"
        private val LOG_TAG = "PayDemo"

        private val SDK_PAY_FLAG = 1

        var CONFIG_ENVIRONMENT = ""
        var CONFIG_CLIENT_ID = ""

        private val REQUEST_CODE_PAYMENT = 1
        private val REQUEST_CODE_FUTURE_PAYMENT = 2
        private val REQUEST_CODE_PROFILE_SHARING = 3

        private val REQUEST_CODE_USE_COUPON = 4

        private val PLUGIN_NOT_INSTALLED = -1
        private val PLUGIN_NEED_UPGRADE = 2
    }
}
