/*
 * Builds and renders a support-ranking list for a live room, shown as a RecyclerView.
 * updateRankData turns a RoomRankResult into an ordered SparseArray of TypeViewData rows: an
 * optional champion row, one row per ranking item, and an optional footer row. The view type of
 * each row selects its layout in onExtendCreateView, and onExtendBindView fills that layout from
 * the row's data. The current ExpenseType is shared state: it decides which rows are built, which
 * header layout is inflated, what the header and champion badge show, and which tracking id a
 * click sends. setExpenseType should therefore be called before updateRankData and before headers
 * are created. Clicks on people log a tracking event and open a user panel.
 */
package com.welnotix.android.adapter

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.cloudapi.result.RoomRankResult.ItemsBean
import com.welnotix.android.cloudapi.result.RoomRankResult.LastTop1Bean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ChampionItem
import com.welnotix.android.utils.DoubleClickCheckListener
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.widget.LiveRankTop3View
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils

@Instrumented
class LiveSupportDetailAdapter : BaseRecyclerViewAdapter() {

    /**
     * Next free key in viewDataArray. It is reset to 0 on each rebuild and only incremented, so
     * keys stay contiguous from 0 and match adapter positions.
     */
    private var itemIndex = 0
    // 标题显示的项目类型
    private var expenseType = ExpenseType.LIVE
    /**
     * Clock value pushed into TimeUtils. Each header bind advances it by one second.
     */
    private var timeMillis: Long = 0
    /**
     * Rows in display order, keyed by adapter position. The count, the view types and the bound
     * data are all read from here.
     */
    private val viewDataArray = SparseArray<TypeViewData>()
    /**
     * The result last passed to updateRankData. Any champion or first item it lost to
     * promoteTop1ToChampion stays removed.
     */
    private var rankResult = RoomRankResult()


    /**
     * Seeds TimeUtils and the stored clock with the construction time, so headers have a time
     * value before setTimeMillis is called.
     */
    init {
        TimeUtils.setCurrentTime(System.currentTimeMillis())
        TimeUtils.setCurrentDate(System.currentTimeMillis())
        timeMillis = System.currentTimeMillis()
    }


    /**
     * Adds a champion row backed by the result's last_top1 bean (the previous period's winner),
     * without touching the ranking items.
     */
    private fun addChampionItem(result: RoomRankResult) {
        val item = ChampionItem()
        viewDataArray.put(itemIndex++, TypeViewData(item, result.last_top1))
    }

    /**
     * Adds no row when there are no ranks or when getRankFootText returns empty text for the
     * current type. Example: a TOTAL list with 0 items gets no footer at all.
     */
    private fun addFooterItem(rankSize: Int) {
        if (rankSize <= 0) {
            return
        }
        val text = getRankFootText(expenseType, rankSize)
        if (text.isEmpty()) {
            return
        }
        val item = FooterItem()
        item.setFooterText(text)
        viewDataArray.put(itemIndex++, TypeViewData(item, item))
    }

    /**
     * Each item becomes either an empty-slot row or a normal row, depending on its isEmpty flag.
     * Result order is kept.
     */
    private fun addRankItems(result: RoomRankResult) {
        result.items.forEach {
            if (it.isEmpty) {
                val rankEmpty = EmptyItem()
                viewDataArray.put(itemIndex++, TypeViewData(rankEmpty, it))
            } else {
                val item = NormalItem()
                viewDataArray.put(itemIndex++, TypeViewData(item, it))
            }
        }
    }

    /**
     * Used for history lists: the current first item becomes the champion row in place of a
     * separate last_top1. Its identity, finance, family, lemon and guild fields are copied into a
     * new LastTop1Bean. A list with no items adds nothing.
     */
    fun promoteTop1ToChampion(resultIn: RoomRankResult) {
        if (resultIn.items.size > 0) {
            val itemsBean = resultIn.items[0]
            // This removes the entry from the caller's own list, so the promoted person is not
            // rendered a second time by addRankItems.
            resultIn.items.remove(itemsBean)
            val itemsBeanNew = LastTop1Bean()
            itemsBeanNew.uid = itemsBean.uid
            itemsBeanNew.nickname = itemsBean.nickname
            itemsBeanNew.avatar = itemsBean.avatar
            itemsBeanNew.finance = itemsBean.finance
            itemsBeanNew.family = itemsBean.family
            itemsBeanNew.lemon = itemsBean.lemon
            itemsBeanNew.gonghui_id = itemsBean.gonghui_id
            itemsBeanNew.gonghui_name = itemsBean.gonghui_name
            val item = ChampionItem()
            viewDataArray.put(itemIndex++, TypeViewData(item, itemsBeanNew))
        }

    }

    fun getRankResult(): RoomRankResult {
        return rankResult
    }

    fun getExpenseType(): ExpenseType {
        return expenseType
    }

    /**
     * Equals the number of rows built by the last updateRankData.
     */
    override fun getAdapterItemCount(): Int {
        return viewDataArray.size()
    }

    /**
     * Normal and empty ranking rows are grouped under one sticky header id. Champion, footer and
     * any other rows use the base adapter's id.
     */
    override fun getHeaderId(position: Int): Long {
        val typeData = viewDataArray.get(position)
        // 普通榜单项(6)与空榜单项(10)共用同一个头部
        if (typeData.getTypeItem().itemType == 6
                || (typeData.getTypeItem().itemType == 10)) {
            return 9
        }
        return super.getHeaderId(position)
    }

    /**
     * Lookup by position relies on the keys being contiguous from 0.
     */
    override fun getItemViewType(position: Int): Int {
        return viewDataArray.get(position).getTypeItem().itemType
    }

    /**
     * Stores the time and also pushes it into TimeUtils' current time and date.
     */
    fun setTimeMillis(timeMillis: Long) {
        this.timeMillis = timeMillis
        TimeUtils.setCurrentTime(timeMillis)
        TimeUtils.setCurrentDate(timeMillis)
    }

    /**
     * Rebuilds every row from scratch and does not itself call any notify method. Example for
     * HISTORY_LASTWEEK with 5 items: champion (former first) + 4 normal rows + footer = 6 rows.
     */
    fun updateRankData(result: RoomRankResult) {
        // The array is cleared and the key counter is reset together, so positions restart at 0.
        viewDataArray.clear()
        itemIndex = 0
        // The count is taken before promotion removes an item, so the footer text is based on the
        // full list length.
        val rankSize = result.items.size
        when (expenseType) {
            ExpenseType.WEEK,
            ExpenseType.MONTH -> {
                addChampionItem(result)
                addRankItems(result)
            }
            ExpenseType.HISTORY_LASTWEEK,
            ExpenseType.HISTORY_LASTMONTH -> {
                // Promotion must run before addRankItems. Otherwise the first entry would also
                // appear as a normal row.
                promoteTop1ToChampion(result)
                addRankItems(result)
            }
            else -> {
                addRankItems(result)
            }
        }

        // The footer is always appended last, after every ranking row.
        addFooterItem(rankSize)
        // The result is kept only after the rows are built. For history types, its items list has
        // already been shortened by promotion.
        rankResult = result
    }


    /**
     * Takes effect only on the next updateRankData, header creation or bind. Rows already built
     * are not touched.
     */
    fun setExpenseType(expenseType: ExpenseType) {
        this.expenseType = expenseType
    }

    /**
     * Every bind of the header moves the shared clock forward one second through setTimeMillis.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindHeaderViewHolder(viewHolder, position)
        val holder = viewHolder as LiveSupportDetailViewHolder
        setTimeMillis(timeMillis + 1000)
        val itemView = holder.itemView
        // WEEK and MONTH write into the countdown layout's title view, and the two history types
        // write into the title layout's start view. LIVE and TOTAL leave the header text as
        // inflated.
        if (expenseType == ExpenseType.WEEK) {
            val tvCountDownTitle = itemView.findViewById<TextView>(R.id.tvCountDownTitle)
            tvCountDownTitle?.text = "Top10"
        } else if (expenseType == ExpenseType.MONTH) {
            val tvCountDownTitle = itemView.findViewById<TextView>(R.id.tvCountDownTitle)
            tvCountDownTitle?.text = "Top10"
        } else if (expenseType == ExpenseType.HISTORY_LASTWEEK) {
            val tvStart = itemView.findViewById<TextView>(R.id.tvStart)
            tvStart?.text = "上周TOP10"
        } else if (expenseType == ExpenseType.HISTORY_LASTMONTH) {
            val tvStart = itemView.findViewById<TextView>(R.id.tvStart)
            tvStart?.text = "上月TOP10"
        }
    }

    /**
     * The header layout depends on the expense type at creation time: the countdown layout for
     * WEEK and MONTH, the plain title layout for every other type.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        var rankCountDownItemView: View
        if (expenseType == ExpenseType.WEEK || expenseType == ExpenseType.MONTH) {
            rankCountDownItemView = LayoutInflater.from(parent?.context).inflate(
                    R.layout.rank_countdown_item, parent, false)
        } else {
            rankCountDownItemView = LayoutInflater.from(parent?.context).inflate(
                    R.layout.rank_title_item, parent, false)

        }
        return LiveSupportDetailViewHolder(rankCountDownItemView)
    }

    /**
     * Binds a row according to its view type. Types with no branch here are left as inflated.
     * Every row looks up its views by id each time it is bound.
     */
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as LiveSupportDetailViewHolder
        val obj = viewDataArray.get(position).getData()
        // 6: 普通榜单项 7: 冠军项 8: 前三名 10: 空榜单项 11: 底部说明
        when (viewDataArray.get(position).getTypeItem().itemType) {
            // The champion badge image is set only for WEEK and MONTH. History champions keep the
            // layout's default badge.
            7 -> {
                val itemView = holder.itemView
                if (obj is LastTop1Bean) {
                    if (getExpenseType() == ExpenseType.WEEK) {
                        itemView.findViewById<ImageView>(R.id.tvChampionTitle).setImageResource(R.drawable.tag_champion_lastweek)
                    }else if (getExpenseType() == ExpenseType.MONTH) {
                        itemView.findViewById<ImageView>(R.id.tvChampionTitle).setImageResource(R.drawable.tag_champion_lastmonth)
                    }
                    // Name is shortened with formatStringMaxLength(…, 6). The total uses
                    // formatNumber on lemon.
                    itemView.findViewById<TextView>(R.id.tvChampionNickName).setText(StringUtils.formatStringMaxLength(obj.nickname, 6))
                    itemView.findViewById<TextView>(R.id.tvChampionLemonNum).setText("总贡献值： " + StringUtils.formatNumber(obj.lemon) + " 柠檬币")
                    ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivChampionHead), obj.getAvatar(), R.drawable.placeholder_avatar)
                    // The click captures the bind position and the bean. Both feed trackRankClick
                    // and the user panel.
                    itemView.setOnClickListener { v ->
                        ChampionItem@ onChampionItemClick(this, position, itemView, obj, v)
                    }
                }
            }
            6 -> {
                val itemView = holder.itemView
                if (obj is ItemsBean) {
                    val rank = obj.rank
                    // Ranks 1 to 3 clear the text and show a medal background. Other ranks show
                    // the formatted number on a transparent background, which also removes a medal
                    // left over from a recycled view.
                    if (rank in 1..3) {
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).setText("")
                        when (rank) {
                            1 -> {
                                itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_1)
                            }
                            2 -> {
                                itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_2)
                            }
                            3 -> {
                                itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_3)
                            }
                        }
                    } else {
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).setGlobalFont(TypefaceUtils.getDinProMedium())
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).setText(StringUtils.formatRank(obj.rank))
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
                    }
                    itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).setText(StringUtils.formatNumber(obj.lemon))
                    itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).setGlobalFont(TypefaceUtils.getDinProMedium())
                    itemView.setOnClickListener { v ->
                        RankItem@ onRankItemClick(this, position, itemView, obj, v)
                    }

                    // The nickname is cut to 12 characters and then parsed as HTML before display.
                    itemView.findViewById<TextView>(R.id.tvNickName).setText(Html.fromHtml(StringUtils.formatStringMaxLength(obj.nickname, 12)))

                    // With group info present, the avatar frame, love-group badge, guard icon and
                    // row background follow its guard_type. Without it, these use type 0 and the
                    // group views are hidden.
                    val group = obj.group_info
                    group?.let {

                        val decorator = obj.decorator
                        val curr_ornaments = decorator.curr_ornaments
                        // A null ornament id is looked up as an empty string. A missing dress-up
                        // gives an empty picture URL.
                        val dressUp = Cache.getDressUpById(curr_ornaments ?: "")
                        var dressUpPic = dressUp?.getPicUrl() ?: ""
                        itemView.findViewById<GuardImageHead>(R.id.rivHead).setGuardType(it.guard_type.toInt(), obj.avatar, dressUpPic, decorator.ornaments_guard_first)
                        val loveGroup = LevelSpanUtils.getLoveGroupSpan(itemView.context, it.group_level, DisplayUtils.dp2px(18), 8, it.group_name, it.guard_type)
                        loveGroup?.let {
                            // The span covers every character after the leading space, so the
                            // space stays plain text before the badge.
                            val spannableString = SpannableString(" loveGroup")
                            spannableString.setSpan(loveGroup, 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            itemView.findViewById<TextView>(R.id.tvLoveGroup).text = spannableString
                            itemView.findViewById<TextView>(R.id.tvLoveGroup).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.VISIBLE
                        }?: run {
                            itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                        }
                        // bindLevelInfo runs after the love-group step. Outside a multi-room it
                        // sets layLoveGroup back to visible, even when the step above hid it.
                        bindLevelInfo(holder,obj)
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.VISIBLE
                        LiveAudienceAdapter.applyGuardBackground(itemView.findViewById<ImageView>(R.id.bgParent), it.guard_type)

                        // Guard types other than the four known constants leave the icon as it
                        // was, apart from setting it visible.
                        when (it.guard_type) {
                            GuardImageHead.getTypeNone() -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.transparent)
                            }

                            GuardImageHead.getTypeOne() -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_star)
                            }

                            GuardImageHead.getTypeTwo() -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_king)
                            }

                            GuardImageHead.getTypeThree() -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_god)
                            }

                        }
                    }?: run {
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvLoveGroup).visibility = View.GONE

                        val decorator = obj.decorator
                        val curr_ornaments = decorator.curr_ornaments
                        val dressUp = Cache.getDressUpById(curr_ornaments ?: "")
                        var dressUpPic = dressUp?.getPicUrl() ?: ""
                        // A null avatar is passed as an empty string, and guard type 0 selects the
                        // plain head.
                        itemView.findViewById<GuardImageHead>(R.id.rivHead).setGuardType(0, obj.avatar ?: "", dressUpPic, decorator.ornaments_guard_first)
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE
                        LiveAudienceAdapter.applyGuardBackground(itemView.findViewById<ImageView>(R.id.bgParent), 0)
                        bindLevelInfo(holder,obj)
                    }
                }

            }
            // Binds up to three podium slots from a list of beans. Slot index 0, 1 and 2 map to
            // rankTop1, rankTop2 and rankTop3; any later index reuses rankTop1.
            8 -> {
                val itemView = holder.itemView
                val itemsBeans = viewDataArray.get(position).getData() as ArrayList<ItemsBean?>
                var i = 0
                for (itemsBean in itemsBeans) {
                    val rankTop3View: LiveRankTop3View = when (i) {
                        0 -> {
                            itemView.findViewById(R.id.rankTop1)
                        }
                        1 -> {
                            itemView.findViewById(R.id.rankTop2)
                        }
                        2 -> {
                            itemView.findViewById(R.id.rankTop3)
                        }
                        else -> itemView.findViewById(R.id.rankTop1)
                    }
                    // A null bean is not treated as empty. It reaches the else branch, where
                    // lemon!! requires a non-null bean with non-null lemon.
                    if (itemsBean?.isEmpty == true) {
                        rankTop3View.setEmpty(i, "虚位以待")
                    } else {
                        rankTop3View.setRankInfo(itemsBean?.avatar, i, itemsBean?.nickname,
                                itemsBean?.lemon!!, itemsBean.finance.coinSpendTotal)
                        rankTop3View.setHeadClickListener(View.OnClickListener {
                            RankTop3HeaderClick@ onRankTopHeaderClick(this, position, itemView, itemsBean, it)
                        })
                    }
                    i++
                }
                // The history entry is shown and wired only for WEEK and MONTH. For other types
                // its visibility is left unchanged.
                if (getExpenseType() == ExpenseType.WEEK || getExpenseType() == ExpenseType.MONTH) {
                    itemView.findViewById<LinearLayout>(R.id.layoutHistory).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.layoutHistory).setOnClickListener(object : DoubleClickCheckListener() {
                        override fun onValidClick() {
                            if (getExpenseType() == ExpenseType.WEEK) {
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t02b002")
                            } else if (getExpenseType() == ExpenseType.MONTH) {
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t03b002")
                            }
                            // Broadcasts a request to show the history-rank dialog, carrying the
                            // current expense type so the listener knows which period was tapped.
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG, getExpenseType())
                        }
                    })
                }
            }
            // An empty slot shows its rank as text, replacing the placeholder image.
            10 -> {
                val itemView = holder.itemView
                val obj1 = viewDataArray.get(position).getData()
                if (obj1 is ItemsBean) {
                    itemView.findViewById<ImageView>(R.id.ivRankEmpty).visibility = View.GONE
                    itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).visibility = View.VISIBLE
                    itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).text = obj1.rank.toString()
                }

            }
            // Shows the text stored on the FooterItem by addFooterItem.
            11 -> {
                val itemView = holder.itemView
                val obj1 = viewDataArray.get(position).getData()
                if (obj1 is FooterItem) {
                    itemView.findViewById<TextView>(R.id.tvRankFoot).text = obj1.getFooterText()
                }
            }

        }

    }

    /**
     * Does nothing inside a multi-room or when obj is not an ItemsBean. Otherwise it derives the
     * level from coinSpendTotal through LevelUtils and draws the level and noble badges.
     */
    private fun bindLevelInfo(holder:LiveSupportDetailViewHolder,obj:Any?){
        val itemView = holder.itemView
        if (!LiveCommonData.isInMultiRoom()) {
            if (obj is ItemsBean) {
                val levelInfo = LevelUtils.getUserLevelInfo(obj.finance.coinSpendTotal)

                LevelSpanUtils.setUserLevelSpan(itemView.context, itemView.findViewById(R.id.tvLevelIcon), levelInfo.level.toInt(), DisplayUtils.dp2px(14), levelInfo.digitalLevel.toInt())
                itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility = View.VISIBLE
                // Makes the love-group container visible whenever the level badge is shown.
                itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.VISIBLE


                // The noble badge is shown only when the item has noble data. Otherwise it is
                // hidden, which also clears a badge left on a recycled view.
                obj.noble?.let { noble ->
                    LevelSpanUtils.setNobleSpan(itemView.context, itemView.findViewById(R.id.tvNobleIcon), noble)
                    itemView.findViewById<TextView>(R.id.tvNobleIcon).visibility = View.VISIBLE
                } ?: run {
                    itemView.findViewById<TextView>(R.id.tvNobleIcon).visibility = View.GONE
                }

            }

        }
    }

    /**
     * Returns true for every view type.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    /**
     * Unknown view types fall back to the normal row layout.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layoutResId: Int = when (viewType) {
            6 -> R.layout.rank_normal_item_new
            8 -> R.layout.rank_top3_item
            7 -> R.layout.rank_champion_item
            11 -> R.layout.rank_footer_item
            10 -> R.layout.rank_empty_item
            else -> R.layout.rank_normal_item_new
        }
        val itemView = LayoutInflater.from(parent?.context).inflate(layoutResId, parent, false)
        return LiveSupportDetailViewHolder(itemView)
    }


    /**
     * Holds only the root view. Child views are found by id at bind time.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Sends one click event whose id is a prefix chosen by the expense type plus the formatted
     * adapter position.
     */
    private fun trackRankClick(position:Int){
        when(getExpenseType()){
            ExpenseType.WEEK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t02l" + StringUtils.formatPosition(position))
            }
            ExpenseType.MONTH -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t03l" + StringUtils.formatPosition(position))
            }
            ExpenseType.HISTORY_LASTWEEK -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A150t01l" + StringUtils.formatPosition(position))
            }
            ExpenseType.HISTORY_LASTMONTH -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A150t02l" + StringUtils.formatPosition(position))
            }
            ExpenseType.LIVE -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t01l" + StringUtils.formatPosition(position))
            }
            ExpenseType.TOTAL -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t04l" + StringUtils.formatPosition(position))
            }
        }
    }


    /**
     * The three click handlers share one path: track the position, then open the operate panel for
     * the clicked person.
     */
    private fun onChampionItemClick(adapter: LiveSupportDetailAdapter, position: Int, itemView: View, itemData: Any?, view: View?) {
        adapter.trackRankClick(position)
        // The cast requires the bound bean to be a ChatUserInfo. Otherwise it throws
        // ClassCastException.
        UserInfoDialogNew(itemView.context).showOperatePanel(itemData as ChatUserInfo)
    }

    private fun onRankItemClick(adapter: LiveSupportDetailAdapter, position: Int, itemView: View, itemData: Any?, view: View?) {
        adapter.trackRankClick(position)
        UserInfoDialogNew(itemView.context).showOperatePanel(itemData as ChatUserInfo)
    }

    private fun onRankTopHeaderClick(adapter: LiveSupportDetailAdapter, position: Int, itemView: View, itemData: Any?, view: View?) {
        adapter.trackRankClick(position)
        UserInfoDialogNew(itemView.context).showOperatePanel(itemData as ChatUserInfo)
    }


}
