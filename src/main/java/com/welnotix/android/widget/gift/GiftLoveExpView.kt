/*
 * Shows the viewer's love group (真爱团) state in a live room. Non-members get a join picture, and
 * members get a guard picture, an experience progress bar and a description. The constructor
 * inflates the layout and registers the view as a room router and as an observer of
 * ISSUE_LOVEGROUP_STATE_SUCCESS. A successful join sets needWait4CallBack and currentId. The next
 * state-success notification in that same room then plays showBecomeLoveGroupAnim, which calls
 * refreshRoom to switch to the member layout. bindGiftExp refreshes the level bounds through
 * getExp before filling the progress bar and the text.
 */
package com.welnotix.android.widget.gift

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LevelUtils.USER_LOVE_GROUP_LEVEL_EXP
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.requestSendGift
import kotlinx.android.synthetic.main.include_lay_gift_guard.view.*
import org.json.JSONObject

/**
 * 用户礼物守护
 */
class GiftLoveExpView : FrameLayout, OnDataChangeObserver, ControllerProxy {

    /**
     * These hold the current experience and the current level's bounds. getExp refills them from
     * the love guard result, and they stay 0 until it has run.
     */
    var currentExp = 0L
    var currentLevelStartExp = 0L
    var currentLevelEndExp = 0L

    /**
     * Set only when a join succeeds. onDataChanged compares it with the current room, so the join
     * animation plays only in the room where the join happened.
     */
    var currentId = 0L//当前roomid

    /**
     * 送完礼物是否需要回调成功后再刷新
     */
    var needWait4CallBack = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is inflated before anything touches the synthetic views. roomDestoryLoad later
     * removes the observer registered here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.include_lay_gift_guard, this, true)
        RouterServiceManager.handleMessageService?.addRoomRouter(LiveCommonData.getExtensionType(), this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS, this)
    }

    /**
     * The view is hidden in multi-room mode or in the user's own live room. Otherwise the guard
     * state is applied. Both alphas are reset to 1 so a half-finished fade does not leave the view
     * transparent.
     */
    fun refreshRoom() {
        if (LiveCommonData.isInMultiRoom() || LiveCommonData.isSelfRoomLive()) {
            findViewById<GiftLoveExpView>(R.id.loveExp).visibility = View.GONE
        } else {
            findViewById<GiftLoveExpView>(R.id.loveExp).visibility = View.VISIBLE
            setLoveGuardState()
        }
        tvJoinLove.alpha = 1f
        alpha = 1f
    }

    /**
     * With no guard result nothing changes. Without a love group the view is hidden; members get
     * the guard layout and everyone else gets the join layout.
     */
    private fun setLoveGuardState() {
        val guardResult = LiveCommonData.getmLoveGuardResult()
        guardResult?.let {
            findViewById<GiftLoveExpView>(R.id.loveExp).visibility = if (it.exist_love_group) View.VISIBLE else View.GONE
            if (it.exist_love_group) {
                if (it.is_member) {
                    showGuardPic()
                } else {
                    showLoveGroupPic()
                }
            } else {
                findViewById<GiftLoveExpView>(R.id.loveExp).visibility = View.GONE
            }
        }
    }

    /**
     * A level above 0 or a status of 1 picks the renewal picture; otherwise the join-guard picture
     * is used. A click posts a JSON message with type popupWindow and the love_guard H5 URL to
     * open a hybrid window.
     */
    private fun showGuardPic() {
        LiveCommonData.getmLoveGuardResult()?.let {
            if (it.level > 0 || it.status == 1) {
                loveGuard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_xufei_guard))
            } else {
                loveGuard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_join_guard))
            }
            loveGuard.clickDelay {
                val data = JSONObject()
                data.put("type", "popupWindow")
                data.put("url", PropertiesUtils.getH5_2339().love_guard)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, data.toString())
            }
        }
        tvJoinLove.visibility = View.GONE
        progressLove.visibility = View.VISIBLE
        tvGiftLoveDesc.visibility = View.VISIBLE
    }

    /**
     * Used for non-members: it shows the join text and hides the progress bar and description. The
     * click goes through clickDelay with 3000 ms and sends the join gift.
     */
    private fun showLoveGroupPic() {
        loveGuard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_join_love))
        loveGuard.clickDelay(3000L) {
            joinLoveGroup()
        }
        tvJoinLove.visibility = View.VISIBLE
        progressLove.visibility = View.GONE
        tvGiftLoveDesc.visibility = View.GONE
    }

    /**
     * 加入真爱团
     */
    fun joinLoveGroup() {
        // Nothing happens without love group details. The gift price divided by 10 is compared
        // with the coin count. For example, a price of 500 needs 50 coins, so 40 coins gives the
        // "余额不足" toast. A missing user or finance record counts as 0 coins.
        LiveCommonData.getLoveDetailResult()?.let {
            val price = it.gift_price
            val userInfo = UserCache.userInfo
            val coinCount = userInfo?.finance?.coinCount ?: 0L
            if ((price / 10) > coinCount) {
                PromptUtils.showToast("余额不足")
                return
            }
            val giftId = it.gift_id
            requestSendGift(0, LiveCommonData.getRoomId(), giftId, "真爱团礼物",
                    it.gift_price, LiveCommonData.getStarId(), 1, {
            }, object : RequestCallback<BaseResult> {
                // On success, a toast is shown and an experience refresh is requested. The flag
                // and room id are then armed for the state-success notification. Failure only logs
                // the server message or a fallback text.
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("加入真爱团成功")
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_UPDATE_LOVE_EXP)
                    needWait4CallBack = true
                    currentId = LiveCommonData.getRoomId()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    LogUtils.e(Exception(if (result != null) result.serverMsg else "赠送真爱礼物失败"))
                }
            })
        }
    }

    /**
     * Runs only while the view is attached. The join text fades out over 500 ms. After 500 ms,
     * refreshRoom switches to the member layout and the whole view fades in from 0 to 1.
     */
    fun showBecomeLoveGroupAnim() {
        if (isAttachedToWindow && progressLove != null) {
            val anim2 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            val anim1 = ObjectAnimator.ofFloat(tvJoinLove, "alpha", 1f, 0f)
            anim1.duration = 500
            anim2.duration = 500
            anim1?.start()
            // The view's attachment is checked again because it may have been detached during the
            // delay.
            Handler().postDelayed({
                if (isAttachedToWindow && loveGuard != null) {
                    refreshRoom()
                    anim2?.start()
                }
            }, 500)
        }
    }

    /**
     * Level 0 is treated as 1. Entry level-1 of the table is the start of the level and entry
     * level is the end. For example, with 5 entries, level 3 gives entries 2 and 3, while level 5
     * gives entry 4 for both, so the range is 0. A level above the table size only logs an error
     * and keeps the previous bounds.
     */
    private fun getExp() {
        LiveCommonData.getmLoveGuardResult()?.let {
            currentExp = it.getCurrentLoveExp()
            val level = if (it.love_group_level == 0) 1 else it.love_group_level
            if (level < USER_LOVE_GROUP_LEVEL_EXP.size) {
                this.currentLevelStartExp = USER_LOVE_GROUP_LEVEL_EXP[level - 1]
                this.currentLevelEndExp = USER_LOVE_GROUP_LEVEL_EXP[level]
            } else if (level == USER_LOVE_GROUP_LEVEL_EXP.size) {
                this.currentLevelStartExp = USER_LOVE_GROUP_LEVEL_EXP[level - 1]
                this.currentLevelEndExp = USER_LOVE_GROUP_LEVEL_EXP[level - 1]
            } else {
                LogUtils.e(IllegalArgumentException("level$level cannot bigger than ${USER_LOVE_GROUP_LEVEL_EXP.size}  "))
            }
        }
    }

    /**
     * 设置当前经验
     */
    fun bindGiftExp(giftExp: Long) {
        // The primary progress is the current share of the level, and the secondary progress is
        // the share after adding the gift. For example, start 100, end 300, current 150 and gift
        // 100 give 25 and 75. A range of 0 shows a full primary bar. A gift of 0 or a range of 0
        // leaves the secondary progress at 0.
        getExp()
        val allExp = currentLevelEndExp - currentLevelStartExp
        val secondPercent = if (giftExp == 0L || allExp == 0L) {
            0f
        } else {
            ((currentExp + giftExp).toFloat() - currentLevelStartExp) / allExp
        }
        val firstPercent = if (allExp == 0L) {
            1f
        } else {
            (currentExp.toFloat() - currentLevelStartExp) / allExp
        }
        progressLove.progress = (firstPercent * 100).toInt()
        progressLove.secondaryProgress = (secondPercent * 100).toInt()
        setGiftExpDesc(giftExp)
    }

    /**
     * 设置礼物亲密度文字
     */
    private fun setGiftExpDesc(giftExp: Long) {
        // A gift of 0 shows the group name and current level. Otherwise, if current plus gift
        // experience reaches the level end, the text shows the level LevelUtils derives from that
        // total; if not, it keeps the current level.
        LiveCommonData.getmLoveGuardResult()?.let {
            val gName = "“${it.name}”"
            if (giftExp == 0L) {
                tvGiftLoveDesc.text = "真爱团 $gName Lv.${it.love_group_level}"
            } else {
                val exp = currentExp + giftExp
                if (exp >= this.currentLevelEndExp) {
                    val levelShow = LevelUtils.getLovelGroupLevel(exp)
                    tvGiftLoveDesc.text = "+${StringUtils.formatRankLemon4(giftExp)}亲密度，真爱团$gName" + "升至Lv.${levelShow}"
                } else {
                    tvGiftLoveDesc.text = "+${StringUtils.formatRankLemon4(giftExp)}亲密度，真爱团$gName" + "Lv.${it.love_group_level}"
                }
            }
            tvGiftLoveDesc.isSelected = true
        }
    }

    /**
     * The wait flag is cleared on every state-success notification, even when the room does not
     * match. So a notification from another room drops the pending animation.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS -> {
                if (needWait4CallBack && currentId == LiveCommonData.getRoomId()) {
                    showBecomeLoveGroupAnim()
                }
                needWait4CallBack = false
            }
            else -> {
            }
        }
    }

    override fun roomStartLoad() {
    }

    override fun roomDataLoad(success: Boolean) {
    }

    override fun roomStopLoad() {

    }

    /**
     * Animations are cleared and this view stops observing all keys.
     */
    override fun roomDestoryLoad() {
        clearAnim()
        DataChangeNotification.getInstance()
                .removeObserver(this)
    }

    /**
     * The default roomStop runs first, then the animation state is reset.
     */
    override fun roomStop() {
        super.roomStop()
        clearAnim()
    }

    /**
     * Both alphas are set back to 1 so a stopped room or a cut-off fade leaves the view fully
     * visible.
     */
    fun clearAnim() {
        tvJoinLove.clearAnimation()
        clearAnimation()
        tvJoinLove?.alpha = 1f
        alpha = 1f
    }


}
