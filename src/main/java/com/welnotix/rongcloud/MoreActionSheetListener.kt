/*
 * Handles taps in the conversation's more-actions sheet by matching the tapped label against the
 * fragment's label constants and running one of four actions: opening a remark dialog, reporting
 * the user, adding them to the blacklist, or clearing the private chat history. All state it reads
 * and writes lives on the fragment, such as targetId, memeUserInfo and remarkDialog. Network and
 * IM results reach the user only through toasts.
 */
package com.welnotix.rongcloud

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.getTextStyleSpan
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.rongcloud.utils.CMD_DEL_HISTORY
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class MoreActionSheetListener(
    private val messages: Array<String>,
    private val fragment: CustomConversationFragment
) : UiActionSheet.ActionSheetClickListener {
    override fun onItemClick(dialog: UiActionSheet, which: Int) {
        // which indexes messages, so the sheet must be built from this same array; a label equal
        // to none of the constants does nothing.
        val message = messages[which]
        if (message == fragment.REMARK) {
            // Prefers the id from the loaded user info and falls back to targetId; either must
            // parse as a number or toLong throws.
            val userId = fragment.memeUserInfo?.data?.id?.toLong() ?: fragment.targetId.toLong()
            // The dialog is kept on the fragment and stays null when partyService is unavailable.
            fragment.remarkDialog = RouterServiceManager.partyService
                ?.showRemarkDialog(userId, fragment.requireContext())
        } else if (message == fragment.ACCUSE) {
            val memeUserInfo = fragment.memeUserInfo
            // A missing priv counts as not 2, so ordinary targets get the email-report
            // instructions, and only the star id or a priv of 2 goes to the report screen.
            if ((fragment.targetId.toLong() != LiveCommonData.getStarId() && memeUserInfo?.data?.priv != 2)) {
                UiAlertDialog(fragment.requireContext())
                    .setTitleText("举报用户")
                    .setMessage(SpannableStringBuilder()
                        .append("请将举报信息发送至我们的官方举报邮箱。\n邮箱地址: ")
                        .append(getTextColorSpan("service@report-mail.example", Color.parseColor("#FF504D")))
                        .append("\n\n")
                        .append(getTextStyleSpan("邮件标题：", Typeface.BOLD, Color.BLACK))
                        .append("请注明【用户举报】+ 被举报用户ID\n")
                        .append(getTextStyleSpan("邮件内容：", Typeface.BOLD, Color.BLACK))
                        .append("详细描述事件举报内容发生的时间、和过程，并提供相关截图、录屏、聊天记录等证明材料的附件。（请注意：证据非常重要！）\n\n发送邮件后，我们的团队将在第一时间进行审核处理。感谢您为维护社区环境贡献力量。"))
                    .setMessageGravity(Gravity.START)
                    .setSinglePositiveButtom()
                    .setPositiveButtonText("我知道了") { d, _ ->
                        d?.dismiss()
                    }
                    .show()
            } else {
                // Opens the report activity with the target as mStarId, its nickname (possibly
                // null) and a fixed accuseType of 3.
                ARouter.getInstance().build("/meme/AccuseActivity")
                    .withLong("mStarId", fragment.targetId.toLong())
                    .withString("starName", memeUserInfo?.data?.nick_name)
                    .withInt("accuseType", 3)
                    .navigation()
            }
        } else if (message == fragment.BLACK_LIST) {
            val addBlackDialog = StandardDialog(fragment.context).apply {
                setContentText(R.string.im_apply_add_black_title)
                setViceContentResId(R.string.im_apply_add_black_hint)
                setPositiveButtonTextResId(R.string.ok)
                setPositiveButtonClickListener {
                    // Without an access token the confirm button sends no request and shows no
                    // toast.
                    if (UserUtils.hasAccessToken()) {
                        FriendAPI.addFriendToBlackList(UserUtils.accessToken, fragment.targetId.toLong())
                            .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                                override fun onRequestSuccess(result: BaseResult) {
                                    // The success text is formatted with the nickname, which is
                                    // null if user info never loaded.
                                    PromptUtils.showToast(
                                        fragment.context?.getString(
                                            R.string.add_friend_to_black_list_success,
                                            fragment.memeUserInfo?.data?.nick_name
                                        )
                                    )
                                }

                                override fun onRequestFailure(result: BaseResult) {
                                    PromptUtils.showToast(R.string.add_friend_to_black_list_fail)
                                }
                            })
                    }
                }
            }
            addBlackDialog.show()
        } else if (message == fragment.DELETE_HISTORY) {
            UiAlertDialog(fragment.requireContext())
                .setTitleText("清空聊天记录")
                .setMessage("确定要清空聊天记录吗？")
                .setNegativeButtonText("取消") { _, _ -> }
                .setPositiveButtonText("清空") { _, _ ->
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b014")
                    val supportMsgUId: String = fragment.targetId
                    // Clears stored history up to the current time with no callback, so its
                    // outcome never affects the toast; only the clearMessages result below does.
                    RongIMClient.getInstance()
                        .cleanHistoryMessages(Conversation.ConversationType.PRIVATE, supportMsgUId, System.currentTimeMillis(), true, null)
                    RongIM.getInstance()
                        .clearMessages(Conversation.ConversationType.PRIVATE, supportMsgUId, object : RongIMClient.ResultCallback<Boolean?>() {
                            override fun onSuccess(p0: Boolean?) {
                                PromptUtils.showToast("删除成功")
                                // After the clear succeeds, a CMD_DEL_HISTORY command is sent to
                                // the same target and the current activity is closed.
                                ImHelper.sendCmdMessage(supportMsgUId, CMD_DEL_HISTORY, "消息删除", true)
                                // Finishes whatever activity ActivityManager reports as current,
                                // and does nothing if that is null.
                                ActivityManager.instance().currentActivity?.finish()
                            }

                            override fun onError(p0: RongIMClient.ErrorCode?) {
                                PromptUtils.showToast("删除失败")
                            }
                        })
                }
                .apply { needFixNavBar = true }
                .show()
            // Runs as soon as the dialog is shown, before any choice; the confirm button records
            // its own event.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b013")
        }
    }

    override fun onCancleClick(dialog: UiActionSheet) {
    }
}
