/*
 * Shows a recharge panel with a tickable agreement line, a three-column grid of preset amounts
 * plus a custom entry, the coin balance and an unused-coupon banner. Attaching fires the pay-count
 * command, registers this view for three DataChangeNotification issues, rebuilds the amount list
 * and asks for coupons. A posted ISSUE_SELECTED_PAY_AMOUNT (also sent by the coupon dialog's
 * listener) enters onDataChanged, which checks the agreement, writes amount and coupon into the
 * one payBuilder and opens PayDialogActivity. The adapter holds the same payBuilder instance, and
 * detaching cancels queued requests, removes the observer and unregisters the command map.
 */
package com.welnotix.android.payplatform

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.cloudapi.data.PayDiffChannelConfig
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.cloudapi.result.QueryCouponCountResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.HybridWindow
import com.welnotix.android.widget.adapter.ChooseMoneyAdapter
import com.welnotix.android.widget.dialog.CouponChooseDialog
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

import kotlinx.android.synthetic.main.pay_for_default.view.*

import java.math.BigDecimal

class PayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), OnDataChangeObserver {

    /**
     * Amount last taken from an ISSUE_SELECTED_PAY_AMOUNT value, in the units the event carries.
     */
    private var mSelectedMoney: Double = 0.toDouble()
    /**
     * The amount multiplied by the adapter's pay-type rate and truncated toward zero by toLong;
     * for example 6.5 at rate 10 gives 65, and 6.55 at rate 10 gives 65.
     */
    private var mSelectedLemonNum: Long = 0
    var mChooseMoneyAdapter: ChooseMoneyAdapter? = null
    /**
     * Whether the agreement box is ticked; onDataChanged refuses to continue while it is false,
     * and showRechargeAgreement copies it into the adapter.
     */
    private var rechargeAgreement = false
    /**
     * Overwritten on every coupon count by getUnUseCouponNum.
     */
    var unUseNum:Int = 0
    /**
     * The same instance is handed to the adapter in bindDataAndView and to PayDialogActivity, so
     * changes made through either reach both.
     */
    private var payBuilder: PayBuilder = PayBuilder()
    /**
     * Requests still in flight; each callback removes its own entry and onDetachedFromWindow
     * cancels whatever is left.
     */
    val requestList = mutableListOf<Request<out BaseResult>>()
    /**
     * Holds both preset lists; isShowdialog decides which one bindDataAndView reads.
     */
    var channelPayConfig: PayDiffChannelConfig.PayMapItem
    /**
     * Picks the dialog or activity preset list and is passed inverted to showPayDialog.
     */
    var isShowdialog = false


    init {
        channelPayConfig = PayManager.getChannelPayConfig()
        LayoutInflater.from(context).inflate(R.layout.pay_for_default, this, true)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PayItemView)
        // Index 0 is the first attribute of the PayItemView styleable; it stays false when the XML
        // omits it, and the TypedArray must be recycled after reading.
        isShowdialog = typedArray.getBoolean(0, false)
        typedArray.recycle()
        tvAgreement.setOnClickListener(null)
        tvAgreement.text = buildMessage()
        // Without LinkMovementMethod the click span in the agreement text would not receive taps;
        // the transparent highlight hides the pressed background.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.highlightColor =
            resources.getColor(android.R.color.transparent)
        // Each tap flips the ticked state through showRechargeAgreement, so field, adapter and
        // icon stay in step.
        imgPayCheck.clickDelay {
            showRechargeAgreement(!rechargeAgreement)
        }
    }


    /**
     * Produces a grey lead-in followed by a dark clickable agreement title; tapping the title
     * opens the agreement page in BannerActivity.
     */
    private fun buildMessage(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(getColorSpan("充值代表已阅读并同意", "#999999"))
            .append(
                getClickSpan("《用户充值协议》", "#333333", false,
                    object : ClickSpanNotification {
                        override fun click(widget: View) {
                            Intent().apply {
                                putExtra("click_url", PropertiesUtils.getH5_2339().getMemePayAgreement())
                                putExtra("show_action_bar", true)
                                putExtra("hide_share", true)
                                putExtra("user_h5_title", false)
                                putExtra("title", "用户充值协议")
                            }.run {
                                ARouter.getInstance().build("/meme/BannerActivity").with(extras)
                                    .navigation()
                            }
                        }
                    })
            )
        return spannableStringBuilder
    }

    /**
     * The only place that changes the agreement state, keeping the field, the adapter's copy and
     * the checkbox drawable in step.
     */
    private fun showRechargeAgreement(agreement: Boolean) {
        rechargeAgreement = agreement
        mChooseMoneyAdapter?.rechargeAgreement = agreement
        if (agreement) {
            imgPayCheck.setBackgroundResource(R.drawable.icon_gift_checked)
        } else {
            imgPayCheck.setBackgroundResource(R.drawable.icon_gift_uncheck)
        }

    }


    /**
     * Each attach rebuilds the adapter and its list, so settings put on an earlier adapter are
     * lost; a pay-count result that arrives while no adapter exists is dropped.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CommandCenter.instance()
            .exeCommand(Command(CommandID.REQUEST_USER_PAYCOUNT, "PayActivity"))
        bindDataNotification()
        bindDataAndView()
        getCouponNum()
        saleTipView?.show()
    }

    /**
     * Hides the title and zeroes llTitle's top margin, but only when its params are RelativeLayout
     * params; any other type is left unchanged.
     */
    fun showMoneyInfo() {
        tvTitle.visibility = View.GONE
        val llTitle = llTitle?.layoutParams
        (llTitle as? RelativeLayout.LayoutParams)?.let {
            it.topMargin = 0
        }

    }

    /**
     * Before bindDataAndView runs the adapter is null and only the local builder is changed; after
     * it, both calls reach the same shared builder.
     */
    fun setPayFrom(from: String) {
        payBuilder.setDialogType(from)
        mChooseMoneyAdapter?.payBuilder?.setDialogType(from)
    }


    /**
     * Only the amount issue is tied to the main observer group; removeObserver(this) on detach
     * drops all three registrations.
     */
    private fun bindDataNotification() {
        DataChangeNotification.getInstance()
            .addObserver(
                IssueKey.ISSUE_SELECTED_PAY_AMOUNT,
                this,
                ObserverGroup.getMainGroup()
            )
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_PAYDIALOG_DESTORY, this)

    }

    /**
     * Sets extentions on the builder the adapter also holds, so the value travels with the next
     * payment.
     */
    fun setExtentions(str: String?) {
        payBuilder?.extentions = str
    }


    /**
     * Clears nothing: each call builds a fresh list and adapter from the channel config and the
     * cached last payment type.
     */
    private fun bindDataAndView() {
        initCouponDialog()
        payBuilder.isShowOtherPayItem = true
        var mPayList: MutableList<PayChooseData> = mutableListOf()
        val config = if (isShowdialog) {
            channelPayConfig?.pay_dialog_list
        } else {
            channelPayConfig?.pay_activity_list
        }


        config?.forEach {
            val data = PayChooseData()
            // Only a preset whose money prints as "50.0" starts selected; 50.5 or a missing 50
            // leaves every preset unselected.
            data.isSelected = it.money.toString() == "50.0"
            // toInt truncates, so a preset of 49.9 is shown as "49".
            data.price = it.money.toInt().toString()
            data.type = 1
            data.isShowGiftTip = !(it.support_text.isNullOrEmpty())
            data.tipText = it.support_text
            mPayList.add(data)
        }


        // The type 2 entry with price "0" is appended last, so it always sits after the presets;
        // with an empty config it is the only item.
        val customData: PayChooseData =
            PayChooseData().apply {
                this.isSelected = false
                this.price = "0"
                this.type = 2
            }
        mPayList.add(customData)
        val flexibleLayoutManager =
            NoScrollStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        moneyRecyclerView.layoutManager = flexibleLayoutManager
        val lastPayBank = UserCache.lastPayBank
        var lastPayType: PayType = PayType.WCHATPAY
        // A name must match a PayType constant exactly; a blank value or no match keeps WCHATPAY.
        if (!lastPayBank.isNullOrBlank()) {
            for (payType in PayType.values()) {
                if (payType.name == lastPayBank) {
                    lastPayType = payType
                }
            }
        }
        mChooseMoneyAdapter = ChooseMoneyAdapter(context, lastPayType)
        mChooseMoneyAdapter?.payBuilder = payBuilder
        mChooseMoneyAdapter?.isShowdialog = isShowdialog
        moneyRecyclerView.adapter = mChooseMoneyAdapter
        mChooseMoneyAdapter?.setData(mPayList)
        // Elvis binds tighter than >, so this is (firstCharge ?: 0) > 0: the box starts ticked
        // only for a positive firstCharge and unticked when user info or firstCharge is null.
        showRechargeAgreement(UserCache.userInfo?.firstCharge ?: 0 > 0)


    }


    /**
     * Each call builds a new dialog; picking a coupon stores it on payBuilder and posts its
     * pay_cny as the selected amount, so it goes through the same checks in onDataChanged as a
     * preset choice.
     */
    private fun initCouponDialog(): CouponChooseDialog {
        val couponChooseDialog = CouponChooseDialog(context)
        couponChooseDialog.onSelectedListener = (object :
            CouponChooseDialog.OnCouponSelectedListener {
            override fun onCouponSelected(couponData: CouponListResult.Data) {
                payBuilder.couponData = couponData
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_SELECTED_PAY_AMOUNT,
                    couponData.pay_cny
                )
            }

        })
        return couponChooseDialog
    }

    private fun requestCoupon(price: String) {
        val queryCouponCount =
            PayAPI.queryCouponCount(price, UserUtils.accessToken, payBuilder.type)
        requestList.add(queryCouponCount)
        queryCouponCount.executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<QueryCouponCountResult> {
                override fun onRequestSuccess(dataResult: QueryCouponCountResult?) {
                    requestList.remove(queryCouponCount)
                }

                override fun onRequestFailure(dataResult: QueryCouponCountResult) {
                    requestList.remove(queryCouponCount)
                    if (!AppUtils.checkErrorCode(dataResult.code) && !TextUtils.isEmpty(
                            dataResult.message
                        )
                    ) {
                        PromptUtils.showToast(dataResult.message)
                    }
                }
            })
    }


    /**
     * Reports a screen view, then requests user info; the outcome comes back through the command
     * map registered in onLoadCommandMap.
     */
    fun getUserInfo() {
        SensorsUtils.instance
            .reportAppViewScreen("A063")
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
    }

    /**
     * Called for both success and failure; it shows the formatted coin count only when user info
     * and its finance data are present, and otherwise shows the failure string.
     */
    fun onUpdateUserInfo() {
        if (UserCache.userInfo != null && UserCache.userInfo!!.finance != null) {
            tvRemain.text = StringUtils.formatNumber(UserCache.userInfo!!.finance.coinCount)
        } else {
            tvRemain.text = context.getString(R.string.request_coin_failed)
        }
    }

    /**
     * The handler is found by its name, so renaming onUpdateUserInfo breaks registration with
     * NoSuchMethodException.
     */
    @Throws(NoSuchMethodException::class)
    fun onLoadCommandMap() {
        CommandMapBuilder.from(this, HashMap()).build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
            .build(CommandID.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo").register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending requests are cancelled before the list is cleared, so their callbacks should not
        // reach a detached view.
        requestList.forEach {
            it.cancel()
        }
        requestList.clear()
        DataChangeNotification.getInstance().removeObserver(this)
        saleTipView?.dismiss()
        HybridWindow.releaseWebView()
        LogUtils.e("pay", "onDestory")
        CommandCenter.instance().unRegisterCommandMap(this)
        HybridWindow.releaseWebView()
    }

    /**
     * Handles the three issues registered in bindDataNotification; any other issue is ignored.
     */
    override fun onDataChanged(issue: IssueKey, value: Any?) {
        if (issue == IssueKey.ISSUE_SELECTED_PAY_AMOUNT) {
            if (mChooseMoneyAdapter == null) {
                return
            }
            // The agreement check comes before parsing, so an unticked box stops every amount,
            // including one that comes from a coupon.
            if (!rechargeAgreement) {
                "请先勾选用户充值协议".toast()
                return
            }

            if (value != null) {
                try {
                    // For example, the value "30" with a rate of 10 gives mSelectedMoney 30.0 and
                    // mSelectedLemonNum 300.
                    mSelectedMoney = value.toString().toDouble()
                    mSelectedLemonNum =
                        BigDecimal(mSelectedMoney.toString()).multiply(
                            BigDecimal(
                                mChooseMoneyAdapter!!.payType.getRate().toString()
                            )
                        ).toLong()
                } catch (ex: NumberFormatException) {
                    // A non-numeric value resets both fields to 0, so the check below stops with a
                    // prompt to enter an amount.
                    ex.printStackTrace()
                    mSelectedMoney = 0.0
                    mSelectedLemonNum = 0
                }

                // Zero and negative amounts stop here, before the builder is touched.
                if (mSelectedMoney <= 0) {
                    PromptUtils.showToast("请输入金额")
                    return
                }
                // Building the BigDecimal from the string keeps 0.1 as exactly 0.1 instead of its
                // binary expansion.
                payBuilder.bigDecimal = BigDecimal(mSelectedMoney.toString())
                payBuilder.couponId = payBuilder.couponData?.id

                payBuilder.couponData = payBuilder.couponData
                // When the minimum check fails, the method returns without opening the dialog.
                if (!PayManager.getInstance().checkPayMinNum(payBuilder.bigDecimal)) {
                    return
                }
                PayDialogActivity.showPayDialog(context, payBuilder, !isShowdialog)
            }
        } else if (issue == IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS) {
            if (mChooseMoneyAdapter == null) {
                return
            }
            // A null value or a null count gives 1; a value of any other type fails the cast.
            mChooseMoneyAdapter?.payCount = (value as PayCountResult?)?.count ?: 1
        } else if (issue == IssueKey.ISSUE_PAYDIALOG_DESTORY) {
            // Clears the coupon so the next payment starts without one.
            payBuilder.couponId = ""
            payBuilder.couponData = null
        }
    }


    /**
     * Success and failure both go to showCouponTip; a result without dataList counts as 0 and
     * hides the banner.
     */
    private fun getCouponNum() {
        val retrofit = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Pay2(),
            ApiHostService::class.java
        )
            .getCoupon(UserUtils.accessToken, 1)
        retrofit.enqueue(object : RequestCallback<CouponListResult> {
            override fun onRequestSuccess(result: CouponListResult?) {
                showCouponTip(result)
            }

            override fun onRequestFailure(result: CouponListResult?) {
                showCouponTip(result)
            }
        })
    }

    /**
     * The banner shows only for a count above 0; tapping it posts IM_NOTIFY_ACCOUNT_RED_POINT with
     * 0 and opens a new coupon dialog 505dp tall.
     */
    fun showCouponTip(result: CouponListResult?) {
        var unUseNum=getUnUseCouponNum(result)
      if(unUseNum==0){
          layoutCouponTip?.visibility = View.GONE
      }else{
          layoutCouponTip?.visibility = View.VISIBLE
          layoutCouponTip?.setOnClickListener {
              DataChangeNotification.getInstance().notifyDataChanged(
                  IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT,
                  0
              )
              initCouponDialog().show(DisplayUtils.dp2px(505), -3)
          }
      }



        // The text is updated even when the banner is hidden, so it always shows the latest count.
        textViewCouponNum?.text = "幸运的你有" + unUseNum + "张优惠券可使用，快去使用吧 >"

    }

    // Counts coupons that have not expired and are not in state 2
    private  fun getUnUseCouponNum(result: CouponListResult?):Int{
        // A null result or a null dataList leaves the count at 0.
        unUseNum = 0
        result?.dataList?.let {
            for(item in it){
                if(!item.has_expired && item.state!= 2){
                    unUseNum ++
                }
            }
            return unUseNum
        }

        return unUseNum
    }


}
