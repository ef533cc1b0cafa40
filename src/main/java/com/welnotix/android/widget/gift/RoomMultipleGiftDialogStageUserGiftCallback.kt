/*
 * Loads the stage members who can receive gifts, stores them in LiveCommonData, binds them into
 * the dialog with its current mode, and can preselect a recipient. It then forwards the raw result
 * to the caller's callback.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * [RoomMultipleGiftDialog] 请求舞台送礼用户列表的回调：
 *
 * - 接受外部透传的 [callBack]（若有则在内部处理之后再次转发）
 * - [onRequestSuccess]：
 *     1. 把返回的成员列表写入 [com.welnotix.android.modules.live.LiveCommonData]
 *     2. 调用 [RoomMultipleGiftDialog.bindGiftUserAndMode] 绑定到 UI
 *     3. [RoomMultipleGiftDialog.selectStarWithOutHost] 为 true 时，
 *        若列表中有主播且多于一人则默认选中第二个用户，否则选中第一个
 * - [onRequestFailure]：透传给外部 [callBack]
 */
class RoomMultipleGiftDialogStageUserGiftCallback(
    private val callBack: RequestCallback<StageGiftUserResult>?,
    private val dialog: RoomMultipleGiftDialog,
) : RequestCallback<StageGiftUserResult> {

    override fun onRequestSuccess(result: StageGiftUserResult?) {
        // A null result or a null item list skips all local work, but the outer callback still
        // receives the result.
        result?.let { userResult ->
            val members = userResult.items
            members?.let {
                LiveCommonData.setMembersBeans(it.toList())
                dialog.bindGiftUserAndMode(it.toMutableList(), dialog.modeType)
                if (dialog.selectStarWithOutHost) {
                    // The flag only records whether any member is a host; where the host sits in
                    // the list is not checked.
                    var isMainBroadcaster = false
                    for (membersBean in it) {
                        if (membersBean.isHost) {
                            isMainBroadcaster = true
                        }
                    }
                    // Example: members [host, A, B] give position 1, while a single member, or a
                    // list with no host, gives position 0.
                    val position =
                        if (isMainBroadcaster && it.size > 1) {
                            1
                        } else {
                            0
                        }
                    // The user row is looked up by id in the dialog's views; if it is not found,
                    // no user is selected.
                    val roomSendGiftLayout =
                        dialog.findViewById<com.welnotix.android.widget.gift.RoomSendGiftUserView>(R.id.layoutSendUser)
                    roomSendGiftLayout?.selectUser(position)
                }
            }
        }
        callBack?.onRequestSuccess(result)
    }

    override fun onRequestFailure(result: StageGiftUserResult?) {
        callBack?.onRequestFailure(result)
    }
}
