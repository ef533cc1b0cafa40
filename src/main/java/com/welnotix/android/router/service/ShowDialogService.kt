/*
 * Declares dialog and payment-page calls that other modules reach through
 * RouterServiceManager.showDialogManager, and each call takes the Context the implementation shows
 * its UI on.
 */
package com.welnotix.android.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.cloudapi.result.PayMoneyBean
import org.json.JSONObject

interface ShowDialogService: IProvider {
    //每日消费限额弹窗
    fun showCostdailyLimitDialog(context: Context)
    //显示充值半弹窗
    fun showHalfWebPayDialog(context: Context)
    //显示充值弹窗
    fun showPayLiveDialog(context: Context,payType:PayMoneyBean)
    fun showOathIniteDialog(context: Context,toBoolean: JSONObject)
    //H5充值
    fun showWebPay(context: Context)
}
