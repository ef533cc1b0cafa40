/*
 * Starts a guard purchase. It fills a shared PayBuilder with a fixed business type and the star,
 * level and type from PayGuardData, then hands the builder to PayManager for WeChat or Ali pay
 * depending on payType. For WeChat it registers itself for the close-recharge and WeChat-fail
 * notifications and reacts when they arrive. For Ali it passes a listener callback instead.
 * PayManager is registered with the current activity before paying and unregistered on success or
 * failure. The amount and extentions come from payRmbBean, so it must be set before charge4Guard;
 * otherwise the builder keeps whatever it last held.
 */
package com.welnotix.android.payplatform

import android.content.Context
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.PayRmbBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.hybrid.data.PayGuardData
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.util.LogUtils
import java.math.BigDecimal

/**
 * 守护开通支付处理
 */
object GuardChargeHelper:OnDataChangeObserver {
    var TAG = "GuardChargeHelper"

    /**
     * One builder is reused by every charge, so values set on earlier calls remain unless they are
     * overwritten.
     */
    var payBuilder = PayBuilder()

    /**
     * 微信支付
     */
    val PAY_TYPE_WEI = 1

    /**
     * 阿里支付
     */
    val PAY_TYPE_A_LI = 2
    /**
     * Keeps payBuilder in step with the bean. A null bean or cny gives an amount of 0 and null
     * extentions. BigDecimal.valueOf(Double) uses the Double's decimal string form, so 0.1
     * stays 0.1.
     */
    var payRmbBean: PayRmbBean? =null
        set(value) {
            field = value
            payBuilder.setBigDecimal(BigDecimal.valueOf(value?.cny ?: 0.0))
            payBuilder.setExtentions(value?.extentions)
        }

    fun charge4Guard(payGuardData: PayGuardData) {
        payBuilder.setBisinessType("GUARD");
        //筛选支付需要的参数
        val map: HashMap<String, Any> = HashMap(3)
        map["star_id"] = payGuardData.star_id
        map["level"] = payGuardData.level
        map["type"] = payGuardData.type
        payBuilder.setBininessBody(map);
        LogUtils.i(TAG, "守护付费开始"+payGuardData.hashCode())
        // Registration happens before either pay branch, so both payment paths start with
        // PayManager bound to the current activity.
        PayManager.getInstance().register(ActivityManager.instance().currentActivity as Context)
        val payType=payGuardData.payType
        // A payType other than 1 or 2 leaves PayManager registered and starts no payment.
        if (payType==PAY_TYPE_WEI){
            // Observers are added before the WeChat request is sent, so the close or fail
            // notification it leads to reaches onDataChanged.
            observeWeichatPay(true);
            //请求服务器订单
            PayManager.getInstance().payWeChat(payBuilder);
        }else if(payType==PAY_TYPE_A_LI){
            PayManager.getInstance().payAli(payBuilder,object: PayManager.onPayStatusListener{
                override fun onSuccess() {
                    onPaySuccess()
                }

                override fun onFailed() {
                    PayManager.getInstance().unRegister()
                }

            })
        }
    }

    fun onPaySuccess(){
        PayManager.getInstance().unRegister()
    }


    /**
     * ISSUE_CLOSE_RECHARGE calls removeObserver and then unregisters PayManager.
     * ISSUE_WECHAT_PAYFAIL only unregisters and leaves the observers in place.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        if(issue == IssueKey.ISSUE_CLOSE_RECHARGE){
            observeWeichatPay(false)
            onPaySuccess()
        }else if(issue == IssueKey.ISSUE_WECHAT_PAYFAIL){
            PayManager.getInstance().unRegister()
        }
    }

    private fun observeWeichatPay(observe: Boolean){
        if (observe){
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL, this);
        }else{
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

}
