/*
 * Keeps the current user's mystic state in UserCache and exposes it to callers: VIP level, the
 * colourful-name flag, the cached MySticBean and the mood list. Network helpers call Retrofit
 * services, write any usable result into UserCache and then call the caller's callback. Every
 * change to the cached bean that goes through here is announced with DataChangeNotification under
 * ISSUE_REFRESH_MYSTIC_INFO. Whether the user is authorized or online is worked out from the
 * cached bean's expireTime and isOpen. Preferences flags make the send-gift tip and the guide
 * one-time events.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.StarVip
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.MySticBean
import com.welnotix.android.sdk.lib.request.MySticInfoResult
import com.welnotix.android.sdk.lib.request.MySticMoodInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.guide.MysticOneGuide
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import okhttp3.RequestBody

object MysticManager {
    // 妖星权限类型定义
    // 0 -普通用户 ,1- vip用户 ,2-超级vip用户, 3-临时超级vip用户
    val NORMAL_USER = 0
    val VIP_USER = 1
    val SVIP_USER = 2
    val SVIP_TEMP_USER = 3

    val TIP_NORMAL = "为保护您在神行百变状态下的神秘感，建议您切换回原身后再使用该功能。"
    val TIP_SENDGIFT = "为保护您在神行百变状态下的神秘感，送礼消费暂时不会上榜。"

    /**
     * 添加动态彩色名动画  返回true说明开启  false没开启
     */
    fun isAnimColorNameOpen(): Boolean {
        // Returns false when no user info is cached.
        return UserCache.userInfo?.isColourfulName ?: false
    }

    /**
     * 本地设置动态彩色名动画  true说明开启  false没开启
     */
    fun setAnimColorNameOpenStatus(open:Boolean) {
        // When userInfo is null, apply yields null and the also block writes null back; otherwise
        // the same object is changed and passed back through the UserCache.userInfo setter.
        UserCache.userInfo?.apply {
            isColourfulName = open
        }.also {
            UserCache.userInfo = it
        }
    }

    fun getMyVipLevel(): Int {
        // Falls back to NORMAL_USER (0) when there is no user or no starVip.
        return UserCache.userInfo?.starVip?.type ?: NORMAL_USER
    }

    fun getMyStarVipInfo(): StarVip {
        // Returns a new default StarVip instead of null, so callers need no null check, but
        // changes made to that default object are not stored anywhere.
        return UserCache.userInfo?.starVip ?: StarVip()
    }

    /**
     * 妖星预警
     */
    fun mysticWarningAlert(
        context: Context?, message: String = TIP_NORMAL,
        posButText: String, poslistener: DialogInterface.OnClickListener? = null
    ) {
        // The context!! throws NullPointerException for a null context; the negative button gets
        // no listener.
        UiAlertDialog(context!!)
            .setTitleText("温馨提示")
            .setMessage(message)
            .setNegativeButtonText("取消")
            .setPositiveButtonText(posButText, poslistener)
            .show()
    }
    /*
        * 妖星预警 恢复原身
        * 送礼等不可操作场景
        * */

    @JvmOverloads
    fun mysticWarningChangeRole(
        context: Context?,
        message: String = TIP_NORMAL,
        poslistener: DialogInterface.OnClickListener? = null) {
        // With no listener given, the default one asks the server to change the status with
        // needRefreshInfo true, so the mystic info is fetched again afterwards; the Sensors call
        // records the dialog click.
        mysticWarningAlert(context, message, "切换回原身", poslistener
            ?: DialogInterface.OnClickListener { purchaseDialog, which ->
                // 妖星下线
                requestMySticOpen("", null, true)
                SensorsDataAutoTrackHelper.trackDialog(purchaseDialog, which)
            })
    }

    /*
    * 获取用户的妖星标志
    * titleKey: 关键词*/
    fun findMysticMoodSignUrl(titleKey: String): String {
        // The loop has no break, so when several entries share the title the last one wins; the
        // result is "" when nothing is cached or nothing matches.
        var ret = ""
        UserCache.mySticMoodInfo?.mystic?.settingList?.forEach { bean ->
            if (bean.title == titleKey) {
                ret = bean.androidPic
            }
        }
        return ret
    }

    /**
     * 妖星心情列表
     */
    fun requestMysticMoodList(tag: String, callBack: RequestCallback<MySticMoodInfoResult>? = null) {
        // Unlike the other requests here, this one uses the V5 host and service.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        )
            .getMySticMoodList()
            .setTag(tag)
            .setClass(MySticMoodInfoResult::class.java)
            .enqueue(object : RequestCallback<MySticMoodInfoResult> {
                override fun onRequestSuccess(result: MySticMoodInfoResult?) {
                    // A null result is not cached, but the caller's callback still receives it.
                    result?.let {
                        UserCache.mySticMoodInfo = it
                    }
                    callBack?.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: MySticMoodInfoResult?) {
                    callBack?.onRequestFailure(result)
                }
            })
    }


    /**
     * 请求妖星信息
     */
    @JvmOverloads
    fun requestMysticInfo(
        tag: String = "",
        onSuccess: ((result: MySticInfoResult?) -> Unit)? = null,
        onFailed: ((result: MySticInfoResult?) -> Unit)? = null
    ) {
        // retry(3) is set before enqueue, so the callbacks see only the result left after the
        // retries.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
            .getMysticInfo(UserUtils.accessToken)
            .retry(3)
            .setTag(tag)
            .enqueue(object : RequestCallback<MySticInfoResult> {
                override fun onRequestSuccess(result: MySticInfoResult?) {
                    // A null result or null data clears the cached bean rather than keeping the
                    // old one.
                    UserCache.mySticBean = result?.data
                    onSuccess?.invoke(result)
                }

                override fun onRequestFailure(result: MySticInfoResult?) {
                    onFailed?.invoke(result)
                }
            })
    }


    /**
     * 修改 上线/下线   状态
     */
    fun requestMySticOpen(tag: String, callBack: RequestCallback<BaseResult>? = null, needRefreshInfo: Boolean = false) {
        // The call carries no target state, and the local fallback flips isOpen, so each success
        // is treated as a toggle of the current status.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
            .changeMysticOnlinStatus()
            .retry(3)
            .setTag(tag)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // 需要请求详情
                    if (needRefreshInfo) {
                        // The status change itself already succeeded, so the caller gets
                        // onRequestSuccess whether the follow-up info fetch succeeds or fails; on
                        // failure the local flip stands in for the fresh server data.
                        requestMysticInfo(tag, onSuccess = {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_MYSTIC_INFO)
                            callBack?.onRequestSuccess(result)
                        }, onFailed = {
                            // 如果请求失败了， 只能自己塞数据了
                            changeLocalMysticOpenStatus()
                            callBack?.onRequestSuccess(result)
                        })
                    } else { // 自己塞数据
                        changeLocalMysticOpenStatus()
                        callBack?.onRequestSuccess(result)
                    }

                }

                override fun onRequestFailure(result: BaseResult?) {
                    callBack?.onRequestFailure(result)
                }
            })
    }

    /**
     * 改变妖星上下线状态
     */
    fun changeLocalMysticOpenStatus() {
        // Does nothing, and sends no notification, when no bean is cached; otherwise it flips
        // isOpen, stores the bean and notifies listeners.
        UserCache.mySticBean?.let {
            it.isOpen = !it.isOpen
            UserCache.mySticBean = it
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_MYSTIC_INFO)
        }
    }


    /**
     * 编辑【妖星信息】
     * nickName  自定义妖星昵称
     * settingId  妖星模式Id
     */
    fun editMysticInfo(nickName: String, settingId: Int, callBack: RequestCallback<MySticInfoResult>?) {
        // The JSON body carries the keys nick_name and setting_id.
        val body: RequestBody = PostJsonHelper()
            .put("nick_name", nickName)
            .put("setting_id", settingId)
            .create()
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
            .editMysticInfo(UserUtils.accessToken, body)
            .setClass(MySticInfoResult::class.java)
            .enqueue(object : RequestCallback<MySticInfoResult> {
                override fun onRequestSuccess(result: MySticInfoResult?) {
                    // Only nickName, pic, title and titlePic are copied onto the existing cached
                    // bean, so fields such as isOpen and expireTime keep their local values; with
                    // no cached bean nothing is stored or announced, yet the callback still runs.
                    result?.let {
                        UserCache.mySticBean?.apply {
                            this.nickName = it.data.nickName
                            this.pic = it.data.pic
                            this.title = it.data.title
                            this.titlePic = it.data.titlePic
                        }?.also {
                            UserCache.mySticBean = it
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_MYSTIC_INFO)
                        }
                    }
                    callBack?.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: MySticInfoResult?) {
                    // Shows the server's message when it is present, otherwise a generic
                    // save-failed toast, and then passes the failure on.
                    if (!result?.serverMsg.isNullOrEmpty()) {
                        PromptUtils.showToast(result?.serverMsg ?: "")
                    } else {
                        PromptUtils.showToast("保存失败")
                    }
                    callBack?.onRequestFailure(result)
                }
            })
    }

    /**
     * 获取妖星信息 【本地】
     */
    fun getLocalMysticInfo(): MySticBean? {
        return UserCache.mySticBean
    }

    /**
     * 妖星模式 送礼
     */
    fun hasWarningSendGift() = Preferences.getBoolean("mystic_sendgift_tip", false)
    /**
     * Sets the flag that hasWarningSendGift reads; nothing here clears it again.
     */
    fun recordWarningSendGift() {
        Preferences.edit().putBoolean("mystic_sendgift_tip", true).apply()
    }

    /*
    * true 有权限 false 无权限*/
    fun hasMysticAuth(mystic: MySticBean?): Boolean {
        // expireTime is compared with System.currentTimeMillis(), so it is read as epoch
        // milliseconds; an expiry equal to now still counts as authorized.
        return mystic != null && mystic.expireTime >= System.currentTimeMillis()
    }

    /*
    * 妖星是否在线*/
    fun isMysticOpen(mystic: MySticBean?): Boolean {
        // A null or expired bean reads as offline even when its isOpen is true; the !! holds
        // because hasMysticAuth returns true only for a non-null bean.
        return if (hasMysticAuth(mystic)) {
            mystic!!.isOpen
        } else {
            false
        }
    }

    /**
     * Holds the last guide made by guideOneStep; it stays null until that guide has been created.
     */
    var mGuideOneStep : Guide ? = null

    fun getMysticId(uid: Int): Int {
        // Shifts the uid into the negative range, for example uid 5 gives -2147483643 and uid 0
        // gives Int.MIN_VALUE; getUid turns it back.
        return uid + Int.MIN_VALUE
    }

    fun buildSelfMysticChatInfo(): ChatUserInfo {
        // The id always comes from UserUtils.userId; name and bean are filled in only when a local
        // mystic bean exists.
        val mysticChatInfo = ChatUserInfo()
        mysticChatInfo.id = UserUtils.userId
        val mySticBean = getLocalMysticInfo()
        if (null != mySticBean) {
            mysticChatInfo.mySticBean = mySticBean
            mysticChatInfo.name = mySticBean.nickName
        }
        return mysticChatInfo
    }

    /**
     * Same shape as the self version, but the id and bean come from the caller.
     */
    fun buildOtherMysticChatInfo(selecteUserId: Long, mySticBean: MySticBean?): ChatUserInfo {
        val mysticChatInfo = ChatUserInfo()
        mysticChatInfo.id = selecteUserId
        if (null != mySticBean) {
            mysticChatInfo.name = mySticBean.nickName
            mysticChatInfo.mySticBean = mySticBean
        }
        return mysticChatInfo
    }

    fun getUid(mysticId: Int): Int {
        // Inverts getMysticId: for -2147483643, Integer.MIN_VALUE minus it gives -5 and abs gives
        // 5; for Int.MIN_VALUE it gives 0.
        return Math.abs(Integer.MIN_VALUE - mysticId)
    }

    // 未开启神行百变时，显示引导图，需要判断（1）是否显示过引导图（2）神行百变没开
    fun canShowGuide(): Boolean {
        // All three must hold: the mystic_guide_hasdown flag is unset, the user's own mystic is
        // not open, and PropertiesUtils.checkMysticOpen() allows it; guideOneStep writes a
        // different key, so showing that guide does not change this result.
        return !Preferences.getBoolean("mystic_guide_hasdown",false) && !selfMySticOpen() && PropertiesUtils.checkMysticOpen()
    }

    fun selfHasMysticAuth(): Boolean = hasMysticAuth(getLocalMysticInfo())

    fun selfMySticOpen(): Boolean = isMysticOpen(getLocalMysticInfo())

    /*
    * 自己的妖星， 神行百变引导图*/
    fun guideOneStep(targetView : View?,activity: Activity?) {

        // Cheapest exits come first: no target view, the guide conditions not met, or this step
        // already shown.
        if(targetView == null) {
            return
        }

        if(!canShowGuide()) {

            return
        }

        // Uses its own per-step key, separate from the general guide flag checked in canShowGuide.
        val hasShow = Preferences.getBoolean("mystic_guide_hasdown_one",false)

        if(hasShow) {
            return
        }

        val builder = GuideBuilder()

        // The guide closes on its own, lets touches outside it pass, and lets the highlighted view
        // be clicked.
        builder.setTargetView(targetView)

                .setAutoDismiss(true)

                .setOutsideTouchable(true)
                .setTargetClickable(true)
                .setHighTargetCorner(30)
                .setAlpha(150)

        builder.addComponent(MysticOneGuide())

        mGuideOneStep = builder.createGuide()

        // The show call is skipped when no guide was created.
        mGuideOneStep?.show(activity)

        // The flag is written right after show, so the step counts as shown even if the user
        // dismisses it at once, and it will not appear again while the preference remains.
        Preferences.edit().putBoolean("mystic_guide_hasdown_one",true).apply()

    }


}
