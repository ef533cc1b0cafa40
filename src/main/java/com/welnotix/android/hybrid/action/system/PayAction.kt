/*
 * Opens the recharge dialog for "meme.pay.openPopup". call reads coin and extentions from the Gson
 * map and returns at once when coin is not positive. Otherwise it posts to the main looper: in the
 * main process observers get a PayMoneyBean directly, and in any other process a Bundle is handed
 * to the router action service on an IO thread.
 */
package com.welnotix.android.hybrid.action.system

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.AndroidProcessUtils
import com.welnotix.android.utils.UserUtils

class PayAction : BaseAction{
    override val actionName: String
        get() = "meme.pay.openPopup"
    override fun call(callData: CallData<*>): CallData<*> {

        val actionBean = callData.data as LinkedTreeMap<*, *>
        // coin must arrive as a decimal string: "500" gives 500, while a missing key gives 0 and
        // the call ends with no dialog.
        val coin: Long = (actionBean["coin"] as String?)?.toLong() ?: 0
        val androidCode = actionBean["extentions"]?.toString() ?: ""
        if (coin <= 0) {
            return callData
        }

        val handler = Handler(Looper.getMainLooper())
        handler.post(Runnable {
            if (AndroidProcessUtils.isMainProcessName()) {
                val dlg = PayMoneyBean(coin, androidCode)
                notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, dlg)
            } else {
                val bundle = Bundle()
                bundle.putSerializable("issuekey_key", IssueKey.ISSUE_SHOW_LIVE_PAY_DLG)
                // The other-process path sends UserUtils.getGapOfCost(coin) as a double under
                // issuekey_value instead of the PayMoneyBean.
                bundle.putDouble("issuekey_value", UserUtils.getGapOfCost(coin))
                Manager.instance().executeIO {
                    RouterServiceManager.handleActionService?.notifyDataChanged(bundle)
                }
            }
        })


        return callData
    }
}
