/*
 * Reads "type" and "dayRange", turns the day range into a timestamp and replaces callData's data
 * with the privacy records of that type since then.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.PrivacyRecodHelp
import org.json.JSONObject

class PrivacyCollectionAction : BaseAction {
    override val actionName: String
        get() = "system.device.getCollectInfo"

    override fun call(callData: CallData<*>): CallData<*> {
        val mdata =callData.data
        val mJSONObject = JSONObject(mdata.toString())
        val  type =mJSONObject.getString("type")
        val  dayRange =mJSONObject.getString("dayRange")

        // dayRange is parsed as a double and truncated, so "7.0" gives 7 and "2.9" gives 2.
        val dayToTimeStamp = PrivacyRecodHelp.getDayToTimeStamp(dayRange.toDouble().toInt())
        (callData as CallData<Any?>).data=PrivacyRecodHelp.queryUserPrivacyToJson(dayToTimeStamp,type)

        return callData
    }
}
