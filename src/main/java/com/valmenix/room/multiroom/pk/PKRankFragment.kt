/*
 * Shows a ranked list of AudienceRanks records passed in through the fragment's arguments, in one
 * of two display modes chosen by the integer "type" argument. onViewCreated reads the arguments,
 * gives the RecyclerView a new PKRankAdapter and an empty-state view, then loads the list, and the
 * adapter's convert binds each row. With type 0 a row shows a star-rating animation and an
 * optional certification tag. Any other type hides those and shows a level badge built from
 * spending data. The adapter's type is set before data is added, so the rows bind in the right
 * mode.
 */
package com.valmenix.room.multiroom.pk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.data.AudienceRanks
import com.valmenix.room.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.StarCertifications
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import pl.droidsonroids.gif.GifImageView

@NBSInstrumented
class PKRankFragment : BaseFragment() {
    /**
     * Replaced in onViewCreated, so this first instance is in use only until the view exists.
     */
    var mAdapter: PKRankAdapter = PKRankAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pk_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter on each view creation keeps a recreated view from reusing old rows or an
        // old empty view.
        mAdapter = PKRankAdapter()
        // The same value picks the empty-state wording and the row mode, and 0 selects the star
        // mode in both.
        val type = arguments?.getInt("type").nonNull()
        mAdapter.type = type
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = mAdapter
        }
        // The empty view is attached only when the fragment has a context, and its text names
        // which ranking is empty, depending on type.
        context?.let { context_ ->
            val emptyView = CommonEmptyView(context_)
            emptyView.setEmptyIcon(R.drawable.icon_empty_image_rank)
            emptyView.setEmptyContent("暂无${if (type == 0) "主播上榜" else "用户占榜"}哦～")
            emptyView.setEmptyViewMargin(80)
            mAdapter.setEmptyView(emptyView)
        }
        // With no "items" list in the arguments, the method stops here and the list shows only the
        // empty view.
        val list: ArrayList<AudienceRanks> = arguments?.getParcelableArrayList<AudienceRanks>("items")
            ?: return
        // Clearing first makes the passed list replace any rows rather than add to them.
        mAdapter.data.clear()
        mAdapter.addData(list)
    }

    class PKRankAdapter : BaseQuickAdapter<AudienceRanks, BaseHolder>(R.layout.item_pk_rank) {
        var type = 0
        /**
         * Rows are recycled, so every branch sets both the rank text and its background, and each
         * mode sets the visibility of all three toggled views. Otherwise a reused row could keep
         * the look of the row it last showed.
         */
        override fun convert(holder: BaseHolder, item: AudienceRanks) {
            val containerView = holder.containerView
            // Rank styling follows the row's layout position, not item.rank. Positions 0, 1 and 2
            // get a medal drawable with empty text, and from position 3 on the row shows item.rank
            // as text with no background.
            when (holder.layoutPosition) {
                0 -> {
                    containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                    containerView.findViewById<TextView>(R.id.textViewRank)
                        .background = ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_one)
                }
                1 -> {
                    containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                    containerView.findViewById<TextView>(R.id.textViewRank)
                        .background = ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_two)
                }
                2 -> {
                    containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                    containerView.findViewById<TextView>(R.id.textViewRank)
                        .background = ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_three)
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.textViewRank).text = "${item.rank.nonNull()}"
                    containerView.findViewById<TextView>(R.id.textViewRank).background = null
                }
            }
            containerView.findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(item.pic)
            containerView.findViewById<TextView>(R.id.textViewNickName).text = item.nickName.nonNull()
            containerView.findViewById<TextView>(R.id.textViewValue).text = (StringUtils.formatUnit(item.value.nonNull()))
            // Star mode shows the star rows and hides the level badge, and the else branch does
            // the reverse.
            if (type == 0){
                containerView.findViewById<LinearLayout>(R.id.layStars).show()
                containerView.findViewById<FrameLayout>(R.id.layoutStartLevel).show()
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).gone()
                val list = item.certifications
                //星级标签
                list?.let {
                    val starTag = containerView.findViewById<ImageView>(R.id.starTag)
                    addStarTagView(starTag, it)
                } ?: containerView.findViewById<ImageView>(R.id.starTag).setGone()
                val starLevel = item.starLevel.nonNull()
                //星级列表
                val startLevel = containerView.findViewById<GifImageView>(R.id.startLevel)
                addStarLevel(starLevel, startLevel)
            }else{
                containerView.findViewById<LinearLayout>(R.id.layStars).gone()
                containerView.findViewById<FrameLayout>(R.id.layoutStartLevel).gone()
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).show()
                // The badge is cleared before it is refilled, so a recycled row doesn't keep the
                // previous user's content.
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).clear()
                // The level is derived from the total coin spend, which is taken as 0 when finance
                // or its total is missing.
                val userLevelInfo = LevelUtils.getUserLevelInfo(item.finance?.coinSpendTotal?:0)
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(0, item.payLevelInfo)
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).setUserInfo(item.uId.nonNull(), item.mIs24NewUser, item.superNewUser)
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).showData()
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).isSelected = true
            }
        }
        /**
         * Only the exact values 3, 3.5, 4, 4.5 and 5 pick their own animation, since the Float
         * comparisons are exact. Any other rating, such as 2.5, 4.2 or 6, falls back to the
         * three-star animation.
         */
        private fun addStarLevel(starLevel:Float,starLevelImageView:GifImageView){
            starLevelImageView.setImageResource(
                when {
                    starLevel == 3f -> {
                        R.raw.star_3
                    }
                    starLevel == 3.5f ->{
                        R.raw.star_3_5
                    }
                    starLevel == 4f -> {
                        R.raw.star_4
                    }
                    starLevel == 4.5f -> {
                        R.raw.star_4_5
                    }
                    starLevel == 5f -> {
                        R.raw.star_5
                    }
                    else -> {
                        R.raw.star_3
                    }
                }
            )
        }
        /**
         * Only the first certification is used, and the GIF address is built from its tag GIF name
         * and its level. An empty list hides the tag view, which a recycled row might otherwise
         * still show.
         */
        private fun addStarTagView(starTag:ImageView,list:List<StarCertifications>){
            if (list.size > 0) {
                val path = "https://img-photo.media.example/anchor/gif/anchor_card_tag_" +
                        list[0].getTagGifName() +
                        "_level" +
                        list[0].level +
                        ".gif"
                starTag.setVisible()
                ImageUtils.requestGif(starTag,path,-1)
            }else{
                starTag.setGone()
            }

        }
    }
}
