/*
 * Decides when to prompt a viewer to follow the current streamer. onInit subscribes to follow,
 * unfollow and fast-chat events, and resets the saved daily count if it is not from today.
 * roomLoad computes mShowRulePass and starts the watch timer. Gift, private chat, public chat and
 * fast chat triggers call notifyFollowGuide. That call records the room, raises the persisted
 * count and posts ISSUE_SHOW_FOLLOW_GUIDE with the trigger type. onDestory clears all state and
 * unsubscribes.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Handler
import com.welnotix.android.cloudapi.data.FollowGuideConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.UserUtils

/**
 * 关注引导管理
 */
object FollowGuideManager : OnDataChangeObserver {



    /**
     * Loaded on first access and then kept for the life of the process.
     */
    val config :FollowGuideConfig by lazy { PropertiesUtils.getFollowGuideConfig() }
    /**
     * These codes are sent as the data of ISSUE_SHOW_FOLLOW_GUIDE.
     */
    val WATCH_SHOW = 1
    val SENDGIFT_SHOW = 2
    val PRIVATECHAT_SHOW = 3
    val PUBLICCHAT_SHOW = 4

    /**
     * notifyFollowGuide does nothing while this is true; onDestory clears it.
     */
    var isShowing = false
    //已经显示过的房间号
    var hasShowRoomId = 0L
     var mHandler =  Handler()
     var mCurrentShowType =0
     var isTargetRoom= false
     var mTodyShowCount= 0
    //基础展示规则是否通过
     var mShowRulePass= false
     var isSendPublicMsg = false

    fun getShowRecodInfo(): FollowGuideShowRecord {
        // The key is per user. A missing or unreadable record becomes a new one with count 0 and
        // the current time. This read also updates mTodyShowCount as a side effect.
        var showRecodInfo = JSONUtils.fromJsonString(Preferences.getString("FOLLOW_SHOW_GUIDE_RECORD" + UserUtils.userId, ""), FollowGuideShowRecord::class.java)?:FollowGuideShowRecord()
        mTodyShowCount = showRecodInfo.showCount
        return showRecodInfo
    }

    fun recodShowCount(){
        // Read, change and write back; commit writes synchronously.
        getShowRecodInfo().apply {
            showCount += 1
            lastShowTime = System.currentTimeMillis()
            mTodyShowCount = showCount
        }.run {
            Preferences.edit().putString("FOLLOW_SHOW_GUIDE_RECORD" + UserUtils.userId, toString()).commit()
        }
        // The rules are checked again so that reaching the limit blocks later triggers. For
        // example, with max_show_count 3, the third show makes the count 3, and 3 < 3 fails.
        refreshShowRulePass()
    }

    fun clearShowCount(){
        getShowRecodInfo().apply {
            showCount = 0
            // Stamping the current time means a later onInit on the same day keeps this zero
            // instead of clearing it again.
            lastShowTime = System.currentTimeMillis()
            mTodyShowCount = showCount

        }.run {
            Preferences.edit().putString("FOLLOW_SHOW_GUIDE_RECORD" + UserUtils.userId, toString()).commit()
        }
    }

    fun checkBaseShowRulePass(): Boolean {
        val idList = AppUtils.getFavStarIdList()
        //是否已关注
        val isAttention = idList.contains(LiveCommonData.getRoomId())
        //自己是否是主播
        val isAnthor =UserUtils.userId == LiveCommonData.getStarId()
        //目标主播是否在直播
         val isLive = LiveCommonData.getIsLive()
        val is72NewUser = UserUtils.is72NewUserWhileDay()

        // Every condition must hold. hasShowRoomId != roomId allows at most one prompt per room
        // load.
        return  !isAttention && idList.size< config.getMax_follow_count() && mTodyShowCount <config.getMax_show_count() && !isAnthor && isTargetRoom && isLive && hasShowRoomId!=LiveCommonData.getRoomId() && is72NewUser

    }

    /**
     * 房间加载方法,判断房间是否满足展示规则
     */
    fun roomLoad(){
        // Reset on each load, so going back into the same room allows another prompt.
        hasShowRoomId =0
        isTargetRoom = LiveCommonData.isNormalRoom()
        if (isTargetRoom){
            refreshShowRulePass()
            checkWatchRoom()
        }else{
            mShowRulePass = false
        }
    }

    private fun refreshShowRulePass() {
        mShowRulePass = checkBaseShowRulePass()
    }

    fun roomStopLoad(){
        mHandler.removeCallbacksAndMessages(null)
    }


    fun checkWatchRoom(){
        if (!mShowRulePass){
            return
        }
        // Only one watch timer is pending at a time; a new load replaces the old one.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            // The check runs again at fire time because a follow during the wait can clear the
            // pass. For example, max_watch_duration 60 gives a delay of 60000 ms.
            if (mShowRulePass) {
                notifyFollowGuide(WATCH_SHOW)
            }
        }, config.getMax_watch_duration() * 1000L)
    }

    /**
     * 检测是否可以显示关注的
     */
    fun checkSendGift(starId :Long){
        if (!mShowRulePass){
            return
        }
        // Shows only when the gift goes to the current room's id.
        if (starId ==LiveCommonData.getRoomId() ){
            notifyFollowGuide(SENDGIFT_SHOW)
        }

    }

    // 与当前主播私聊时展示
    fun checkPrivateChat(targetId: String){
        if (!mShowRulePass){
            return
        }
        // The room id is turned into a string to compare with the chat target.
        if (targetId ==LiveCommonData.getRoomId().toString() ){
            notifyFollowGuide(PRIVATECHAT_SHOW)
        }

    }

    fun checkPublicChat(){
        if (!mShowRulePass){
            return
        }
        if (isSendPublicMsg){
            notifyFollowGuide(PUBLICCHAT_SHOW)
        }
        // The flag is used up on every check, whether or not the prompt shows.
        isSendPublicMsg = false

    }

    fun checkFaseChat(){
        if (!mShowRulePass){
            return
        }
        notifyFollowGuide(PUBLICCHAT_SHOW)
    }


    fun onInit(){
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FOLLOW_GUIDE_CHECK_FASECHAT,this)
        //如果当前记录不是今天
        if(!TimeUtils.isToday(getShowRecodInfo().lastShowTime)){
            clearShowCount()
        }else{
            getShowRecodInfo()
        }
    }

    fun onDestory(){
        hasShowRoomId = 0L
        mCurrentShowType = 0
        isTargetRoom =false
        mTodyShowCount =0
        mShowRulePass = false
        isSendPublicMsg = false
        isShowing = false
        DataChangeNotification.getInstance().removeObserver(this)
        mHandler.removeCallbacksAndMessages(null)
    }


    fun notifyFollowGuide(type:Int){
        if (isShowing) return
        // This is set before recodShowCount so the rule check it runs sees this room as shown.
        // That makes mShowRulePass false, and later triggers here are ignored.
        hasShowRoomId = LiveCommonData.getRoomId()
        mCurrentShowType = type
        recodShowCount()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_FOLLOW_GUIDE, type)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when(issue){

            // A follow or unfollow changes the follow list that the rules depend on, so the rules
            // are checked again.
            IssueKey.ADD_FOLLOWING_SUCCESS,IssueKey.DEL_FAVORITE_STAR ->{
                refreshShowRulePass()
            }
            IssueKey.ISSUE_FOLLOW_GUIDE_CHECK_FASECHAT ->{
                checkFaseChat()
            }
            else -> {}
        }
    }

}
