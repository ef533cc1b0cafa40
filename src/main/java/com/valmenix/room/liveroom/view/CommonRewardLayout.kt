/*
 * Shows gift-sending notifications as animated combo banners inside a RewardLayout taken from an
 * inflated layout. The init block gives that RewardLayout an adapter that builds, binds, updates
 * and animates each banner and decides when a new gift joins an existing banner. While attached to
 * a window, the view is registered with SocketManager as a parser. Each "gift.notify" message is
 * parsed into a SendGiftParseModel, and its data is passed to putGift. Detaching unregisters the
 * parser and then calls clear on the RewardLayout.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.live.data.SendGiftParseModel
import com.valmenix.live.gift.sendeffect.GiftIdentify
import com.valmenix.live.gift.sendeffect.GiftRewardAdapter
import com.valmenix.live.gift.sendeffect.RewardLayout
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.widget.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView

import org.json.JSONObject

class CommonRewardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SocketEventParser {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_common_reward, this)
        // The adapter is set once here; putGift and clear look up the same RewardLayout by id on
        // every call.
        findViewById<RewardLayout>(R.id.rewardLayout).adapter = object : GiftRewardAdapter<GiftIdentify> {
            override fun onCreateGiftView(parent: ViewGroup?, giftBean: GiftIdentify): View {
                return LayoutInflater.from(parent?.context).inflate(
                    R.layout.view_gift_live_combo,
                    parent,
                    false
                )
            }

            override fun onBindGiftView(giftView: View, giftBean: GiftIdentify) {
                GlideImageLoader.loadImage(
                    giftView.findViewById<RoundImageView>(R.id.rivHead),
                    giftBean.getTheUserPic()
                )

                GlideImageLoader.loadImage(giftView.findViewById<ImageView>(R.id.ivGiftPic), giftBean.getTheGiftPic())

                // Names longer than 8 characters are cut and ellipsized
                val theUserName =
                    if (giftBean.getTheUserName().length > 8) giftBean.getTheUserName().subSequence(0, 8)
                        .toString() + "..." else giftBean.getTheUserName()

                // Each name is cut by character count, so an 11-character name keeps its first 8
                // characters plus "...", while a name of exactly 8 characters stays whole.
                val receiveUserName =
                    if (giftBean.getReceiveUserName().length > 8) giftBean.getReceiveUserName().subSequence(
                        0,
                        8
                    ).toString() + "..." else giftBean.getReceiveUserName()

                giftView.findViewById<TextView>(R.id.tvSendUserName)?.text = theUserName
                // The receiver name is shown after a fixed prefix character.
                giftView.findViewById<TextView>(R.id.tvReceiveUserName)?.text =
                    "送" + receiveUserName
                // The shown total is the per-send count times the combo count; for example, 10 per
                // send with combo 3 shows "x30". onUpdateGiftCount repeats this formula, so the
                // two must change together.
                giftView.findViewById<DinNumTextView>(R.id.tvGiftCount)?.text =
                    "x" + (giftBean.getGiftCount() * giftBean.getComboCount())
            }

            override fun onUpdateGiftCount(giftView: View, giftBean: GiftIdentify) {
                giftView.findViewById<DinNumTextView>(R.id.tvGiftCount)?.text =
                    "x" + (giftBean.getGiftCount() * giftBean.getComboCount())
            }

            // The banner slides in from one full width of itself to the left to its resting place
            // over 200 ms, and fillAfter keeps it at the end position.
            override fun enterGiftAnim(giftBean: GiftIdentify): Animation {
                return TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    -1f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                ).apply {
                    duration = 200
                    fillAfter = true
                }
            }

            // The banner fades out in 50 ms, and fillAfter keeps it transparent afterwards.
            override fun outGiftAnim(giftBean: GiftIdentify): Animation {
                return AlphaAnimation(1f, 0f).apply {
                    duration = 50
                    fillAfter = true
                }
            }

            override fun checkThSameGroupGift(
                oldGift: GiftIdentify,
                newGift: GiftIdentify
            ): Boolean {
                // Gifts share a banner only if the receiver, sender, gift id and per-send count
                // all match. A 1-count and a 10-count send of the same gift from the same sender
                // therefore get separate banners.
                return oldGift.getReceiveUserId() == newGift.getReceiveUserId()
                        && oldGift.getTheUserId() == newGift.getTheUserId()
                        && oldGift.getTheGiftId() == newGift.getTheGiftId()
                        && oldGift.getGiftCount() == newGift.getGiftCount()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached means messages reach this view only while it is in a
        // window; onDetachedFromWindow removes it again.
        SocketManager.addParser(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SocketManager.removeParser(this)
        // Banners are cleared only after the parser is removed, so no new gift is put after the
        // clear.
        clear()
    }

    fun putGift(giftIdentify: GiftIdentify) {
        findViewById<RewardLayout>(R.id.rewardLayout).putGift(giftIdentify)
    }

    fun clear() {
        findViewById<RewardLayout>(R.id.rewardLayout).clear()
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val msg = msgObject.toString()
        when (action) {
            "gift.notify" -> {
                // Parsing runs on the calling thread, and only the putGift call is wrapped in
                // main. A model with null data adds nothing.
                val data: SendGiftParseModel = JSONUtils.fromJsonString(msg, SendGiftParseModel::class.java)
                main {
                    data.data?.let {
                        putGift(it)
                    }
                }
            }
        }
        // Returns false for every action, gift.notify included.
        return false
    }
}
