/*
 * Tracks whether the current user counts as a blind-box new user, using a network status result.
 * That result decides which bottom-bar entries may show and when a guide dialog appears. The
 * status request runs when the ISSUE_BLINDBOX_NEWUSER_REQUEST notification arrives or when called
 * directly, and its result is stored here and rebroadcast as
 * ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS. For a new user, enterRoom starts a main-thread timer that
 * calls checkShowTipDialog, and leaveRoom cancels it. All state lives in this one shared
 * singleton.
 */
package com.valmenix.room.liveroom.blindboxbottom

import android.os.Handler
import android.os.Looper
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BlindBoxNewUserResult
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.jumpToH5PageByPop
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.HybridWindow

object BlindBoxNewUserManager : OnDataChangeObserver {

    /**
     * Once the count of entered rooms reaches this value, the dialog check runs after 2 seconds
     * instead of after MAX_WATCH_DURATION.
     */
    const val MAX_WATCH_ROOM_COUNT : Int = 4
    /**
     * Delay in milliseconds (10 s) before the dialog check for the first rooms entered.
     */
    const val MAX_WATCH_DURATION : Long = 10 * 1000L;
    /**
     * Counts rooms entered while the user is a new user and is never reset here, so from the
     * fourth entry on every entry uses the 2-second delay.
     */
    var watchRoomCount = 0

    var blindBoxNewUserResult: BlindBoxNewUserResult? = null
    /**
     * True while a status request is in flight; cleared on both success and failure.
     */
    var isRequesting: Boolean = false

    var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Registration happens once, when the object is first accessed, so notifications sent before
     * then are not received.
     */
    init {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_BLINDBOX_NEWUSER_REQUEST, this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_BLINDBOX_NEWUSER_REQUEST -> {
                requestBlindBoxNewUserStatus()
            }
            else -> {}
        }
    }

    /**
     * A missing result or a status of 0 means the user is not a new user.
     */
    fun isBlindBoxNewUser() = (blindBoxNewUserResult?.status ?: 0) != 0

    fun checkOtherBottomCanShow() : Boolean {
        // Other bottom entries show for users who are not new, and also for new users whose status
        // is 3.
        return !isBlindBoxNewUser() || (blindBoxNewUserResult?.status ?: 0) == 3
    }

    fun checkGameBottomCanShow() : Boolean {
        return !isBlindBoxNewUser()
    }

    fun enterRoom() {
        if (isBlindBoxNewUser()){
            // Cancels any check still pending from an earlier room so only the latest entry's
            // timer can fire; e.g. rooms one to three each post a 10 s check, and the fourth
            // raises the count to 4 and posts a 2 s check.
            mHandler.removeCallbacksAndMessages(null)
            if (++watchRoomCount >= MAX_WATCH_ROOM_COUNT) {
                mHandler.postDelayed({
                    checkShowTipDialog()
                }, 2000)
            } else {
                mHandler.postDelayed({
                    checkShowTipDialog()
                }, MAX_WATCH_DURATION)
            }
        }
    }

    fun leaveRoom() {
        // Leaving before the delay ends drops the pending check, so no dialog appears for that
        // visit.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun checkShowTipDialog() : Boolean {
        //是新用户，需要弹窗，并且进入房间停留时间大于10s，如果在游戏内则不弹窗，游戏内一般停留时间大于10s
        if (blindBoxNewUserResult != null && blindBoxNewUserResult?.pop == 1 && !LiveCommonData.isInFeedGame()) {
            // Returns false without showing anything when no activity is current.
            BlindBoxGuideDialog(ActivityManager.instance().currentActivity ?: return false).show()
            return true
        }
        return false
    }

    fun jumpToBlindBoxUrl(){
        jumpToH5PageByPop(
            ActivityManager.instance().currentActivity!!,
            PropertiesUtils.getH5_2339().blindBoxGuideUrl
        )
        HybridWindow.reloadWebView();
    }

    fun requestBlindBoxNewUserStatus(onSuccess: (BlindBoxNewUserResult?) -> Unit = {}) {
        isRequesting = true
        // The call is wrapped in retry(3). On success the result is stored first, then the
        // caller's callback runs, then the refresh broadcast is sent, so both see the new value; a
        // failure keeps the previous result.
        RetrofitManager.cryoliteV1Service().blindBoxGuideStatus().retry(3)
            .enqueue(onSuccess = {
                blindBoxNewUserResult = it?.data
                onSuccess(blindBoxNewUserResult)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS, blindBoxNewUserResult)
                isRequesting = false
            }, onFailed = {
                isRequesting = false
            })
    }
}
