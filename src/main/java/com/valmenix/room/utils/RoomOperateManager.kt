/*
 * Gathers room helpers for following a user and showing their profile. Follow and unfollow post
 * targetId as JSON through the room service and report back through one callback each. A numeric
 * follow status picks which of three callbacks runs, and two styling methods dress a button for
 * either state. Profile dialogs are cached per Context, so repeat calls for the same screen reuse
 * one dialog. Archive data is converted into a ChatUserInfo, with levels derived from finance.
 */
package com.valmenix.room.utils

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.FollowResult
import com.valmenix.room.liveroom.dialog.AnchorInfoDialog
import com.valmenix.room.service.roomService
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.span.DrawableHelper
import com.noober.background.drawable.DrawableCreator

object RoomOperateManager {

    /**
     * Holds whichever dialog showInfoDialog most recently looked up or created.
     */
    private var anchorInfoDialog: AnchorInfoDialog? = null
    /**
     * Keyed by Context so that each screen gets its own dialog. Entries are added on first use and
     * are not removed anywhere in this object.
     */
    private val anchorInfoDialogMap: MutableMap<Context, AnchorInfoDialog> = mutableMapOf()

    fun addFollow(targetId: Long, onSuccess: (Int?) -> Unit) {
        val json = PostJsonHelper().put("targetId", targetId).create()
        RetrofitManager.roomService().addFollow(json).enqueue(object : RequestCallback<DataResult<FollowResult>> {
            override fun onRequestSuccess(result: DataResult<FollowResult>?){
                onSuccess(result?.data?.followStatus)
            }

            override fun onRequestFailure(result: DataResult<FollowResult>?) {
                // A failure also calls onSuccess, passing null, so callers must treat null as an
                // unknown status rather than as a status code.
                onSuccess(null)
            }

        })
    }

    fun cancelFollow(targetId: Long, onSuccess: (String?) -> Unit) {
        val json = PostJsonHelper().put("targetId", targetId).create()
        RetrofitManager.roomService().cancelFollow(json).enqueue(object : RequestCallback<DataResult<String>> {
            override fun onRequestSuccess(result: DataResult<String>?) {
                onSuccess(result?.data)
            }

            // Nothing is called on failure, so the caller's callback runs only for a successful
            // request.
            override fun onRequestFailure(result: DataResult<String>?) {

            }
        })
    }

    /**
     * Applies an outlined pill: 44dp corners and a 0.5dp color_6A8FFF stroke on a white fill, with
     * the text in the same color as the stroke.
     */
    fun followState(context: Context,textViewFocus: TextView){
        textViewFocus.background = DrawableCreator.Builder()
            .setCornersRadius(44f.dp)
            .setStrokeColor(ContextCompat.getColor(context, R.color.color_6A8FFF))
            .setStrokeWidth(0.5f.dp)
            .setSolidColor(ContextCompat.getColor(context, R.color.white))
            .build()
        textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.color_6A8FFF))
    }

    fun unFollowedState(context: Context,textViewFocus: TextView){
        // Uses the shared DrawableHelper background with the same 44dp radius and white text, so
        // the two states keep one shape.
        textViewFocus.background = DrawableHelper.getDrawable(44f.dp)
        textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.white))
    }



    /**
     * 设置关注状态
     */
    fun updateFollowState(followStatus: Int, unFollowed: () -> Unit, followed: () -> Unit, mutualFollowed: () -> Unit) {
        // Statuses 0 and 3 both lead to unFollowed. Any other value matches no branch and runs no
        // callback; for example, 5 does nothing.
        when (followStatus) {
            0, 3 -> {
                unFollowed()
            }

            1 -> {
                followed()
            }

            2 -> {
                mutualFollowed()
            }
        }
    }


    fun showInfoDialog(context: Context, targetId: Long, index: Int? = null) {
        if (anchorInfoDialogMap.containsKey(context)) {
            anchorInfoDialog = anchorInfoDialogMap[context]
            // A dialog that is already on screen is left as it is, so a second call while it is
            // open keeps showing the first targetId.
            if (!anchorInfoDialog?.isShowing.nonNull()) {
                anchorInfoDialog?.showInfoDialog(targetId,index)
            }
        } else {
            // On the first call for this Context, the dialog is created and stored in the map
            // before it is shown.
            anchorInfoDialog = AnchorInfoDialog(context)
            anchorInfoDialogMap[context] = anchorInfoDialog!!
            anchorInfoDialog!!.showInfoDialog(targetId,index)
        }
    }

    /**
     * Copies fields across one to one, except level and starLevle, which LevelUtils derives from
     * finance. finance is also read directly for beanCountTotal and then stored whole.
     */
    fun convertToChatUser(userArchiveInfo: UserArchiveResult.Data): ChatUserInfo {
        val userInfo = ChatUserInfo()
        /*目标用户ID*/
        userInfo.id = userArchiveInfo.id
        userInfo.name = userArchiveInfo.nickName
        userInfo.vipType = userArchiveInfo.vipType
        userInfo.type = userArchiveInfo.type
        userInfo.level = LevelUtils.getUserLevelInfo(userArchiveInfo.finance).level
        userInfo.userPic = userArchiveInfo.picUrl
        /*萌币*/
        userInfo.cuteNum = userArchiveInfo.cuteNum
        /*守护信息*/
        userInfo.mVip = userArchiveInfo.mVip
        userInfo.medalList = userArchiveInfo.medalList
        userInfo.starLevle = LevelUtils.getStarLevelInfo(userArchiveInfo.finance).level
        userInfo.beanCountTotal = userArchiveInfo.finance.beanCountTotal
        userInfo.location = userArchiveInfo.location
        userInfo.setmConstellation(userArchiveInfo.constellation)
        userInfo.setmFinance(userArchiveInfo.finance)
        userInfo.setmRank(userArchiveInfo.getmRank())
        userInfo.setmBeanRank(userArchiveInfo.beanRank)
        userInfo.setmSex(userArchiveInfo.sex)
        userInfo.family = userArchiveInfo.family
        // userType is filled from priv, while the separate type field is copied from the archive's
        // own type.
        userInfo.userType = userArchiveInfo.priv
        return userInfo
    }
}
