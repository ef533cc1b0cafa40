/*
 * Shows one card for a WaiterCard and moves itself with two Rebound springs. fillData binds the
 * card into the views inflated in init and wires the head image and the description to the card
 * info route. It also shows or hides the order block by orderSwitch; the order button reads mData
 * when tapped, so it acts on the last card bound. For motion, animTo seeds the X and Y springs
 * with the current left and top and sets their targets, and each spring update shifts the view by
 * its distance from the present edge. onStartDragging halts both springs.
 */
package com.welnotix.android.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.WaiterCard
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.ext.maxN
import kotlinx.android.synthetic.main.item_scroll_card.view.*

class CardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private var parentView: CardSlidePanel? = null
    private var alphaAnimator: ObjectAnimator? = null

    private var springX: Spring? = null
    private var springY: Spring? = null
    var mData: WaiterCard? = null

    init {
        init(context)
    }

    private fun init(context: Context?) {
        inflate(context, R.layout.item_scroll_card, this)
        initSpring()
    }

    fun fillData(data: WaiterCard?) {
        // A null argument changes nothing, so the views and mData keep the previous card.
        data?.let {
            mData = data
            imgHead?.loadUrl(data.cover)
            tvName?.text = data.nickname.maxN(10)
            tvDesc?.text = data.introduce
            // Captures this card's id as a Long and sends it with fromCard=true on each tap.
            val jump2Order = {
                ARouter.getInstance().build("/multiplayer/room/WaiterCardInfoActivity")
                    .withBoolean("fromCard", true)
                    .withLong("userId", data.id.toLong())
                    .navigation()
            }
            tvDesc?.clickDelay {
                jump2Order()
            }
            imgHead?.clickDelay {
                jump2Order()
            }
            // Any other value hides the whole order block in the else branch.
            if (data.orderSwitch == 1) {//1-是 0-否

                val tvPrice = "${data.price}点卡/分钟"
                val layOrder = layOrderTop
                layOrder.setVisible()
                // showType 1 picks the phone icon, the audio background and the audio wording;
                // every other value gets the video variants, including the visible tvOpenVideo.
                val headIcon =
                    if (data.showType == 1) R.drawable.icon_phone else R.drawable.icon_video

                val headName = if (data.showType == 1) "语音互动" else "视频互动"
                val bgVideo = bgVideoTop
                bgVideo.setVisible(data.showType != 1)
                val bgAudio = bgAudioTop
                bgAudio.setVisible(data.showType == 1)
                tvTypeTop.text = headName
                tvPriceTop.text = tvPrice
                imTypeTop.loadRes(headIcon)
                val makOrder = makOrderTop
                makOrder.clickDelay {
                    makeOrder()
                }

                tvOrderDesc.text = "邀请小姐姐一起${if (data.showType == 1) "语音" else "视频"}聊天"
                tvOpenVideo.setVisible(data.showType != 1)
            } else {
                layOrderTop.setGone()
            }
        }
    }

    // If mData is null, or partyService is null, no order call is made.
    private fun makeOrder() {
        mData?.let {
            RouterServiceManager.partyService
                ?.quickMakeOrder(
                    it.showType,
                    it.id,
                    activity = ActivityManager.instance().currentActivity
                )
        }
    }

    private fun initSpring() {
        // Both axes share one config, so X and Y settle with the same bounciness and speed.
        val config = SpringConfig.fromBouncinessAndSpeed(15.0, 20.0)

        val springSystem =
            SpringSystem.create()
        springX = springSystem.createSpring().setSpringConfig(config)
            .addListener(object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring) {
                    setScreenX(spring.currentValue.toInt())
                }
            })
        springY = springSystem.createSpring().setSpringConfig(config)
            .addListener(object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring) {
                    setScreenY(spring.currentValue.toInt())
                }
            })
    }

    private fun setCurrentSpringPos(xPos: Int, yPos: Int) {
        springX?.setCurrentValue(xPos.toDouble())
        springY?.setCurrentValue(yPos.toDouble())
    }

    fun animTo(xPos: Int, yPos: Int) {
        // Seeding the current values from the present left and top makes the springs start where
        // the view actually is.
        setCurrentSpringPos(left, top)
        springX?.setEndValue(xPos.toDouble())
        springY?.setEndValue(yPos.toDouble())
    }

    fun setScreenX(screenX: Int) {
        // Moves by the gap to the target edge: with left 40 and screenX 100 the view shifts 60
        // pixels, which leaves left at 100.
        offsetLeftAndRight(screenX - left)
    }

    fun setScreenY(screenY: Int) {
        offsetTopAndBottom(screenY - top)
    }

    fun onStartDragging() {
        // initSpring runs during construction, so both springs are non-null here.
        springX!!.setAtRest()
        springY!!.setAtRest()
    }
}
