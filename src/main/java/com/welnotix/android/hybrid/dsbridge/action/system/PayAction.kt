/*
 * Opens the coin top-up dialog when the page asks for a positive coin amount. The request is
 * posted to the main thread. In the main process the issue is raised locally with a PayMoneyBean;
 * in any other process it is packed into a Bundle and sent over an AIDL interface obtained from
 * RemoteBinderPool. call returns the call data at once, before any dialog appears.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.utils.AndroidProcessUtils
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager

class PayAction : BaseAction {
    override val actionName: String get() {
        return "meme.pay.openPopup"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        // A missing coin entry counts as 0, so "120" goes ahead while an absent entry or "0" does
        // nothing.
        val coin = data["coin"]?.toLong() ?: 0
        if (coin > 0) {
            Handler(Looper.getMainLooper()).post {
                if (AndroidProcessUtils.isMainProcessName()) {
                    notifyDataChanged(
                        IssueKey.ISSUE_SHOW_LIVE_PAY_DLG,
                        PayMoneyBean(coin)
                    )
                } else try {
                    // Running outside the main process: forward the issue to it over AIDL
                    val binder = RemoteBinderPool
                        .getInstance(ActivityManager.instance().currentActivity!!)
                    val iBinder = binder?.queryBinder(2)
                    val iMainAidlInterface: IMainAidlInterface =
                        IMainAidlInterface.Stub.asInterface(iBinder)
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "issuekey_key",
                        IssueKey.ISSUE_SHOW_LIVE_PAY_DLG
                    )
                    // The remote path sends the gap computed by UserUtils.getGapOfCost as a
                    // double, not the raw coin count that the local path uses.
                    bundle.putDouble(
                        "issuekey_value",
                        UserUtils.getGapOfCost(coin)
                    )
                    // The binder call runs on the Manager executor, off the main thread, and any
                    // failure there is only logged.
                    Manager.instance().execute {
                        try {
                            iMainAidlInterface.notifyDataChanged(bundle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return callData
    }
}
