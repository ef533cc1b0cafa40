/*
 * Full-screen dialog that cannot be cancelled and announces a gift handbook update. The update is
 * either of type "lighting" or, for any other type, a naming. bindGiftNameInfo stores the update,
 * logs a screen view and fills the title, message, nickname and images. The cancel button logs a
 * click chosen by the stored type and, when status is 1, posts ISSUE_SHOW_GIFTHANDBOOK_TIP before
 * dismissing. bindGiftNameInfo should run before the dialog is shown, since the cancel handler
 * reads what it stored.
 */
package com.welnotix.android.activity.mobile.room.gift

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.GiftHandBookUpdate
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

class GiftLightStarTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_gift_light_star_tip, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER) {
    /**
     * Written by bindGiftNameInfo and read only by the cancel click handler.
     */
    var giftHandBookUpdate: GiftHandBookUpdate? = null

    init {
        //点击空白处弹框不消失
        setCancelable(false)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // If nothing was bound, the type is null, so the second event id is logged.
            if(giftHandBookUpdate?.type == "lighting"){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc143b001")
            }else{
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc144b001")
            }
            // A null update or any status other than 1 dismisses the dialog without sending the
            // notification.
            if(giftHandBookUpdate?.status == 1){
                //通知显示礼物图鉴提示
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_GIFTHANDBOOK_TIP)
            }
            dismiss()
        }
    }

    fun bindGiftNameInfo(giftHandBookUpdate: GiftHandBookUpdate){
        this.giftHandBookUpdate = giftHandBookUpdate

        // Any type other than "lighting", including null, takes the naming branch.
        when (giftHandBookUpdate.type) {
            "lighting" -> {
                SensorsAutoTrackUtils.getInstance().appViewScreen("Atc143")
                findViewById<TextView>(R.id.tvTitleName).text = "礼物被点亮"
                findViewById<TextView>(R.id.tvGiftGet).text = "为你点亮了【${giftHandBookUpdate.giftName}】"
                // Both sign views are set explicitly in each branch, so binding a new update on
                // the same dialog never keeps the previous branch's visibility.
                findViewById<ImageView>(R.id.ivNameSign).visibility = View.GONE
                findViewById<View>(R.id.bgSign).visibility = View.GONE
            }
            else -> {
                SensorsAutoTrackUtils.getInstance().appViewScreen("Atc144")
                findViewById<TextView>(R.id.tvTitleName).text = "礼物被冠名"
                findViewById<TextView>(R.id.tvGiftGet).text = "为你冠名了【${giftHandBookUpdate.giftName}】"
                findViewById<ImageView>(R.id.ivNameSign).visibility = View.VISIBLE
                findViewById<View>(R.id.bgSign).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tvNickName).text = giftHandBookUpdate.nickName
        // Each image request passes a default drawable resource along with the URL from the
        // update.
        ImageUtils.requestImage(
            findViewById<RoundImageView>(R.id.rivUserHead),
            giftHandBookUpdate.userPic,
            R.drawable.default_room_user
        )
        ImageUtils.requestImage(
            findViewById<ImageView>(R.id.ivGiftPic),
            giftHandBookUpdate.giftPic,
            R.drawable.default_gift_icon
        )
    }
}
