/*
 * Shows up to three PK ranking avatars for one side of a PK in a RecyclerView, driven by `mData`.
 * `setData` numbers the users by index and pads the list to three with placeholder users.
 * `sortCenterData` drops placeholders and swaps the first two entries when exactly three remain.
 * `resetData` clears the list. A user's view type is MVP when `isMvp` is set and otherwise `role`,
 * which picks the red (SELF) or blue (other) seat art and rank badge. `startShowEnterAnim` sets a
 * shared flag and rebinds, so each bound item slides in from the screen side with a staggered
 * delay. The flag clears when the last position finishes, and `onViewRecycled` cancels any slide
 * still running.
 */
package com.welnotix.android.widget.adapter

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.helper.OnItemClickListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.bigClick
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

/**
 * PK头三记录
 */
class RoomPkTop3Adapter(
        var role: Int = SELF,
        ) : BaseRecyclerViewAdapter() {


    /**
     * Receives the position captured at bind time and the holder when an item is tapped.
     */
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Every bind runs the slide-in while this is true. Only `startShowEnterAnim` sets it. It is
     * cleared by the last item's animation end or by `resetData`.
     */
    var showEnterAnim = false // 进场动画


    var mData: ArrayList<LianMaiRankResult.User> = ArrayList() // 数据源
    /**
     * Extra starting distance per position. The item at position p starts halfScreenWidth + p ×
     * 40dp away.
     */
    var itemOffset: Int = DisplayUtils.dp2px(40) // item宽
    /**
     * Read once when the adapter is created.
     */
    var halfScreenWidth = DisplayUtils.widthPixels / 2.0f  //屏幕一半的宽
    /**
     * Delay step per position. Position p waits p × 200 ms before sliding.
     */
    var offsetTime = 200L // 每个item的动画时间增长量

    /**
     * The MVP flag takes precedence over `role`. `SELF`, `OTHER` and `MVP` are the top-level
     * values 6, 7 and 8.
     */
    override fun getItemViewType(position: Int): Int {
        val user = mData[position]
        if (user.isMvp) {
            return MVP
        }

        return role
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun isFullItem(type: Int): Boolean {
        return true
    }

    /**
     * Every view type inflates the same layout. The per-type differences are applied in
     * `onExtendBindView`.
     */
    override fun onExtendCreateView(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.room_pk_top3_self_item, parent, false)
        view.bigClick(8.dp)
        return RoomPkTop3ViewHolder(view)
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mData[position]
        val viewType = getItemViewType(position)
        (holder as RoomPkTop3ViewHolder).itemView.apply {
            setOnClickListener {
                onItemClickListener?.onItemClick(position, holder)
            }
            // Items slide in from the left for SELF and from the right otherwise. For example,
            // with a half width of 540 px and an offset of 120 px, position 2 starts at -780 px
            // for SELF and +780 px for the other role.
            var moveX = -halfScreenWidth - itemOffset * position// 移动距离
            if (role != SELF) {
                moveX = halfScreenWidth + itemOffset * position
            }
            // SELF and OTHER set the rank badge from `item.rank` and the seat colour from the
            // type. MVP shows `ivMvp` and takes its colour from `role` instead. Any other view
            // type gets only the click listener and the animation.
            when (viewType) {
                SELF -> { // 红色席位 PK邀请方
                    findViewById<ImageView>(R.id.ivMvp).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivRank).setImageResource(getRankTextDrawable(viewType, item.rank))
                    findViewById<FrameLayout>(R.id.layoutPkBorder).setBackgroundResource(R.drawable.icon_pk_red_sofa)
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivSelf), item.avatar, R.drawable.transparent)
                }
                OTHER -> { // 蓝色席位 PK受邀方
                    findViewById<ImageView>(R.id.ivMvp).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivRank).setImageResource(getRankTextDrawable(viewType, item.rank))
                    findViewById<FrameLayout>(R.id.layoutPkBorder).setBackgroundResource(R.drawable.icon_pk_blue_sofa)
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivSelf), item.avatar, R.drawable.transparent)
                }
                MVP -> {// V席
                    findViewById<ImageView>(R.id.ivMvp).visibility = View.VISIBLE
                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivSelf), item.avatar, R.drawable.transparent)
                    if (role == SELF) { // 红色席位 PK邀请方
                        findViewById<FrameLayout>(R.id.layoutPkBorder).setBackgroundResource(R.drawable.icon_pk_red_sofa)
                    } else { // 蓝色席位 PK受邀方
                        findViewById<FrameLayout>(R.id.layoutPkBorder).setBackgroundResource(R.drawable.icon_pk_blue_sofa)
                    }
                }
            }

            // The item jumps to `moveX` and animates back to 0 over 800 ms. For example, position
            // 2 starts 400 ms after position 0.
            if (showEnterAnim) {
                this.translationX = moveX//设置初始位置
                this.animate()
                        .translationX(0.0f)// 移动到起始位置
                        .setDuration(800)//执行时长
                        .setStartDelay(position * offsetTime)// 延时执行位移动画，当多个itemview一块执行的时候，delay的设置让每个itemview的位移先后执行，形成交错的效果
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // Only the end callback of the last position turns the flag off.
                                // Views bound after that point no longer animate. Earlier
                                // positions finishing leave the flag set.
                                if (position == mData.size - 1) { //执行结束后，给view设置正常显示
                                    showEnterAnim = false
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }

                        })
                        .start()
            }
        }
    }

    inner class RoomPkTop3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Cancels any slide in progress and puts the view back at 0, so a recycled view is not left
     * shifted when it is rebound with the animation off.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val viewHolder = holder as RoomPkTop3ViewHolder
        holder.itemView.animate().cancel()
        holder.itemView.translationX = 0f
    }

    fun startShowEnterAnim() {
        // Repeated calls while the flag is set do nothing, so a running entrance is not restarted.
        if (showEnterAnim) {
            return
        }
        showEnterAnim = true
        // Pads to three entries the same way `setData` does, so all three seats take part in the
        // staggered entrance.
        if (mData.size == 0) {
            addPlaceHolderData(mData, 3)
        } else if (mData.size == 1) {
            addPlaceHolderData(mData, 2)
        } else if (mData.size == 2) {
            addPlaceHolderData(mData, 1)
        }
        if (mData.isEmpty()) {
            LogUtils.e("top3", "Top3唯空填充")
        } else {
            LogUtils.e("top3", "Top3有数据")
        }
        notifyDataSetChanged() // 重置刷新
    }

    /**
     * Ranks 0, 1 and 2 map to the side's top1, top2 and top3 badges, and any other rank falls back
     * to top1. For example, OTHER with rank 1 gives `pk_blue_top2`. Any type other than SELF or
     * OTHER gets the red top1 badge.
     */
    private fun getRankTextDrawable(type: Int, position: Int): Int {
        if (type == SELF) { // 自己
            return when (position) {
                0 -> R.drawable.pk_red_top1
                1 -> R.drawable.pk_red_top2
                2 -> R.drawable.pk_red_top3
                else -> R.drawable.pk_red_top1
            }
        } else if (type == OTHER) { // 对方
            return when (position) {
                0 -> R.drawable.pk_blue_top1
                1 -> R.drawable.pk_blue_top2
                2 -> R.drawable.pk_blue_top3
                else -> R.drawable.pk_blue_top1
            }
        }
        return R.drawable.pk_red_top1
    }

    /**
     * Each placeholder's rank is the list size at the moment it is added. Padding [A] by 2
     * therefore gives ranks 1 and 2, which show the top2 and top3 badges. A null list receives
     * nothing.
     */
    private fun addPlaceHolderData(data: ArrayList<LianMaiRankResult.User>?, num: Int) {
        // 处理占位数据
        for (i in 0 until num) {
            val t = LianMaiRankResult.User()
            t.isPlaceHolder = true
            t.rank = data?.size ?: 0
            data?.add(t)
        }
    }

    // 看台 和 榜单
    fun setData(data: ArrayList<LianMaiRankResult.User>?) {
        mData.clear()
        if (data != null) {
            // Ranks are overwritten with list order on the caller's objects, so badges follow
            // position rather than any rank sent with the data.
            data.forEachIndexed { index, u ->
                u.rank = index
            }
            mData.addAll(data)
        }
        // Fewer than three users are padded up to exactly three. Three or more are left as they
        // are.
        if (mData.size == 0) {
            addPlaceHolderData(mData, 3)
        } else if (mData.size == 1) {
            addPlaceHolderData(mData, 2)
        } else if (mData.size == 2) {
            addPlaceHolderData(mData, 1)
        }
        notifyDataSetChanged()
    }

    // 主持 X 位
    fun sortCenterData(data: ArrayList<LianMaiRankResult.User>?) {
        // Placeholders are dropped and no padding is added, so the list can end up with fewer than
        // three entries. Ranks are not renumbered.
        mData.clear()
        if (data != null) {
            data.forEach {
                if (!it.isPlaceHolder) {
                    mData.add(it)
                }
            }
        }
        // The swap applies only when exactly three real users remain, so [A,B,C] becomes [B,A,C].
        // With two or fewer users, the order is kept.
        if (mData.size == 3) {
            val t = mData[0] // 交换前两项
            mData[0] = mData[1]
            mData[1] = t
        }
        notifyDataSetChanged()
    }

    fun resetData() {
        // The flag is cleared before the rebind so nothing animates. The list stays empty, with no
        // placeholders, until the next `setData`.
        showEnterAnim = false
        mData.clear()
        notifyDataSetChanged()
    }
}
