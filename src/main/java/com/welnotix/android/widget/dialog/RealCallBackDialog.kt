/*
 * Shows a centered return-welcome dialog that the user cannot cancel. It greets the cached user
 * and offers a link to a return-gift web page. It also implements
 * DialogQueueManager.DialogController, so the queue manager can show it, dismiss it and ask
 * whether it is showing.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.request.RecallInfoResult
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.cache.UserCache

class RealCallBackDialog(context: Context) : BaseDialog(context, R.layout.dialog_realcallback, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER), DialogQueueManager.DialogController {


    /**
     * Set this before show(), because its day value fills the greeting; if it or its day is null,
     * the text says 1.
     */
    public var realCallInfo: RecallInfoResult? = null

    init {
        setCancelable(false)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivCallback).setOnClickListener {
            // Opens the banner route with the action bar hidden and a URL built on the JS API
            // host; the dialog itself stays open.
            ARouter.getInstance().build("/meme/BannerActivity")
                .withBoolean("show_action_bar", false)
                .withString("click_url","${APIConfig.getJsApiHost()}/pages/act_2024/m04_user_back")
                .navigation()
        }
    }

    override fun show() {
        // The text is filled after super.show(), so each show reflects the current realCallInfo
        // and cached nickname.
        super.show()
        val name = UserCache.userInfo?.nickName
        findViewById<TextView>(R.id.tvHint).text =
            "$name：\n你已经${realCallInfo?.day ?: 1}天没有登录么么直播啦，这段时间过得好吗？\n欢迎你回来，我们为你准备了专享回归礼包，快来看看有什么吧"

    }

    /**
     * The level config is not used, so a queued show is the same as a direct show().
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
}
