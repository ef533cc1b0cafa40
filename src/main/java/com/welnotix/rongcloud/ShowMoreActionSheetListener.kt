/*
 * Handles taps in a conversation's "more" action sheet by matching the tapped label against label
 * constants on the owning CustomConversationFragment and running the matching action: edit a
 * remark, report the user, add them to the black list, or clear the chat history. Each branch
 * reads targetId and memeUserInfo from the fragment and uses its context for dialogs. Results come
 * back to the fragment through the remarkDialog field and through BlackListRequestCallback and
 * ClearHistoryResultCallback, which are both given the fragment.
 */
package com.welnotix.rongcloud

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.getTextStyleSpan
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The message array holds the sheet's labels in display order, so the tapped index maps straight
 * to a label.
 */
class ShowMoreActionSheetListener internal constructor(
    private val message: Array<String>,
    private val conversationFragment: CustomConversationFragment
) : UiActionSheet.ActionSheetClickListener {
    /**
     * Cancelling the sheet takes no action.
     */
    override fun onCancleClick(actionSheet: UiActionSheet) {}
    override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
        // Matching is by string equality, so labels must equal the fragment constants exactly; a
        // label that matches none does nothing, and an index outside the array throws.
        val function = message[index]
        if (function == conversationFragment.REMARK) {
            // Uses the loaded profile id when present and otherwise parses targetId, which throws
            // if targetId is not numeric.
            val userId = conversationFragment.memeUserInfo?.data?.id
                ?: conversationFragment.targetId.toLong()
            // The dialog is kept on the fragment; if partyService is null, remarkDialog is set to
            // null and nothing is shown.
            conversationFragment.remarkDialog = RouterServiceManager.partyService
                ?.showRemarkDialog(
                    userId,
                    conversationFragment.requireContext()
                )
        } else if (function == conversationFragment.ACCUSE) {
            // Ordinary users are asked to report by e-mail; the star and users with priv 2 open the accuse page
            if (conversationFragment.targetId.toLong() != LiveCommonData.getStarId() && conversationFragment.memeUserInfo?.data?.priv != 2) {
                // Builds a styled message in which the mailbox text is colored and the subject and
                // body labels are bold black.
                val string = SpannableStringBuilder()
                    .append("请将举报信息发送至我们的官方举报邮箱。\n邮箱地址: ")
                    .append(
                        getTextColorSpan(
                            "support@service.example", Color.parseColor(
                                "#FF504D"
                            )
                        )
                    )
                    .append("\n\n")
                    .append(
                        getTextStyleSpan(
                            "邮件标题：",
                            Typeface.BOLD,
                            Color.BLACK
                        )
                    )
                    .append("请注明【用户举报】+ 被举报用户ID\n")
                    .append(
                        getTextStyleSpan(
                            "邮件内容：",
                            Typeface.BOLD,
                            Color.BLACK
                        )
                    )
                    .append("详细描述事件举报内容发生的时间、和过程，并提供相关截图、录屏、聊天记录等证明材料的附件。（请注意：证据非常重要！）\n\n发送邮件后，我们的团队将在第一时间进行审核处理。感谢您为维护社区环境贡献力量。")
                val dialog =
                    UiAlertDialog(conversationFragment.context).setTitleText("举报用户")
                dialog.setMessage(string)
                    .setMessageGravity(Gravity.START)
                    .setSinglePositiveButtom()
                    .setPositiveButtonText("我知道了") { dialog, which ->
                        dialog?.dismiss()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }.show()
                // Returning here keeps ordinary users from also reaching the accuse page
                // navigation below.
                return
            }
            // Passes the target's id and nickname to the accuse page; the nickname is null when no
            // profile is loaded.
            ARouter.getInstance()
                .build("/meme/AccuseActivity")
                .withLong(
                    "mStarId",
                    conversationFragment.targetId.toLong()
                )
                .withString(
                    "starName", conversationFragment.memeUserInfo?.data?.nick_name
                )
                .withInt("accuseType", 3)
                .navigation()
        } else if (function == conversationFragment.BLACK_LIST) {
            // Asks for confirmation before any black list request is sent.
            val dialog = StandardDialog(conversationFragment.context)
            dialog.setContentText(R.string.im_apply_add_black_title)
            dialog.setViceContentText(R.string.im_apply_add_black_hint)
            dialog.setPositiveButtonText(R.string.ok)
            dialog.setPositiveButtonClickListener(View.OnClickListener {
                // Without an access token the confirm tap sends nothing.
                if (UserUtils.hasAccessToken()) {
                    FriendAPI.addFriendToBlackList(
                        UserUtils.accessToken,
                        conversationFragment.targetId.toLong()
                    )
                        .executeWithToken(
                            UserUtils.accessToken,
                            BlackListRequestCallback(
                                conversationFragment
                            )
                        )
                }
            })
            dialog.show()
        } else if (function == conversationFragment.DELETE_HISTORY) {
            // Builds the clear-history confirmation; the cancel button only records the dialog
            // click.
            val clearDialog = UiAlertDialog(conversationFragment.context).setTitleText("清空聊天记录").setMessage("确定要清空聊天记录吗？").setNegativeButtonText(
                "取消"
            ) { dialog, which ->
                SensorsDataAutoTrackHelper.trackDialog(
                    dialog,
                    which
                )
            }.setPositiveButtonText("清空") { dialog, which ->
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("Atc062b014")
                // Deletes this private conversation's messages up to now with the remote flag set
                // and no callback, so this call reports no result.
                RongIMClient.getInstance().cleanHistoryMessages(
                    Conversation.ConversationType.PRIVATE,
                    conversationFragment.targetId,
                    System.currentTimeMillis(),
                    true,
                    null
                )
                // Also clears the local messages, with the outcome handled by
                // ClearHistoryResultCallback on the fragment.
                RongIM.getInstance().clearMessages(
                    Conversation.ConversationType.PRIVATE,
                    conversationFragment.targetId, ClearHistoryResultCallback(
                        conversationFragment
                    )
                )
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            clearDialog.setNeedFixNavBar(true)
            clearDialog.show()
            // This event fires when the dialog is shown, separate from the one sent when clearing
            // is confirmed.
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("Atc062b013")
        }
    }
}
