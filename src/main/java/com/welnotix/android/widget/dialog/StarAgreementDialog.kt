/*
 * Asks star or proxy users to read the management rules and confirm them, with a "CCA" enter key
 * recording the agreement. checkStarAgree returns early if the activity already has a level-6
 * entry queued. Otherwise it queries the key with retry(3), and for a star or proxy user whose
 * result isData is not true it builds the dialog and adds it to the dialog queue under the
 * activity name and level 6. A dismissal is then posted back to the queue. The checkbox only stays
 * ticked after the rules link has been opened, and ticking it enables the confirm button, which
 * commits the key and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.request.CommonEnterKeyResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice

class StarAgreementDialog(context: Context) : BaseDialog(context, R.layout.dialog_star_agreement),DialogQueueManager.DialogController {

    /**
     * This is set once the rules page is opened; until then, the check listener undoes any tick.
     */
    var hasWatchAgreement = false

    /**
     * In the untick path, the listener is removed before setting isChecked to false and put back
     * afterwards, so the reset does not re-enter this listener and show the toast again.
     */
    var onCheckListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (hasWatchAgreement) {
                findViewById<TextView>(R.id.tvConfrim).isEnabled=isChecked
            } else {
                PromptUtils.showToast("请先阅读管理规则")
                findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
                findViewById<CheckBox>(R.id.checkBox).isChecked=false
                findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(this)
            }
        }
    }

    init {
        setCancelable(false)
        findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(onCheckListener)
        // The box starts unchecked. A CompoundButton notifies only on a change, so this call does
        // not reach the listener or show the toast.
        findViewById<CheckBox>(R.id.checkBox).isChecked=false
        findViewById<TextView>(R.id.tvAgreeRule).setOnClickListener {
            val intent = Intent()
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().memeStarAgreement)
            intent.putExtra("show_action_bar", true)
            intent.putExtra("hide_share", true)
            intent.putExtra("user_h5_title", false)
            intent.putExtra("title", "么么直播管理规则")
            ARouter.getInstance().build("/meme/BannerActivity")
                    .with(intent.extras)
                    .navigation()
            hasWatchAgreement = true
            findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(onCheckListener)
        }
        findViewById<TextView>(R.id.tvConfrim).setOnClickListener {
            // This commits the same "CCA" key that checkStarAgree queries. No callback is passed,
            // and the dialog closes without waiting for the reply.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).commitEnterKey("CCA").enqueue(null)
            this.dismiss()
        }
    }

    /**
     * This is called by the dialog queue; the config is not used here.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

    companion object {
        fun checkStarAgree(activity: Activity){
            // The activity's simple name and level 6 form the queue key, and the same pair goes
            // into the config below. A match means this activity already has this dialog queued,
            // so no request is sent.
            val actName = activity::class.java.simpleName ?: "MainActivity"
            if (DialogQueueManager.instance.hasAddInQueue(actName, 6)){
                return
            }
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiV1SerVice::class.java).commonEnterKey("CCA").retry(3)
                    .setClass(CommonEnterKeyResult::class.java)
                    .enqueue(object :RequestCallback<CommonEnterKeyResult>{
                        override fun onRequestSuccess(result: CommonEnterKeyResult?) {
                            val isRoleCanShow=UserUtils.isStar ||(UserUtils.isProxy)
                            LogUtils.i(DialogQueueManager::class.java.simpleName,"isRoleCanShow:${isRoleCanShow}")
                            if (isRoleCanShow){
                                // A true isData means the key is already set, so no dialog is
                                // shown; a null result or a false value lets it through.
                                if (result?.isData==true)return
                                StarAgreementDialog(activity).apply {
                                    val config = with(DialogLevelConfig()){
                                        activityName = actName
                                        level = 6
                                        this
                                    }
                                    DialogQueueManager.instance.addQueue(this,config)
                                    // On dismissal, the same config is sent back to the queue.
                                    setOnDismissListener {
                                        DialogQueueManager.instance.postDismissMessage(config)
                                    }
                                }
                            }
                        }

                        // A failed query shows nothing.
                        override fun onRequestFailure(result: CommonEnterKeyResult?) {

                        }

                    })
        }
    }

}
