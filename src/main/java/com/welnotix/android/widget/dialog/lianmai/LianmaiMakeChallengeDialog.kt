/*
 * Shows a bottom dialog form for creating an arena challenge. It has three text fields (name,
 * process penalty, result penalty) and three single-choice selectors (PK time, penalty time, first
 * kill). Preset penalties and time options come from an ArenaConfig read once at construction.
 * When either penalty field gains focus, a shared horizontal quick-input strip appears with that
 * field's presets; when the name field gains focus, the strip is hidden. The confirm button
 * validates all six values and posts them as JSON under TAG. On success it shows a toast-style
 * dialog and closes the form, and dismiss then unregisters requests under TAG.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ArenaConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.SmallToastStyleDialog
import java.util.ArrayList

class LianmaiMakeChallengeDialog(context: Context) : BaseDialog(context, R.layout.dialog_lianmai_challenge_make, -1, -2, Gravity.BOTTOM, R.style.AnimationDialog) {
    /**
     * Read once when the dialog is built, so config changes made later are not seen by this
     * instance.
     */
    val config: ArenaConfig = PropertiesUtils.getArenaConfig()
    /**
     * Serves both as the request tag in requestMakeArena and as the key passed to unregister in
     * dismiss.
     */
    val TAG = LianmaiMakeChallengeDialog::class.java.simpleName
    /**
     * One adapter serves both penalty fields; notifyFastInput repoints it at whichever field
     * currently has focus.
     */
    val fastInputAdapter = ArenaFastInputAdapter()

    /**
     * Used by the name field, which has no presets: gaining focus only hides the strip, and losing
     * focus leaves it as it is.
     */
    val hideFocuseListener = object : ArenaEditView.OnFocusChangeListener {
        override fun onFocus(editText: EditText, hasFocus: Boolean, fastInputList: MutableList<String>) {
            if (hasFocus) {
                findViewById<LinearLayout>(R.id.layoutFastInput).visibility = View.GONE
            }
        }

    }
    /**
     * Shared by both penalty fields. fastInputList is the focused field's own list, so the strip
     * shows that field's presets, and it is hidden when the list is empty or the field loses
     * focus.
     */
    val focuseListener = object : ArenaEditView.OnFocusChangeListener {
        override fun onFocus(editText: EditText, hasFocus: Boolean, fastInputList: MutableList<String>) {
            if (hasFocus) {
                if (fastInputList.isNotEmpty()) {
                    notifyFastInput(true, editText, fastInputList)
                } else {
                    notifyFastInput(false, editText, fastInputList)
                }
            } else {
                findViewById<LinearLayout>(R.id.layoutFastInput).visibility = View.GONE
            }
        }

    }

    init {
        findViewById<ArenaEditView>(R.id.editName).setHint("请输入擂台名称")
        findViewById<ArenaEditView>(R.id.editName).focusChangeListener = hideFocuseListener
        // 过程惩罚
        findViewById<ArenaEditView>(R.id.editProcessPunish).setHint("请输入过程惩罚")
        // Appends the configured presets to this field's list, which focuseListener later passes
        // to the strip.
        findViewById<ArenaEditView>(R.id.editProcessPunish).fastInputList.addAll(config.arenaProcessPunishment)
        findViewById<ArenaEditView>(R.id.editProcessPunish).focusChangeListener = focuseListener

        // 结果惩罚
        findViewById<ArenaEditView>(R.id.editResultPunish).setHint("请输入结果惩罚")
        findViewById<ArenaEditView>(R.id.editResultPunish).fastInputList.addAll(config.arenaResultPunishment)
        findViewById<ArenaEditView>(R.id.editResultPunish).focusChangeListener = focuseListener

        // PK时间
        findViewById<ArenaSelectView>(R.id.selectPkTime).mAdapter.setNewData(config.arenaPkTimeList)

        // 惩罚时间
        findViewById<ArenaSelectView>(R.id.selectPunishTime).mAdapter.setNewData(config.arenaPunishTimeList)

        // 是否一血
        val firstKillList = ArrayList<ArenaConfig.ArenaSelectBean>()
        // Builds the yes/no options in code with values 1 and 0. An unselected selector yields -1,
        // which requestMakeArena rejects.
        firstKillList.add(ArenaConfig.ArenaSelectBean("是", 1))
        firstKillList.add(ArenaConfig.ArenaSelectBean("否", 0))
        findViewById<ArenaSelectView>(R.id.selectFirstKill).mAdapter.setNewData(firstKillList)

        // 快捷输入
        findViewById<RecyclerView>(R.id.fastInputRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.fastInputRecyclerView).adapter = fastInputAdapter

        // 确认发起
        findViewById<TextView>(R.id.tvBeginChallenge).background = BrandColorManager.getBrandColor(46f)
        // Every tap sends a new request.
        findViewById<TextView>(R.id.tvBeginChallenge).setOnClickListener {
            requestMakeArena()
        }
    }

    /**
     * Points the adapter at the focused field and gives it that field's list before the strip is
     * made visible; with isShow false, only the visibility changes.
     */
    fun notifyFastInput(
        isShow: Boolean,
        editText: EditText,
        fastInputList: MutableList<String>,
    ) {
        if (isShow) {
            fastInputAdapter.editText = editText
            fastInputAdapter.setNewData(fastInputList)
            findViewById<LinearLayout>(R.id.layoutFastInput).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutFastInput).visibility = View.GONE
        }
    }

    fun requestMakeArena() {
        val name = findViewById<ArenaEditView>(R.id.editName).getEditText()
        val processPunish = findViewById<ArenaEditView>(R.id.editProcessPunish).getEditText()
        val resultPunish = findViewById<ArenaEditView>(R.id.editResultPunish).getEditText()
        val pkTime = findViewById<ArenaSelectView>(R.id.selectPkTime).mAdapter.getSelectValue()
        val punishTime = findViewById<ArenaSelectView>(R.id.selectPunishTime).mAdapter.getSelectValue()
        val firstKill = findViewById<ArenaSelectView>(R.id.selectFirstKill).mAdapter.getSelectValue()

        // Any empty text, or any selector still at -1, stops the method here with a prompt and no
        // request. For example, if all three texts are filled but no PK time is picked, pkTime is
        // -1 and only the prompt appears.
        if (name.isNullOrEmpty() || processPunish.isNullOrEmpty() || resultPunish.isNullOrEmpty() || pkTime == -1 || punishTime == -1 || firstKill == -1) {
            PromptUtils.showToast("请填写完整擂台信息")
            return
        }
        // The first-kill choice (1 or 0) is sent under the key emergency, and anchorId is the
        // current user's id.
        val body = PostJsonHelper()
                .put("anchorId", UserUtils.userId)
                .put("processPenalty", processPunish)
                .put("resultPenalty", resultPunish)
                .put("pkDuration", pkTime)
                .put("penaltyDuration", punishTime)
                .put("name", name)
                .put("emergency", firstKill)
                .create()
        // Tagged with TAG so that dismiss can unregister it.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiHostService::class.java)
                .makeArena(UserUtils.accessToken, body)
                .setClass(BaseResult::class.java)
                .setTag(TAG)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        // A 3000 ms toast-style dialog with a 1000 ms interval and isDismiss set.
                        // It is shown only when the context resolves to a FragmentActivity that is
                        // not finishing; otherwise it is skipped.
                        SmallToastStyleDialog().apply { this.millisInFuture = 3000L }
                                .apply { this.countDownInterval = 1000L }
                                .apply { this.isDismiss = true }
                                .apply { this.setIconText("发起成功", R.drawable.icon_toast_success) }
                                .apply {
                                    val activity = ActivityManager.scanForActivity(this@LianmaiMakeChallengeDialog.context)
                                    if (activity != null && !activity.isFinishing && activity is FragmentActivity) {
                                        show(activity.supportFragmentManager, "loadingDialog")
                                    }
                                }
                        // The form closes after success whether or not the toast could be shown.
                        this@LianmaiMakeChallengeDialog.dismiss()
                    }

                    // Shows the server message if there is one, else a generic failure text; the
                    // form stays open so the user can try again.
                    override fun onRequestFailure(result: BaseResult?) {
                        result?.serverMsg.let {
                            if (it.isNullOrEmpty()) {
                                PromptUtils.showToast("发起失败")
                                return@let
                            }
                            PromptUtils.showToast(result?.serverMsg)
                        }
                    }

                })
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss and releases the requests registered under TAG, tying the
        // request's lifetime to this dialog.
        RetrofitManager.unregister(TAG)
    }
}
