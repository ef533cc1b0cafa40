/*
 * Shows a bottom-sheet recharge dialog that lets the user pick WeChat, Alipay or bank card and
 * starts that payment for the PayBuilder handed in through launch. onCreate reads the builder,
 * shows the amount and binds the three payment rows as a single-choice group. The confirm button
 * then dispatches on the selected row. Results come back through the Alipay listener, through
 * onActivityResult for the UnionPay bank-card flow, or through DataChangeNotification keys, and
 * every path ends in paySuccess or payFail. Both of those report, broadcast a result key and
 * finish. onDestroy cancels open requests, removes the observer and undoes the PayManager
 * registration made in onCreate.
 */
package com.welnotix.android.pay_platform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayItemDescConfig
import com.welnotix.android.cloudapi.result.UnionpayOrderNumberResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.PAY
import com.welnotix.android.utils.report.pay_click
import com.welnotix.android.utils.report.pay_dialog_show
import com.welnotix.android.utils.report.pay_fail
import com.welnotix.android.utils.report.pay_success
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.dialog.NotSupportCouPonDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import com.unionpay.UPPayAssistEx

import kotlinx.android.synthetic.main.fragment_pay_dialog.*

import java.math.BigDecimal

import kotlin.jvm.JvmOverloads

@Instrumented
/**充值Activity*/
class PayDialogActivity : BaseActivity(), OnDataChangeObserver {
    val TAG="PayDialogActivity"
    /**
     * Set by the confirm click from the selected row. It stays null until the first click, so a
     * result arriving earlier logs a null pay-type name.
     */
    private var mEnumPayType: PayType? = null
    private lateinit var payBuilder: PayBuilder
    /**
     * Read from the TORESULTPAGE extra. When true, paySuccess and payFail open the result page
     * before finishing.
     */
    private var toResultPage = false
    /**
     * Holds a UnionPay order id that arrived while this activity was not the current one. onResume
     * consumes it and clears it.
     */
    private var pendingUnionOrderId: String? = null
    /**
     * 微聊充值item描述文案配置
     * */
    private var payItemDescConfig = PropertiesUtils.getPayItemDescConfig()
    /**
     * Every checkbox passed to bindItem, in bind order. The check listener unchecks all the
     * others, so at most one stays checked. The list is cleared in onDestroy.
     */
    private var checkBoxList = mutableListOf<CheckBox>()
    /**
     * 当前选中的充值项
     * */
    private var mCurrentPayType = payItemDescConfig.first_check_item

    /**
     * 所有发出的请求的集合，用于销毁activity时统一取消
     * */
    val requestList = mutableListOf<Request<out BaseResult>>()

    companion object{

        // The extras keys PAY_BUILD and TORESULTPAGE must match what onCreate reads. With a null
        // context the intent is built but nothing is started. @JvmOverloads lets Java callers omit
        // toResultPage, which then defaults to false.
        @JvmOverloads
        fun launch(context: Context?, payBuilder: PayBuilder, toResultPage:Boolean=false) {
            val intent = Intent(context,PayDialogActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("PAY_BUILD", payBuilder)
            bundle.putBoolean("TORESULTPAGE",toResultPage)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    /**
     * With no coupon on the builder, the listener runs at once. With a coupon, a dialog is shown
     * first and the listener runs only on continue. Cancelling does nothing, so no payment starts
     * and this dialog stays open.
     */
    private fun checkSupportCoupon(listener: OnPaySupportListener?) {
        if (payBuilder.couponData != null) {
            val notSupportCouPonDialog = NotSupportCouPonDialog(this)
            notSupportCouPonDialog.onConfrimListener = (object : NotSupportCouPonDialog.OnConfrimListener {
                override fun onContinue() {
                    listener?.onPaySupported()
                }

                override fun onCancel() {

                }
            })
            notSupportCouPonDialog.show()
        } else {
            listener?.onPaySupported()
        }
    }

    /**
     * A single callback fired once payment may go ahead. The bank-card branch uses it to defer
     * payByUnion until the coupon check passes.
     */
    interface OnPaySupportListener{
        fun onPaySupported()
    }


    /**
     * 点击确认支付按钮
     * */
    private fun clickConfrimPay(){
        // The action depends on mCurrentPayType, which the checkbox listener keeps in sync with
        // the checked row. If no branch matches, no payment starts but the click is still logged.
        findViewById<TextView>(R.id.tvConfrimPay).setOnClickListener {
            // Recorded before any branch starts a payment, so it holds the coin count from before
            // this attempt.
            PayActivity.coinBeforePay = PayManager.getNowCoinCount()
            when(mCurrentPayType){
                // No listener is passed here. This activity handles the WeChat fail and cancel
                // outcomes in onDataChanged.
                payItemDescConfig.WECHAT->{
                    mEnumPayType = PayType.WCHATPAY

                    //微信支付
                    PayManager.getInstance().payWeChat(payBuilder)
                }
                payItemDescConfig.ALIPAY->{
                    mEnumPayType = PayType.ALIPAY
                    //支付宝
                    PayManager.getInstance().payAli(payBuilder, object : PayManager.onPayStatusListener {
                        override fun onFailed() {
                            payFail()
                        }

                        override fun onSuccess() {
                            paySuccess()
                        }
                    })
                }

                // A bank card may not be used with a coupon. setRmbWithCoupon(false) already shows
                // the full amount for this row, and checkSupportCoupon asks before ordering.
                payItemDescConfig.BANKCARD->{
                    mEnumPayType = PayType.BANK
                    //三方渠道
                    checkSupportCoupon(object : OnPaySupportListener {
                        override fun onPaySupported() {
                            payByUnion()
                        }
                    })

                }
            }

            // This runs right after the branch is chosen. For a bank card it is logged even if the
            // coupon dialog is later cancelled.
            val payBuilderString = "支付方式：${mEnumPayType?.getName()}" + "   payBuild:${JSONUtils.toJsonString(payBuilder)}"
            LogUtils.i(TAG,"payDialogShow  payClick:$payBuilderString")
            MemeReporter.instance.reportEvent(PAY, pay_click, payBuilderString)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * Requests a UnionPay order number from the server using the builder's amount, title, business
     * type, body and trace id, then passes the returned order id to startPay.
     */
    private fun payByUnion() {
        val accessToken = UserUtils.accessToken
        val amount = payBuilder.bigDecimal
        val orderTitle = payBuilder.extentions
        val bizType = payBuilder.bisinessType
        val productId = payBuilder.bininessBody
        val request = PayAPI.unionpayOrder(accessToken, amount, null, orderTitle, bizType, productId, payBuilder.bisiness_trace_id)
        // Kept so onDestroy can cancel it. Both callbacks remove it, so only requests still in
        // flight are cancelled.
        requestList.add(request)
        request.executeWithToken(UserUtils.accessToken, object : RequestCallback<UnionpayOrderNumberResult> {
            override fun onRequestFailure(dataResult: UnionpayOrderNumberResult) {
                requestList.remove(request)
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast(R.string.request_order_number_fail)
                payFail()
            }

            override fun onRequestSuccess(dataResult: UnionpayOrderNumberResult) {
                requestList.remove(request)
                PromptUtils.dismissProgressDialog()
                // The order is handed to UnionPay only while this activity is resumed; otherwise it
                // is held until onResume.
                if (ActivityManager.instance().isCurrentActivity(this@PayDialogActivity)) {
                    startPay(dataResult.orderId)
                } else {
                    pendingUnionOrderId = dataResult.orderId
                }
            }
        })
        // Both callbacks dismiss this progress dialog.
        PromptUtils.showProgressDialog(this, getString(R.string.requesting_order_number))
    }


    /**
     * Notifies PayManager, logs the recharge amount and coin count, optionally opens the result
     * page, reports, broadcasts ISSUE_PAY_RESULT_SUCCESS, then finishes. finish leads to
     * onDestroy, which unregisters from PayManager.
     */
    private fun paySuccess(){
        PayManager.getInstance().onSuccess(payBuilder)
        SensorsUtils.rechargeLog(payBuilder.bigDecimal.toDouble(), payBuilder.lemonCount, 0, mEnumPayType?.getName())
        if(toResultPage){
            AppUtils.entryPayResultActivity(this, true, payBuilder.lemonCount)
        }
        val payBuilderString = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG,"payDialogShow  paySuccess:$payBuilderString")
        MemeReporter.instance.reportEvent(PAY, pay_success, payBuilderString)

        // This is a different key from the three this activity observes, so dispatching it does
        // not come back into onDataChanged.
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_PAY_RESULT_SUCCESS,payBuilder)

        // Only gift-bag purchases send the extra tracking event, which carries the date,
        // timestamp, order id, user and current room.
        if(payBuilder.bisinessType == "GIFT_BAG"){
            val reportHelper = SensorsReportHelper()
            reportHelper.put("external_date", TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD))
            reportHelper.put("external_time", System.currentTimeMillis())
            reportHelper.put("_id", payBuilder.order_id)
            reportHelper.put("uid", UserUtils.userId)
            reportHelper.put("room",LiveCommonData.getRoomId())
            reportHelper.track("user_buy_giftpackage")}
        finish()
    }

    /**
     * The order id is handed to the UnionPay assistant, and the outcome is read from the
     * pay_result extra in onActivityResult.
     */
    private fun startPay(orderInfo: String){
        UPPayAssistEx.startPay(this, null, null, orderInfo, "00")
    }

    /**
     * Wires one payment row. It adds the checkbox to the group, makes the whole row check it, and
     * fills the logo, name, badge, description and help icon from payDesc. If payDesc is null,
     * only the row click and the group membership are set up.
     */
    fun bindItem(itemView: ViewGroup, ivLogo: ImageView?, tvPayItemName: TextView?, tvIconText: TextView?,
                 ivQuestion: ImageView?, tvItemDesc: TextView?, checkBox: CheckBox, payDesc: PayItemDescConfig.PayDesc?) {
        checkBoxList.add(checkBox)
        // A row tap only ever checks. Tapping the row that is already selected leaves it selected,
        // so the group cannot end up empty this way.
        itemView.setOnClickListener { v->
            if(!checkBox.isChecked){
                checkBox.isChecked = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        payDesc?.let {
            when {
                payDesc.payType == payItemDescConfig.WECHAT ->{
                    ivLogo?.setImageResource(R.drawable.icon_sheetbtn_pay_wechat)
                    tvPayItemName?.text = "微信"
                }

                payDesc.payType == payItemDescConfig.ALIPAY ->{
                    ivLogo?.setImageResource(R.drawable.icon_sheetbtn_pay_zhifubao)
                    tvPayItemName?.text = "支付宝"
                }

                payDesc.payType == payItemDescConfig.BANKCARD ->{
                    ivLogo?.setImageResource(R.drawable.icon_detail_bankbard)
                    tvPayItemName?.text = "银行卡支付"
                }
            }

            // This fires for programmatic changes too. Unchecking the others below re-enters this
            // listener with isChecked false, which only tracks the view.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked){
                    mCurrentPayType = payDesc.payType
                    // The coupon discount is shown for WeChat and Alipay only. For example, with
                    // an amount of 30 and a coupon of 5, it shows 25, but the bank-card row shows
                    // 30.
                    setRmbWithCoupon(mCurrentPayType != payItemDescConfig.BANKCARD)
                    for (checkBoxTemp in checkBoxList){
                        if(checkBoxTemp != buttonView){
                            checkBoxTemp.isChecked = false
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
            // Empty config strings hide their view. Slot 3 passes null for the badge and help
            // views, so those calls are skipped there.
            if(payDesc.icon_text.isNotEmpty()){
                tvIconText?.visibility = View.VISIBLE
                tvIconText?.text = payDesc.icon_text
            }else{
                tvIconText?.visibility = View.GONE
            }
            if(payDesc.item_desc.isNotEmpty()){
                tvItemDesc?.visibility = View.VISIBLE
                tvItemDesc?.text = payDesc.item_desc
            }else{
                tvItemDesc?.visibility = View.GONE
            }
            if(payDesc.whole_desc.isNotEmpty()){
                ivQuestion?.visibility = View.VISIBLE
                ivQuestion?.setOnClickListener { view ->
                    PayDetailDescDialog(this).showDesc(payDesc.whole_desc)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }else{
                ivQuestion?.visibility = View.GONE
            }
        }

    }


    /**
     * overridePendingTransition runs after super.finish so the slide-out exit animation applies to
     * this close.
     */
    override fun finish() {
        ActivityInfo.finishActivity(this.javaClass.name)
        super.finish()
        overridePendingTransition(
                0, R.anim.v5_dialog_exit)
    }

    /**
     * Handles the UnionPay result. The pay_result extra is compared case-insensitively against
     * success, fail and cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data there is no result to read, so nothing is reported and the dialog stays
        // open.
        if (data == null) {
            return
        }
        val str = data.extras?.getString("pay_result")
        // If the extra is missing, str is null. The nullable equals then returns false for every
        // branch, so nothing happens.
        if (str.equals("success", ignoreCase = true)) {
            val map: MutableMap<String, String> = HashMap<String, String>()
            map["充值类型"] = UmengConfig.PayModeType.BankCard.value
            map["充值状态"] = "操作成功"
            MobclickAgent.onEvent(this, "充值", map)
            MobclickAgent.onEvent(this, "充值页面_充值成功")
            paySuccess()
        } else if (str.equals("fail", ignoreCase = true)) {
            val map: MutableMap<String, String> = HashMap<String, String>()
            map["充值类型"] = UmengConfig.PayModeType.BankCard.value
            map["充值状态"] = "操作失败"
            MobclickAgent.onEvent(this, "充值", map)
            payFail()
        }else if(str.equals("cancel",true)){
            // A cancel is treated as a failure, but unlike fail it sends no analytics event.
            payFail()
        }
    }

    /**
     * The default back handling calls finish, so the overridden exit animation also applies here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * payBuilder must be read from the intent before setRmbWithCoupon and bindItem, because both
     * read it and it is lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        val params = this.window.attributes
        params.gravity = Gravity.BOTTOM
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. Together with BOTTOM gravity, the window
        // becomes a full-width sheet anchored at the bottom.
        params.height = -2
        params.width = -1
        this.window.attributes = params
        overridePendingTransition(R.anim.v5_dialog_enter, 0)
        setContentView(R.layout.fragment_pay_dialog)
        // These three keys feed onDataChanged. All of them are removed together in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYCANCEL,this)
        intent?.let {
            payBuilder = it.getSerializableExtra("PAY_BUILD") as PayBuilder
            toResultPage = it.getBooleanExtra("TORESULTPAGE",false)
        }

        //其他支付方式展开收起
        if(payBuilder.isShowOtherPayItem){
            // This row shows or hides layoutOtherPay according to isShowOtherPayItem.
            layoutOtherPay.visibility = View.VISIBLE
        }else{
            layoutOtherPay.visibility = View.GONE
        }

        //设置支付金额
        setRmbWithCoupon()
        tvPayDesc.text = payBuilder.getPayDesc()


        // register here pairs with unRegister in onDestroy.
        PayManager.getInstance().register(this)
        // Slot 1 holds whichever of WeChat or Alipay is configured as first_check_item. The
        // default check of checkBox1 after binding fires its listener, which sets mCurrentPayType
        // and the amount to match. For that reason it must come after these bindItem calls.
        if(payItemDescConfig.first_check_item == payItemDescConfig.WECHAT){
            bindItem(payLayout1,ivLogo1,tvPayItemName1,tvIconText1,ivQuestion1,tvItemDesc1,checkBox1,payItemDescConfig.weChat)
            bindItem(payLayout2,ivLogo2,tvPayItemName2,tvIconText2,ivQuestion2,tvItemDesc2,checkBox2,payItemDescConfig.aliPay)
        }else{
            bindItem(payLayout1,ivLogo1,tvPayItemName1,tvIconText1,ivQuestion1,tvItemDesc1,checkBox1,payItemDescConfig.aliPay)
            bindItem(payLayout2,ivLogo2,tvPayItemName2,tvIconText2,ivQuestion2,tvItemDesc2,checkBox2,payItemDescConfig.weChat)
        }
        // The bank card always sits in slot 3, without a badge or help icon.
        bindItem(payLayout3,ivLogo3,tvPayItemName3,null,null,tvItemDesc3,checkBox3,payItemDescConfig.bankCard)

        //默认选中第一项
        checkBox1.isChecked = true

        ivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Only installs the click handler. Nothing is paid until the user taps confirm.
        clickConfrimPay()
        val payBuilderString = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG,"payDialogShow  onCreate:$payBuilderString")
        MemeReporter.instance.reportEvent(PAY, pay_dialog_show, payBuilderString)
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    /**
     * ISSUE_CLOSE_RECHARGE is handled as a successful payment. The WeChat fail and cancel keys are
     * both handled as failures.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if(key == IssueKey.ISSUE_CLOSE_RECHARGE){
            paySuccess()
        }else if(key == IssueKey.ISSUE_WECHAT_PAYFAIL || key == IssueKey.ISSUE_WECHAT_PAYCANCEL){
            payFail()
        }
    }

    /**
     * Cancelling in-flight requests prevents their callbacks from touching this activity after it
     * is destroyed. unRegister pairs with register in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestList.forEach {
            it.cancel()
        }
        requestList.clear()
        checkBoxList.clear()
        DataChangeNotification.getInstance().removeObserver(this)
        PayManager.getInstance().unRegister()
    }

    /**
     * The pending order id is cleared before startPay, so a later resume cannot start the same
     * order twice.
     */
    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name)
        super.onResume()
        pendingUnionOrderId?.let {
            pendingUnionOrderId = null
            startPay(it)
        }
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.name)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.name)
    }



    /**
     * Mirrors paySuccess without the PayManager and recharge logging. It passes false and 0 coins
     * to the result page, broadcasts ISSUE_PAY_RESULT_FAILED and finishes.
     */
    fun payFail(){
        if(toResultPage){
            AppUtils.entryPayResultActivity(this, false, 0)
        }
        val payBuilderString = JSONUtils.toJsonString(payBuilder)
        LogUtils.i(TAG,"payDialogShow  payFail:$payBuilderString")
        MemeReporter.instance.reportEvent(PAY, pay_fail, payBuilderString)

        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_PAY_RESULT_FAILED,payBuilder)
        finish()
    }




    /**
     * 设置人民币数量（是否减去可以使用的优惠券金额）
     */
    fun setRmbWithCoupon(completeCoupon: Boolean = true) {
        // Computes the amount to display, subtracting coupon_cny only when completeCoupon is true
        // and a coupon exists.
        val realPayMoney: BigDecimal = if (completeCoupon) {
            if (payBuilder.couponData != null) {
                payBuilder.bigDecimal.subtract(BigDecimal(payBuilder.couponData.coupon_cny))
            } else {
                payBuilder.bigDecimal
            }
        } else {
            payBuilder.bigDecimal
        }
        // Whole amounts drop their zero fraction. For example, 25.00 splits into 25 and 00, the 00
        // parses to 0, and the label reads 25. By contrast, 12.50 has a fraction of 50, which is
        // above 0, so the label reads 12.5.
        if (realPayMoney.toString().contains(".")) {
            val numArray = realPayMoney.toString().split(".")
            if (numArray.size >= 1) {
                if (numArray[1].toDouble() > 0) {
                    tvRmb.text = realPayMoney.toDouble().toString()
                } else {
                    tvRmb.text = realPayMoney.toLong().toString()
                }
            } else {
                tvRmb.text =realPayMoney.toLong().toString()
            }
        } else {
            tvRmb.text = realPayMoney.toString()
        }
    }

    public override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
        ActivityInfo.endPauseActivity(this.javaClass.name)
    }

    public override fun onRestart() {
        ActivityInfo.onReStartTrace(this.javaClass.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(this.javaClass.name)
    }

    public override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    /**
     * A cancelable dialog whose confirm button only dismisses it. It shows the full description
     * text of a payment row.
     */
    inner class PayDetailDescDialog(context: Context?) : BaseDialog(context, R.layout.dialog_pay_detail_desc, -2, -2, Gravity.CENTER) {
        init { //标记可取消
            setCancelable(true)
            findViewById<TextView>(R.id.tvConfrimKnow).setOnClickListener {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        /**
         * The dialog is shown first and then its text is set, using the whole_desc from the row's
         * config.
         */
        fun showDesc(desc: String) {
            super.show()
            findViewById<TextView>(R.id.tvDialogPayDetail).text = desc
        }
    }
}
