package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.activity.mobile.room.view.oath.OathInviteDialog
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.router.registry.BANNER_ACTIVITY
import com.welnotix.android.router.service.ShowDialogService
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.apiHostService
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.dialog.PayLiveDialog
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The router's ShowDialogService (/meme/ShowDialogManager): the dialogs that the room modules open
 * through RouterServiceManager.showDialogManager, and the app's own screens through getInstance():
 * the H5 recharge page (full screen or as a half-screen popup), the live pay dialog, the daily
 * gift-cost limit and the oath-rite invite.
 */
class ShowDialogManager : ShowDialogService {

    /** One invite dialog per page, so that a repeat of the invite already showing is recognised. */
    private var oathInviteDialog: WeakReference<OathInviteDialog>? = null
    private var oathInviteContext: WeakReference<Context>? = null

    override fun init(context: Context?) {
    }

    /**
     * The daily gift-cost limit: the server's choices in a sheet, titled with the limit now set;
     * the one picked is saved.
     */
    override fun showCostdailyLimitDialog(context: Context) {
        RetrofitManager.apiHostService().getCostdailyLimit().enqueue({ result ->
            val data = result?.data
            val limits = data?.costDailyLimit
            if (data == null || limits.isNullOrEmpty()) {
                PromptUtils.showToast(result?.serverMsg.takeUnless { it.isNullOrEmpty() } ?: "获取消费限额失败")
                return@enqueue
            }
            UiActionSheet.Builder(context)
                .setTitleText("每日礼物消费限额（当前 ${data.costDailyCny} 元）")
                .setMessage(limits.map { "$it 元" }.toTypedArray())
                .setActionSheetClickListener { sheet, index ->
                    sheet.dismiss()
                    setCostDailyLimit(limits[index])
                }
                .show()
        }, { result ->
            PromptUtils.showToast(result?.serverMsg.takeUnless { it.isNullOrEmpty() } ?: "获取消费限额失败")
        })
    }

    private fun setCostDailyLimit(num: Int) {
        RetrofitManager.apiHostService().setCostDailyLimit(num).enqueue({
            PromptUtils.showToast("已设置每日礼物消费限额 $num 元")
        }, { result ->
            if (result == null || !AppUtils.checkErrorCode(result.code)) {
                PromptUtils.showToast(result?.serverMsg.takeUnless { it.isNullOrEmpty() } ?: "设置失败")
            }
        })
    }

    /** The recharge page as a half-screen H5 popup over the current page. */
    override fun showHalfWebPayDialog(context: Context) {
        jumpToH5PageByPop(context, PropertiesUtils.getH5_2339().payPopup)
    }

    /** The live pay dialog for the amount the bean asks for. */
    override fun showPayLiveDialog(context: Context, payType: PayMoneyBean) {
        PayLiveDialog(context).apply {
            setNeedMoney(UserUtils.stringToInt(payType.payMoney.toString()))
            setExtentions(payType.extentions)
            show()
        }
    }

    override fun showOathIniteDialog(context: Context, toBoolean: JSONObject) {
        var dialog = oathInviteDialog?.get()
        if (dialog == null || oathInviteContext?.get() !== context) {
            if (dialog?.isShowing == true) {
                dialog.dismiss()
            }
            dialog = OathInviteDialog(context)
            oathInviteDialog = WeakReference(dialog)
            oathInviteContext = WeakReference(context)
        }
        dialog.showOathInvite(toBoolean)
    }

    /** The recharge page, full screen. */
    override fun showWebPay(context: Context) {
        try {
            val intent = Intent()
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().payPage)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("hide_share", true)
            ARouter.getInstance().build(BANNER_ACTIVITY).with(intent.extras).navigation(context)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    companion object {
        private val manager by lazy { ShowDialogManager() }

        @JvmStatic
        fun getInstance(): ShowDialogManager = manager
    }
}
