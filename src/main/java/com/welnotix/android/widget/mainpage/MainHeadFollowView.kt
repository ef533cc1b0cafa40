/*
 * A FrameLayout that shows followed rooms in a horizontal list with a fixed header and a footer.
 * FollowAdapter binds each RoomListResult.Data row and sends clicks to
 * ShowUtils.autoEnterLiveOrZone. The followTopStarView getter inflates a separate top-star row and
 * stores its child views in this class's fields. setTopStarData and the attach and detach
 * callbacks work through those fields. Read followTopStarView first; until then the fields are
 * null and those calls do nothing.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.MainRecomPlazzData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.widget.HorizontalRecyclerView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.opensource.svgaplayer.SVGAImageView

class MainHeadFollowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set only by the followTopStarView getter; the window callbacks start and stop this view's
     * animation.
     */
    private var svgaImageView: SVGAImageView? = null

    private var topStarTextView: TextView? = null
    var imageViewHead: RoundImageView? = null
    var textViewStatus: TextView? = null
    var topStarView: View? = null

    /**
     * Built before init runs, so init can give it to the RecyclerView and add the header and
     * footer to it.
     */
    var adapter = FollowAdapter()

    init {
        val inflater = LayoutInflater.from(context)
        // Attached to this FrameLayout, so the findViewById calls below can find
        // followRecyclerView.
        inflater.inflate(R.layout.item_main_recom_follow, this, true)
        findViewById<HorizontalRecyclerView>(R.id.followRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<HorizontalRecyclerView>(R.id.followRecyclerView).adapter = adapter
        // Not attached here, so the adapter can place it as a header at index 0 in horizontal
        // orientation.
        val headerView = inflater.inflate(R.layout.item_main_recom_follow_head, this, false)
        adapter.addHeaderView(headerView, 0, LinearLayout.HORIZONTAL)
        val footView = inflater.inflate(R.layout.item_main_recom_follow_foot, this, false)
        // Tapping the footer records a click and asks listeners of ISSUE_SWITCH_MAIN_TAB to switch
        // to MainActivity.PAGE_FAV.
        footView.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b051")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, MainActivity.PAGE_FAV)
        }
        adapter.addFooterView(footView, 0, LinearLayout.HORIZONTAL)
        findViewById<HorizontalRecyclerView>(R.id.followRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    inner class FollowAdapter : BaseQuickAdapter<RoomListResult.Data, BaseViewHolder>(R.layout.item_adapter_main_recom_follow) {

        val FUNNY_ROOM_TYPE = 3

        /**
         * Stops the row's animation when it scrolls off; onViewAttachedToWindow starts it again.
         */
        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.getViewOrNull<SVGAImageView>(com.valmenix.rtc.R.id.sivWave)?.stopAnimation()
        }

        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.getViewOrNull<SVGAImageView>(com.valmenix.rtc.R.id.sivWave)?.let {
                // layoutPosition counts the header added in init. Data rows therefore start at 1
                // and play the star asset; the top asset plays only for a holder at 0.
                if (holder.layoutPosition > 0) {
                    it.playAssets("svga/main_follow_star.svga", 2)
                } else {
                    it.playAssets("svga/main_follow_top.svga", 2)
                }
            }
        }

        override fun onViewRecycled(holder: BaseViewHolder) {
            super.onViewRecycled(holder)
        }

        /**
         * Runs on every bind, including rebinds after scrolling. Any per-row side effect here
         * repeats each time.
         */
        override fun convert(helper: BaseViewHolder, item: RoomListResult.Data) {
            val tvNickname = helper.getViewOrNull<TextView>(R.id.tvStarNickname)
            val svgaImageView = helper.getViewOrNull<SVGAImageView>(com.valmenix.rtc.R.id.sivWave)
            val imageViewHead = helper.getViewOrNull<RoundImageView>(com.valmenix.rtc.R.id.rivHead)
            val textViewStatus = helper.getViewOrNull<TextView>(com.valmenix.rtc.R.id.tvStatus)
            // Cuts the nickname with a limit of 4 before showing it. A missing cover falls back to
            // default_cat_head.
            tvNickname?.text = StringUtils.formatStringMaxLength(item.nickName, 4)
            ImageUtils.requestImage(imageViewHead, item.appCoverUrl, R.drawable.default_cat_head)
            // Keeps the SVGA frame on screen after the animation stops or the view detaches, so a
            // recycled row still shows an image.
            svgaImageView?.setClearsAfterStop(false)
            svgaImageView?.setClearsAfterDetached(false)
            svgaImageView?.playAssets("svga/main_follow_star.svga", 2)
            // Only followType 1, 2 and FUNNY_ROOM_TYPE set a label. Any other value clears the
            // text the holder already had.
            when {
                item.followType == 1 -> {
                    textViewStatus?.text = "直播中"
                }
                item.followType == 2 -> {
                    textViewStatus?.text = "猜你喜欢"
                }
                item.followType == FUNNY_ROOM_TYPE -> {
                    textViewStatus?.text = "派对中"
                }
                else -> {
                    textViewStatus?.text = ""
                }
            }
            // The click sets the shared SensorsConfig.ENTER_FROM. It then passes the whole adapter
            // list to LiveUtils before entering the room. For FUNNY_ROOM_TYPE it also writes
            // enterFrom and enterFromOptions onto the list item itself, so those values stay on
            // that item.
            helper.itemView.setOnClickListener {
                SensorsConfig.ENTER_FROM = "关注模块"
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A012b059","关注",item.id)
                LiveUtils.setScroolDataOutSide(true, item.id, data, EnterFrom.ENTER_FOLLOW.from)
                val extraInfo = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_FOLLOW.from)
                if (item.followType == FUNNY_ROOM_TYPE) {
                    item.enterFrom = EnterFrom.ENTER_FOLLOW_PARTY.from
                    item.enterFromOptions = item.nickName
                }
                ShowUtils.autoEnterLiveOrZone(context, item, "", extraInfo)
            }
            
            // Sends one followshow event each time a row is bound.
            SensorsReportHelper().put("user_memeid",UserUtils.userId).track("followshow")
        }
    }

    /**
     * Inflates the top-star view only on the first read. Every read looks up its child views again
     * and overwrites the four view fields with them.
     */
    val followTopStarView: View?
        get() {
            if (topStarView == null) {
                topStarView = LayoutInflater.from(context).inflate(R.layout.item_adapter_main_recom_follow, this, false)
            }
            topStarTextView = topStarView?.findViewById(R.id.tvStarNickname)
            svgaImageView = topStarView?.findViewById(com.valmenix.rtc.R.id.sivWave)
            imageViewHead = topStarView?.findViewById(com.valmenix.rtc.R.id.rivHead)
            textViewStatus = topStarView?.findViewById(com.valmenix.rtc.R.id.tvStatus)
            return topStarView
        }

    /**
     * 设置topStar 的信息及点击事件
     */
    fun setTopStarData(lastTopStarBean: MainRecomPlazzData.LastTopStarBean) {
        // nonNull is applied before the length limit of 4. The status label and its gradient
        // background are fixed and do not come from the bean.
        topStarTextView?.text = StringUtils.formatStringMaxLength(lastTopStarBean.nickname.nonNull(), 4)
        ImageUtils.requestImage(imageViewHead, lastTopStarBean.avatar, R.drawable.default_cat_head)
        textViewStatus?.text = "么么头条"
        textViewStatus?.background = DrawableHelper.getDrawable(context, 50f, 1f, R.color.white, 0, "#FFD361", "#FFA620")
        svgaImageView?.setClearsAfterStop(false)
        svgaImageView?.setClearsAfterDetached(false)
        svgaImageView?.playAssets("svga/main_follow_top.svga", 2)
        // clickDelay wraps the avatar click. The bean's id, nickname and avatar are copied into a
        // new Data, with the avatar used for all three image URLs, because autoEnterLiveOrZone
        // takes a Data.
        imageViewHead?.clickDelay {
            val data = RoomListResult.Data().apply {
                id = lastTopStarBean.id
                nickName = lastTopStarBean.nickname
                picUrl = lastTopStarBean.avatar
                appCoverUrl = lastTopStarBean.avatar
                coverUrl = lastTopStarBean.avatar
            }
            // Unlike list rows, this click sets ENTER_FROM, sends no click event and does not call
            // LiveUtils.setScroolDataOutSide.
            SensorsConfig.ENTER_FROM = "推荐关注模块"
            ShowUtils.autoEnterLiveOrZone(context, data, "", StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_FOLLOW.from))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RecyclerView rejects adapter updates while it is computing a layout, so the refresh on
        // attach is skipped in that case.
        findViewById<HorizontalRecyclerView>(R.id.followRecyclerView)?.let {
            if (!it.isComputingLayout) {
                adapter.notifyDataSetChanged()
            }
        }

        // Restarts the top-star animation that onDetachedFromWindow stops. It does nothing until
        // followTopStarView has been read.
        svgaImageView?.playAssets("svga/main_follow_top.svga", 2)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        svgaImageView?.stopAnimation()
    }

}
