/*
 * Decides whether to show a retention dialog when the user tries to leave a live room, and which
 * kind to show. onCreate checks a per-day limit stored in preferences, fetches a star list in the
 * background and subscribes to room events. Each room switch then records how long the previous
 * room was watched into a 12-slot array. When showDialogOrExit is called, the number of rooms, the
 * average stay and the daily limit decide whether to try a dialog. checkDialogC, checkDialogD and
 * showDialogE then pick the followed-star, upgrade or other-stars variant, in that order. A shown
 * dialog stamps today's date and sets showDialog and hasShowDialog, and destory clears all of this
 * state.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.LeaveRoomStarWrap
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV3Service
import com.welnotix.android.widget.dialog.BaseLeaveDialog

/**
 * As an object, its state is shared process-wide and persists between rooms until destory resets
 * it.
 */
object LeaveRoomDialogManager : OnDataChangeObserver {
    /**
     * 关注主播弹窗
     * */
    const val LEAVE_DIALOG_TYPE_STAR_CHAT_1 = "10"
    /**
     * 升级礼物引导界面
     * */
    const val LEAVE_DIALOG_TYPE_UPGRATE = "11"
    /**
     * 列出主播的界面
     * */
    const val LEAVE_DIALOG_TYPE_STAR_CHA_3 = "12"

    /**
     * Also used as the network request tag, so RetrofitManager.unregister(TAG) in destory targets
     * the requests that getRoomList starts.
     */
    var TAG = LeaveRoomDialogManager::class.java.simpleName
    //累计观看的直播间
    private var watchNums = 0
    //是否满足弹窗 是否弹了一次
    var showDialog = false
    //是否弹过了一次  true就是弹过一次了
    var hasShowDialog = false

    //进入当前直播间的时间
    var mRoomStartTime: Long = 0
    //每个直播间的观看时长
    var array = IntArray(12)
    //接口请求返回主播数据
    var leaveRoomStarWrap: LeaveRoomStarWrap? = null
    //头像列表
    var starHeadList: ArrayList<String>? = null

    /**
     * 不满足弹窗时间条件时清空状态，否则开始记录观看数据
     * */
    fun onCreate() {
        // When today's dialog quota is already used, everything is reset and no observers are
        // registered, so no watch times are recorded for this session.
        if (!checkShowTime()) {
            destory()
            return
        }
        // The request is asynchronous, so leaveRoomStarWrap and starHeadList stay null until it
        // succeeds. A dialog chosen before then can only be the upgrade variant; otherwise the
        // other-stars variant returns without showing.
        getRoomList()
        array = IntArray(12)
        // Registration passes this object as the observer, which destory later removes with
        // removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
    }

    fun destory() {
        mRoomStartTime = 0
        watchNums = 0
        DataChangeNotification.getInstance().removeObserver(this)
        leaveDialog?.dismiss()
        leaveDialog = null
        showDialog = false
        hasShowDialog = false
        array = IntArray(12)
        leaveRoomStarWrap = null
        starHeadList = null
        RetrofitManager.unregister(TAG)
    }

    /**
     * Being kicked out and room destruction both reset the whole state.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM -> {
                destory()
            }

            //清对象引用
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                destory()
            }

            IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM -> {
                // watchNums counts room switches. Once 12 are counted, the next switch resets
                // everything, so watchNums returns to 0 and needShowExitDialog fails its range
                // check.
                if (watchNums == 12) {
                    //达到上限后不再记录数值
                    destory()
                    return
                }
                watchNums++

                if (mRoomStartTime != 0L) {
                    array[watchNums - 1] = (System.currentTimeMillis() - mRoomStartTime).toInt()
                    LogUtils.d(TAG, "观看时间：${getAverageTime()}观看数量：${watchNums - 1}")
                }
                // Restarts the clock for the room just entered.
                mRoomStartTime = System.currentTimeMillis()
            }
            else -> {}
        }
    }

    fun getAverageTime(): Int {
        var summe = 0
        if (array[0] == 0) {
            // This fills slot 0 with the time spent in the current room, and only while it is
            // still 0. The value is kept, so later calls reuse it. For example, with watchNums 3,
            // slots 1 and 2 at 10000 and 20000, and 6000 ms in the current room, the sum is 36000
            // and the average is 36000 / 3 = 12000.
            array[0] = (System.currentTimeMillis() - mRoomStartTime).toInt()
        }
        for (i in 0 until watchNums) {
            summe += array[i]
        }
        // With at most one room watched, the sum is returned as is, so there is no division by zero.
        return if (watchNums > 1) {
            LogUtils.d(TAG, "直播间逗留时间均${summe / watchNums}")
            summe / watchNums
        } else {
            LogUtils.d(TAG, "直播间逗留时间均$summe")
            summe
        }
    }

    /**
     * Enforces a daily limit: a user that UserUtils.is24HNewUser reports as new may see the dialog
     * twice a day, and others once. Each key holds the date of a showing, compared with
     * TimeUtils.getToday().
     */
    fun checkShowTime(): Boolean {
        var isTrue = true
        val is24HNewUser = UserUtils.is24HNewUser()
        val newUserSPTime = Preferences.getString("NEW_UER_LEAVE_DIALOG_SHOW_TIME", "")
        val beyond24Time = Preferences.getString("NEW_UER_LEAVE_DIALOG_SHOW_TIME_2", "")
        val preDateTime = Preferences.getString("OLD_UER_LEAVE_DIALOG_SHOW_TIME", "")
        // For a new user the result is false only when both stamps equal today. For example, a
        // first stamp of today with an empty second stamp still gives true.
        if (is24HNewUser) {
            if (newUserSPTime != TimeUtils.getToday()
                || beyond24Time != TimeUtils.getToday()
            ) {
                isTrue = true
            } else {
                isTrue = false
            }
        } else {
            if (preDateTime != TimeUtils.getToday()) {
                isTrue = true
            } else {
                isTrue = false
            }
        }
        return isTrue
    }


    fun needShowExitDialog(): Boolean {
        // watchNums in 1..11 is checked first. getAverageTime may write slot 0, so it only runs when
        // at least one room is counted and the cap has not been reached.
        val flags = watchNums in 1..11 && getAverageTime() < 30000 && checkShowTime()
        return flags
    }

    /**
     * 观看直播间数<12 && 平均逗留时间<30s && 满足弹窗日期条件时尝试弹窗
     *@return true 已弹出挽留弹窗
     * */
    fun showDialogOrExit(): Boolean {
        // hasShowDialog is set only by saveShowDialogRecord, so once a dialog has actually been
        // shown, later calls return false until destory clears it.
        if (hasShowDialog) {
            LogUtils.d(TAG, "showDialogOrExit 拦截过一次不再拦截")
            return false
        }

        if (needShowExitDialog()) {
            LogUtils.d(TAG, "showDialogOrExit needShowExitDialog:" + needShowExitDialog())
            // Refreshes the star data in the background, while the choice just below still uses
            // whatever an earlier request stored.
            getRoomList()
            //条件满足才有这个
            checkDialogC()
        }
        LogUtils.d(TAG, "showDialogOrExit showDialog:$showDialog")
        // showDialog becomes true only through saveShowDialogRecord. When a variant returns early
        // because there is no current activity or the star list is empty, this still returns
        // false.
        return showDialog
    }

    /**
     * 1.进入房间弹条件[关注的主播]Toptext：你关注的小可爱想多和你聊聊天
     * 底部按钮：[不了]、[去聊聊]
     * 2.[升级]，底部bt：不了，马上升级
     * 3.[其他主播]，底部按钮：[不了]、[去看看]
     *
     * */
    //弹窗
    fun showDialog(index: String) {
        // Without a current activity nothing is shown or recorded.
        val currentActivity = ActivityManager.instance().currentActivity ?: return
        leaveDialog = BaseLeaveDialog(currentActivity)
        when (index) {
            LEAVE_DIALOG_TYPE_STAR_CHAT_1 -> {
                // The dialog is already created and stored in leaveDialog. With no star pictures
                // it is not shown, and saveShowDialogRecord is skipped.
                if (starHeadList == null || starHeadList?.isEmpty() == true) {
                    return
                }

                leaveDialog?.bindDialogInfo(
                        "不了", "去聊聊", "你关注的小可爱想多和你聊聊天",
                        LEAVE_DIALOG_TYPE_STAR_CHAT_1, starHeadList)
                leaveDialog?.show()
                // In each variant, the first listener posts ISSUE_USER_GOING_2_LEAVE_ROOM before
                // dismissing, and the second dismisses and then acts on the offer.
                leaveDialog?.setClickLisener({
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)//退弹窗

                    leaveDialog?.dismiss()
                }, {
                    leaveDialog?.dismiss()
                    enterLiveRoom()
                })
            }
            //升级弹窗
            LEAVE_DIALOG_TYPE_UPGRATE -> {
                // userLevelInfo is set by checkDialogD just before this variant is chosen. The
                // text names the next level, so a digitalLevel of 7 shows 8.
                leaveDialog?.bindDialogInfo(
                        "不了", "马上升级",
                        "马上就要升至${userLevelInfo!!.digitalLevel + 1}级了，升级之后可以解锁更多特权哦！",
                        LEAVE_DIALOG_TYPE_UPGRATE)

                leaveDialog?.show()
                leaveDialog?.setClickLisener({
                    // 退弹窗
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
                    leaveDialog?.dismiss()
                }, {
                    leaveDialog?.dismiss()
                    // 取背包中最后一个礼物作为引导礼物
                    GiftUtils.getBagGifts()?.data?.bagMap?.let { bagMap ->
                        var gift: GiftListResult.Gift? = null
                        if (bagMap.isNotEmpty()) {
                            // Every key overwrites gift, so the gift for the last key iterated is
                            // used, and if that lookup gives null the event carries null. With no
                            // bag map at all, the event is posted without data.
                            for (giftId in bagMap.keys) {
                                gift = GiftUtils.getGift(giftId)
                            }
                        }
                        gift?.tabName = "礼物"
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_GUIDE_GIFT_IMG, gift)
                    } ?: DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_GUIDE_GIFT_IMG)
                })
            }
            //其他主播展示
            LEAVE_DIALOG_TYPE_STAR_CHA_3 -> {
                if (starHeadList == null || starHeadList?.isEmpty() == true) {
                    return
                }

                leaveDialog?.bindDialogInfo(
                        "不了", "去看看", "更多主播在和你打招呼，不去看看吗？",
                        LEAVE_DIALOG_TYPE_STAR_CHA_3, starHeadList)
                leaveDialog?.show()
                leaveDialog?.setClickLisener({
                    // 退弹窗
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
                    leaveDialog?.dismiss()
                }, {
                    leaveDialog?.dismiss()
                    enterLiveRoom()
                })
            }
        }
        // Reached only when the chosen variant did not return early.
        saveShowDialogRecord()
    }

    /**
     * Holds the most recent dialog so that click handlers and destory can dismiss it.
     */
    var leaveDialog: BaseLeaveDialog? = null


    /**
     * A response with state == 1 takes priority. With no response, or with any other state,
     * checkDialogD decides.
     */
    fun checkDialogC() {
        LogUtils.d(TAG, " checkDialogC")
        leaveRoomStarWrap?.apply {
            if (state == 1) {
                showDialog(LEAVE_DIALOG_TYPE_STAR_CHAT_1)
                return
            }
        }
        checkDialogD()
    }

    var userLevelInfo: LevelUtils.UserLevelInfo? = null

    fun checkDialogD() {
        LogUtils.d(TAG, " checkDialogD")
        // UserCache.userInfo must be set here, or the !! throws. The result is kept in the field
        // for the upgrade text in showDialog.
        val userLevelInfo = LevelUtils.getUserLevelInfo(UserCache.userInfo!!.finance)
        this.userLevelInfo = userLevelInfo
        userLevelInfo?.apply {
            // A zero requirement goes straight to the other-stars variant, which also keeps the
            // division below from running with a zero divisor.
            if (userLevelInfo?.digitalUpgradeNeedAllNum == 0L) {
                showDialogE()
                return
            }
            // The upgrade variant needs both at least 90% progress and fewer than 500 left.
            // Example: 4600 of 5000 gives 0.92 with 400 left, so it shows. 9000 of 10000 gives 0.9
            // but leaves 1000, so it falls through to showDialogE.
            if (userLevelInfo?.digitalCurLevelExtraNum!! / userLevelInfo?.digitalUpgradeNeedAllNum!!.toFloat() >= 0.9f
                    && userLevelInfo.digitalUpgradeNeedAllNum - userLevelInfo.digitalCurLevelExtraNum < 500) {
                showDialog(LEAVE_DIALOG_TYPE_UPGRATE)
                return
            }
            showDialogE()
            return
        } ?: showDialogE()
    }

    fun showDialogE() {
        showDialog(LEAVE_DIALOG_TYPE_STAR_CHA_3)
    }

    /**
     * For a new user, this reads the first stamp from SecretFileUtil. If that stamp is today the
     * second key is written, otherwise the first. Other users get only the single old-user key.
     */
    fun saveShowDialogRecord() {
        val skConfirmShow = SecretFileUtil.getInstance().getString("NEW_UER_LEAVE_DIALOG_SHOW_TIME", "")
        if (UserUtils.is24HNewUser()) {
            if (skConfirmShow == TimeUtils.getToday()) {
                Preferences.edit().putString("NEW_UER_LEAVE_DIALOG_SHOW_TIME_2", TimeUtils.getToday())
            } else {
                Preferences.edit().putString("NEW_UER_LEAVE_DIALOG_SHOW_TIME", TimeUtils.getToday())
            }
        } else {
            Preferences.edit().putString("OLD_UER_LEAVE_DIALOG_SHOW_TIME", TimeUtils.getToday())
        }
        // These flags make showDialogOrExit return true now and block any further dialog until
        // destory.
        showDialog = true
        //一次直播间生命周期只拦截一次
        hasShowDialog = true
    }

    fun getRoomList() {
        val accessToken = UserUtils.accessToken
        accessToken?.let {
            // No request is made without an access token.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V3(), ApiV3Service::class.java)
                    .getLeaveRoomList(accessToken).setTag(TAG).enqueue(object : NetCallBack<LeaveRoomStarWrap>() {
                        override fun onRequestSuccess(result: LeaveRoomStarWrap?) {
                            leaveRoomStarWrap = result

                            // A fresh list replaces the old one on every success. With no stars it
                            // stays empty, which makes both star variants return without showing.
                            starHeadList = ArrayList()
                            result?.stars?.apply {//用来填弹窗服字段
                                for (num in this) {
                                    starHeadList?.add(num.pic)
                                }
                            }
                        }

                        // A failure leaves the previous wrap and picture list as they were.
                        override fun onRequestFailure(result: LeaveRoomStarWrap?) {
                        }
                    })
        }

    }

    /**
     * Does nothing unless the last response holds at least one star, and the first star is the
     * room that gets opened.
     */
    fun enterLiveRoom() {
        leaveRoomStarWrap?.let { data ->
            data.stars?.let {
                if (it.size == 0) {
                    return
                }
                val addData: MutableList<RoomListResult.Data> = arrayListOf()
                it.forEach {
                    addData.add(RoomListResult.Data().apply {
                        id = it.id.toLong()
                        picUrl = it.pic
                        nickName = it.nick_name
                    })
                }
                if (addData.size >= 2) {
                    //去除第一个，第一前台加载，其他后台加载
                    addData.removeAt(0)
                    LiveUtils.addRoomList = addData
                }
                // state 1, the same condition that picks the first variant in checkDialogC,
                // selects LEAVE_DIALOG_FOLLOW; any other state selects LEAVE_DIALOG_ALL.
                SensorsConfig.TEMP_VIDEO_CHANNEL = if (leaveRoomStarWrap!!.state == 1) {
                    SensorsConfig.VideoChannelType.LEAVE_DIALOG_FOLLOW.value
                } else {
                    SensorsConfig.VideoChannelType.LEAVE_DIALOG_ALL.value
                }
                // Built from the first star, whose id is passed twice and whose pic is passed
                // twice. The remaining arguments are zero, empty or null.
                val info = StarRoomInfo(true, it[0].id.toLong(),
                        it[0].id.toLong(), it[0].pic,
                        it[0].pic, it[0].nick_name, 0, 0,
                        "", 0, 0, 0, 0, 0,
                        null, LiveCommonData.NORMAL_TYPE)
                LiveCommonData.setEnterRoomByLeaveDialog(true)
                ShowUtils.enterRoom(ActivityManager.instance().currentActivity, info,
                        BroadCastRoomActivity::class.java)
            }
        }
    }
}
