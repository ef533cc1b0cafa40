/*
 * Handles the reply to a star recommendation request. Success shows a long toast, closes the
 * dialog and tracks a privilege_operation event. Failure closes the dialog and shows the server
 * text, or a fixed fallback text.
 */
package com.welnotix.android.activity.mobile.room.view

import android.app.Dialog
import android.text.TextUtils

import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils

import org.json.JSONObject

class RecommendStarCallback(private val dialog: Dialog?) : RequestCallback<BaseResult> {

    override fun onRequestSuccess(result: BaseResult?) {
        PromptUtils.showLongToast("推荐成功")
        dialog?.dismiss()

        // The analytics event is built after the toast and the dismiss, so an exception here is
        // only printed and cannot undo what the user already saw.
        try {
            val jsonObject = JSONObject()
            // The user and room ids are added only when positive, and the room id is sent under
            // the starId key.
            if (UserUtils.userId > 0) {
                jsonObject.put("user_memeid", UserUtils.userId.toString())
            }
            if (LiveCommonData.getRoomId() > 0) {
                jsonObject.put("starId", LiveCommonData.getRoomId().toString())
            }
            jsonObject.put("client_type", "Android")
            jsonObject.put("type", SensorsConfig.PrivilegeOperationType.RECOMMEND_STAR.value)
            SensorsUtils.track("privilege_operation", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestFailure(result: BaseResult?) {
        dialog?.dismiss()
        // Emptiness is tested on message, but the text shown comes from getServerMsg().
        if (result != null && !TextUtils.isEmpty(result.message)) {
            PromptUtils.showToast(result.getServerMsg())
        } else {
            PromptUtils.showToast("推荐失败")
        }
    }
}
