/*
 * Shows room moderation action sheets for muting or kicking a user. The first sheet picks the
 * action. The option list for that action is then taken from an in-memory cache, or fetched from
 * the room service when the cache is null or empty, and shown as a second sheet titled with the
 * user's name. Picking an option posts a punish request, and any error message is shown as a
 * toast. A separate method toasts a mute notice to the current user.
 */
package com.valmenix.room.permissions

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.permissions.data.NoticeBaseData
import com.valmenix.room.permissions.data.PunishPropData
import com.valmenix.room.service.roomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiActionSheet

/**
 * 房间禁言踢人信息维护
 */

object RoomPermissionsHelper {
    /**
     * 禁言配置数据
     */
    private var muteMenu: List<PunishPropData>? = null

    /**
     * 踢人配置数据
     */
    private var kickMenu: List<PunishPropData>? = null

    val MUTE_TYPE = 1
    val KICK_OUT_TYPE = 2

    private val permissionsMenu = arrayOf("禁言", "踢出房间")

    /**
     * 禁言/踢出房间
     * @param roomId room id
     * @param targetId 被操作用户id
     * @param userName 被操作用户昵称
     */
    fun showPermissionDialog(roomId: Long, targetId: Long, userName: String) {
        // Sheet index 0 becomes type 1 (MUTE_TYPE) and index 1 becomes type 2 (KICK_OUT_TYPE), so
        // permissionsMenu order must match these constants; the `!!` throws if there is no current
        // activity.
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!).setCancelText("取消")
            .setCancelable(true).setWindowDimAmount(0.6f)
            .setMessage(permissionsMenu)
            .setActionSheetClickListener { _, index ->
                getMenuList(type = index + 1) { //通过index 设置类型
                    // This runs whether the fetch succeeded or failed; after a failure the cache
                    // stays empty and showPermissionMenu returns without showing anything.
                    showPermissionMenu(
                        roomId = roomId,
                        targetId = targetId,
                        userName = userName,
                        type = index + 1
                    )
                }
            }.create()
            .show()
    }

    private fun getConfigData(type: Int): List<PunishPropData>? {
        // Any type other than MUTE_TYPE reads kickMenu.
        return if (type == MUTE_TYPE)
            muteMenu
        else
            kickMenu
    }

    /**
     * 显示对应房间操作菜单
     */
    internal fun showPermissionMenu(
        roomId: Long,
        targetId: Long,
        userName: String,
        type: Int = MUTE_TYPE
    ) {
        // A null or empty option list shows no sheet.
        val data = getConfigData(type) ?: return
        if (data.isEmpty()) return
        UiActionSheet.Builder(ActivityManager.mCurrentActivity!!)
            .setCancelText("取消")
            .setTitleTextColor(R.color.color_999999, 14F)
            .setTitleText(userName, true)
            .setCancelable(true).setWindowDimAmount(0.6f)
            .setMessage(getMenuTextList(data))
            .setActionSheetClickListener { _, index ->
                //操作点击结果为 禁言/踢出 +上报
                RetrofitManager.roomService()
                    .punish(
                        PostJsonHelper()
                            .put("roomId", roomId)
                            .put("punish", 1)
                            .put("type", type) //禁言/踢出房间
                            .put("propId", data[index].propId) //禁言/踢出时间ID
                            .create("targetId", targetId)
                    )
                    .enqueue({ }, { result -> result?.errorMsg?.let { toast(it) } })
            }.create().show()
    }

    /**
     * Labels keep the order of data, so a clicked sheet index maps straight back to data[index]
     * and its propId.
     */
    private fun getMenuTextList(data: List<PunishPropData>): Array<String> =
        data.map {
            it.propDesc
        }.toTypedArray()


    /**
     * A non-empty cached list calls back synchronously; otherwise the callback runs after the
     * request completes, on success or failure.
     */
    internal fun getMenuList(type: Int = MUTE_TYPE, call: () -> Unit = {}) {
        getConfigData(type)?.run {
            if (isNotEmpty()) {
                call()
                return
            }
        }
        RetrofitManager.roomService()
            .punishProp(type = type)
            .enqueue({ result ->
                if (type == MUTE_TYPE)
                    // result?.data may be null, which leaves the cache empty so the next call
                    // fetches again.
                    muteMenu = result?.data
                else
                    kickMenu = result?.data

                call()
            }, { _ ->
                call()
            })
    }

    /**
     * 显示惩罚提示
     */
    fun showPunishHint(data: NoticeBaseData) {
        // When forever is true, endTime is ignored and the text reads permanent.
        val time = if (!data.forever)
            //封禁结束时间转换成日期文本
            TimeUtils.millisToTime(data.endTime, TimeUtils.DateFormat.YYYYMMDD_HHMM) + "时间内"
        else
            "永久"
        // Only punishType 3 produces a toast; any other value does nothing.
        if (data.punishType == 3) { // punish notice type for a mute
            //被禁言
            toast("你已经被禁言，${time}无法在${RoomDataManager.currentRoom.nickname}厅内发言")
        }
    }
}
