/*
 * Renders a card for one user's hat (its kind, level and progress) and gives two buttons that
 * start a gift to that user. The constructor inflates the layout and fills the tips line from the
 * current room. Callers then call setData, which styles the card through setHatType, sizes the
 * progress bar, fills the texts and avatar, and calls setNextHat to preview the next hat. The gift
 * buttons only post notifications: SELECT_SEND_GIFT with the recipient, then
 * CLOSE_HAT_INFO_DIALOG.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.angcyo.widget.span.span
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.parseColor
import com.noober.background.drawable.DrawableCreator

class HatCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :ConstraintLayout(context, attrs){
    var TAG = HatCardView::class.java.simpleName
    init {
        LayoutInflater.from(context).inflate(R.layout.view_hat_card, this)
        // The tip is read once, when the view is built, so a later change to the room's gift
        // description does not reach an existing card.
        findViewById<TextView>(R.id.tvTips).text = "赠送【${RoomDataManager.currentRoom.roomInfo?.levelDownGiftDes ?: "臭鸡蛋"}】减少帽子值，赠送任意礼物增加帽子值"
    }

    /**
     * Only type 1 gets the first colour set; every other value, -1 included, gets the second
     * colour set and name.
     */
    fun setHatType(type:Int){
        findViewById<TextView>(R.id.hatName).text = if (type  == 1)"华丽帽子" else "丑陋帽子"
        findViewById<TextView>(R.id.hatName).setTextColor(if (type  == 1)"#BC66FE".parseColor() else "#9BEBDA".parseColor())
        val drawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(10f).toFloat())
            .setSolidColor(if (type  == 1)"#231643".parseColor() else "#121D2C".parseColor())
            .build()
        findViewById<LinearLayout>(R.id.parentBg).background = drawable
    }

    fun setData(data: WhoWear, giftId: Int) {
        val type=data.type
        val level=data.level
        val process=data.process
        setHatType(type)
        //设置进度条
        val progress = findViewById<View>(R.id.progress)
        val params = (progress.layoutParams as LinearLayout.LayoutParams)
        // The bar's full width is 135 dp, and process is the filled fraction. For example, 0.5
        // gives 67.5, which truncates to 67 dp, and 1.4 gives 189, which is capped at 135 dp.
        val elementWidth = 135 * process
        params.width = minOf(elementWidth,135f).toInt().dp
        // A small but positive process stays visible. For example, 0.02 gives 2.7, which truncates
        // to 2 dp, and is then raised to 5 dp.
        if(process > 0 && params.width < 5.dp){
            params.width = 5.dp
        }
        progress.layoutParams = params
        //设置进度条背景
        val drawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(33f).toFloat())
            .setSolidColor(if (data.type  == 1)"#BC66FE".parseColor() else "#9BEBDA".parseColor())
            .build()
        findViewById<View>(R.id.progress).background = drawable

        findViewById<LinearLayout>(R.id.layBtn).setVisible()

        //设置昵称
        if (data.nickName.isNotEmpty()) findViewById<TextView>(R.id.name).text = data.nickName
        //设置值
        if (type == 1){
            findViewById<TextView>(R.id.upValue).text = span {
                append ("距离升级差 "){
                    setForegroundColor("#999999".parseColor())
                }
                append (data.distance.toString()){
                    setForegroundColor("#FFFFFF".parseColor())
                }
                append (" 帽子值"){
                    setForegroundColor("#999999".parseColor())
                }
            }
        }else{
            findViewById<TextView>(R.id.upValue).text = span {
                append ("距离被解救差 "){
                    setForegroundColor("#999999".parseColor())
                }
                append (data.distance.toString()){
                    setForegroundColor("#FFFFFF".parseColor())
                }
                append (" 帽子值"){
                    setForegroundColor("#999999".parseColor())
                }
            }
        }

        //设置用户头像
        findViewById<ImageView>(R.id.head).loadRoundAvatar(data.avatar)
        //设置帽子
        findViewById<HatView>(R.id.hatLeft).setHatData(true,type,level)
        findViewById<HatView>(R.id.hatLeft).setHatSize(30.dp,findViewById<ImageView>(R.id.head))
        // The lowest ugly hat (type -1, level 1) has no next hat to preview, so the right slot
        // shows the user's avatar instead.
        val hideHat = type == -1 && level ==1
        findViewById<HatView>(R.id.hatRight).setVisible(!hideHat)//如果隐藏就设置他不显示
        findViewById<ImageView>(R.id.imHat).setVisible(hideHat)
        if (hideHat){//说明就是丑陋的1帽子
            findViewById<ImageView>(R.id.imHat).loadRoundAvatar(data.avatar)
        }else{
            // This must run after upValue is set, because the top fancy level replaces that text.
            setNextHat(type,level) //设置下一个帽子的内容
        }

        // The recipient is the card's user. The selection event is posted before the close event,
        // so the gift picker gets its target before the hat dialog goes away.
        val openGiftDialog: (Long) -> Unit = { giftID->
            //打开礼物界面
            val giverProfile = To()
            giverProfile.id = data.uid // 收礼对象
            giverProfile.nickName = data.nickName.nonNull() // 收礼对象
            giverProfile.pic = data.avatar.nonNull() // 收礼对象
            giverProfile.isFunnyHost = true // 收礼对象
            giverProfile.giftId = giftID
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, giverProfile)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_HAT_INFO_DIALOG)
        }
        //两个按钮的事件
        findViewById<TextView>(R.id.btLeft).clickDelay { openGiftDialog.invoke(giftId.toLong()) }
        // The right button sends 0 as the gift id, while the left one sends the giftId passed to
        // setData.
        findViewById<TextView>(R.id.btRight).clickDelay { openGiftDialog.invoke(0) }
    }

    /**
     * This shows the hat one step up from the current one in the right slot. Ugly hats count down
     * toward level 1, and fancy hats count up to level 5. A level not listed here leaves the right
     * slot's previous data in place.
     */
    private fun setNextHat(type: Int, level: Int) {
        if (type == -1){//说明是穷帽子
            when(level){
                2 -> {//穷鬼的第二个帽子就设置1
                    findViewById<HatView>(R.id.hatRight).setHatData(true,-1,1)
                }
                3 -> {
                    findViewById<HatView>(R.id.hatRight).setHatData(true,-1,2)
                }
            }
        }else{//说明是华丽的帽子了
            when(level){
                1 -> {//华丽的帽子的第二个就设置2
                    findViewById<HatView>(R.id.hatRight).setHatData(true,1,2)
                }
                2 -> {//华丽的帽子的第三个就设置3
                    findViewById<HatView>(R.id.hatRight).setHatData(true,1,3)
                }
                3 -> {//华丽的帽子的第四个就设置4
                    findViewById<HatView>(R.id.hatRight).setHatData(true,1,4)
                }
                4 -> {//华丽的帽子的第5个就设置5
                    findViewById<HatView>(R.id.hatRight).setHatData(true,1,5)
                }
                // At the top fancy level, the right slot gets type 0 and level 0, and the distance
                // line is replaced by a max-level message.
                5 -> {//华丽的帽子满级后设置0 并且设置当前佩戴满级帽子
                    findViewById<HatView>(R.id.hatRight).setHatData(true,0,0)
                    findViewById<TextView>(R.id.upValue).text = "当前佩戴满级帽子"
                }
            }
        }
    }

}
