/*
 * Shows the top-ranked users of one PK side as a row of avatar slots and pads the row with
 * placeholder users until it has at least three slots. role chooses red or blue styling for the
 * whole row, while a user flagged isMvp gets MVP_TYPE, with ivMvp shown and the sofa background of
 * role. setData numbers ranks by index and pads the row; fillPlaceholders pads it and sets
 * animating, which makes each bound slot slide in from off to one side, staggered by position,
 * until the last slot's animation ends. reset clears the data and the flag, and setRankedUsers
 * keeps only the real users.
 */
package com.welnotix.android.adapter

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.helper.OnItemClickListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.common.RoundImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * These values serve both as RecyclerView view types and as the role argument, which defaults to
 * RED_TYPE.
 */
val RED_TYPE = 6
val BLUE_TYPE = 7
val MVP_TYPE = 8

@Instrumented
class RoomPkTop3Adapter(val role: Int = RED_TYPE) : BaseRecyclerViewAdapter() {

    /**
     * All slot data lives here: setData, setRankedUsers and reset clear it and refill it, and
     * getItemCount reads its size.
     */
    val mData = ArrayList<LianMaiRankResult.User>()
    /**
     * This is 40dp converted to pixels, used as the extra starting offset added for each position.
     */
    val itemSize = DisplayUtils.dp2px(40)
    /**
     * This is the base distance a slot starts from when it slides in, before the per-position
     * offset is added.
     */
    val halfShortSide = DisplayUtils.getShortSide() / 2f

    /**
     * The start delay in milliseconds for each position; for example, slot 2 starts 400 ms after
     * slot 0.
     */
    val animDelay = 200L

    var itemClickListener: OnItemClickListener? = null

    /**
     * While true, each bind starts a slide-in animation; onAnimationEnd clears it once the last
     * position finishes, and fillPlaceholders will not restart while it is set.
     */
    var animating = false

    /**
     * Each placeholder's rank is the list size just before it is added, so numbering continues
     * after the real users; for example, one real user at rank 0 gets placeholders at ranks 1 and
     * 2. A null list adds nothing.
     */
    private fun addPlaceholders(list:ArrayList<LianMaiRankResult.User>?, count:Int) {
        if (count > 0) {
            for (i in 0 until  count) {
                val user = LianMaiRankResult.User()
                user.isPlaceHolder = true
                user.rank = list?.size ?: 0
                list?.add(user)
            }
        }
    }

    override fun isFullItem(type:Int): Boolean = true


    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int {
        val user = mData[position]
        return if (user.isMvp) MVP_TYPE else role
    }

    protected override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val user = mData[position]
        val type = getItemViewType(position)
        val itemView = (viewHolder as RoomPkTop3ViewHolder).itemView
        // The click passes the position captured at bind time, not the holder's current position.
        itemView.setOnClickListener { view ->
            itemClickListener?.onItemClick(position,viewHolder)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Red slots start to the left and the others to the right, further out for later
        // positions; for example, with halfShortSide 540 and itemSize 120, slot 1 starts at -660
        // for red and 660 for blue.
        var startTx = (-halfShortSide) - itemSize*position
        if (role != RED_TYPE) {
            startTx = halfShortSide + itemSize*position
        }

        // The red and blue types pick a rank badge from user.rank and a sofa of their own colour;
        // MVP_TYPE sets no rank badge and takes its sofa colour from role.
        if (type == RED_TYPE) {
            (itemView.findViewById<View>(R.id.ivMvp) as ImageView).visibility = View.GONE
            (itemView.findViewById<View>(R.id.ivRank) as ImageView)
                .setImageResource(getRankDrawable(type,user.rank))
            itemView.findViewById<FrameLayout>(R.id.layoutPkBorder)
                .setBackgroundResource(R.drawable.icon_pk_red_sofa)
            ImageUtils.requestImage(
                itemView.findViewById<RoundImageView>(R.id.rivSelf), user.avatar, R.drawable.transparent)
        } else if (type == BLUE_TYPE){
            (itemView.findViewById<View>(R.id.ivMvp) as ImageView).visibility = View.GONE
            (itemView.findViewById<View>(R.id.ivRank) as ImageView)
                .setImageResource(getRankDrawable(type,user.rank))
            itemView.findViewById<FrameLayout>(R.id.layoutPkBorder)
                .setBackgroundResource(R.drawable.icon_pk_blue_sofa)
            ImageUtils.requestImage(
                itemView.findViewById<RoundImageView>(R.id.rivSelf), user.avatar, R.drawable.transparent)
        } else if (type == MVP_TYPE) {
            (itemView.findViewById<View>(R.id.ivMvp) as ImageView).visibility = View.VISIBLE
            ImageUtils.requestImage(
                itemView.findViewById<RoundImageView>(R.id.rivSelf), user.avatar, R.drawable.transparent
            )
            if (role == RED_TYPE) {
                itemView.findViewById<FrameLayout>(R.id.layoutPkBorder)
                    .setBackgroundResource(R.drawable.icon_pk_red_sofa)
            } else {
                itemView.findViewById<FrameLayout>(R.id.layoutPkBorder)
                    .setBackgroundResource(R.drawable.icon_pk_blue_sofa)
            }
        }

        // The slot is moved to startTx and then animated back to 0 over 800 ms after a delay of
        // position × animDelay. The flag is cleared only when the last index finishes, so later
        // binds no longer animate.
        if (animating) {
            itemView.translationX = startTx
            itemView.animate().translationX(0f)
                .setDuration(800).setStartDelay(position * animDelay)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (position == mData.size - 1) {
                            animating = false
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                }).start()
        }

    }

    /**
     * Cancelling the pending animation and zeroing translationX stops a reused holder from
     * appearing shifted or sliding when it is next bound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as RoomPkTop3ViewHolder).itemView.animate().cancel()
        holder.itemView.translationX = 0f
    }

    /**
     * Ranks 0, 1 and 2 map to the top1 to top3 images of that side; any other rank falls back to
     * top1, and any type other than red or blue falls back to the red top1.
     */
    private fun getRankDrawable(type: Int, rank: Int): Int {
        return if (type == RED_TYPE) when(rank) { 0 -> R.drawable.pk_red_top1 1 -> R.drawable.pk_red_top2 2 -> R.drawable.pk_red_top3 else -> R.drawable.pk_red_top1 }
                else if (type == BLUE_TYPE) when(rank) { 0 -> R.drawable.pk_blue_top1 1 -> R.drawable.pk_blue_top2 2 -> R.drawable.pk_blue_top3 else -> R.drawable.pk_blue_top1 }
                    else R.drawable.pk_red_top1
    }

    protected override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return RoomPkTop3ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.room_pk_top3_self_item, parent, false))
    }

    /**
     * Each element passed in gets its rank overwritten with its index, which changes the caller's
     * objects. The list is then padded to three; for example, one user gets two placeholders.
     * Lists of three or more are neither padded nor trimmed.
     */
    fun setData(data: ArrayList<LianMaiRankResult.User>?) {
        mData.clear()

        data?.let {
            it.forEachIndexed { index,element ->
                element.rank = index
            }
            mData.addAll(it)
        }

        if (mData.size == 0) {
            addPlaceholders(mData,3)
        } else if (mData.size == 1) {
            addPlaceholders(mData,2)
        } else if (mData.size == 2) {
            addPlaceholders(mData,1)
        }


        notifyDataSetChanged()
    }

    fun fillPlaceholders() {
        // A call made while a slide-in is still running returns without changes, so the animation
        // is not restarted midway.
        if (animating) return

        // The flag is set before notifyDataSetChanged so that every bind this triggers starts the
        // slide-in.
        animating = true

        if (mData.size == 0) {
            addPlaceholders(mData,3)
        } else if (mData.size == 1) {
            addPlaceholders(mData,2)
        } else if ( mData.size == 2) {
            addPlaceholders(mData,1)
        }

        if  (mData.isEmpty()) {
            LogUtils.d("top3","Top3唯空填充")
        } else {
            LogUtils.d("top3","Top3有数据")
        }

        notifyDataSetChanged()
    }

    /**
     * The flag is cleared along with the data, so the next bind after this does not animate.
     */
    fun reset() {
        animating = false
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Placeholders are dropped and the rest are neither renumbered nor padded. With exactly three
     * users, the first two swap places; for example, [A, B, C] becomes [B, A, C], which puts the
     * first listed user in the middle slot.
     */
    fun setRankedUsers(list:ArrayList<LianMaiRankResult.User>?) {
        mData.clear()
        list?.forEach {
            if  (!it.isPlaceHolder) {
                mData.add(it)
            }
        }
        if (mData.size == 3) {
            val user = mData[0]
            mData[0]=mData[1]
            mData[1]=user
        }
        notifyDataSetChanged()
    }

    inner class RoomPkTop3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
