/*
 * Auto-dismissing dialog announcing that a user's hat level went up or down, or that a hat was put
 * on them. Callers assign data before calling show. show fills the views through setShowData,
 * which marks the item as shown. On dismiss, a check runs on the handler one second later. It
 * drops the data once it has been shown or if the activity is no longer active, and otherwise
 * calls show again.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.room.R
import com.valmenix.room.multiroom.data.HatLevelChange
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.widget.dialog.AutoDismissDialog
import com.noober.background.drawable.DrawableCreator

/**
 *
 * Description: // 帽子等级变化弹窗
 */
class HatLevelDialog constructor(
    context: Context
) : AutoDismissDialog(context, R.layout.dialog_hat_level_dialog) {

    var data: HatLevelChange? = null
    var handler: Handler = Handler(Looper.myLooper()!!)
    private fun setShowData(data: HatLevelChange) {
        //是否是升级
        val up = data.upLevel == 1
        // Only type 1 uses the up or down wording from upLevel; any other type reads as the hat
        // being put on.
        val showMsg =  if (data.type == 1) {
            "${data.nickName.maxLength(6)}  ${ if (up) "升级" else "降级" }为"
        } else "${data.nickName.maxLength(6)}被戴上"
        findViewById<TextView>(R.id.tvName).text = showMsg
        findViewById<ImageView>(R.id.imHead).loadRoundAvatar(data.avatar)
        findViewById<HatView>(R.id.hatView).setHatData(true, data.type, data.level)
        findViewById<HatView>(R.id.hatView).setHatSize(34.dp, findViewById(R.id.imHead))
        findViewById<LinearLayout>(R.id.bgMsg).background =
            setHatBackGround(data.type, data.level)
        if (up) {
            findViewById<ImageView>(R.id.iconLevel).loadRes(R.drawable.level_up_icon)
        } else {
            findViewById<ImageView>(R.id.iconLevel).loadRes(R.drawable.level_icon_down)
        }
        // This lets the delayed check in dismiss drop the data instead of showing it again.
        data.hasShow = true
    }


    private fun setHatBackGround(type: Int, level: Int):Drawable {
        val builder = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(15f).toFloat())
        if (type == -1) {
            builder.setSolidColor(Color.parseColor("#802FCB3F"))
            // Green icons exist only for levels 1 to 3; other levels leave the level image
            // unchanged.
            if (4 > level && level > 0) {
                findViewById<ImageView>(R.id.imLevel).loadRes(resGreenIcon[level - 1])
            }
        } else {
            // Levels 1 to 5 read both tables at level - 1. For example, level 2 uses bgColor[1]
            // and resIcon[1]. Outside that range, no fill colour is set.
            if (6 > level && level > 0) {
                builder.setSolidColor(Color.parseColor(bgColor[level - 1]))
                findViewById<ImageView>(R.id.imLevel).loadRes(resIcon[level - 1])
            }
        }
        return builder.build()
    }

    override fun show() {
        super.show()
        data?.let {
            setShowData(it)
        }
    }
    override fun dismiss() {
        super.dismiss()
        // Clearing earlier callbacks keeps at most one pending re-show check.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            data?:return@postDelayed
            if (data!!.hasShow || !ActivityManager.isActivityActive(context)) {
                data = null
            } else {
                show()
            }
        }, 1000)
    }

}
