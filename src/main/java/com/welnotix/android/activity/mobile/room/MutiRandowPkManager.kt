/*
 * Singleton that drives the multi-person PK flow: it listens for PK notification issues, shows the
 * matching, invite, cancel and match-info dialogs, and sends the matching API requests. start()
 * must run first, because it registers the observers and loads the first status. destory() removes
 * the observer and unregisters every request tagged with TAG. Almost every state-changing request
 * ends by calling getParticipateInfo, which overwrites the cached mutiPkInfo and broadcasts
 * ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS so listeners can re-read it. At most one MutiPkDialog and
 * one MutiPkInfoDialog are held in the fields, and each is dismissed before it is replaced.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.cloudapi.result.MutiPkInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.lianmai.RoomLianMaiSelectDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 多人pk管理类
 * <p/>主要用于处理多人pk各种对话框显示
 */
object MutiRandowPkManager : OnDataChangeObserver {
    /**
     * Every request below sets this tag, so RetrofitManager.unregister(TAG) in destory() can find
     * all of them.
     */
    val TAG = "MutiRandowPkManager"
    /**
     * Stays null until the first getParticipateInfo callback runs; while null,
     * checkNeedShowPkDialog matches no type branch and returns false.
     */
    var mutiPkInfo: MutiPkInfo? = null
    var dialog : MutiPkDialog? = null // 操作对话框
    var mutiPkInfoDialog: MutiPkInfoDialog? = null //对阵信息展示框
    /**
     * 初始化数据
     */
    fun start() {
        //注册监听
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLICK_MUTI_PK, this)
            .addObserver(IssueKey.ISSUE_SHOW_MUTI_PK_INVITE_DIALOG, this)
            .addObserver(IssueKey.ISSUE_MUTI_PK_INVITE_CANCEL, this)
            .addObserver(IssueKey.ISSUE_MUTI_PK_STATUE_CHANGE, this)
            .addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_TIME_OUT, this)

        //获取pk状态
        getParticipateInfo()
    }

    /**
     * 释放资源
     */
    fun destory() {
        //取消监听
        DataChangeNotification.getInstance().removeObserver(this)
        //取消后台任务
        RetrofitManager.unregister(TAG)
    }
    /**
     * 处理事件
     */
    override fun onDataChanged(issue: IssueKey?, obj: Any?) {
        // obj is used only when it is an InvitePKData; for the invite and cancel issues, any other
        // payload is silently ignored.
        when(issue) {
            /**
             * 开启对阵 界面
             */
            IssueKey.ISSUE_CLICK_MUTI_PK ->showStartMutiPkDialog()
                /**
                 * 收到邀请
                 */
                IssueKey.ISSUE_SHOW_MUTI_PK_INVITE_DIALOG -> if (obj is InvitePKData) showPkInviteDialog(
                    obj
                )
                /**
                 * 邀请已取消
                 */
                IssueKey.ISSUE_MUTI_PK_INVITE_CANCEL -> if (obj is InvitePKData) {
                    // First shows the cancel notice, then reloads the status, because the invite
                    // it refers to no longer exists.
                    showMutiPkInviteCancelDialog(
                        obj
                    )
                    getParticipateInfo()
                }
                IssueKey.ISSUE_MUTI_PK_STATUE_CHANGE -> getParticipateInfo()
                // Restarts matching straight away, without asking the user.
                IssueKey.ISSUE_MULTI_PK_INVITE_TIME_OUT -> {
                    //主持人超时未开启PK
                    PromptUtils.showMaintToast("主持人超时未开启PK")
                    //自动匹配
                    startMutiPk()
                }
                else -> {

                }
        }
    }
    /**
     * 显示匹配等待对话框
     */
    fun showEnterPkDialog() {
        // The old dialog must be dismissed here: after the new instance is assigned,
        // showMutiDialog sees the same object and skips its own dismiss.
        dialog?.dismiss()
        dialog = MutiPkDialog()
        showMutiDialog(dialog, {
            // The first callback asks for confirmation before leaving; the second callback is
            // empty.
            dialog?.setDialogInfo(MutiPkDialog.TYPE_START_MATCHING, {
                val uiDialog = UiAlertDialog( ActivityManager.instance().currentActivity as Context)
                uiDialog.setMessage("是否退出PK")
                // Inside this lambda, dialog means the DialogInterface parameter, not the field.
                // Confirming cancels matching and also closes the info dialog.
                uiDialog.setPositiveButtonText("确认", DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    canceltMutiPk()
                    mutiPkInfoDialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which)
                })
                uiDialog.show()
            }  , {})
        })
    }
    /**
     * Returns true when the click was handled here, by a toast or a dialog; false lets the caller
     * go on. For example, type 0 shows the waiting dialog, type 3 shows the match info, and type
     * -1 shows it only if invite_info exists.
     */
    fun checkNeedShowPkDialog(): Boolean {
        // Any active PK lianmai mode overrides the cached multi-PK state.
        if (RoomLianMaiSelectDialog.lianmaiMode == "friend_pk"
                || RoomLianMaiSelectDialog.lianmaiMode == "match_pk"
                || RoomLianMaiSelectDialog.lianmaiMode == "freedom_pk") {
            PromptUtils.showToast("已在PK中，暂不支持发起新PK")
            return true
        }
        when(mutiPkInfo?.type) {
           //显示匹配等待对话框
           0 -> {
               showEnterPkDialog()
               return true
           }
           //显示展示框
           3 -> {
                showMutiPkDetailInfo()
                return true
           }
           -1 -> {
               //有邀请信息时才展示对阵信息
                if (mutiPkInfo!!.invite_info != null) showMutiPkDetailInfo()
               // This is reached only when mutiPkInfo matched type -1, so it is non-null here.
               return mutiPkInfo!!.invite_info != null
           }
        }
        return false
    }

    /**
     * A new info dialog replaces the old one each time. If the current activity is not a
     * FragmentActivity, the new instance is stored but never shown.
     */
    fun showMutiPkDetailInfo() {
        mutiPkInfoDialog?.dismiss()
        mutiPkInfoDialog = MutiPkInfoDialog()
        val activity = ActivityManager.instance().currentActivity
        if (activity is FragmentActivity) {
                mutiPkInfoDialog?.let {
                    it.show(activity.supportFragmentManager, "MutiPkInfoDialog")
                }
        }
    }

    /**
     * 开启对阵 界面
     */
    fun showStartMutiPkDialog() {
        dialog?.dismiss()
        dialog = MutiPkDialog()
        showMutiDialog(dialog, {
            // The first callback is empty; confirming starts matching and sends tracking event
            // A087b101.
            dialog?.setDialogInfo(MutiPkDialog.TYPE_START_PK, {
            }  , {
                startMutiPk()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b101")
            })
        })
    }

    /**
     *  展示邀请方取消对话框
     */
    fun showMutiPkInviteCancelDialog(data: InvitePKData) {
        dialog?.dismiss()
        dialog = MutiPkDialog()
        showMutiDialog( dialog, {
            // The left action cancels matching; the right action starts matching again. data is
            // passed in so the dialog can show the cancelled invite.
            dialog?.setDialogInfo(MutiPkDialog.TYPE_NOTI_CANCLE, {
                canceltMutiPk()
            }  , {
                startMutiPk()
            }, data)
        })
    }



    /**
     * 展示邀请界面
     * @param data InvitePKData
     */
    fun showPkInviteDialog(data: InvitePKData) {
        dialog?.dismiss()
        dialog = MutiPkDialog()
        showMutiDialog( dialog, {
            // data.uid identifies the inviter. Declining sends type 0, and accepting sends type 1
            // plus tracking event A087b102.
            dialog?.setDialogInfo(MutiPkDialog.TYPE_RECE_INVITE, {
                acceptMutiPkInviteOrNot(false, data.uid)
            } , {
                acceptMutiPkInviteOrNot(true, data.uid)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b102")
            }, data)
        })
    }

    /**
     * 开启自动匹配
     */
    fun startMutiPk() {
        // Requests up to 3 retries; on success, reloads the status so the dialogs reflect the new
        // matching state.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).joinMatch()
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3)
            .enqueue(object: RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    getParticipateInfo()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // apply returns its receiver, so the fallback runs only when serverMsg is null
                    // or empty. It then shows message, and shows no toast if both are empty.
                    result?.takeIf { it.serverMsg.isNullOrEmpty().not() }?.apply {
                        PromptUtils.showToast(serverMsg)
                    } ?: result?.takeIf { it.message.isNullOrEmpty().not() }?.apply {
                        PromptUtils.showToast(message)
                    }
                }
            })
    }

    /**
     * 取消匹配
     */
    fun canceltMutiPk() {
        // Its callback reloads the status in the same way as startMutiPk.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).cancelMatch()
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3)
            .enqueue({
                getParticipateInfo()
            })
    }

    fun cancleInvite() {
        // Sends the cached inviter uid as host_id, or 0L when no invite is cached.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).cancelMutiPkInvite(
            PostJsonHelper().put("host_id", mutiPkInfo?.invite_info?.uid?:0L).create()
        )
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .retry(3)
            .enqueue({
                getParticipateInfo()
            })
    }

    /**
     * This variant leaves the PK through cancleInvite, while the dialog in showEnterPkDialog
     * leaves through canceltMutiPk.
     */
    fun showCancelDialog() {
        val uiDialog = UiAlertDialog( ActivityManager.instance().currentActivity as Context)
        uiDialog.setMessage("是否退出PK")
        uiDialog.setPositiveButtonText("确认", DialogInterface.OnClickListener { dialog, which ->
            dialog?.dismiss()
            cancleInvite()
            mutiPkInfoDialog?.dismiss()
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        })
        uiDialog.show()
    }


    /**
     * 接受或者拒绝邀请
     * @param accept Boolean true=接受；false=拒绝
     */
    fun acceptMutiPkInviteOrNot(accept: Boolean = true, uid: Long) {
        // The request sets no result class, and its callback is empty, so this call triggers no
        // status reload.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).handleMutiPkInvite(
            PostJsonHelper().put("uid", uid).put("type", if (accept) 1 else 0).create()
        )
            .setTag(TAG)
            .retry(3)
            .enqueue({

            })
    }

    /**
     * Closes the info dialog first, then runs dialogInfo to configure the dialog before it is
     * shown, because setDialogInfo must come before show.
     */
    fun showMutiDialog(mdialog: MutiPkDialog?, dialogInfo: () -> Unit) {
        mutiPkInfoDialog?.dismiss()
        // This is an identity check; callers that already assigned the field pass the same object,
        // so nothing is dismissed here.
        if (dialog !== mdialog) dialog?.dismiss()
        dialog = mdialog
        dialogInfo()
        val currentActivity = ActivityManager.instance().currentActivity
        if (currentActivity is FragmentActivity) {
            dialog?.let {
                it.show(currentActivity.supportFragmentManager, "MutiPkDialg")
            }
        }
    }

    /**
     * This is the single place that refreshes the cached state. Observers of
     * ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS read mutiPkInfo after this callback has assigned it.
     */
    fun getParticipateInfo() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).getParticipateInfo()
            .setTag(TAG)
            .setClass(MutiPkInfo::class.java)
            .retry(3)
            .enqueue({
                //缓存pk信息
                mutiPkInfo = it
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS)
            })
    }
}
