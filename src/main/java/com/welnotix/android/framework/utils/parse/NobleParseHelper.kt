/*
 * Handles noble push messages. For the level-up and join actions it parses the payload's data
 * field into a NobleDetailResult and publishes it through DataChangeNotification. When that
 * record's uid matches the signed-in user, it also requests the room's noble notice and sends a
 * REQUEST_NOBLE_INFO command.
 */
package com.welnotix.android.framework.utils.parse

import com.alibaba.security.common.utils.JsonUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 贵族消息解析助手。
 */
object NobleParseHelper {

    @JvmStatic
    @Throws(JSONException::class)
    fun parseNobleMessage(action: String, msgObject: JSONObject): Boolean {
        // Returns true for either noble action even when the payload cannot be parsed, and false
        // for any other action, meaning it is not handled here.
        return when (action) {
            "noble_levelup", "noble_join" -> {
                // msgObject is copied through its string form before data is read; if parseObject
                // yields null, the let block is skipped and nothing is published.
                JsonUtils.parseObject(JSONObject(msgObject.toString()).optString("data"), NobleDetailResult::class.java)?.let {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_NOBLE_LEVELUP, it)
                    // The current user's noble state changed: refresh notice and noble info
                    if (it.uid == UserUtils.getUserId()) {
                        // The notice request is enqueued asynchronously, so the info command below
                        // is sent without waiting for its reply.
                        requestNobleNotice()
                        CommandCenter.instance().sendNow(Command(CommandID.REQUEST_NOBLE_INFO))
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Posts the notice call for the current LiveCommonData room id to the V1 API host.
     */
    private fun requestNobleNotice() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .nobleNotice(LiveCommonData.getRoomId())
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
    }

}
