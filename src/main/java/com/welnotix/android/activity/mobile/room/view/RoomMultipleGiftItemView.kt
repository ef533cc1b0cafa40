/*
 * Renders one cell of the room gift grid. bind() drives every child of the inflated item layout
 * from a GiftListResult.Gift and from shared state read from LiveCommonData, Cache and
 * SendGiftGuideManager. It then installs a click listener. Because the view is rebound for
 * different gifts, most branches set visibility both ways so that state from the previous gift
 * does not carry over. A click on a locked gift is ignored. Otherwise the click clears the cached
 * new-item markers, forwards to the adapter's touch listener and may open the tip dialog for the
 * guide gift.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.adapter.RoomMultipleGiftAdapte
import com.welnotix.android.cloudapi.result.BagGiftResult
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.getGiftCategory
import com.welnotix.android.utils.getLoveFreeCategory
import com.welnotix.android.utils.getLoveMoreCategory
import com.welnotix.android.utils.getLoveTomorrowCategory
import com.welnotix.android.utils.getNewUserCategory
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.dialog.LoveGiftSendTipDialog

/**
 * A FrameLayout with no fields of its own, so all of its state lives in the bound Gift and in the
 * shared caches.
 */
class RoomMultipleGiftItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated views as children of this FrameLayout, which is what
        // lets every findViewById in bind() resolve.
        inflater.inflate(R.layout.item_room_multiple_gift, this, true)
    }


    /**
     * A gift is locked only outside multi rooms, when its privilegeType passes
     * isLoveGroupPrivilege and the group level for the current star is below needLoveGroupLevel.
     * For example, level 2 with needLoveGroupLevel 3 is locked. It is evaluated in bind() and
     * again at click time, so each check reads the level current at that moment.
     */
    private fun isLocked(gift: GiftListResult.Gift): Boolean {

        val loveLevel = LiveCommonData.getGroupLevel(LiveCommonData.getStarId(), 0)

        return !LiveCommonData.isInMultiRoom() && isLoveGroupPrivilege(gift.privilegeType) && loveLevel < gift.needLoveGroupLevel
    }

    /**
     * Called on click for a gift in the 背包 tab: it drops the gift's id from the cached new-gift
     * map. The corner flag is turned off only when localCornerType is 4, so other corner kinds
     * stay on. If the cache returns null, nothing changes.
     */
    private fun clearBagGift(gift: GiftListResult.Gift) {
        if (gift.tabName == "背包") {
            val newGetGift = Cache.getNewGetGift() ?: return
            if (newGetGift[gift.id] != null) {
                newGetGift.remove(gift.id)
                if (gift.localCornerType == 4) {
                    gift.isCorner_enabled = false
                }
            }
        }
    }

    /**
     * Same as clearBagGift, but for the 特权 tab, the unlock cache and localCornerType 5. The flag
     * is changed on the Gift object itself, so the corner disappears at the next bind.
     */
    private fun clearPrivilegeGift(gift: GiftListResult.Gift) {
        //清除特权礼物的新获取标记
        if (gift.tabName == "特权") {
            val newUnlockGift = Cache.getNewUnlockGift() ?: return
            if (newUnlockGift[gift.id] != null) {
                newUnlockGift.remove(gift.id)
                if (gift.localCornerType == 5) {
                    gift.isCorner_enabled = false
                }
            }
        }
    }

    /**
     * isLocal selects local_corner_pos over corner_pos. Position 1 uses the left view, 2 the
     * right, and any other value shows nothing. This only ever makes a view visible, so callers
     * hide both corners first.
     */
    private fun showCorner(isLocal: Boolean, gift: GiftListResult.Gift) {
        val pos = if (isLocal) gift.local_corner_pos else gift.corner_pos
        when (pos) {
            1 -> {
                val leftCorner = findViewById<RoomCornerView>(R.id.leftCorner)
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindCorner(isLocal, gift)
            }
            2 -> {
                val rightCorner = findViewById<RoomCornerView>(R.id.rightCorner)
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindCorner(isLocal, gift)
            }
        }
    }

    fun bind(
        data: GiftListResult.Gift,
        adapter: RoomMultipleGiftAdapte,
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        giftItemTouchListener: RoomMultipleGiftAdapte.OnGiftItemTouchListener?
    ) {
        val giftType = data.gift_type

        ImageUtils.imagePreload(findViewById<ImageView>(R.id.ivGiftPic).context, data.picPreUrl)



        ImageUtils.imagePreload(findViewById<ImageView>(R.id.ivGiftPic).context, data.picUrl)

        findViewById<TextView>(R.id.tvGiftName).text = data.name

        // Both corners are hidden before either is shown, so a rebound view never keeps an earlier
        // badge. The server corner is bound before the local one, so if both share a position the
        // local corner binds last into that view.
        if (data.isCorner_enabled) {
            findViewById<RoomCornerView>(R.id.leftCorner).visibility = View.GONE
            findViewById<RoomCornerView>(R.id.rightCorner).visibility = View.GONE
            if (!TextUtils.isEmpty(data.corner_text)) {
                showCorner(false, data)
            }

            if (!TextUtils.isEmpty(data.local_corner_text)) {
                showCorner(true, data)
            }
        } else {
            findViewById<RoomCornerView>(R.id.leftCorner).visibility = View.GONE
            findViewById<RoomCornerView>(R.id.rightCorner).visibility = View.GONE
        }

        // Runs after the corner block, so a selected cell never shows a right-side badge. With a
        // preview URL, the static preview is drawn and any running animation is stopped. Without
        // one, the normal picture runs the unlimited_scale animation instead.
        if (data.isChecked) {

            val picPreUrl = data.picPreUrl

            findViewById<RoomCornerView>(R.id.rightCorner).visibility = View.GONE

            if (!TextUtils.isEmpty(picPreUrl)) {
                findViewById<ImageView>(R.id.ivGiftPic).clearAnimation()
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.ivGiftPic),
                    picPreUrl,
                    -1
                )
            } else {

                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.ivGiftPic),
                    data.picUrl,
                    -1
                )
                val scaleAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.unlimited_scale)
                findViewById<ImageView>(R.id.ivGiftPic).startAnimation(
                    scaleAnimation
                )
            }
            findViewById<ImageView>(R.id.bgCover)
                .setImageResource(R.drawable.bg_sel_gift_item)
        } else {
            // Stops any animation left over from a checked state and clears the selection
            // background.
            findViewById<ImageView>(R.id.ivGiftPic).clearAnimation()
            findViewById<ImageView>(R.id.bgCover).setImageResource(R.drawable.transparent)
            ImageUtils.requestImage(
                findViewById<ImageView>(R.id.ivGiftPic),
                data.picUrl,
                R.drawable.default_room_gift
            )
        }

        if (isLocked(data)) {
            findViewById<RelativeLayout>(R.id.flLock).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.flLock).visibility = View.GONE
        }
        // Precedence is a positive coinPrice first, then the exact value -100, then a positive
        // exp, and otherwise the free label. For example, coinPrice 0 with exp 20 gives "20经验值".
        findViewById<DinNumTextView>(R.id.tvGiftPrice).text = when {
            (data.coinPrice > 0L) -> {

                "${data.coinPrice}柠檬"
            }
            (data.coinPrice == -100L) -> {
                "敬请期待"
            }
            data.exp > 0 -> {
                "${data.exp}经验值"
            }
            else -> {
                "免费"
            }
        }

        if (giftType == GiftListResult.Gift.BagGift) {
            findViewById<TextView>(R.id.tvBagNum).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBagNum).run {
                // Counts above 99999 are capped, so 123456 shows "99999+". A count of zero or less
                // hides the counter.
                when {

                    (data.bagNum > 99999) -> {
                        text = "99999+"
                    }

                    (data.bagNum > 0) -> {
                        text = data.bagNum.toString()
                    }

                    else -> {
                        visibility = View.GONE
                    }
                }
            }
            // For bag gifts with a bonus, this replaces the price text set above with a styled
            // string: the base exp (omitted when not positive), the bonus in yellow, then the
            // unit. For example, exp 10 with newer_added_exp 5 reads "10+5经验值".
            if (UserUtils.isUserInfoWithinDay()) {
                if (data.newer_added_exp > 0L) {
                    /**
                     * 包裹礼物额外经验值
                     */
                    val spannableStringBuilder = SpannableStringBuilder()
                    if (data.exp > 0) {
                        spannableStringBuilder.append(
                            getTextColorSpan(data.exp.toString(), "#99ffffff")
                        )
                    }
                    spannableStringBuilder.append(getTextColorSpan("+${data.newer_added_exp}", "#FFED15"))
                        .append(getTextColorSpan("经验值", "#99ffffff"))
                    findViewById<DinNumTextView>(R.id.tvGiftPrice).text =
                        spannableStringBuilder
                }
            }
        } else {
            findViewById<TextView>(R.id.tvBagNum).visibility = View.GONE
        }


        // Only the guide gift gets category-specific labels. The new-user category keeps the price
        // view and, when extraObj is a NewUserEnterInfo with a positive countdown, shows it as a
        // duration; countdown is multiplied by 1000, so 90 passes 90000. The three love categories
        // swap the price for a claim label. A guide gift in none of these four categories leaves
        // both views as the previous bind set them.
        if (data.id == SendGiftGuideManager.Companion.getGuideGiftId()) {

            val giftCategory = data.getGiftCategory()
            if (giftCategory == getNewUserCategory()) {

                findViewById<DinNumTextView>(R.id.tvGiftPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoveGiftTake).visibility = View.GONE


                val tag = data.extraObj

                if (tag != null && tag is NewUserEnterInfo) {

                    if (tag.countdown > 0L) {
                        findViewById<DinNumTextView>(R.id.tvGiftPrice).text =
                            TimeUtils.formatDuration(tag.countdown * 1000)
                    }
                }
            } else if (giftCategory == getLoveFreeCategory()) {
                findViewById<DinNumTextView>(R.id.tvGiftPrice).visibility = View.GONE
                findViewById<TextView>(R.id.tvLoveGiftTake).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoveGiftTake).text = "领免费礼物"

            } else if (giftCategory == getLoveMoreCategory()) {
                findViewById<DinNumTextView>(R.id.tvGiftPrice).visibility = View.GONE
                findViewById<TextView>(R.id.tvLoveGiftTake).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoveGiftTake).text = "领取更多"
            } else if (giftCategory == getLoveTomorrowCategory()) {
                findViewById<DinNumTextView>(R.id.tvGiftPrice).visibility = View.GONE
                findViewById<TextView>(R.id.tvLoveGiftTake).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoveGiftTake).text = "明日继续领"
            }
        } else {
            findViewById<DinNumTextView>(R.id.tvGiftPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLoveGiftTake).visibility = View.GONE
        }



        // The listener captures data, adapter, viewHolder and position from this bind. The lock
        // check runs first, so a locked gift keeps its new markers and the adapter never hears of
        // the touch.
        setOnClickListener {

            if (isLocked(data)) {
                return@setOnClickListener
            }

            clearBagGift(data)
            clearPrivilegeGift(data)
            giftItemTouchListener?.onGiftItemTouch(adapter, viewHolder, position)

            /**
             * 许愿礼物发送弹窗提示
             */
            if (data.id == SendGiftGuideManager.Companion.getGuideGiftId()) {
                val gca = data.getGiftCategory()


                // The dialog opens only for the three love categories. A new-user guide gift just
                // passes the touch on.
                if (gca == getLoveFreeCategory() || gca == getLoveMoreCategory() || gca == getLoveTomorrowCategory()) {

                    LoveGiftSendTipDialog(context).show()
                }
            }
        }

        // The expiry label is driven by the cached bag list. A missing cache or a remainDay of -1
        // hides it, while remainDay 3 shows "3天后到期".
        if (giftType == GiftListResult.Gift.BagGift) {
            val bagGiftListResult: BagGiftResult? = Cache.getBagGiftList()
            if (bagGiftListResult != null) {
                val remainDay: Int = bagGiftListResult.data.getRemainDay(data.id)

                if (remainDay == -1) {
                    findViewById<TextView>(R.id.dayRemain).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.dayRemain).text = "${remainDay}天后到期"
                    findViewById<TextView>(R.id.dayRemain).visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.dayRemain).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.dayRemain).visibility = View.GONE
        }

        // Gifts whose parentId is "22" show a progress bar filled from the cached lucky map. The
        // rate is scaled by 100, so 0.5 becomes 50, and a gift missing from the map shows 0.
        if (data.parentId == "22") {
            findViewById<ProgressBar>(R.id.luckyProgress).visibility = View.VISIBLE
            val roomLuckyGiftMap = Cache.getRoomLuckyGiftMap()
            val map =
                roomLuckyGiftMap[data.id] as LuckyCritInfoResult.ItemsBean?
            if (map != null) {
                findViewById<ProgressBar>(R.id.luckyProgress).progress = (map.getProgressRate() * 100).toInt()
            } else {
                findViewById<ProgressBar>(R.id.luckyProgress).progress = 0
            }
        } else {
            findViewById<ProgressBar>(R.id.luckyProgress).visibility = View.GONE
        }

        // This runs last, so it overrides the listener installed above. A gift with isClick false
        // ignores taps entirely.
        if (!data.isClick) {
            setOnClickListener(null)
        }
    }


}
