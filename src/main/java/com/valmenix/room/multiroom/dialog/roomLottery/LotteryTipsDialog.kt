/*
 * Shows a rules dialog whose back button dismisses it, styled by needBg, with a method that fills
 * the tips text with one of two fixed three-point rule texts. needBg is read only inside onCreate,
 * so it must be set before the dialog is created for its styling to apply.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.room.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.widget.dialog.BaseDialog

class LotteryTipsDialog(context: Context) : BaseDialog(context,R.layout.dialog_tips_rank,true){
    /**
     * Chooses between the lottery background styling and the plain styling in onCreate. Later
     * changes are ignored.
     */
    var needBg = false
   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       findViewById<TextView>(R.id.textViewBarTitle).text = "规则"
       findViewById<ImageView>(R.id.imageViewBarBack).clickDelay {
           dismiss()
       }
       // The lottery styling shows the background image and turns the title, tips text and back
       // icon white. The plain styling hides that image and shows the white image instead.
       if (needBg){
           findViewById<FrameLayout>(R.id.bg).setBackgroundResource(R.drawable.bg_lottery)
           findViewById<ImageView>(R.id.bgImage).setVisible()
           findViewById<TextView>(R.id.tvLotteryTips).setTextColor(Color.parseColor("#ffffff"))
           findViewById<TextView>(R.id.textViewBarTitle).setTextColor(Color.parseColor("#ffffff"))
           findViewById<ImageView>(R.id.imageViewBarBack).loadRes(R.drawable.icon_back_white)
       }else {
           findViewById<ImageView>(R.id.bgImage).setGone()
           findViewById<ImageView>(R.id.bgWhiteImage).setVisible()
       }
   }

    fun showCollectGiftsText(){
        // The two texts share one structure and differ in who starts the crowdfunding and who
        // performs. The self-room text names the streamer for both roles. The other text has a
        // host start it with a designated performer.
        if (LiveCommonData.isSelfRoomLive()) {
            findViewById<TextView>(R.id.tvLotteryTips).text = "1、节目众筹由直播间内主播发起，主播需要设定节目形式、打赏礼物、众筹数量后可发起节目众筹\n" +
                    "2、当节目众筹成功后，由主播进行节目表演，表演结束后主播修改记录中的指定众筹节目的状态，修改后节目将不再显示在直播间左上角\n" +
                    "3、节目众筹发起后主播需要对直播间内用户进行宣导，众筹成功务必进行节目表演，否则官方将进行惩罚"
        }else {
            findViewById<TextView>(R.id.tvLotteryTips).text = "1、节目众筹由直播间内主持人发起，主持人需要设定节目形式、表演艺人、打赏礼物、众筹数量后可发起节目众筹\n" +
                    "2、当节目众筹成功后，由指定艺人进行节目表演，表演结束后主持人修改记录中的指定众筹节目的状态，修改后节目将不再显示在直播间左上角\n" +
                    "3、节目众筹发起后主持人需要对直播间内用户进行宣导，众筹成功务必进行节目表演，否则官方将进行惩罚"
        }

    }
}
