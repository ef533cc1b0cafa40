/*
 * Builds and binds the rows of a spending leaderboard shown in a RecyclerView. Assigning mData
 * flattens a RoomRankResult into typeViewList, keyed 0..n-1: first a champion row for weekly,
 * monthly and history boards, then one normal or empty row per item, then an optional footer. The
 * type field must be set before mData, because the setter branches on it. getItemViewType and
 * onExtendBindView read typeViewList by position, and onExtendCreateView picks a layout by view
 * type. Normal and empty rows share one header from onCreateHeaderViewHolder, and row clicks
 * report a tracking event and open a profile page chosen by user id.
 */
package com.welnotix.android.widget.adapter

import android.text.Html
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ChampionItem
import com.welnotix.android.utils.DoubleClickCheckListener
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.LiveRankTop3View
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Every count, view-type and bind method here reads one row model, typeViewList, by adapter
 * position. The ExpenseType in type drives which rows are built, which header layout is used and
 * which tracking code is sent.
 */
@NBSInstrumented
class LiveSupportDetailAdapter : BaseRecyclerViewAdapter() {

    /**
     * Read by the mData setter, header creation and binding, tracking, and the footer text.
     * Changing it without reassigning mData leaves the rows built for the old type.
     */
    var type :ExpenseType = ExpenseType.LIVE

    /**
     * Derived from currentTime; the currentTime setter recomputes it together with
     * lastDayOfMonthTime.
     */
    private var lastDayOfWeekTime = TimeUtils.getLastDayOfWeek(System.currentTimeMillis())

    private var lastDayOfMonthTime = TimeUtils.getLastDayOfMonth(System.currentTimeMillis())

    /**
     * The setter keeps lastDayOfWeekTime and lastDayOfMonthTime in step with this value. Any
     * assignment, including the += in onBindHeaderViewHolder, recomputes both.
     */
    var currentTime: Long = System.currentTimeMillis()
        set(value) {
            field = value
            lastDayOfWeekTime = TimeUtils.getLastDayOfWeek(field)
            lastDayOfMonthTime = TimeUtils.getLastDayOfMonth(field)
        }

    /**
     * Keys run contiguously from 0, because every insert uses index++ after a reset. That makes
     * SparseArray.get(position) act as a list lookup. A missing key would return null and fail in
     * getItemViewType.
     */
    private var typeViewList = SparseArray<TypeViewData>()

    /**
     * Next free key in typeViewList. It equals the row count once the mData setter finishes.
     */
    private var index = 0

    /**
     * Rebuilds every row from scratch on each assignment. The passed result's items list is
     * modified in place for history types, since the first item is removed.
     */
    var mData: RoomRankResult = RoomRankResult()
        set(value) {
            typeViewList.clear()
            // Restarting at 0 keeps keys aligned with adapter positions after clear().
            index = 0
            // Size is taken before any item is removed. For HISTORY_LASTWEEK with 21 items, the
            // footer still gets 21 while only 20 normal rows follow the champion.
            val size = value.items.size
            when (type) {
                // Weekly and monthly boards use the separate last_top1 bean as champion, so none
                // of the ranked items is consumed.
                ExpenseType.WEEK, ExpenseType.MONTH -> {
                    addChampion(value)
                    addNormal(value)
                }
                // History boards promote their first ranked item to the champion row. addNormal
                // then lists only the remaining items.
                ExpenseType.HISTORY_LASTWEEK, ExpenseType.HISTORY_LASTMONTH -> {
                    addLastWeekChampion(value)
                    addNormal(value)
                }
                else -> {
                    addNormal(value)
                }
            }
            addFooter(size)
            field = value
        }

    /**
     * Copies the first item's identity, finance, family, lemon and gonghui fields into a
     * LastTop1Bean, so the champion row binds like the weekly and monthly champion. Removing the
     * item from value.items keeps it from also appearing as a normal row. An empty list adds no
     * champion row.
     */
    fun addLastWeekChampion(value: RoomRankResult) {
        if (value.items.size > 0) {
            val bean = value.items[0]
            value.items.remove(bean)
            val lastTop1Bean = RoomRankResult.LastTop1Bean()
            lastTop1Bean.uid = bean.uid
            lastTop1Bean.nickname = bean.nickname
            lastTop1Bean.avatar = bean.avatar
            lastTop1Bean.finance = bean.finance
            lastTop1Bean.family = bean.family
            lastTop1Bean.lemon = bean.lemon
            lastTop1Bean.gonghui_id = bean.gonghui_id
            lastTop1Bean.gonghui_name = bean.gonghui_name
            typeViewList.put(index++, TypeViewData(ChampionItem(), lastTop1Bean))
        }
    }

    /**
     * Adds a footer only for a non-empty board whose getRankFootText result is non-empty. The same
     * FooterItem serves as both row type and row data, which lets the footer bind case read
     * footerText from data.
     */
    private fun addFooter(size: Int) {
        if (size > 0) {
            val s = getRankFootText(type, size)
            if (s.isNotEmpty()) {
                val footerItem = FooterItem()
                footerItem.footerText = s
                typeViewList.put(index++, TypeViewData(footerItem, footerItem))
            }
        }
    }

    /**
     * Moves the first three items into one list and stores it as a single row. The items list must
     * hold at least three entries, since removeAt(0) is called three times on it.
     */
    private fun addTop3(value: RoomRankResult) {
        val  arrayList = ArrayList<RoomRankResult.ItemsBean>()
        arrayList.add(value.items.removeAt(0))
        arrayList.add(value.items.removeAt(0))
        arrayList.add(value.items.removeAt(0))
        typeViewList.put(index++, TypeViewData(Top3Item(), arrayList))
    }

    /**
     * Rows flagged isEmpty get an EmptyItem type, which binds only the rank number; all others get
     * a NormalItem type. The order of items is kept.
     */
    private fun addNormal(value: RoomRankResult) {
        for (bean in value.items) {
            if (bean.isEmpty()) {
                typeViewList.put(index++, TypeViewData(EmptyItem(), bean))
            } else {
                typeViewList.put(index++, TypeViewData(NormalItem(), bean))
            }
        }
    }

    /**
     * The row is added even when last_top1 is null. Binding then returns early, because null fails
     * the LastTop1Bean check, so the champion layout keeps its defaults.
     */
    private fun addChampion(value: RoomRankResult) {
        typeViewList.put(index++, TypeViewData(ChampionItem(), value.last_top1))
    }

    /**
     * Rows whose type is 6 or 10 all return the same id, so they are grouped under one header.
     * Every other row uses the base adapter's header id.
     */
    override fun getHeaderId(position: Int): Long {
        val data = typeViewList.get(position)
        return if (data.type.getItemType() == 6 || data.type.getItemType() == 10) {
            9L
        } else {
            super.getHeaderId(position)
        }
    }

    /**
     * Weekly and monthly boards get the countdown header; every other type gets a plain title
     * layout, with a different layout when LiveCommonData.isSelfRoomLive() is true. In the
     * countdown header, the unit label gets the lemon suffix in the self room. Otherwise it gets a
     * 28dp right margin through its RelativeLayout params.
     */
    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder? {
        val view =
            if (type == ExpenseType.WEEK || type == ExpenseType.MONTH) {
                val inflate =
                    LayoutInflater.from(viewGroup?.context).inflate(R.layout.rank_countdown_item, viewGroup, false)
                if (LiveCommonData.isSelfRoomLive()) {
                    inflate.findViewById<ImageView>(R.id.imageViewHelp).setGone(false)
                    inflate.findViewById<TextView>(R.id.tvUnit).text = "贡献值(柠檬)"
                } else {
                    inflate.findViewById<ImageView>(R.id.imageViewHelp).setVisible(true)
                    inflate.findViewById<TextView>(R.id.tvUnit).text = "贡献值"
                    val uuTextParams = (inflate.findViewById<TextView>(R.id.tvUnit)).layoutParams as? RelativeLayout.LayoutParams
                    uuTextParams?.setMargins(0, 0, 28.dp, 0)
                    inflate.findViewById<TextView>(R.id.tvUnit).layoutParams = uuTextParams
                }
                inflate
            } else {
                if (LiveCommonData.isSelfRoomLive()) {
                    LayoutInflater.from(viewGroup?.context).inflate(R.layout.rank_title_item, viewGroup, false)
                } else {
                    LayoutInflater.from(viewGroup?.context).inflate(R.layout.rank_title_item_new, viewGroup, false)
                }
            }
        return LiveSupportDetailViewHolder(view)
    }

    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindHeaderViewHolder(viewHolder, position)
        val holder = viewHolder as LiveSupportDetailViewHolder
        // Each header bind moves currentTime forward by 1000 ms, which through its setter also
        // recomputes the week and month end times.
        currentTime += 1000
        val itemView = holder.itemView
        if (type == ExpenseType.WEEK) {
            // The ?. skips the text when the inflated header layout has no view with this id,
            // because findViewById returns null then.
            itemView.findViewById<TextView>(R.id.tvCountDownTitle)?.text = "TOP20"
        } else if (type == ExpenseType.MONTH) {
            itemView.findViewById<TextView>(R.id.tvCountDownTitle)?.text = "TOP20"
        } else if (type == ExpenseType.HISTORY_LASTWEEK) {
            itemView.findViewById<TextView>(R.id.tvStart)?.text = "上周TOP20"
        } else if (type == ExpenseType.HISTORY_LASTMONTH) {
            itemView.findViewById<TextView>(R.id.tvStart)?.text = "上月TOP20"
        }
    }

    override fun getAdapterItemCount(): Int {
        // Equals index after the mData setter has run, because every row took one key.
        return typeViewList.size()
    }

    override fun getItemViewType(position: Int): Int {
        // Works only for positions below typeViewList.size(), since a missing key yields null
        // here.
        return typeViewList.get(position).type.getItemType()
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // Any view type not listed falls back to the normal row layout, the same as type 6.
        val layout = when (viewType) {
            7 -> {
                R.layout.rank_champion_item
            }
            6 -> {
                R.layout.rank_normal_item_new
            }
            11 -> {
                R.layout.rank_footer_item
            }
            10 -> {
                R.layout.rank_empty_item
            }
            8->{
                R.layout.rank_top3_item
            }
            else -> {
                R.layout.rank_normal_item_new
            }
        }
        val view = LayoutInflater.from(parent?.context).inflate(layout, parent, false)
        return LiveSupportDetailViewHolder(view)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as LiveSupportDetailViewHolder
        val typeViewData = typeViewList.get(position)
        val data = typeViewData.data
        // The early returns below on a data type mismatch leave the recycled view showing whatever
        // it held before, apart from what was reset ahead of the return.
        when (typeViewList.get(position).type.getItemType()) {
            6 -> {
                val itemView = holder.itemView
                (itemView.findViewById(R.id.tvLevelIcon) as RankSpanView).clear()
                if (data !is RoomRankResult.ItemsBean) {
                    return
                }
                // Ranks 1 to 3 show a medal background with empty text. For example, rank 2 gets
                // icon_room_listrank_2 and rank 5 gets its formatted number on a transparent
                // background.
                if (data.rank in 1..3) {
                    itemView.findViewById<DinNumTextView>(R.id.tvRank).text = ""
                    when (data.rank) {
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
                    // The typeface and transparent background are set explicitly because a
                    // recycled holder may still carry a medal background from an earlier rank 1 to
                    // 3 row.
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)
                        .resetTypeface(TypefaceUtils.getDinProMediumFont())
                    itemView.findViewById<DinNumTextView>(R.id.tvRank).text = StringUtils.formatStringRankNumNew(data.rank)
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
                }
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).text = StringUtils.formatRankLemon4(data.lemon)
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).resetTypeface(TypefaceUtils.getDinProMediumFont())
                // The listener captures the bind-time position for tracking. The target page is
                // chosen in order: the room's star opens the live user page, the signed-in user
                // opens their own profile, and anyone else opens the other-user profile.
                itemView.setOnClickListener {
                    reportTrackByType(position)
                    if (LiveCommonData.getStarId() == data.id) {
                        LiveUserInfoDialogFragment().jumpToLiveUserPage(itemView.context, data.id.nonNull())
                    } else if (UserUtils.userId == data.id.nonNull()) {
                        UserProfileInfoDialogFragment().jumpToUserProfilePage(itemView.context)
                    } else {
                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(itemView.context, data.id.nonNull())
                    }
                }
                // Called before the RankSpanView setters below, which also call setWeekSpend.
                // showData runs only after both have filled the view.
                showLevel(holder, data)
                if (data.nickname.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvNickName)?.text = ""
                } else {
                    // Nicknames are cut to 12 by formatStringMaxLength before Html.fromHtml, so
                    // any markup in the name is parsed rather than shown as text.
                    itemView.findViewById<TextView>(R.id.tvNickName)?.text =
                        Html.fromHtml(StringUtils.formatStringMaxLength(data.nickname, 12))
                }
                // With group info, the head, level span, guard badge and row background all follow
                // group_info.guard_type. Without it, they use guard type 0, and the badge is
                // hidden.
                if (data.group_info != null) {
                    val curr_ornaments = data.decorator.curr_ornaments ?: ""
                    // The ornament picture comes from the dress-up cache. An id missing from the
                    // cache, or a missing picture, yields "" for dress_pic.
                    val dressUpById = CacheDataHelper.getDressUpById(curr_ornaments)
                    val dress_pic = if (dressUpById != null) dressUpById.picture ?: "" else ""
                    itemView.findViewById<GuardImageHead>(R.id.rivHead)
                        .setGuardType(data.group_info.guard_type, data.avatar, dress_pic, data.decorator.ornaments_guard_first)
                    itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setGroupInfo(data.group_info)
                    itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.VISIBLE
                    LiveAudienceAdapter.setGuardBg(itemView.findViewById<ImageView>(R.id.bgParent), data.group_info.guard_type)
                    // Guard types other than the four listed leave imGuardType with whatever image
                    // it showed before.
                    if (data.group_info.guard_type == GuardImageHead.GUARD_TYPE_NULL) {
                        itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.transparent)
                    } else if (data.group_info.guard_type == GuardImageHead.GUARD_TYPE_STAR) {
                        itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_star)
                    } else if (data.group_info.guard_type == GuardImageHead.GUARD_TYPE_KING) {
                        itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_king)
                    } else if (data.group_info.guard_type == GuardImageHead.GUARD_TYPE_GOD) {
                        itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_god)
                    }
                } else {
                    val curr_ornaments = data.decorator.curr_ornaments ?: ""
                    val dressUpById = CacheDataHelper.getDressUpById(curr_ornaments)
                    val dress_pic = if (dressUpById != null) dressUpById.picture ?: "" else ""
                    itemView.findViewById<GuardImageHead>(R.id.rivHead)
                        .setGuardType(0, data.avatar ?: "", dress_pic, data.decorator.ornaments_guard_first)
                    itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE
                    LiveAudienceAdapter.setGuardBg(itemView.findViewById<ImageView>(R.id.bgParent), 0)
                }
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setUserType(data.priv)
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setUserInfo(data.id, data.is24NewUser, data.isSuperNewUser)
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(data.weekSpend, data.payLevel)
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setHonorFans(data.isHonorFans)
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setStarVip(data.starVip)
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).showData()
                itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).isSelected = true

            }
            // Champion row. Data is a LastTop1Bean both from addLastWeekChampion and from a
            // non-null last_top1.
            7 -> {
                val itemView = holder.itemView
                if (data !is RoomRankResult.LastTop1Bean) {
                    return
                }
                // Only weekly and monthly boards set the title image. History boards keep the
                // layout's own image.
                when (type) {
                    ExpenseType.WEEK -> {
                        itemView.findViewById<ImageView>(R.id.tvChampionTitle).setImageResource(R.drawable.tag_champion_lastweek)
                    }
                    ExpenseType.MONTH-> {
                        itemView.findViewById<ImageView>(R.id.tvChampionTitle).setImageResource(R.drawable.tag_champion_lastmonth)
                    }
                    else -> {
                    }
                }
                // The champion name is cut to 6 by formatStringMaxLength, shorter than the 12 used
                // for normal rows. In the self room, the total gets the lemon unit appended.
                itemView.findViewById<TextView>(R.id.tvChampionNickName).text = StringUtils.formatStringMaxLength(data.nickname, 6)
                if (LiveCommonData.isSelfRoomLive()) {
                    itemView.findViewById<TextView>(R.id.tvChampionLemonNum).text =
                        "总贡献值： " + StringUtils.formatRankLemon4(data.lemon) + "柠檬"
                } else {
                    itemView.findViewById<TextView>(R.id.tvChampionLemonNum).text = "总贡献值： " + StringUtils.formatRankLemon4(data.lemon)
                }
                ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivChampionHead), data.avatar, R.drawable.placeholder_avatar)
                // Same page choice as normal rows, in the same order: star, then self, then other
                // user.
                itemView.setOnClickListener {
                    reportTrackByType(position)
                    if (LiveCommonData.getStarId() == data.id) {
                        LiveUserInfoDialogFragment().jumpToLiveUserPage(itemView.context, data.id.nonNull())
                    } else if (UserUtils.userId == data.id.nonNull()) {
                        UserProfileInfoDialogFragment().jumpToUserProfilePage(itemView.context)
                    } else {
                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(itemView.context, data.id.nonNull())
                    }
                }
            }
            8->{
                // Unchecked cast; only addTop3 stores a list of ItemsBean in a row of this type.
                val data= typeViewList.get(position).data as  ArrayList<RoomRankResult.ItemsBean>
                val itemView = holder.itemView
                // For the usual three entries, index 0, 1 and 2 go to rankTop1, rankTop2 and
                // rankTop3. Any index from 3 up maps to slot 0 and rebinds rankTop1.
                data.forEachIndexed{index,d->
                    // 超出前三的条目绑定到第一个位置
                    when(if (index in 1..2) index else 0){
                        0->{
                            val rankTop1 = holder.itemView.findViewById<LiveRankTop3View>(R.id.rankTop1)
                            if (d.isEmpty()){
                                rankTop1.bindEmptyUser(index,"虚位以待")
                            }else{
                                // rankTop1 is passed the loop index as its rank argument, while
                                // rankTop2 and rankTop3 below pass the literals 1 and 2.
                                rankTop1.bindUserInfo(d.avatar, index, d.nickname, d.lemon,d.finance.coinSpendTotal)
                                // Each filled slot gets its own head click listener. It tracks
                                // with the row position, so all three slots report the same
                                // position.
                                rankTop1.setHeadClickListener {
                                    reportTrackByType(position)
                                    if (LiveCommonData.getStarId() == d.id) {
                                        LiveUserInfoDialogFragment().jumpToLiveUserPage(itemView.context, d.id.nonNull())
                                    } else if (UserUtils.userId == d.id.nonNull()) {
                                        UserProfileInfoDialogFragment().jumpToUserProfilePage(itemView.context)
                                    } else {
                                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(itemView.context, d.id.nonNull())
                                    }
                                }
                            }
                        }
                        1->{
                            val rankTop2 = holder.itemView.findViewById<LiveRankTop3View>(R.id.rankTop2)
                            if (d.isEmpty()){
                                rankTop2.bindEmptyUser(index,"虚位以待")
                            }else{
                                rankTop2.bindUserInfo(d.avatar, 1, d.nickname, d.lemon,d.finance.coinSpendTotal)
                                rankTop2.setHeadClickListener {
                                    reportTrackByType(position)
                                    if (LiveCommonData.getStarId() == d.id) {
                                        LiveUserInfoDialogFragment().jumpToLiveUserPage(itemView.context, d.id.nonNull())
                                    } else if (UserUtils.userId == d.id.nonNull()) {
                                        UserProfileInfoDialogFragment().jumpToUserProfilePage(itemView.context)
                                    } else {
                                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(itemView.context, d.id.nonNull())
                                    }
                                }
                            }
                        }
                        2->{
                            val rankTop3 = holder.itemView.findViewById<LiveRankTop3View>(R.id.rankTop3)
                            if (d.isEmpty()){
                                rankTop3.bindEmptyUser(index,"虚位以待")
                            }else{
                                rankTop3.bindUserInfo(d.avatar, 2, d.nickname, d.lemon,d.finance.coinSpendTotal)
                                rankTop3.setHeadClickListener {

                                    reportTrackByType(position)
                                    if (LiveCommonData.getStarId() == d.id) {
                                        LiveUserInfoDialogFragment().jumpToLiveUserPage(itemView.context, d.id.nonNull())
                                    } else if (UserUtils.userId == d.id.nonNull()) {
                                        UserProfileInfoDialogFragment().jumpToUserProfilePage(itemView.context)
                                    } else {
                                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(itemView.context, d.id.nonNull())
                                    }
                                }
                            }
                        }
                    }
                }

                // The history entry is only made visible for weekly and monthly boards. Other
                // types leave the layout's own visibility.
                if (type == ExpenseType.WEEK || type == ExpenseType.MONTH){
                    holder.itemView.findViewById<LinearLayout>(R.id.layoutHistory).visibility=View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.layoutHistory).setOnClickListener(object :DoubleClickCheckListener(){
                        // DoubleClickCheckListener delivers the tap here via onSingleClick. A
                        // tracking event chosen by type is sent first, then
                        // ISSUE_SHOW_HISTORY_RANK_DIALOG is broadcast with the current type as
                        // payload.
                        override fun onSingleClick() {
                            if (type == ExpenseType.WEEK){
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t02b002")
                            }else if (type == ExpenseType.MONTH){
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t03b002")
                            }

                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG,type)
                        }
                    })
                }
            }
            11 -> {
                val itemView = holder.itemView
                // Data is the FooterItem itself, because addFooter stored it as both row type and
                // row data.
                if (data is FooterItem) {
                    itemView.findViewById<TextView>(R.id.tvRankFoot).text = data.footerText
                }
            }
            10 -> {
                val itemView = holder.itemView
                if (data !is RoomRankResult.ItemsBean) {
                    return
                }
                // Empty rows hide the rank image and show the rank as plain text. For example,
                // rank 7 shows "7".
                itemView.findViewById<ImageView>(R.id.ivRankEmpty).visibility = View.GONE
                itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).visibility = View.VISIBLE
                itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).text = data.rank.toString()
            }
        }
    }

    /**
     * Fills the user level from finance.coinSpendTotal through LevelUtils, along with noble level
     * and weekly spend. This happens only outside multi-room mode; in a multi-room, nothing is set
     * here. Data other than ItemsBean is ignored.
     */
    private fun showLevel(viewHolder: LiveSupportDetailViewHolder, data: Any?) {
        val itemView = viewHolder.itemView
        if (!LiveCommonData.isInMultiRoom()) {
            when (data) {
                is RoomRankResult.ItemsBean -> {
                    // 显示用户等级、贵族等级和周消费
                    val userLevelInfo = LevelUtils.getUserLevelInfo(data.finance.coinSpendTotal)
                    itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                    itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setNoblevel(data.noble)
                    itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setWeekSpend(data.weekSpend, data.payLevel)
                }
            }
        }
    }

    /**
     * Plain holder; every bind looks its views up on itemView with findViewById.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Sends one click event whose code is a prefix chosen by type plus the position formatted by
     * formatPositionForTrack. Types without a branch send nothing.
     */
    private fun reportTrackByType(position: Int) {
        when (type) {
            ExpenseType.WEEK -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A149t02l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }
            ExpenseType.MONTH -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A149t03l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }
            ExpenseType.HISTORY_LASTWEEK -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A150t01l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }
            ExpenseType.HISTORY_LASTMONTH -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A150t02l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }
            ExpenseType.LIVE -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A149t01l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }
            ExpenseType.TOTAL -> {
                SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A149t04l" + StringUtils.formatPositionForTrack(
                            position
                        )
                    )
            }

            else -> {
            }
        }
    }


    /**
     * Answers true for every view type, so the base adapter treats each row as a full item.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }
}
