/*
 * Shows a fixed-size, centred popup about a diamond-level achievement, choosing title, hint and
 * button text by show_online. The button opens a web page through the ARouter banner route, then
 * closes the popup. The title is drawn with a horizontal colour gradient. As a
 * DialogQueueManager.DialogController it lets the queue manager show it, close it and ask whether
 * it is visible, so those three overrides are how it takes part in queued display.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.DiamondRetain
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.utils.DialogQueueManager

class DiamondRetainDialog(context: Context,info: DiamondRetain) : BaseDialog(context,R.layout.dialog_diamond_retain,
LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER), DialogQueueManager.DialogController {

    var info : DiamondRetain

    init {
        this.info = info
        // Back and outside taps do not close it, so only the close icon or the button can.
        setCancelable(false)

        findViewById<TextView>(R.id.tvTitle).text = if (this.info.show_online) "钻石会员连续保级成就上线" else "您有一个成就奖励待领取"
        findViewById<TextView>(R.id.tvHint).text = if (this.info.show_online) "连续保持钻石等级90天，解锁您的专属成就奖励!" else "恭喜你，达成连续保持钻石等级90天成就!快去领取奖励吧~"
        findViewById<TextView>(R.id.tvBtn).text = if (this.info.show_online) "查看详情" else "前往领取"

        val url = if (this.info.show_online) APIConfig.getH5_2339()+"app/user-rights"
        else APIConfig.getH5_2339()+"app/user-rights"

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        setGradient(tvTitle)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvBtn).setOnClickListener {
            ARouter.getInstance()
                .build("/meme/BannerActivity")
                .withBoolean("show_action_bar", false)
                .withString("click_url", url)
                .navigation()

            dismiss()
        }
    }

    fun setGradient(textview: TextView, startColor: Int = Color.parseColor("#FFBE5E"), endColor: Int = Color.parseColor("#FFEED3")) {
        // The gradient spans about textSize × character count, e.g. 18px × 12 characters = 216px;
        // CLAMP keeps the end colour past that width.
        val shader = LinearGradient(
            0f, 0f,
            textview.textSize * textview.text.length, 0f,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        textview.paint.shader = shader
    }


    override fun show() {
        super.show()
    }

    /**
     * The level config is ignored; the queue manager's call simply shows the popup.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    /**
     * Lets the queue manager tell whether this popup is still open.
     */
    override fun checkIsShowing(): Boolean {
        return isShowing
    }
}
