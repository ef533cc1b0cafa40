/*
 * Implements the room module's service contract by routing calls to room dialogs, managers and
 * network requests, with many members left as empty bodies or fixed defaults. Gift dialogs are
 * cached one per activity in sendGiftDialogMap. Later sendGift calls reuse them until
 * destoryGiftDialog removes them, while sendGiftDialog points at the one most recently shown.
 * Order dialogs are built fresh on each call and dismissed through an activity lifecycle callback.
 * Network calls go through the roomService extension and report results by callback or toast.
 */
package com.valmenix.room.service

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.valmenix.live.gift.combo.ComboClickView
import com.valmenix.live.utils.RoomShowManager
import com.valmenix.room.av.RoomSkillManager
import com.valmenix.room.liveroom.dialog.MakeOrderDialog
import com.valmenix.room.liveroom.dialog.SendGiftDialog
import com.valmenix.room.utils.RoomOperateManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.router.service.RoomModuleService
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

class RoomModuleServiceImpl : RoomModuleService {

    /**
     * Last gift dialog shown; destoryGiftDialog clears it only when it is the same instance
     * removed from the map.
     */
    private var sendGiftDialog: SendGiftDialog? = null

    //存放对应的sendGiftDialog，key=activity
    private val sendGiftDialogMap: MutableMap<Activity, SendGiftDialog> = mutableMapOf()

    override fun init(context: Context?) {
    }

    override fun openGame(gameId: String) {
    }

    override fun openGameDialog(chatType: Int, chatId: String) {
    }

    override fun getGameSceneInfo(): JsonObject {
        return JsonObject()
    }

    override fun setGameMode(mode: Int) {
    }

    override fun hidePic(context: Context):Boolean {
        return false
    }

    override fun showLuckGiftDialog(multiple: String, prize: String) {

    }

    override fun hideFunctionImport(context: Context):Boolean {
        return false
    }

    //销毁dialog
    override fun destoryGiftDialog(activity: Activity) {
        activity ?: return
        sendGiftDialogMap[activity]?.onDestory()
        // Teardown runs before removal so the dialog is still reachable; the identity check leaves
        // sendGiftDialog alone when it belongs to another activity.
        val removed = sendGiftDialogMap.remove(activity)
        if (removed != null && sendGiftDialog === removed) sendGiftDialog = null
    }

    //送礼物
    override fun sendGift(sceneId: String, sceneType: String, userInfo: UserInfo,
                          comboView: View) {
        // Dialogs are keyed by the current foreground activity, not by the context of comboView.
        val context = ActivityManager.mCurrentActivity ?: return
        if (sendGiftDialogMap.containsKey(context)) {

            // On reuse the combo view is not rebound, so a different comboView passed here is
            // ignored.
            sendGiftDialog = sendGiftDialogMap[context]
            sendGiftDialog?.showDialog(sceneId, sceneType, userInfo)
        } else {
            sendGiftDialog = SendGiftDialog(context)
            //绑定combo
            if (comboView is ComboClickView) {
                sendGiftDialog!!.bindComboView(comboView)
            }
            sendGiftDialogMap[context] = sendGiftDialog!!
            sendGiftDialog?.showDialog(sceneId, sceneType, userInfo)
        }
    }

    override fun makeOrder(userInfo: UserInfo, index: Int?) {
        val context = ActivityManager.mCurrentActivity ?: return
        // A new dialog is built on every call; the callback registered with observeLifeCycle
        // dismisses it so it is tied to the activity it was shown in.
        val dialog = MakeOrderDialog(context)
        dialog.setWaiterInfo(userInfo, index)
        dialog.show()
        ActivityManager.observeLifeCycle(context) {
            dialog.dismiss()
        }
    }

    override fun enterRoom(roomId: Long, roomChannel: String, extensionType: Int) {
        RoomShowManager.enterRoom(roomId, roomChannel, extensionType)
    }

    override fun enterRoom(roomData: Any) {

    }

    override fun addFollow(targetId: Long, onSuccess: (Int) -> Unit) {
        RoomOperateManager.addFollow(targetId) { onSuccess(it.nonNull()) }
    }

    override fun cancelFollow(targetId: Long, onSuccess: (text: String) -> Unit) {
        RoomOperateManager.cancelFollow(targetId) { onSuccess(it.nonNull()) }
    }

    override fun showPayHalfDialog(context: Context) {
        context ?: return
        ActivityManager.scanForActivity(context)?.runOnUiThread {
        }
    }

    override fun createOrder(id: String) {
        ActivityManager.mCurrentActivity ?: return
    }

    override fun starOnline(id: String, call: (Boolean) -> Unit) {
        // Reports true only when the response carries activeStatus 100; a null result or data, or
        // a failed request, yields false.
        RetrofitManager.roomService().findAnchor(id).enqueue({ result ->
            call.invoke(result?.data?.activeStatus == 100)
        }, {
            call.invoke(false)
        })
    }

    override fun applyStarStatus(view: FrameLayout, accId: String) {
        RoomSkillManager.applyStarStatus(view, accId)
    }

    override fun skillPublishComment(id: String, handleType: Int) {
        RetrofitManager.roomService().skillPublishComment(
            PostJsonHelper()
                .put("id", id)
                .create("handleType", handleType)
        ).enqueue({
        }, {
            // Success is ignored; on failure the server error message is toasted if present.
            it?.errorMsg?.toast()
        })
    }

    override fun showOrderInfo(id: String, type: Int) {
        RoomSkillManager.showOrderDialog(id, type)
    }
}
