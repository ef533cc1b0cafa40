/*
 * Handles two socket actions about noble membership: it parses the message's "data" field into a
 * NobleDetailResult and broadcasts it to observers under the noble level-up key. When the event is
 * about the logged-in user, it also sends a notice request for the current room. Any other action
 * returns false and is left unhandled.
 */
package com.welnotix.android.utils.parse

import android.text.TextUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import org.json.JSONObject

class NobleParseHelper : SocketEventParser {

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.toString()
        if (TextUtils.equals(action, "noble_levelup") || TextUtils.equals(action, "noble_join")) {

            // 贵族升级提醒， 开通贵族提醒
            var item = JSONUtils.fromJsonString(JSONObject(data).optString("data"), NobleDetailResult::class.java)
            // A missing or unparsable "data" field gives null, so nothing is broadcast, yet the
            // action still counts as handled.
            if (item != null) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOBLE_LEVELUP, item)
                // The notice request is sent only for the current user's own upgrade or join.
                if (item.uid == UserUtils.userId) {
                    requstNobleNotice()
                }
            }
            return true
        }
        return false
    }

    /**贵族等级变更通知 */
    private fun requstNobleNotice() {
        var url = APIConfig.getAPIHost_Cryolite_V1()
        // The request is built against the V1 API host and carries the current live room id.
        val call = RetrofitManager.getApiService(url, ApiV1SerVice::class.java).nobleNotice(LiveCommonData.getRoomId())
        call.enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
            }

            override fun onRequestFailure(result: BaseResult) {
            }
        })
    }

}
