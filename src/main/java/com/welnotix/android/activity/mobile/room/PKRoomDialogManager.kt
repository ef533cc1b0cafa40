/*
 * Groups app-wide PK room helpers in a singleton: dialogs for entering a room, errors, invites and
 * the end-of-penalty countdown, plus the jump into BroadCastRoomActivity. fromType is written by
 * toPKRoom and read by needShowEndSelectRoomDialog, so it records where the last jump came from.
 * tooRoomDialog keeps at most one enter dialog on screen. The two AIDL interfaces are fetched
 * lazily from RemoteBinderPool and cached in fields.
 */
package com.welnotix.android.activity.mobile.room

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valmenix.rtc.R
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.activity.mobile.room.view.MultipStarInviteInfotDialog
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.multipstarpk.EnterPkRoomDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@SuppressLint("StaticFieldLeak")
object PKRoomDialogManager {

    /**
     * Cleared by the dialog's dismiss listener, so a non-null value means a dialog was shown and
     * not yet dismissed.
     */
    var tooRoomDialog: EnterPkRoomDialog? = null

    val FROM_TYPE_SINGLE = 1
    val FROM_TYPE_FOLLOW = 2
    val FROM_TYPE_PK = 3
    val FROM_TYPE_STAR = 4

    /**
     * Stays 0 until toPKRoom records a source, then keeps the last recorded value.
     */
    var fromType: Int = 0

    fun showToPkRoomDialog(
        context: Context,
        roomId: Long,
        channel: String = "Aj066"
    ) {

        // 打开弹窗
        SensorsConfig.TEMP_VIDEO_CHANNEL = channel
        // The channel is stored before this check, so it is set even when no dialog can be shown
        // because the context does not resolve to a FragmentActivity.
        val manager = ActivityManager.scanForActivity(context)
        if (manager is FragmentActivity) {
            val supportFragmentManager = manager.supportFragmentManager

            // Prevents stacking a second dialog while one is still showing.
            if (tooRoomDialog?.isShowing == true) {
                return
            }

            tooRoomDialog = EnterPkRoomDialog.newInstance(roomId)
            tooRoomDialog?.show(supportFragmentManager, "showToPkRoomDialog")
            tooRoomDialog?.setOnDismissListener {
                tooRoomDialog = null
            }
        }
    }

    fun showErrorHint(context: Context, title: String?, msg: String = "今天参与多人PK已达到3次\n明天再来吧~") {
        val dialog = UiAlertDialog(context)
            .setMessage(msg)
            .setPositiveButtonText("我知道了") { di, i ->
                di?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            .hideNegativeButton()
        if (title != null) {
            dialog.setTitleText(title)
        }
        dialog.show()
    }

    /**
     * 是否需要弹窗选择直播间
     */
    fun needShowEndSelectRoomDialog(): Boolean {
        // Kotlin binds && tighter than ||, so this is true for fromType 0, 1 or 3 and false for 2
        // and 4; for example, fromType 3 passes through the last clause because 3 != 2.
        var res =
            fromType == 0 ||
                    fromType == FROM_TYPE_SINGLE ||
                    fromType != FROM_TYPE_FOLLOW &&
                    fromType == FROM_TYPE_PK
        LogUtils.d("pkjump", "needShowEndSelectRoomDialog: $res fromType:$fromType")
        return res
    }

    fun toPKRoom(
        context: Context,
        roomId: Long,
        fromType: Int = -1
    ) {
        // -1 is the default and keeps the previously recorded fromType.
        if (fromType != -1) {
            this.fromType = fromType
        }
        val intent = Intent(context, BroadCastRoomActivity::class.java)
        intent.putExtra("room_id", roomId)
        // The same roomId is sent as both room_id and star_id, and the current room id is passed
        // as the source room and kept for analytics.
        intent.putExtra("star_id", roomId)
        intent.putExtra("from_room_id_key", LiveCommonData.getRoomId())
        SensorsConfig.PK_SOURCE_ROOM_ID = LiveCommonData.getRoomId().toString()
        intent.putExtra("extension_type", 3)
        context.startActivity(intent)
    }

    fun showPKInviteDailog(context: Context, data: InvitePKData): MultipStarInviteInfotDialog? {
        // Unlike showToPkRoomDialog, the context itself must be a FragmentActivity; a wrapped
        // context returns null and shows nothing.
        if (context is FragmentActivity) {
            var dialog = MultipStarInviteInfotDialog()
            var supportFragmentManager = context.supportFragmentManager
            dialog.showInvite(data, supportFragmentManager)
            return dialog;
        }
        return null;
    }

    fun showPKInviteCancelDailog(context: Context, data: InvitePKData): MultipStarInviteInfotDialog? {
        if (context is FragmentActivity) {
            val dialog = MultipStarInviteInfotDialog()
            val supportFragmentManager = context.supportFragmentManager
            dialog.showCancel(data, supportFragmentManager)
            return dialog;
        }
        return null;
    }

    fun showPKEnd(context: Context, count: Int) {
        val view = UiAlertDialog(context)
            .setTitleText("惩罚结束")
            .setMessage("你有" + count + "s告别时间，倒计时结束后均将 \n回到自己的直播间内")
            .setPositiveButtonText("我知道了(3s)") { di, i ->
                di?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            .hideNegativeButton()
        view.show()
        // The countdown is fixed at 3000 ms with 1000 ms ticks, independent of count, which only
        // appears in the message.
        var countDownWorker = object : CountDownWorker(3000, 1000) {
            override fun onFinish() {
                view.dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                val tvPositiveBut = view.findViewById<TextView>(R.id.tvPositiveBut)
                // Shows whole seconds through integer division; for example, 2400 ms left displays
                // 2s.
                tvPositiveBut?.text = "我知道了" + "(" + millisUntilFinished / 1000 + "s）"
            }
        }
        // Cancelling on dismiss stops ticks from updating a closed dialog when the user taps the
        // button early.
        view.setOnDismissListener {
            countDownWorker?.cancel()
        }

        countDownWorker.start();
    }

    var iToolsAidlInterface: IToolsAidlInterface? = null

    var iMainAidlInterfac: IMainAidlInterface? = null

    fun getToolsBinder(): IToolsAidlInterface {
        // The proxy is fetched once and cached for later calls, and a null RemoteBinderPool
        // instance throws here through !!.
        if (iToolsAidlInterface == null) {
            val application = BaseApplication.mApplication
            val remoteBinderPool = RemoteBinderPool.getInstance(application)!!
            iToolsAidlInterface = IToolsAidlInterface.Stub.asInterface(
                remoteBinderPool.queryBinder(1)
            )
        }
        // Throws if the queried binder was null, since asInterface then returns null.
        return iToolsAidlInterface!!
    }

    fun getMainBinder(): IMainAidlInterface {
        // Uses the same caching as getToolsBinder but queries code 2 instead of 1.
        if (iMainAidlInterfac == null) {
            val application = BaseApplication.mApplication
            val remoteBinderPool = RemoteBinderPool.getInstance(application)!!
            iMainAidlInterfac = IMainAidlInterface.Stub.asInterface(
                remoteBinderPool.queryBinder(2)
            )
        }
        return iMainAidlInterfac!!
    }
}
