/*
 * Handles the web page's "system.navigation.toPage" call by opening the native screen named in
 * "page", then, if the payload also carries roomId, entering that live room. The result code
 * starts at 2 and becomes 0 only in branches that set it, so the web side can tell a started jump
 * from an ignored or refused one. Wallet and pay jumps first run an order check through PayManager
 * and navigate only from its success callback. The window passed to addWindowToken is what close()
 * dismisses when the payload asks to close the current web view.
 */
package com.welnotix.android.hybrid.action.system

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.OpenGiftData
import com.welnotix.android.cloudapi.data.SerializableMap
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PayManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AndroidProcessUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.OPENGIFTPANEL
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.H5JsActivityComWindow
import org.json.JSONObject

class ToPageAction : BaseAction {
    /**
     * Host container of the web page, set by addWindowToken; close() acts on it only when it is a
     * PopupWindow, Activity or Dialog, and does nothing when it is null or any other type.
     */
    var window: Any? = null

    override fun call(callData: CallData<*>): CallData<*> {
        val result = callData as CallData<LinkedTreeMap<String, Any>>
        val data = callData.data as LinkedTreeMap<String, Any>
        // Default result code; branches that return early without setting 0, and the else branch
        // for unknown pages, hand back 2.
        result.code = 2
        // Outside the main process nothing is opened and the call returns with code 2.
        if (!AndroidProcessUtils.isMainProcessName()) {
            return callData
        }
        val isLogin = UserUtils.isAlreadyLogin
        // Branches that do not return fall through to the roomId step below, so "liveRoom" with
        // roomId 123 does nothing here and enters room 123 there.
        when (data["page"]) {
            "userInfo" -> {
                //个人信息页
                ARouter.getInstance().build("/meme/EditUserInfoActivity").navigation()
            }
            "accountSecurity" -> {
                //帐号安全
                ARouter.getInstance().build("/meme/SettingsAccountSecurityActivity").navigation()
            }
            "search" -> {
                // 全站搜索
                if (isLogin) {
                    result.code = 0
                    ARouter.getInstance().build("/meme/GlobalSearchctivity").navigation()
                } else {
                    // Logged-out users get the login check instead, and the code stays 2.
                    UserUtils.checkLogin()
                }
            }
            "rank" -> {
                //榜单页
                if (isLogin) {
                    result.code = 0
                    ARouter.getInstance().build("/meme/RankListActivity")
                        .withString("INTENT_KEY_RANK_ID", data["type"]?.toString() ?: "")
                        .navigation()
                } else {
                    UserUtils.checkLogin()
                }
            }
            "withdrawal" -> {
                //提现页
                result.code = 0
                var service = RouterServiceManager.handleMessageService
                if (service != null) {
                    // Code is already 0 here, so the call reports success even when the service is
                    // unavailable and nothing opens.
                    service.verifyToCash(ActivityManager.instance().currentActivity!!, -1)
                }
                // Returning here skips the roomId step for withdrawal pages.
                return  callData
            }
            "promoterWithdrawal" -> {
                //推广员提现
                result.code = 0
                // The promoter amount request is started before the cash check, and each step is
                // skipped silently when its service is missing.
                val multiplayerService = RouterServiceManager.multiplayerService
                if (multiplayerService != null) {
                    multiplayerService.requestPromoterWithdrawalAmount()
                }
                var service = RouterServiceManager.handleMessageService
                if (service != null) {
                    service.verifyToCash(ActivityManager.instance().currentActivity!!, 2)
                }
                return  callData
            }
            "award_withdrawal" -> {
                //奖励提现
                result.code = 0
                var service = RouterServiceManager.handleMessageService
                if (service != null) {
                    service.starToActCash(ActivityManager.instance().currentActivity!!)
                }
                return  callData
            }
            "liveRoom", "officeRoom" -> {
                //直播间/房间，按roomId在下方跳转
            }
            "wallet" -> {
                //钱包 -支付记录
                val currentActivity = ActivityManager.instance().currentActivity
                // Navigation to the payment records waits for this order check, while the branch
                // returns at once with code 2 before the check finishes.
                PayManager.getInstance()
                    .WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult?> {
                        override fun onRequestFailure(result: CouponOrderResult?) {
                            // Failures that checkErrorCode accepts show nothing here; otherwise
                            // one specific code opens the half-screen web pay dialog, a server
                            // message is toasted if present, and a fixed string is shown last.
                            if (!AppUtils.checkErrorCode(result!!.code)) {
                                if (result.getCode() == 20250725) {
                                    if(currentActivity != null){
                                        RouterServiceManager.showDialogManager
                                            ?.showHalfWebPayDialog(currentActivity)
                                    }
                                }else if (!TextUtils.isEmpty(result.serverMsg)) {
                                    PromptUtils.showToast(result.serverMsg)
                                } else {
                                    PromptUtils.showToast(R.string.request_order_check_number_fail)
                                }
                            }
                        }

                        override fun onRequestSuccess(dataResult: CouponOrderResult?) {
                            ARouter.getInstance()
                                .build("/meme/pay/MyRecordActivity")
                                .navigation()
                        }
                    })
                return  callData
            }
            "car" -> {
                //座驾
                ARouter.getInstance() .build("/meme/MountCenterActivity").navigation()
            }
            "pay" -> {
                //充值页
                val currentActivity = ActivityManager.instance().currentActivity
                // Read under the key spelled "extentions", the same spelling as the field read
                // from PayMoneyBean below.
                val extensions: String = data["extentions"].toString()
                // An empty value ends the call with code 2 before the order check runs.
                if (extensions.isEmpty()) {
                    return  callData
                }
                if (currentActivity == null) {
                    PromptUtils.showToast("当前页面不支持跳转")
                    return  callData
                }
                // Unlike the wallet branch, this one does not return, so a roomId in the same
                // payload is still handled below while the check is pending.
                PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult?> {
                    override fun onRequestFailure(result: CouponOrderResult?) {
                        if (!AppUtils.checkErrorCode(result!!.code)) {
                            if (result.getCode() == 20250725) {
                                if(currentActivity != null){
                                    RouterServiceManager.showDialogManager
                                        ?.showHalfWebPayDialog(currentActivity)
                                }
                            }else if (!TextUtils.isEmpty(result.serverMsg)) {
                                PromptUtils.showToast(result.serverMsg)
                            } else {
                                PromptUtils.showToast(R.string.request_order_check_number_fail)
                            }
                        }
                    }

                    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
                        // The raw extensions string is parsed into PayMoneyBean and only its own
                        // extentions field is passed on; if parsing yields null, an empty string
                        // is sent.
                        var jsonBean = JSONUtils.fromJsonString<PayMoneyBean>(extensions,
                            PayMoneyBean::class.java)
                        val payExtensions = if (jsonBean != null) jsonBean.extentions else ""
                        ARouter.getInstance()
                            .build("/meme/pay/MyRecordActivity")
                            .withString("extentions", payExtensions)
                            .navigation()
                    }
                })
            }

            "toExchange" -> {
                // The work is handed to Manager's executeMain; any exception inside, such as a
                // non-numeric branchType or no current activity, is only logged.
                Manager.instance().executeMain {
                    try {
                        // The bank info map is written back to JSON and read as
                        // BankCardResult.ItemsBean, turning the untyped Gson map into the typed
                        // bean.
                        var bankInfo = JSONUtils.toJsonString(data["bankInfo"])
                        if (!bankInfo.isNullOrEmpty()) {
                            val bankCard =
                                JSONUtils.fromJsonString(bankInfo, BankCardResult.ItemsBean::class.java)
                            // branchType may arrive as a Double, so "3.0" becomes 3; when absent,
                            // -1 is passed.
                            var branchType = data["branchType"]?.toString() ?: "-1"
                            var service = RouterServiceManager.handleMessageService
                            if (service != null) {
                                service.toExchangeCash(
                                    ActivityManager.instance().currentActivity!!,
                                    branchType.toDouble().toInt(), bankCard
                                )
                            }
                        }else{
                            PromptUtils.showToast("缺少银行卡信息")
                        }
                    } catch (e: Exception) {
                        LogUtils.e("error", Log.getStackTraceString(e))
                    }
                }

            }
            "editAnchorInfo" ->{
                //主播个人信息
                ARouter.getInstance() .build("/meme/EditStarInfoActivity").navigation()
                // This branch returns with code 2 and skips the roomId step.
                return  callData
            }
            "login" -> {
                //触发登录
                Manager.instance()
                    .executeMain(Runnable { UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.code) })
            }
            else -> {
                // Unknown or missing page values end here with code 2, and any roomId is ignored.
                return  callData
            }
        }
        //带roomId时跳转直播间
        data["roomId"]?.let { roomId ->
            if (LiveCommonData.getLiveState()) {
                // Room switching is refused while the user is broadcasting or on a mic link; the
                // reason is toasted and copied into result.message, and the code stays 2.
                PromptUtils.showToast("当前用户正在直播，不能跳转其它直播间!")
                result.message = "当前用户正在直播，不能跳转其它直播间!"
            } else if (LiveCommonData.isOnLiveSelf()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                result.message = "当前正在连麦，不能进行此操作"
            } else {
                // Only this path sets code 0 for room entry.
                result.code = 0
                // Example: liveType 1.0 from Gson gives "1.0", then 1.0, then 1; an absent
                // liveType gives 0 and an absent extensionType gives -1.
                val liveType = (data["liveType"] ?: 0).toString().toDouble().toInt()
                val formId = data["formId"] ?: ""
                val extensionType = (data["extensionType"] ?: -1).toString().toDouble().toInt()
                // 直播间跳转渠道监控
                SensorsConfig.TEMP_VIDEO_CHANNEL =
                    SensorsConfig.VideoChannelType.ACTIVE_ENTER.getValue()
                // The channel defaults to the active-enter value and is replaced by "A" plus
                // formId when formId is present, so formId "banner" gives "Abanner".
                if (formId.toString().isNotEmpty()) {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = "A" + formId
                    LogUtils.d("enter_report", "formId=" + SensorsConfig.TEMP_VIDEO_CHANNEL)
                }
                val channelName = (data["channelName"] ?: "").toString()
                // 进入直播间后需要打开的弹窗网页地址
                val openPopupWebviewUrl = data["openPopupWebviewUrl"] ?: ""
                // 跳转后是否关闭当前页面
                val closeCurrentWebview = data["closeCurrentWebview"]
                // Only a real JSON boolean true closes the host window; the string "true" does
                // not.
                if(closeCurrentWebview is Boolean && closeCurrentWebview){
                    close()
                }
                // 相关扩展信息
                val roomExtraInfo = StarRoomInfo.RoomExtraInfo()
                roomExtraInfo.openPopupWebviewUrl = openPopupWebviewUrl.toString()
                val openAction = data["openAction"]
                if(openAction!=null){
                    // openAction is parsed from its string form; only the action "openGiftPanel"
                    // is acted on, storing gift id and tab under OPENGIFTPANEL in the room's extra
                    // object.
                    val jsonObject = JSONObject(openAction.toString())
                    val action = jsonObject.get("action") ?: ""
                    if(action == "openGiftPanel"){
                        val giftId = jsonObject.optLong("giftId", 0L)
                        val giftPanel = jsonObject.optInt("giftPanel", 0)
                        val openGiftData = OpenGiftData()
                        openGiftData.giftId = giftId
                        // giftPanel 1 selects the backpack tab label; any other value leaves the
                        // tab empty.
                        openGiftData.openTab = if(giftPanel==1){"背包"}else{""}
                        roomExtraInfo.imJumpAction = action.toString()
                        val map = mutableMapOf<String, Any>()
                        map[OPENGIFTPANEL] = openGiftData
                        roomExtraInfo.extraObj = SerializableMap(map)
                    }
                }


                // roomId goes through BigDecimal so Gson's Double forms convert exactly, for
                // example 1.23456789E8 becomes 123456789; the same id fills both id arguments.
                val roomInfo = StarRoomInfo(
                    true,
                    roomId.toString().toBigDecimal().toLong(),
                    roomId.toString().toBigDecimal().toLong(),
                    null,
                    "",
                    "",
                    0,
                    0,
                    "",
                    0,
                    0,
                    0L,
                    0,
                    liveType,
                    null,
                    extensionType
                )
                roomInfo.roomExtraInfo = roomExtraInfo
                // The room currently held by LiveCommonData is recorded as preview id and head
                // image on the new room info.
                roomInfo.previewId = LiveCommonData.getRoomId()
                roomInfo.previewHead = LiveCommonData.getAppPicUrl()
                var stationClazz: Class<Any>
                try {
                    // The room activity class is loaded by name; a missing class, or a null
                    // current activity failing the Context cast, throws and is only printed below.
                    stationClazz =
                        Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity") as Class<Any>
                    ShowUtils.enterRoom(
                        ActivityManager.instance().currentActivity as Context,
                        roomInfo,
                        stationClazz
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Code is 0 here only when a branch set it or room entry was started.
        return callData

    }

    override val actionName: String
        get() = "system.navigation.toPage"

    /**
     * close() reads only this field, so it has no effect until this is called.
     */
    fun addWindowToken(window: Any) {
        this.window = window
    }

    /**
     * Inside executeMain, a PopupWindow is dismissed (an H5JsActivityComWindow is first flagged as
     * closed by JS), an Activity is finished unless already finishing, and a Dialog is dismissed.
     */
    fun close() {
        executeMain {
            if (window is PopupWindow) {
                if (window is H5JsActivityComWindow) {
                    (window as H5JsActivityComWindow).isJsClose = true
                }
                (window as PopupWindow).dismiss()
            } else if (window is Activity) {
                if ((window as? Activity)?.isFinishing == false) {
                    (window as? Activity)?.finish()
                }
            } else if (window is Dialog) {
                (window as? Dialog)?.dismiss()
            }
        }
    }

    private fun enterPayPage(context: Activity, extensions: String?) {
    }
}
