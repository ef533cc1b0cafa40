/*
 * Binds one gift from a gift list into a recycled card view: name, picture, price line, corner
 * badges, lock overlay, stock count, expiry days and lucky-gift progress. bindGift does all the
 * work on each bind, and each block sets the visibility of the views it owns on every branch, so
 * nothing from the previous gift carries over. Blocks that write tvGiftPrice run in order, and
 * later ones override earlier text. The click listener is rebuilt on each bind. It captures that
 * bind's data and position, and it updates the cached new-gift and unlock maps before forwarding
 * the click to the adapter's touch listener.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.BAG_HAS_NUM
import com.welnotix.android.utils.HAS_BINDMOBILE_TASK
import com.welnotix.android.utils.HAS_TODAY_TASK
import com.welnotix.android.utils.HAS_TOMORROW_TASK
import com.welnotix.android.utils.checkLoveGiftStatus
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.dialog.adapter.RoomMultipleGiftAdapte
import kotlinx.android.synthetic.main.item_room_multiple_gift.view.*

class RoomMultipleGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        // The layout is inflated into this FrameLayout itself, so the synthetic view references
        // used below resolve against this view's own children.
        LayoutInflater.from(context).inflate(R.layout.item_room_multiple_gift, this, true)

    }

    // Loaded lazily the first time a selected gift has no preview URL, then reused on every later
    // bind of this view.
    var gifScaleAnim: Animation? = null

    // Sections run in a fixed order: level badge, corners, selection, lock, price, stock, love
    // gift, click handling, expiry, lucky progress. The isClick check comes last because the
    // listener has to exist before it can be cleared.
    fun bindGift(data: GiftListResult.Gift, adapter: RoomMultipleGiftAdapte, viewHolder: RecyclerView.ViewHolder, position: Int, touchListener: RoomMultipleGiftAdapte.OnGiftItemTouchListener?) {
        val giftType = data.gift_type

        ImageUtils.imagePreload(ivGiftPic.context, data.picPreUrl)
        ImageUtils.imagePreload(ivGiftPic.context, data.picUrl)

        tvGiftName.text = data.name

        // The level badge appears only for a non-bag gift with a non-empty pay level name.
        if (data.getPayLevelName().isNullOrEmpty()) {
            tvLevelCorner.setGone()
        } else if (data.gift_type== GiftListResult.Gift.BagGift) {
            tvLevelCorner.setGone()
        } else {
            tvLevelCorner.setVisible()
            tvLevelCorner.text = data.getPayLevelName()
        }

        // Both corners are hidden first. showTopCorner can then show at most one of them, chosen
        // by corner_pos.
        if (data.isCorner_enabled) {
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE
            if (!TextUtils.isEmpty(data.corner_text)) {
                showTopCorner(false, data)
            }
        }else{
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE
        }

        if (data.isChecked) {
            val gifUrl = data.picPreUrl
            // A selected gift never shows the right corner, even if showTopCorner just made it
            // visible.
            rightCorner.visibility = View.GONE

            if (!TextUtils.isEmpty(gifUrl)) {
                ivGiftPic.clearAnimation()
                // The suffix test chooses GIF decoding. For example, "a.gif" goes to requestGif
                // and "a.png" goes to requestImage.
                if (gifUrl.endsWith("gif")) {
                    ImageUtils.requestGif(ivGiftPic, gifUrl, -1)
                } else {
                    ImageUtils.requestImage(ivGiftPic, gifUrl, -1)
                }
            } else {
                if (this.gifScaleAnim == null) {
                    this.gifScaleAnim = AnimationUtils.loadAnimation(context, R.anim.unlimited_scale)
                }
                ImageUtils.requestImage(ivGiftPic, data.picUrl, -1)
                // Starting the animation only when none is attached keeps repeated binds of a
                // selected item from restarting the scale loop.
                if (ivGiftPic.animation == null) {
                    ivGiftPic.startAnimation(gifScaleAnim)
                }
            }
            bgCover.setImageResource(R.drawable.bg_sel_gift_item)
            RouterServiceManager.handleMessageService?.shwoNamingAnim(data.id, svgaBook, tvGiftPrice, tvGiftName)
        } else {
            // Deselecting clears any running scale animation so the recycled view stops pulsing.
            ivGiftPic.clearAnimation()
            bgCover.setImageResource(R.drawable.transparent)
            ImageUtils.requestImage(ivGiftPic, data.picUrl, R.drawable.default_room_gift)
        }

        //礼物锁
        if (checkLock(data)) {
            flLock.visibility = View.VISIBLE
        } else {
            flLock.visibility = View.GONE
        }

        // Cases are checked in order. coinPrice 30 gives "30 柠檬". Exactly -100 gives "敬请期待". With
        // coinPrice 0 and exp 50 the text is "50 经验值". Any other value with exp 0 gives "免费".
        if (data.coinPrice > 0) {
            tvGiftPrice.text = data.coinPrice.toString() + " 柠檬"
        } else if (data.coinPrice == -100L) {
            tvGiftPrice.text = "敬请期待"
        } else if (data.exp > 0) {
            tvGiftPrice.text = data.exp.toString() + " 经验值"
        } else {
            tvGiftPrice.text = "免费"
        }

        if (giftType == GiftListResult.Gift.BagGift) {
            tvBagNum.visibility = VISIBLE
            // The count is capped for display: 100000 shows "99999+", 7 shows "7", and 0 or less
            // hides the count.
            if (data.bagNum > 99999) {
                tvBagNum.text = "99999+"
            } else if (data.bagNum > 0) {
                tvBagNum.text = data.bagNum.toString()
            } else {
                tvBagNum.visibility = GONE
            }

            if (UserUtils.is24HNewUser()) {
                val newGiftExp = data.newer_added_exp
                // For a 24-hour new user this replaces the price text. For example, exp 20 and
                // newer_added_exp 10 build "20" in dim white, "+10" in yellow, then "经验值". If exp
                // is 0, only "+10经验值" is built.
                if (newGiftExp > 0) {
                    val builder = SpannableStringBuilder()
                    // 经验值
                    if (data.exp > 0) {
                        builder.append(getTextColorSpan(data.exp.toString(), "#99ffffff"))
                    }
                    builder.append(getTextColorSpan("+".plus(newGiftExp), "#FFED15"))
                            .append(getTextColorSpan("经验值", "#99ffffff"))
                    tvGiftPrice.text = builder
                }
            }
        } else if (giftType == GiftListResult.Gift.PropGift) {
            tvBagNum.visibility = VISIBLE
            if (data.bagNum > 99999) {
                tvBagNum.text = "99999+"
            } else if (data.bagNum > 0) {
                tvBagNum.text = data.bagNum.toString()
            } else {
                tvBagNum.visibility = GONE
            }
            // Prop gifts show the prop name in place of any price text set above.
            tvGiftPrice.text = data.getPropName()
        } else {
            tvBagNum.visibility = GONE
        }

        // 情侣玫瑰
        if (data.getId() == SendGiftGuideManager.LoveGiftId) {
            // The status decides between the price line and the take label. A status that matches
            // none of the four checks leaves both views as earlier blocks set them.
            val giftStatus = checkLoveGiftStatus(data)
            if (giftStatus == BAG_HAS_NUM) {
                tvGiftPrice.visibility = View.VISIBLE
                tvLoveGiftTake.visibility = View.GONE
                // 倒计时
                if (data.extraObj is NewUserEnterInfo && (data.extraObj as NewUserEnterInfo).getCountdown() > 0) {
                    // The countdown is multiplied by 1000 before formatting, so 90 is passed as
                    // 90000.
                    tvGiftPrice.text = TimeUtils.getGiftCountDate((data.extraObj as NewUserEnterInfo).getCountdown() * 1000)
                }
            } else if (giftStatus == HAS_BINDMOBILE_TASK) {
                tvGiftPrice.visibility = View.GONE
                tvLoveGiftTake.visibility = View.VISIBLE
                tvLoveGiftTake.text = "领礼物"
            } else if (giftStatus == HAS_TODAY_TASK) {
                tvGiftPrice.visibility = View.GONE
                tvLoveGiftTake.visibility = View.VISIBLE
                tvLoveGiftTake.text = "领取更多"
            } else if (giftStatus == HAS_TOMORROW_TASK) {
                tvGiftPrice.visibility = View.GONE
                tvLoveGiftTake.visibility = View.VISIBLE
                tvLoveGiftTake.text = "明日继续领"
            }
        } else {
            tvGiftPrice.visibility = View.VISIBLE
            tvLoveGiftTake.visibility = View.GONE
        }

        // A locked gift ignores clicks entirely, so neither cache clean-up nor the adapter
        // callback runs.
        setOnClickListener {
            if (checkLock(data)) {
                return@setOnClickListener
            }
            // These calls may switch isCorner_enabled off on data. The corner only disappears when
            // the item is bound again.
            checkNewGitSelected(data)
            checkTeQuanGiftSelected(data)

            if (touchListener != null) {
                touchListener.onItemClick(adapter, viewHolder, position)
            }

            // 点击礼物 情侣玫瑰
            if (data.getId() == SendGiftGuideManager.LoveGiftId) {
                val giftStatus = checkLoveGiftStatus(data)
                if (giftStatus == HAS_BINDMOBILE_TASK || giftStatus == HAS_TODAY_TASK || giftStatus == HAS_TOMORROW_TASK) {
                    // The tip dialog opens after the adapter callback, and only while a task
                    // status is pending.
                    RouterServiceManager.handleMessageService?.showLoveGiftSendTipDialog(this.context)
                }
            }

        }


        if (giftType == GiftListResult.Gift.BagGift) {
            val gift = DevicesCache.bagGift
            if (gift != null) {
                // Bag expiry comes from the cached bag list looked up by gift id, while prop
                // expiry below comes from the gift itself. For example, 3 shows "3天后到期", and 0 or
                // less hides the label.
                val remainDay = gift.data.getRemainDay(data.id)
                if (remainDay <= 0) {
                    dayRemain.visibility = View.GONE
                } else {
                    dayRemain.text = "$remainDay" + "天后到期"
                    dayRemain.visibility = View.VISIBLE
                }
            } else {
                dayRemain.visibility = View.GONE
            }
        } else if (giftType == GiftListResult.Gift.PropGift) {
            val remainDay = data.expire
            if (remainDay <= 0) {
                dayRemain.visibility = View.GONE
            } else {
                dayRemain.text = "$remainDay" + "天后到期"
                dayRemain.visibility = View.VISIBLE
            }
        } else {
            dayRemain.visibility = View.GONE
        }

        // 幸运礼物显示
        if (data.parentId == "22") {
            luckyProgress.visibility = View.VISIBLE
            // Progress is accunulate times 100, truncated, so 0.456 gives 45. A gift with no
            // cached entry shows 0.
            val luckyInfoItem = DevicesCache.luckGiftItemProgress.data[data.getId()]
            if (luckyInfoItem != null) {
                luckyProgress.setProgress((luckyInfoItem.accunulate * 100).toInt())
            } else {
                luckyProgress.setProgress(0)
            }
        } else {
            luckyProgress.visibility = View.GONE
        }
        if (!data.isClick) {
            // Clears the listener set above for gifts marked not clickable.
            setOnClickListener(null)
        }

    }

    // isLocal selects local_corner_pos over corner_pos. Position 1 fills the left corner, 2 fills
    // the right, and any other value shows neither. Within this class it is only called with
    // false.
    private fun showTopCorner(isLocal: Boolean, data: GiftListResult.Gift) {
        var pos = data.corner_pos
        if (isLocal) {
            pos = data.local_corner_pos
        }
        when (pos) {
            1 -> {
                //左上角
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindCorner(isLocal, data)

            }
            2 -> {
                //右上角
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindCorner(isLocal, data)
            }
        }
    }

    // The lock applies only outside a multi room, when the privilege check on getPrivilegeType
    // passes, and when the group level for the current room is below the gift's requirement. The
    // level defaults to 0. For example, level 2 against a requirement of 3 is locked.
    private fun checkLock(data: GiftListResult.Gift): Boolean {
        val loveGroupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getRoomId(), 0)
        return !LiveCommonData.isInMultiRoom() && checkIsPrivilege(data.getPrivilegeType())
                && loveGroupLevel < data.getNeedLoveGroupLevel()
    }

    // Applies only to gifts on the "礼物" tab. A gift that is missing from the new-gift cache, or a
    // cache that is null, leaves both the cache and the corner flag untouched.
    private fun checkNewGitSelected(selectedGift: GiftListResult.Gift) {

        if (selectedGift.getTabName() == "礼物") {
            val newGiftCache = DevicesCache.newGift.data
            if (newGiftCache == null || newGiftCache[selectedGift.id] == null) {
                return
            }
            newGiftCache.remove(selectedGift.id)
            // Only local corner type 4 is switched off here. Other corner types stay enabled after
            // the cache entry is removed.
            if (selectedGift.getLocalCornerType() == 4) {
                selectedGift.isCorner_enabled = false
            }
        }
    }

    // Mirrors checkNewGitSelected for the "特权" tab, using the unlock cache and local corner type
    // 5.
    private fun checkTeQuanGiftSelected(selectedGift: GiftListResult.Gift) {

        if (selectedGift.getTabName() == "特权") {
            val newLockGiftCache = DevicesCache.newUnLockGift
            val newLockGift = newLockGiftCache?.data


            if (newLockGift == null || newLockGift[selectedGift.id] == null) {
                return
            }

            newLockGift.remove(selectedGift.id)
            if (selectedGift.getLocalCornerType() == 5) {
                selectedGift.isCorner_enabled = false
            }
        }
    }
}
