/*
 * Singleton socket parser that reacts to live-tool invite events. register adds it to
 * SocketEventParserManager and unRegister removes it and drops the stored dialog reference.
 * eventParser switches on the action string; most branches read data.from into a From, then show a
 * toast or a receive-invite dialog, while cancel and timeout dismiss the stored dialog.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import org.json.JSONObject

/**
 *  直播工具的socket
 */
object LiveToolInviteSocketParserHelper: SocketEventParser {


    /**
     * Holds the dialog from the most recent received invite so that a cancel or timeout event can
     * dismiss it; each new invite replaces it.
     */
    var liveToolReceiveInviteDialog: LiveToolReceiveInviteDialog? = null

    fun register() {
        SocketEventParserManager.addParser(this)
    }

    fun unRegister() {
        SocketEventParserManager.removeParser(this)
        liveToolReceiveInviteDialog = null
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {

        when(action) {
            // 拒绝邀请
            "join_line.refuse_invite" -> {
                // A missing data or from object makes optJSONObject return null, and the branch
                // then does nothing.
                val dataOb = msgObject.optJSONObject("data")
                dataOb?.let {
                    val fromObj = dataOb.optJSONObject("from")
                    fromObj?.apply {
                        // The from object is turned back into a JSON string so JSONUtils can map
                        // it onto a From.
                        val fromData = JSONUtils.fromJsonString(this.toString(), From::class.java)
                        PromptUtils.showToast("${fromData.nickName}已拒绝邀请")
                    }
                }

            }
            // 收到邀请
            "join_line.invite" -> {
                val dataOb = msgObject.optJSONObject("data")
                dataOb?.let {
                    val fromObj = dataOb.optJSONObject("from")
                    fromObj?.apply {
                        val fromData = JSONUtils.fromJsonString(this.toString(), From::class.java)
                        val dialog = LiveToolReceiveInviteDialog()
                        // Stored before showing so a later cancel or timeout can reach this
                        // dialog.
                        liveToolReceiveInviteDialog = dialog
                        dialog.apply {
                            from = fromData
                            // Needs a current activity; if ActivityManager has none, the not-null
                            // assertion throws NullPointerException.
                            showWithCheck(ActivityManager.instance().currentActivity!!)
                        }

                    }
                }
            }
            // 邀请成功
            "join_line.success_invite" -> {
                val dataOb = msgObject.optJSONObject("data")
                dataOb?.let {
                    val fromObj = dataOb.optJSONObject("from")
                    fromObj?.apply {
                        val fromData = JSONUtils.fromJsonString(this.toString(), From::class.java)

                    }
                }
            }
            // 取消邀请
            "join_line.cancel_invite" -> {
                PromptUtils.showToast("对方已取消邀请")
                // Safe call: with no stored dialog nothing is dismissed, and the reference is not
                // cleared here.
                liveToolReceiveInviteDialog?.dismissAllowingStateLoss()
            }
            // 邀请超时
            "join_line.invite_timeout" -> {
                // A timeout is handled exactly like a cancel, with the same toast and dismissal.
                PromptUtils.showToast("对方已取消邀请")
                liveToolReceiveInviteDialog?.dismissAllowingStateLoss()
            }
        }

        // Returns false for every action, whether or not one of the branches matched.
        return false
    }
}
