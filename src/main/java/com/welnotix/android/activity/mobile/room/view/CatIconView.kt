/*
 * Shows a task icon in a live room whose SVGA animations and red count badge follow the user's
 * task state fetched from the server. The view registers with RoomRouter when built and then
 * follows the room lifecycle. roomStartLoad subscribes to three DataChangeNotification issues,
 * roomStopLoad drops tagged requests and hides the tip, and roomDestoryLoad stops both animations
 * and unsubscribes. requestMeTaskInfo is the central refresh, triggered by finished-task and
 * dialog-dismiss events; it updates the icon and badge and rebroadcasts dismiss or tip issues.
 * Clicks, direct or through ISSUE_CLICK_MEWO, require login, re-check the icon mode, navigate and
 * hide the tip bubble.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.MewoTaskShowInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.toTaskNewUserOrCat
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.ext.playAssets
import com.opensource.svgaplayer.SVGAImageView

class CatIconView : RelativeLayout, OnDataChangeObserver, ControllerProxy {

    val TAG = "CatIconView"

    /**
     * Asset paths for sivIcon: the default loop plays while new-user mode applies, and the "get"
     * animation plays once the server reports an unreceived task for a "new" user.
     */
    val newUser_default_svga = "svga/love_reward_default.svga"
    val newUser_get_svga = "svga/love_reward_get.svga"

    constructor(context: Context): this(context,null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    init {
        // Registers with RoomRouter under the current extension type as soon as the view is
        // constructed.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),this)
        // Lets child views draw past this layout's bounds.
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.view_cat_icon, this)
        setOnClickListener {
            clickAction(context)
        }
    }

    private fun clickAction(context: Context){
        // When not logged in a click does nothing at all: there is no mode check, no navigation
        // and no tip dismissal.
        if (!UserUtils.checkLogin()){
            return
        }
        checkIconMode()
        toTaskNewUserOrCat(context)
        dismissTipBubble()
    }

    fun checkIconMode(){
        // When isNewUserPassWhileDay(2) is true the whole view is shown and both SVGA views loop
        // their assets; otherwise the view is gone and both animations are stopped with clear set
        // to true.
        if (UserUtils.isNewUserPassWhileDay(2)){
            setVisible()
            findViewById<SVGAImageView>(R.id.sivIcon)?.playAssets(newUser_default_svga)
            findViewById<SVGAImageView>(R.id.sivBottom)?.playAssets("svga/get_love_tip.svga")
        } else {
            setGone()
            findViewById<SVGAImageView>(R.id.sivIcon)?.stopAnimation(true)
            findViewById<SVGAImageView>(R.id.sivBottom)?.stopAnimation(true)
        }
    }

    fun requestMeTaskInfo(showTip:Boolean = true){
        // Tagged with TAG so roomStopLoad can unregister it; the failure callback is empty, so the
        // icon and badge keep their previous state.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiV1SerVice::class.java).meowTaskInfo()
                .setTag(TAG)
                .enqueue(object : RequestCallback<MewoTaskShowInfo> {
                    override fun onRequestSuccess(result: MewoTaskShowInfo?) {
                        result?.let {
                            // With an unreceived task, taskFinishAction sets the icon and badge;
                            // otherwise the badge is hidden and ISSUE_DISMISS_MEWO_TIP is
                            // broadcast.
                            if (it.getData().isUnReveiveTask()){
                                taskFinishAction(it.getData().getUserType(),result,showTip)
                            } else {
                                findViewById<TextView>(R.id.tvRedCount).visibility = View.GONE
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_MEWO_TIP)
                            }
                            // The task tip is forwarded regardless of which branch ran above.
                            if (it.getData().getTaskTip() != null){
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MEOW_TASK_NOTIFY_FROM_REQUEST,it.getData().getTaskTip())
                            }
                        }
                    }

                    override fun onRequestFailure(result: MewoTaskShowInfo?) {
                    }
                })
    }

    override fun roomStartLoad() {
        // Every observer added here is removed together in roomDestoryLoad through
        // removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MEOW_TASK_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TASK_DIALOG_DISMISS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLICK_MEWO, this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        // Icon mode and the server fetch run only when checkCanShow() returns true.
        if (checkCanShow()){
            checkIconMode()
            requestMeTaskInfo()
        }
    }

    override fun roomDestoryLoad() {
        findViewById<SVGAImageView>(R.id.sivIcon)?.stopAnimation(true)
        findViewById<SVGAImageView>(R.id.sivBottom)?.stopAnimation(true)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)
        dismissTipBubble()
    }

    private fun checkTipTimeCanShow():Boolean{
        // The key is per user: ME_TASK_INFO_SHOWTIP followed by userId, and a missing entry reads
        // as 0L. The tip is allowed only when the stored time is not today.
        val timeStamp = Preferences.getLong("ME_TASK_INFO_SHOWTIP" + UserUtils.userId, 0L)
        return !TimeUtils.isToday(timeStamp)
    }

    private fun dismissTipBubble(){
        findViewById<ImageView>(R.id.ivNewUserTip)?.visibility = View.GONE
    }

    // Only records the time the tip was shown for this user
    private fun showTipBubble(){
        if (!checkTipTimeCanShow()){
            return
        }
        Preferences.edit().putLong("ME_TASK_INFO_SHOWTIP" + UserUtils.userId,System.currentTimeMillis())
    }

    private fun showNewUserTipBubble() {
        if (!checkTipTimeCanShow()){
            return
        }
        findViewById<ImageView>(R.id.ivNewUserTip)?.visibility = View.VISIBLE
    }

    private fun taskFinishAction(userType: String, result: MewoTaskShowInfo?, showTip: Boolean) {
        // Stays 0 for any userType other than "new" or "normal", which hides the badge.
        var unReceiveRealRewardCount = 0
        if (userType == "new"){
            findViewById<SVGAImageView>(R.id.sivIcon)?.playAssets(newUser_get_svga)
            if (showTip){
                showNewUserTipBubble()
            }
            // New users count real rewards, while normal users count unreceived meow rewards.
            unReceiveRealRewardCount = result?.getData()?.getUnReceiveRealRewardCount() ?: 0
        } else if (userType == "normal"){
            if (showTip) {
                showTipBubble()
            }
            unReceiveRealRewardCount = result?.getData()?.getUnReceiveMeowCount() ?: 0
        }
        // Example: a count of 0 hides the badge, 5 shows "5", 99 shows "99", and 100 or 120 show
        // "99+".
        if (unReceiveRealRewardCount > 0){
            findViewById<TextView>(R.id.tvRedCount).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvRedCount).visibility = View.GONE
        }
        // Badge text is capped at "99+"
        findViewById<TextView>(R.id.tvRedCount).text = if (unReceiveRealRewardCount >= 100) "99+" else unReceiveRealRewardCount.toString()
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when(issue){
            IssueKey.ISSUE_MEOW_TASK_NOTIFY->{
                // Only FINISH_TASK messages trigger a refetch, and that refetch allows the tip.
                if (o is Message.MeowTaskData && o.getType() == "FINISH_TASK") {
                    requestMeTaskInfo()
                }
            }
            IssueKey.ISSUE_TASK_DIALOG_DISMISS->{
                // After a task dialog closes, the refetch runs with showTip false so refreshing
                // the badge does not bring up a tip.
                requestMeTaskInfo(false)
            }
            IssueKey.ISSUE_CLICK_MEWO->{
                // Takes the same path as tapping the view, using the view's own context.
                clickAction(this.context)
            }
            else -> {}
        }
    }

    fun checkCanShow(): Boolean = false
}
