/*
 * Top-level helpers that open web pages whose URLs come from PropertiesUtils. A page opens either
 * as a popup handed to the message router service or as the routed /meme/BannerActivity, whose
 * Intent extras set the title, action bar, share button and notify display. The popup path needs a
 * live Activity found from the Context, while the routed path navigates through ARouter without
 * it. Two helpers post DataChangeNotification events instead: one asks the JS side to refresh the
 * game tool, the other asks for the task dialog.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils

import org.json.JSONObject

fun jumpToH5PageByPop(context: Context, url: String?) {
    // A null or empty URL returns early, so no popup is requested.
    if (url.isNullOrEmpty()){
        return
    }
    // 构造弹窗参数
    val json= JSONObject()
    json.put("type", "popupWindow")
    json.put("url", url)

    // The popup needs a host Activity resolved from the Context. An unresolved or finishing
    // Activity, or a null handleMessageService, drops the request silently.
    val activity = ActivityManager.scanForActivity(context)
    if (activity != null && !activity.isFinishing) {
        RouterServiceManager.handleMessageService?.showActivityView(
            activity,
            json.toString()
        )
    }
}
/**
 * 道具页面的打开来源：0 无来源，1 底部横幅，2 礼物弹框，3 游戏；来源为 1 或 2 时打开签到页
 */
val PROP_OPENFROM_ANYWHERE = 0
val PROP_OPENFROM_BOTTOM = 1
val PROP_OPENFROM_GIFTDIALOG = 2
val PROP_OPENFROM_GAMEDIALOG = 3

val PROP_TAB_GIFT = "gift"
val PROP_TAB_SIGN = "sign"
val PROP_TAB_RECHARGE = "recharge"

/**
 * Generates Java overloads for the defaulted parameters.
 */
@JvmOverloads
fun jumpToPropGift(context: Context, openFrom: Int = PROP_OPENFROM_ANYWHERE, selectTab:String= PROP_TAB_GIFT) {
    // An openFrom of 1 or 2 forces tab=sign whatever selectTab is. For example, openFrom=3 with
    // selectTab=recharge gives prop_gift?tab=recharge, while openFrom=1 with the same tab gives
    // prop_gift?tab=sign.
    jumpToH5PageByPop(context,"${PropertiesUtils.getAct2339().prop_gift}?tab=${if (openFrom==PROP_OPENFROM_BOTTOM||openFrom==PROP_OPENFROM_GIFTDIALOG) PROP_TAB_SIGN else selectTab}")
}

fun jumpToPaySignPageByPop(context: Context,isInLive:Boolean){
    // In a live room, the live charge sign URL opens as a popup. Otherwise charge_sign opens
    // full-screen in BannerActivity with the action bar and share button hidden.
    if (isInLive){//充值专用地址
        val url: String = PropertiesUtils.getAct2339().charge_signInLive
        jumpToH5PageByPop(context,url)
    }else{
        val url: String = PropertiesUtils.getAct2339().charge_sign
        try {
            val intent = Intent()
            intent.putExtra("click_url", url)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("hide_share", true)
            intent.putExtra("user_h5_title", true)
            ARouter.getInstance().build("/meme/BannerActivity")
                .with(intent.extras).navigation()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}

fun notifyGameToolRefresh() {
    val param= JSONObject()
    try {
        param.put("action", "bridge.gameTool.refresh")
        // The JS side receives the action string under the native-to-JS key. A failure building or
        // sending the JSON is only printed.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, param.toString())
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


/**
 * 跳转到任务页面
 */
fun toTaskCenter(context: Context? = null) {
    val usercenter_user_tasks = PropertiesUtils.getAct2339().usercenter_user_tasks
    try {
        val intent = Intent()
        intent.putExtra("title", "任务中心")
        intent.putExtra("click_url", usercenter_user_tasks)
        intent.putExtra("show_action_bar", false)
        intent.putExtra("hide_share", true)
        intent.putExtra("user_h5_title", true)
        ARouter.getInstance().build("/meme/BannerActivity")
            .with(intent.extras).navigation()
    } catch (e: Exception) {
        LogUtils.e(e)
    }
}

/**
 * 跳转到购买明星会员
 */
fun openStarMemberToBuy(context: Context) {
    try {
        val intent = Intent()
        intent.putExtra("click_url", PropertiesUtils.getH5_2339().starMember)
        intent.putExtra("show_action_bar", false)
        ARouter.getInstance().build("/meme/BannerActivity")
            .with(intent.extras).navigation()
    } catch (e: Exception) {
        LogUtils.e(e)
    }
}

/**
 * 跳转到神秘人页面
 */
fun openMysticAuth() {
    try {
        val intent = Intent()
        intent.putExtra("click_url", PropertiesUtils.getH5_2339().mysticAuth)
        // Unlike the star member pages, this page keeps the action bar visible.
        intent.putExtra("show_action_bar", true)
        ARouter.getInstance().build("/meme/BannerActivity")
            .with(intent.extras).navigation()
    } catch (e: Exception) {
        LogUtils.e(e)
    }
}


/**
 * 跳转到明星会员签到界面
 */
fun openStarMemberToSign(context: Context) {
    try {
        val intent = Intent()
        intent.putExtra("click_url", PropertiesUtils.getAct2339().star_member_sign)
        intent.putExtra("show_action_bar", false)
        ARouter.getInstance().build("/meme/BannerActivity")
            .with(intent.extras).navigation()
    } catch (e: Exception) {
        LogUtils.e(e)
    }
}

/**
 * 新用户弹出爱初页，否则显示任务弹框
 */
fun toTaskNewUserOrCat(context: Context) {
    // isNewUserPassWhileDay(2) picks the branch. When true, the newTask URL opens as a popup;
    // otherwise the task-dialog event is posted with no payload.
    if (UserUtils.isNewUserPassWhileDay(2)) {
        jumpToH5PageByPop(context, PropertiesUtils.getH5_2339().newTask)
    } else {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
    }
}

/**
 * 小于2天，跳转到任务页面 爱初页
 * 大于2天，跳转到喵币中心
 */
fun toTaskNewUserOrCatActivity() {


    if (UserUtils.isNewUserPassWhileDay(2)) { // 注册的天数2天以内，显示爱初页
        val newTask = PropertiesUtils.getH5_2339().newTask
        // An empty URL skips navigation entirely, so nothing opens for that branch.
        if (!TextUtils.isEmpty(newTask)) {
            // Hides the action bar and the share button, sets user_h5_title to false and requests
            // no notify.
            startBannerActivity("获取爱初", newTask, false, true, false, false)
        }
    } else { // 注册的天数大于2天，显示喵币中心
        val miaowCoin = PropertiesUtils.getH5_2339().miaowCoin
        if (!TextUtils.isEmpty(miaowCoin)) {
            startBannerActivity("喵币中心", miaowCoin, false, true, false, false)
        }
    }
}

/**
 * Maps each argument to one extra for BannerActivity. Unlike the other helpers, it catches no
 * exception, so navigation errors reach the caller.
 */
fun startBannerActivity(
    title: String?,
    url: String?,
    show_actionbar: Boolean = true,
    hide_share_bin: Boolean = false,
    use_h5: Boolean = true,
    need_showNotify: Boolean = false
) {
    val intent = Intent()
    intent.putExtra("title", title)
    intent.putExtra("click_url", url)
    intent.putExtra("show_action_bar", show_actionbar)
    intent.putExtra("hide_share", hide_share_bin)
    intent.putExtra("user_h5_title", use_h5)
    intent.putExtra("intent_show_notify", need_showNotify)
    // The Intent only serves to build a Bundle through extras for ARouter's with(); it is never
    // started itself.
    ARouter.getInstance().build("/meme/BannerActivity")
        .with(intent.extras)
        .navigation()
}
