/*
 * Takes "url" from the nested "data" JSON of the raw message, broadcasts it under ISSUE_SAVE_PIC
 * through DataChangeNotification, and returns callData unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import org.json.JSONObject

/**
 * 通知保存图片
 */
class SavePicAction : BaseAction {

    override val actionName: String
        get() = "custom.common.savePic"

    override fun call(callData: CallData<*>): CallData<*> {
        val mdata = callData.mdata
        val  data =JSONObject(mdata.toString()).optString("data")
        // A missing url becomes an empty string, which is still broadcast. A missing "data" field
        // gives "", which JSONObject rejects with a JSONException.
        val  url =JSONObject(data).optString("url")
        DataChangeNotification.getInstance().notifyDataChanged(
            IssueKey.ISSUE_SAVE_PIC,url
        )
        return callData
    }
}
