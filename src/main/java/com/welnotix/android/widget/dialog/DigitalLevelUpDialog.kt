/*
 * Shows the result of a level change: bindLevelInfo turns the old and new coin totals into level
 * info and stores both user results, and show() fills in the nickname and avatar, then requests
 * the privileges between the two digital levels. The response goes through processData into the
 * adapter, or the rights panel is hidden. The companion object can hold back show() while a
 * registered combo view reports isShow and run it once the combo stops. dismiss() cancels the
 * tagged request and clears the light animation. bindLevelInfo must run before show(), or show()
 * only logs an error.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.lihang.ShadowLayout
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LevelUpPrivilegeResult
import com.welnotix.android.cloudapi.result.PrivilegeInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.framework.widget.MaxHeightRecyclerView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.adapter.LevelUpRightsAdapter
import com.welnotix.android.widget.gift.combo.ComboClickView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.ref.WeakReference

@NBSInstrumented
class DigitalLevelUpDialog(context: Context) : BaseDialog(context, R.layout.dialog_digital_level_up, -2, -2, Gravity.CENTER) {
    /**
     * Used both as the log tag and as the request tag that dismiss() cancels, so both places must
     * see the same value.
     */
    var TAG = "DigitalLevelUpDialog"
    var mAdapter: LevelUpRightsAdapter? = null
    var oldUserLevelInfo: LevelUtils.UserLevelInfo? = null
    var newUserLevelInfo: LevelUtils.UserLevelInfo? = null
    var newResult: UserInfoResult? = null
    var oldResult: UserInfoResult? = null
    var mResult: LevelUpPrivilegeResult? = null

    /**
     * Returns this so the call can be chained into show() or showLevelUpDialog().
     */
    fun bindLevelInfo(oldCoin: Long, newCoin: Long, oldResult: UserInfoResult, newResult: UserInfoResult): DigitalLevelUpDialog {
        oldUserLevelInfo = LevelUtils.getUserLevelInfo(oldCoin)
        newUserLevelInfo = LevelUtils.getUserLevelInfo(newCoin)
        this.newResult = newResult
        this.oldResult = oldResult
        return this
    }

    /**
     * super.show() runs first, so the dialog still appears when level info is missing. In that
     * case nothing is filled in and no rights request is made.
     */
    override fun show() {
        super.show()
        if (oldUserLevelInfo == null || newUserLevelInfo == null) {
            LogUtils.e(TAG, "oldUserLevelInfo and newUserLevelInfo can't be null,pls check")
            return
        }
        setInfo()
        // Levels are sent as the string form of digitalLevel, not level.
        getRights(oldUserLevelInfo!!.digitalLevel.toString(), newUserLevelInfo!!.digitalLevel.toString())
    }

    /**
     * Only oldResult is read. If it is null, the nickname and avatar keep their layout defaults.
     * The avatar is requested at 40dp square, with default_user_bg as the fallback image.
     */
    private fun setInfo() {
        if (oldResult != null) {
            oldResult!!.data.let {
                findViewById<TextView>(R.id.tv_nickname).text = it.nickName

                ImageUtils.requestImage(
                    findViewById<RoundImageView>(R.id.im_head),
                    it.picUrl,
                    DisplayUtils.dp2px(40),
                    DisplayUtils.dp2px(40),
                    R.drawable.default_user_bg
                )

            }
        }
    }

    /**
     * Cancels any request getRights tagged with TAG, so a late response does not reach the adapter
     * of a closed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        RetrofitManager.cancelWithTag(TAG)
        findViewById<FrameLayout>(R.id.lay_light).clearAnimation()
    }

    /**
     * Posts the tab selection before the input-method event. go2PrivateChat follows the same order
     * with "STAR_CHAT".
     */
    fun go2Chat() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SELECT_CHAT_TAG, "PUBLIC_CHAT")
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
    }

    fun go2PrivateChat() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SELECT_CHAT_TAG, "STAR_CHAT")
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
    }

    /**
     * Hides the whole rights panel; processData calls it when total is 0 or the result is null.
     */
    fun setDataEmpty() {
        findViewById<LinearLayout>(R.id.lay_right).visibility = View.GONE
    }

    /**
     * One pending show action is shared by all instances. Each postponed dialog overwrites
     * showDialog, so only the latest one is kept.
     */
    companion object LevelUpHelper {
        /**
         * The empty lambda means nothing is pending.
         */
        var showDialog: () -> Unit = {}
        /**
         * Held weakly, so the helper does not keep the view alive. Once it is cleared, get()
         * returns null and dialogs show at once.
         */
        var combView: WeakReference<ComboClickView> = WeakReference(null)
        var listener: ComboClickView.OnComboViewListener = object : ComboClickView.OnComboViewListener {
            override fun onComboClick(isLongClick: Boolean) {}

            // Runs the pending show, then resets it so each held-back dialog is shown only once.
            override fun onComboStop() {
                LevelUpHelper.showDialog()
                LevelUpHelper.showDialog = {}
            }
        }

        /**
         * Must be called before showLevelUpDialog, or there is no view to check and dialogs are
         * never postponed.
         */
        fun initLevelUpHelper(mview: ComboClickView) {
            combView = WeakReference(mview)
            mview.addListener(listener)
        }

        /**
         * Example: if the combo view is registered and isShow is true, the dialog is stored and
         * shown on the next onComboStop. If a second dialog arrives before then, it replaces the
         * first, which is never shown. Otherwise the dialog shows now.
         */
        fun showLevelUpDialog(dialog: DigitalLevelUpDialog) {
            // A null reference fails this check as well.
            if (combView.get() is View) {
                // While the combo view is showing, postpone the dialog until the combo stops
                if (combView.get()?.isShow == true) {
                    showDialog = {
                        dialog.show()
                    }
                    return
                }
            }
            dialog.show()
        }
    }


    fun go2AllRight() {
        ARouter.getInstance().build("/meme/MyPrerogativeActivity").navigation()
    }

    init {

        findViewById<ShadowLayout>(R.id.lay_isee).setOnClickListener {
            dismiss()
        }
        mAdapter = LevelUpRightsAdapter()
        mAdapter!!.onItemClickListener = object : LevelUpRightsAdapter.OnItemClickListener {
            override fun onclick() {
                go2AllRight()
                this@DigitalLevelUpDialog.dismiss()
            }
        }
        findViewById<MaxHeightRecyclerView>(R.id.rv_rights).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<MaxHeightRecyclerView>(R.id.rv_rights).adapter = mAdapter
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Retries up to 3 times. On failure, a null result returns silently, and codes accepted by
     * AppUtils.checkErrorCode show no toast. Any other failure shows the server message, or a
     * fixed text when that is empty.
     */
    fun getRights(oldLevel: String, newLevel: String) {
        LogUtils.d(TAG, "getRights ")

        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java).getPrivileges(oldLevel, newLevel)
            .retry(3)
            .setClass(LevelUpPrivilegeResult::class.java)
            .setTag(TAG)
            .enqueue(object : NetCallBack<LevelUpPrivilegeResult>() {
                override fun onRequestSuccess(result: LevelUpPrivilegeResult?) {
                    // processData runs before mResult is assigned, so mResult is still the earlier
                    // value during processData.
                    processData(result)
                    mResult = result
                }

                override fun onRequestFailure(result: LevelUpPrivilegeResult?) {
                    LogUtils.e(TAG, "getRights failed")
                    result?:return
                    if (AppUtils.checkErrorCode(result.code)) {
                        return
                    }
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToast("获取失败")
                    }
                }
            })
    }


    /**
     * Example: got=[A,B], next=[C], total=3 gives [A,B,C] with C locked, and the panel stays
     * visible. With total=0 the panel is hidden and the adapter is not touched. Marking an item
     * locked changes it inside the result itself.
     */
    fun processData(result: LevelUpPrivilegeResult?) {
        val list = arrayListOf<PrivilegeInfo>()
        result?.apply {
            this.got?.forEach {
                list.add(it)
            }
            this.next?.forEach {
                it.locked = true
                list.add(it)
            }
            // Visibility follows total, not the size of the merged list.
            if (this.total != 0) {
                mAdapter?.let {
                    it.setData(list)
                    return
                }
            } else {
                setDataEmpty()
                return
            }
        }
        // Reached only for a null result, or for a nonzero total while mAdapter is null. Either
        // way the panel ends up hidden.
        mAdapter?.setData(list)
        setDataEmpty()
    }
}
