/*
 * Opens two confirmation dialogs for the live room: one confirms an unfollow and the other
 * suggests a follow. Both share mIsExist, so while either is open, any further call to either
 * method returns without showing anything. Each dialog's dismiss listener clears the flag again.
 * The chosen action goes out as a Command through CommandCenter, and the unfollow dialog also
 * reports view and click tracking events.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.SpannableString

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.widget.baseUi.UiAlertDialog

import kotlin.jvm.JvmStatic
import com.welnotix.android.framework.widget.dialog.StandardDialog

object RemoveFavoriteRoomDialog {

    /**
     * This is true from just after a dialog's show() until that dialog is dismissed. Because this
     * is a singleton object, the flag is shared across all callers and contexts.
     */
    private var mIsExist:Boolean = false


    @JvmStatic
    fun show(context: Context,nickName: String?,roomId: Long){

        if (mIsExist) return

        val dialog = UiAlertDialog(context)
        dialog.setCancelable(false)
        dialog.setTitleText("确认取消关注")
        // A null nickName falls back to the current room's star name from LiveCommonData.
        dialog.setMessage("取消关注后很难再找到我哦\n${nickName ?: LiveCommonData.getStarName()}")
        dialog.setPositiveButtonBackground(BrandColorManager.getBrandColor(22F))
        // No listener is passed, so the keep-following button runs no action of its own.
        dialog.setPositiveButtonText("继续关注",null)
        dialog.setNegativeButtonText("取消关注") { di, which ->
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.DEL_FAV_STAR, roomId)
            )
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc074b001")
        }

        // This runs on any dismiss, whichever button caused it, so the close event is tracked even
        // after an unfollow has been sent.
        dialog.setOnDismissListener {
            mIsExist = false
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc074b002")
        }

        dialog.show()
        mIsExist = true
        SensorsUtils.instance.reportAppViewScreen("Atc074")
    }

    /**
     * 提示收藏房间弹窗
     */
    @JvmStatic
    fun hintFavoriteRoom(context: Context){
        if (mIsExist) return

        val mHintDialog = StandardDialog(context)
        mHintDialog.setCanceledOnTouchOutside(false)
        mHintDialog.setContentText(SpannableString(context.getString(R.string.hint_user_favorite_room_prompt)))
        mHintDialog.setPositiveButtonText(context.getString(R.string.follow_fav))
        mHintDialog.setNegativeButtonText(context.getString(R.string.cancle_text))
        mHintDialog.setPositiveButtonClickListener {
            // Follow data is read from LiveCommonData when the button is tapped rather than when
            // the dialog opens, and a new empty Finance is passed along.
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.ADD_FAV_STAR,
                    context,
                    LiveCommonData.getStarId(),
                    LiveCommonData.getStarName(),
                    LiveCommonData.getStarPic(),
                    LiveCommonData.getRoomCover(),
                    LiveCommonData.getRealVisitorCount(),
                    LiveCommonData.getFollowers().toLong(),
                    LiveCommonData.getIsLive(), Finance()
                )
            )
        }
        mHintDialog.setOnDismissListener {
            mIsExist = false
        }
        mHintDialog.show()
        mIsExist = true
    }
}
