/*
 * Reads the page key from the H5 request map and opens the matching native screen. For login,
 * officeRoom and liveRoom it goes on to enter the live room named by roomId. The result code
 * starts at 2 and is set to 0 only on some paths; wallet and car leave it at 2, and login reaches
 * 0 only if room entry goes ahead. Room entry builds a StarRoomInfo from the request fields and
 * hands it to ShowUtils.enterRoom. When the request asks for it, close() shuts the window stored
 * by addWindowToken before the room opens.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.PopupWindow
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.GlobalSearchctivity
import com.welnotix.android.activity.RankListActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.shop.MountCenterActivity
import com.welnotix.android.activity.user.my.MyRecordActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.MyRecoderHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.live.H5JsActivityComWindow

/**
 * H5 通过 page 参数跳转到对应的原生页面
 */

internal class ToPageAction : BaseAction {
  /**
   * Holds the window that hosts the page and stays null until addWindowToken runs. close() acts on
   * it only when it is a PopupWindow, Activity or Dialog.
   */
  var window: Any? = null

  fun addWindowToken(window: Any) {
    this.window = window
  }

  override fun call(callData: CallData<*>): CallData<*> {
    // Unchecked cast: data that is not a LinkedTreeMap throws ClassCastException here.
    var jsonObject: LinkedTreeMap<String, String> = callData.data as LinkedTreeMap<String, String>
    var isClose: Any = false
    callData.code = 2
    val isLogin: Boolean = UserUtils.isAlreadyLogin
    val page: String? = jsonObject["page"]
    when (page) {
      "login" -> {
        // Runs on Manager's executor, so the call returns before token-expiry handling finishes; a
        // roomId in the request is still handled below.
        Manager.instance().execute(Runnable {
          UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode())
        })
      }
      "wallet" -> {
        ActivityManager.getInstance().currentActivity?.let {
          val intent: Intent = Intent(
              ActivityManager.getInstance().currentActivity,
              MyRecordActivity::class.java
          )
          it.startActivity(intent)
        }
        return callData
      }
      "withdrawal" -> {
        callData.code = 0

        MyRecoderHelper().starToCash(ActivityManager.getInstance().currentActivity)
        return callData
      }
      "pay" -> {
        var payStrExtentions: String? = jsonObject.get("extentions")

        // An empty extentions string ends the call with code 2; a null one goes on to parsing.
        if (payStrExtentions != null && payStrExtentions.length <= 0) {
          return callData
        }

        var activityTemp: Activity? = ActivityManager.getInstance().currentActivity
        if (activityTemp == null) {
          PromptUtils.showToast("当前页面不支持跳转")
          return callData
        }

        // The extentions text is itself JSON. Only its inner extentions field reaches PayActivity,
        // and payExtentions stays empty when parsing yields null.
        var payMoneyBean: PayMoneyBean? = JSONUtils.fromJsonString<PayMoneyBean>(
            payStrExtentions, PayMoneyBean::class.java
        )
        var payExtentions: String = ""
        payMoneyBean?.let {
          payExtentions = it.extentions
        }

        try {
          // Set before the class lookup, so the code stays 0 even when the ClassNotFoundException
          // below is caught.
          callData.code = 0

          // PayActivity is found by name at runtime. If it is absent, the catch only prints the
          // stack trace and no screen opens.
          val clazz: Class<*> = Class.forName("com.welnotix.android.pay_platform.PayActivity")
          var intent: Intent = Intent(activityTemp, clazz)
          intent.putExtra("extentions", payExtentions)
          activityTemp.startActivity(intent)
        } catch (e: ClassNotFoundException) {
          e.printStackTrace()
        }

        return callData
      }
      "officeRoom" -> {
      }
      "liveRoom" -> {
      }
      "search" -> {
        // Search and rank need a logged-in user; otherwise checkLogin runs and the code stays 2.
        if (isLogin) {
          callData.code = 0
          ActivityManager.getInstance().currentActivity?.let {
            var intent: Intent = Intent(
                ActivityManager.getInstance().currentActivity,
                GlobalSearchctivity::class.java
            );
            it.startActivity(intent)
          }
        } else {
          UserUtils.checkLogin()
        }
        return callData
      }
      "car" -> {
        // There is no login check and no code change here, so this path reports 2 even when the
        // screen opens.
        ActivityManager.getInstance().currentActivity
            ?.let { ctx ->
              ctx.startActivity(Intent(ctx, MountCenterActivity::class.java))
            }

        return callData
      }
      "rank" -> {
        if (isLogin) {
          callData.code = 0
          ActivityManager.getInstance().currentActivity
              ?.let { ctx ->
                var rankId: String? = jsonObject["type"]
                // A missing type becomes an empty string, so RankListActivity always gets a
                // non-null extra.
                var rankId2: String = if (rankId == null) {
                  ""
                } else {
                  rankId
                }
                var intent: Intent = Intent(ctx, RankListActivity::class.java);
                intent.putExtra("INTENT_KEY_RANK_ID", rankId2)
                ctx.startActivity(intent)
              }
        } else {
          UserUtils.checkLogin()
        }
        return callData
      }
      else -> return callData
    }
    // login、officeRoom、liveRoom 都会继续按 roomId 进入直播间
    var roomId: String?
    roomId = jsonObject["roomId"]
    // Without a roomId nothing more happens and the code stays 2.
    roomId?.let {
      // Entering another room is refused while the user is live or in lianmai state. The same text
      // goes back in message, and the code stays 2.
      if (LiveCommonData.getLiveState()) {
        PromptUtils.showToast("当前用户正在直播，不能跳转其它直播间!")
        callData.message = "当前用户正在直播，不能跳转其它直播间!"
      } else if (LiveCommonData.isLianmaiState()) {
        PromptUtils.showToast("当前正在连麦，不能进行此操作")
        callData.message = "当前正在连麦，不能进行此操作"
      } else {
        callData.code = 0
        var liveType: Int
        val liveTypeStr: String? = jsonObject["liveType"]
        if (liveTypeStr == null) {
          liveType = 0
        } else {
          // toInt throws NumberFormatException for text that is not an integer; a missing liveType
          // means 0.
          liveType = liveTypeStr.toInt()
        }
        var formId: String = jsonObject["formId"] ?: ""
        var extensionType: String? = jsonObject["extensionType"]
        var extensionType2: Int
        if (extensionType == null) {
          extensionType2 = -1
        } else {
          // A missing extensionType gives -1.
          extensionType2 = extensionType.toInt()
        }
        if (formId.length != 0) {
          // For example, formId "12" sets pageId to "A12"; an empty formId leaves pageId as it
          // was.
          SensorsConfig.pageId = "A${formId}";
          LogUtils.d("enter_report", "formId=${SensorsConfig.pageId}");
        }
        var popupWebPageUrl: String = jsonObject["openPopupWebviewUrl"] ?: ""
        jsonObject["closeCurrentWebView"]?.let {
          isClose = it
        }
        // Only a value equal to Boolean true closes the window; any other value, including the
        // text "true", leaves it open. The close is posted before the room is entered.
        if (isClose == true) {
          close()
        }
        var roomExtraInfo: StarRoomInfo.RoomExtraInfo = StarRoomInfo.RoomExtraInfo()
        roomExtraInfo.openPopupWebviewUrl = popupWebPageUrl
        // roomId is parsed as a Long and used as both room id and uid; non-numeric text throws
        // NumberFormatException.
        var skipRoomId: Long = java.lang.Long.valueOf(it)
        var uidStr: Long = java.lang.Long.valueOf(it)
        var nickName: String? = null
        var headPic = ""
        var starName = ""
        var roomSource = 0
        var gamePlayerId: String = ""
        var messageStatus: Int = 0
        var fansGroupId: Long = 0L
        var fansUpgradeTs: Int = 0
        var typeChaTup: Int = liveType
        var formGameId = null
        var previewId: Int = extensionType2
        var extraInfo = roomExtraInfo
        var roomInfo: StarRoomInfo = StarRoomInfo(
            true,
            skipRoomId,
            uidStr,
            nickName,
            headPic,
            starName,
            roomSource,
            0,
            gamePlayerId,
            messageStatus,
            0,
            fansGroupId,
            fansUpgradeTs,
            typeChaTup,
            formGameId,
            previewId
        )
        var roomInfo1 = roomInfo
        roomInfo1.roomExtraInfo = extraInfo
        // Replaces the previewId that the constructor got from extensionType with
        // LiveCommonData.getRoomId().
        roomInfo1.previewId = LiveCommonData.getRoomId()
        // currentActivity is the starting context, and BroadCastRoomActivity is the room screen to
        // open.
        ShowUtils.enterRoom(
            ActivityManager.getInstance().currentActivity, roomInfo1,
            BroadCastRoomActivity::class.java
        )
      }
    }
    return callData
  }

  /**
   * Posts the close through executeMain. A PopupWindow is dismissed, and an H5JsActivityComWindow
   * is first marked with setPendingClose(true). An Activity is finished unless it is already
   * finishing, and a Dialog is dismissed; null or any other type is left alone.
   */
  fun close() {
    executeMain({
      if (this.window is PopupWindow) {
        if (this.window is H5JsActivityComWindow) {
          (this.window as H5JsActivityComWindow).setPendingClose(true)
        }
        (this.window as PopupWindow).dismiss()
      } else {
        if (this.window is Activity) {
          (this.window as? android.app.Activity)?.let {
            if (!it.isFinishing) {
              var activity: Activity? = if (this.window is Activity) this.window as Activity else null
              activity?.finish()
            }
          }
        } else {
          if (this.window is android.app.Dialog) {
            var dialog: Dialog? =
                if (this.window is android.app.Dialog) this.window as Dialog else null
            dialog?.dismiss()
          }
        }
      }
    })
  }

  private fun enterPayPage(context: Activity?, extentions: String?) {
  }

  override val actionName: String
    get() = "system.navigation.toPage"
}
