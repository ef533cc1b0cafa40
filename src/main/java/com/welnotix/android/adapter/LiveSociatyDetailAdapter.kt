/*
 * Builds the row list for a weekly guild ranking, in either last-week or current-week mode, and
 * binds champion, normal, empty-rank and footer rows plus a date header. refreshData turns a
 * RoomRankResult into a SparseArray keyed by consecutive positions, and every adapter callback
 * reads that array by position. expenseType picks which rows are built, the click-tracking event
 * and what the header shows, so set it before calling refreshData. timeMillis drives the header:
 * it is a countdown in the current week and a date range in the last week.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ChampionItem
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.getRanChampionTitleTextColor
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.utils.getRanTextColor
import com.welnotix.android.widget.RankChampionTagView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.H5JsActivityComWindow

class LiveSociatyDetailAdapter : BaseRecyclerViewAdapter() {
    inner class LiveSociatyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 规则类型
     */
    var expenseType:ExpenseType = ExpenseType.SOCIETY_LAST
    /**
     * Derived only from timeMillis, by the setter below and at construction; the current-week
     * header subtracts timeMillis from it to get the countdown.
     */
    private var dayStartMillis:Long = TimeUtils.getLastDayOfWeek(System.currentTimeMillis())

    /**
     * Assigning here always recomputes dayStartMillis, so the two values stay consistent; this
     * includes the += in onBindHeaderViewHolder.
     */
    var timeMillis:Long = System.currentTimeMillis()
        set(value) {
            field = value
            dayStartMillis = TimeUtils.getLastDayOfWeek(value)
        }
    /**
     * Next free key in viewDataArray; each add method post-increments it, so keys run 0..n-1 and
     * match adapter positions.
     */
    private var itemIndex = 0
    /**
     * 存储所有显示内容
     */
    private var viewDataArray = SparseArray<TypeViewData>()

    /**
     * 榜单数据
     */
    var rankResult = RoomRankResult()
        private set
    /**
     * 更新数据
     */
    fun refreshData(rankResult: RoomRankResult) {
        // Resetting both values lets a repeat call rebuild the list from position 0 instead of
        // appending to old rows.
        itemIndex = 0
        viewDataArray.clear()
        // Read before promoteTopItem removes the first entry, so the footer counts the full list:
        // with 20 items you get 1 champion, 19 rows and a footer built from 20.
        val rankItemSize = rankResult.items.size
        // Any mode other than the two society modes adds no rows, so the item count becomes 0.
        when(expenseType) {
            ExpenseType.SOCIETY_LAST->{
               promoteTopItem(rankResult)
               addRankItems(rankResult)
               addFooterItem(rankItemSize)
            }
            ExpenseType.SOCIETY_CURRENT ->{
                addChampionItem(rankResult)
                addRankItems(rankResult)
                addFooterItem(rankItemSize)
            }
            else->{

            }
        }
        // Stored after building; in last-week mode its items list has already lost its first
        // entry.
        this.rankResult = rankResult
    }

    /**
     * Returns the type of the TypeViewData stored at this position; onExtendCreateView maps that
     * type to a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return viewDataArray[position].type.getItemType()
    }
    /**
     * Normal rows (6) and empty rows (10) share header id 9, so they fall under one header;
     * champion and footer rows use the base class's id.
     */
    override fun getHeaderId(position: Int): Long {
        val itemType = viewDataArray[position].type.getItemType()
        return if(itemType== 6||itemType==10) {
            9
        }else {
            super.getHeaderId(position)
        }
    }

    /**
     * 添加头部
     */
    fun addChampionItem(result:RoomRankResult) {
        // Uses the server's separate last_top1 entry; if it is empty, no champion row is added and
        // the ranking starts at position 0.
        if(!result.last_top1.isEmpty()) viewDataArray.put(itemIndex++, TypeViewData(ChampionItem(),result.last_top1))
    }
    /**
     * 添加头部
     */
    fun promoteTopItem(result:RoomRankResult) {
        // Changes the caller's list: the first ranked item is removed and copied field by field
        // into a LastTop1Bean, so it appears only once, as the champion row.
        if(result.items.size>0) {
            val itemBest = result.items[0]
            result.items.remove(itemBest)
            val lastTop1 = RoomRankResult.LastTop1Bean()
            lastTop1.uid = itemBest.uid
            lastTop1.nickname = itemBest.nickname
            lastTop1.avatar = itemBest.avatar
            lastTop1.finance = itemBest.finance
            lastTop1.family = itemBest.family
            lastTop1.lemon = itemBest.lemon
            lastTop1.gonghui_id  = itemBest.gonghui_id
            lastTop1.gonghui_name = itemBest.gonghui_name
            viewDataArray.put(itemIndex++, TypeViewData(ChampionItem(),lastTop1))
        }

    }

    /**
     * 添加排行
     */
    fun addRankItems(result:RoomRankResult) {
        // Items flagged isEmpty get the empty-rank layout, and all other items get the normal
        // layout, in list order.
        result.items.forEach {
            if(it.isEmpty) {
                viewDataArray.put(itemIndex++, TypeViewData(EmptyItem(), it))
            }else {
                viewDataArray.put(itemIndex++, TypeViewData(NormalItem(), it))
            }
        }
    }

    /**
     * 添加脚部
     */
    private fun addFooterItem(size:Int) {
        // An empty ranking gets no footer; the text depends on both the mode and the item count.
        if(size>0) {
            val footerItem = FooterItem()
            footerItem.footerText = getRankFootText(expenseType, size)
            viewDataArray.put(itemIndex++, TypeViewData(footerItem, footerItem))
        }
    }
    override fun getAdapterItemCount(): Int {
        return viewDataArray.size()
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because every view holder from onExtendCreateView and
        // onCreateHeaderViewHolder is a LiveSociatyViewHolder.
        val  viewHolder = holder as LiveSociatyViewHolder
        val  viewData = viewDataArray[position].data
        when(viewDataArray[position].type.getItemType()) {
                // Champion row; the type checks skip binding when the data does not match the
                // expected bean.
                7->{
                if(viewData is RoomRankResult.LastTop1Bean){
                    viewHolder.itemView.findViewById<RoundTextView>(R.id.tvBestSociaty).setTextColor(getRanChampionTitleTextColor(expenseType))
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTopSociatyName).text =  viewData.gonghui_name
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTopMasterName).text = StringUtils.formatStringMaxLength(viewData.nickname, 6)
                    LevelUtils.getUserLevelInfo(viewData.finance.coinSpendTotal).level
                    viewHolder.itemView.findViewById<TextView>(R.id.tvChampionLemonNum).text = "贡献值："+StringUtils.formatNumber(viewData.lemon)+"柠檬币"
                    // Caps the streak label: 12 gives "9+", 3 gives "3", and 0 or a negative gives
                    // "0".
                    val times = if(viewData.times >= 10) "9+" else{
                        if(1 > viewData.times || viewData.times > 9) "0" else viewData.times.toString()
                    }
                    // The streak tag shows only for two or more weeks, for example "蝉联3周"; a count
                    // of 0 or 1 hides it.
                    if(times!="0"&&times!="1"){
                        viewHolder.itemView.findViewById<RankChampionTagView>(R.id.sociatyChampionTagView).isVisible = true
                    }else {
                        viewHolder.itemView.findViewById<RankChampionTagView>(R.id.sociatyChampionTagView).isVisible = false
                    }

                    viewHolder.itemView.findViewById<RankChampionTagView>(R.id.sociatyChampionTagView).text = "蝉联"+times+"周"

                    // The listener keeps this bind's position and guild id, so tracking reports
                    // the position the row had when it was bound.
                    viewHolder.itemView.setOnClickListener {
                        trackClick(position)
                        openSociatyDetail(viewHolder.itemView.context,(viewData).gonghui_id)
                    }
                }

            }
            10->{
                if(viewData is RoomRankResult.ItemsBean){
                    viewHolder.itemView.findViewById<RoundImageView>(R.id.rivHeadEmpty).isVisible = false
                    // Rank 1 shows the top-1 image and hides the number; every other rank shows
                    // the number as text.
                    if((viewData).rank == 1) {
                        viewHolder.itemView.findViewById<ImageView>(R.id.ivRankEmpty).isVisible = true
                        viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).isVisible = false
                        ImageUtils.loadImageResource(viewHolder.itemView.findViewById<ImageView>(R.id.ivRankEmpty), R.drawable.sociaty_rank_top1)
                    }else {
                        viewHolder.itemView.findViewById<ImageView>(R.id.ivRankEmpty).isVisible = false
                        viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).isVisible = true
                        viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).text =  viewData.rank.toString()
                    }
                }
            }
            6->{
                if(viewData is RoomRankResult.ItemsBean){
                    // Rank text and rank colour both come from helper functions that take the rank
                    // value.
                    viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvRank).text = StringUtils.formatStringRankNumNew(viewData.rank)
                    viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvRank).setTextColor(getRanTextColor(viewData.rank))
                    viewHolder.itemView.findViewById<TextView>(R.id.tvSociatyName).text =  viewData.gonghui_name
                    viewHolder.itemView.findViewById<TextView>(R.id.tvMasterName).text = StringUtils.formatStringMaxLength(viewData.nickname, 6)
                    LevelUtils.getUserLevelInfo(viewData.finance.coinSpendTotal).level
                    viewHolder.itemView.findViewById<TextView>(R.id.tvLemonNum).text = StringUtils.formatNumber(viewData.lemon)

                    viewHolder.itemView.setOnClickListener {
                        trackClick(position)
                        openSociatyDetail(viewHolder.itemView.context,viewData.gonghui_id)
                    }
                }
            }
            11->{
                // The footer's data is the FooterItem itself, because addFooterItem stores it as
                // both the type and the data.
                val footData = viewDataArray[position].data
                if(footData is FooterItem){
                    viewHolder.itemView.findViewById<TextView>(R.id.tvRankFoot).text = footData.footerText
                }
            }
            else->{
            }
        }
    }
    /**
     * The event id is a per-mode prefix plus the formatted position; other modes send nothing.
     */
    private fun trackClick(position: Int) {
        when(expenseType){
            ExpenseType.SOCIETY_LAST->{
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t061l${StringUtils.formatPositionForTrack(position)}")
            }
            ExpenseType.SOCIETY_CURRENT->{
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t062l${StringUtils.formatPositionForTrack(position)}")
            }else->{
                //do nothing
            }
        }
    }

    private fun openSociatyDetail(context:Context,id:Long) {
        val url = PropertiesUtils.getH5_2339().sociatyDetailUrl
        // The page opens only when the configured URL is non-empty and contains both placeholders;
        // otherwise the click does nothing after tracking.
        if(!TextUtils.isEmpty(url)) {
            val showLoading = true
            if(url.contains("{access_token}")) {
                if(url.contains("{gonghui_id}")) {
                    // A null token becomes an empty string in the URL rather than stopping the
                    // page from opening.
                    val token: String? = UserUtils.accessToken
                    var basePageUrl = url?.replace("{access_token}",token?:"")
                    basePageUrl =basePageUrl?.replace("{gonghui_id}",id.toString())
                    val window = H5JsActivityComWindow(context, basePageUrl)
                    window.setShowLoading(showLoading)
                    window.clearBackground()
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.height = ViewGroup.LayoutParams.MATCH_PARENT
                    window.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // Shown full screen at the bottom of the activity's content view, found from
                    // the row's context.
                    window.showAtLocation(ActivityManager.scanForActivity(context)?.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
                    // Posts the dismiss-rank-dialog notification once the guild page is shown.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                }
            }
        }
    }
    /**
     * Unknown types fall back to the normal-row layout, so creation never fails on an unexpected
     * type.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layout =  when(viewType) {
            6->R.layout.rank_sociaty_normal_item
            10 ->R.layout.rank_empty_item
            7 ->R.layout.rank_sociaty_champion_item
            11 ->R.layout.rank_footer_item
            else->R.layout.rank_sociaty_normal_item
        }
        return LiveSociatyViewHolder(LayoutInflater.from(parent?.context).inflate(layout, parent, false))
    }

    /**
     * Returns true for every type, so each row is treated as a full item.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Every header, whatever its id, uses the same countdown layout; onBindHeaderViewHolder
        // fills its text by mode.
        return LiveSociatyViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.rank_countdown_item, parent, false))
    }

    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindHeaderViewHolder(viewHolder, position)
        // 这里进行赋值
        val  countDownViewHolder = viewHolder as LiveSociatyViewHolder
        // Each bind of the current-week header adds 1000 ms to timeMillis through its setter
        // before computing the remaining time, so rebinding advances the countdown by one second.
        if(expenseType==ExpenseType.SOCIETY_CURRENT) {
            timeMillis += 1000
            val countDownMillis = dayStartMillis - timeMillis
            countDownViewHolder.itemView.findViewById<TextView>(R.id.tvCountDownTitle).text = "本周倒计时："
            countDownViewHolder.itemView.findViewById<TextView?>(R.id.tvCountDown)?.text = TimeUtils.formatCountDownTime(countDownMillis).toString()
        }else if(expenseType == ExpenseType.SOCIETY_LAST) {
            // The last-week header shows the start and end dates of the week that contains
            // timeMillis, both in month-day format.
            val currentDateInfo = TimeUtils.getWeekStartDate(timeMillis)
            val lastDateInfo =  TimeUtils.getWeekEndDate(timeMillis)
            countDownViewHolder.itemView.findViewById<TextView>(R.id.tvCountDownTitle).text = "抢夺日期："
            countDownViewHolder.itemView.findViewById<TextView?>(R.id.tvCountDown)?.text =
                "${TimeUtils.millisToTime(currentDateInfo.time, TimeUtils.DateFormat.MD)} ---- ${TimeUtils.millisToTime(lastDateInfo.time, TimeUtils.DateFormat.MD)}"
        }
    }
}
