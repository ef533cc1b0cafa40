/*
 * Forwards top activity bar settings from the page to native observers. call logs the raw data,
 * converts it into a ShowTopActBarData and, if that succeeds, notifies ISSUE_SHOW_TOP_ACT_BAR with
 * it.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.ShowTopActBarData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils

class ShowTopActBarAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {


        // Serialising the generic map back to JSON and parsing it again turns the untyped Gson map
        // into a typed ShowTopActBarData.
        val topActInfoJsonStr = JSONUtils.toJsonString(callData.data)

        LogUtils.i(
            "MobileHybridActivityView",
            "js act native-ShowTopActBarAction：setShowTopActBar:" + topActInfoJsonStr
        )

        //top bar 数据
        var topActInfo: ShowTopActBarData? = null
        topActInfoJsonStr?.let {
            topActInfo = JSONUtils.fromJsonString(it, ShowTopActBarData::class.java)

        }

        topActInfo?.let {
            notifyDataChanged(IssueKey.ISSUE_SHOW_TOP_ACT_BAR, it)
        }

        return callData

    }

    override val actionName: String
        get() {
            return "setShowTopActBar"
        }


}
