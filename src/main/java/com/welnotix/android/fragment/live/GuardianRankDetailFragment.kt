/*
 * Shows one tab of a live room's guardian ranking, chosen by the ExpenseType passed to
 * newInstance, and lets the user buy or renew the room star's 30-day guard. A REQUEST_ROOM_GUARDS
 * command (fired from onRefresh and after a purchase) comes back through
 * onRequestRoomGuardsSuccess, which refreshes the price text and rebuilds the list from
 * LiveCommonData's guard result. A server-time request sent in onViewCreated returns through
 * onDataChanged and sets currentTime. GUARDIAN_FOUR then shows last week's date range once, while
 * GUARDIAN_JYW starts a one-second countdown to the end of the week. The observers, the countdown
 * worker and the adapter observer are set up with the view and torn down in onDestroyView.
 */
package com.welnotix.android.fragment.live

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.LiveGuardPrivilegeActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.ShopAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.config.GuardType
import com.welnotix.android.cloudapi.data.Guard
import com.welnotix.android.cloudapi.result.GuardPriceResult
import com.welnotix.android.cloudapi.result.MountListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ItemType
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.getRankCrown
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.utils.getRanTextColor
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.PayLiveDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlinx.android.synthetic.main.fragment_guardian_rank_detail.*

import java.lang.reflect.Method
import java.util.ArrayList

/**
 * The lifecycle overrides at the end of the class call session hooks before and after each super
 * call, and these stay in step with this annotation.
 */
@NBSInstrumented
class GuardianRankDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {
    /**
     * Defaults to GUARDIAN_FOUR only until onCreate reads the argument; every later branch (layout
     * text, list source, timer mode, click tracking) depends on it.
     */
    private var type: ExpenseType? = ExpenseType.GUARDIAN_FOUR
    lateinit var adapter: GuardianAdapter
    /**
     * Built in onViewCreated, so buyGuardian must not run before the view exists.
     */
    private lateinit var mPayLiveDialog: PayLiveDialog
    /**
     * Coin price checked against the user's balance in buyGuardian; getGuardPrice overwrites this
     * starting value with the server price once the guard list arrives.
     */
    private var mNeedPrice = 33300L
    /**
     * Non-null only while a GUARDIAN_JYW countdown is running; createCountTime uses null to mean
     * none has been started yet.
     */
    var mCountDownWorker: CountDownWorker? = null
    /**
     * Sent with the buy request, and its days are shown in the success toast.
     */
    var mGuardType = GuardType.DAY_30

    companion object {
        @JvmStatic
        fun newInstance(type: ExpenseType): GuardianRankDetailFragment {
            // The "type" key must match the one read in onCreate.
            return GuardianRankDetailFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("type", type)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(GuardianRankDetailFragment::class.java.name)
        super.onCreate(savedInstanceState)
        val args = arguments
        if (null != args) {
            // Replaces the default with the type passed to newInstance; without arguments the
            // default stays.
            type = args.getSerializable("type") as ExpenseType?
        }
        NBSFragmentSession.fragmentOnCreateEnd(GuardianRankDetailFragment::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment", container)
        // Registered before the view inflates so the reply to REQUEST_SERVER_TIME, sent at the end
        // of onViewCreated, is not missed; both keys end in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_FAILED, this)
        val notifyView = inflater.inflate(R.layout.fragment_guardian_rank_detail, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment")
        return notifyView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mUltimateRecyclerView.setLayoutManager(LinearLayoutManager(view.context, RecyclerView.VERTICAL, false))
        // The empty view is used while the adapter has no items, for example when updateList finds
        // no guard result.
        mUltimateRecyclerView.setEmptyView(R.layout.empty_rank_text, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        // type!! throws if the argument was stored as null.
        mUltimateRecyclerView.emptyView.findViewById<TextView>(R.id.tvEmptyText).setText(getRankEmptyText(type!!))
        adapter = GuardianAdapter()
        mPayLiveDialog = PayLiveDialog(activity)
        mUltimateRecyclerView.setAdapter(adapter)
        mUltimateRecyclerView.setEnableRefresh(false)
        mUltimateRecyclerView.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView.refreshDelay()
        mUltimateRecyclerView.closeDefaultAnimator()
        // Top padding with clipToPadding off leaves a 16dp gap above the first row yet lets rows
        // scroll through that gap.
        mUltimateRecyclerView.recyclerView.setPadding(0, DisplayUtils.dp2px(16), 0, 0)
        mUltimateRecyclerView.recyclerView.setClipToPadding(false)
        // Sets the buy button's label right away from the cached guard state;
        // onRequestMyGuardListSuccess calls it again after the state changes.
        roomGuardaction()
        tvUnit.text = "守护值"
        layoutFuli.setOnClickListener {
            startActivity(Intent(context, LiveGuardPrivilegeActivity::class.java))

            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A148t02b003")
        }

        tvGuardianBut.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A148t02b004")
            buyGuardian()
        }
        // Links the bottom bar to the inner RecyclerView's scrolling.
        layoutBottom.setUpWithRecyclerView(mUltimateRecyclerView.mRecyclerView)
        // Its answer arrives asynchronously as an ISSUE_SERVER_TIME event with a Long, which
        // starts the time display.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SERVER_TIME))
        // Paired with the unregister in onDestroyView, which relies on the adapter created here.
        adapter.registerAdapterDataObserver(mAdapterDataObserver)
    }

    /**
     * The setter of currentTime also recomputes lastDayOfWeekTime, so each tick can count down
     * from it. A second server-time event only moves the clock, because the worker is created
     * once. Example: if the week ends 90,000 ms after the given time, the worker runs 90,000 ms
     * with a tick every 1,000 ms.
     */
    private fun createCountTime(currentTime: Long) {
        this.currentTime = currentTime
        if (null == mCountDownWorker) {
            val rankTime = TimeUtils.getLastDayOfWeek(currentTime) - currentTime
            mCountDownWorker = object : CountDownWorker(rankTime, 1000L) {
                // Each tick advances currentTime by one second inside setDataByType instead of
                // reading the device clock, so the countdown stays based on the server time.
                override fun onTick(hasDown: Long) {
                    setDataByType()
                }

                override fun onFinish() {

                }
            }.start()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Removes this fragment for both server-time keys registered in onCreateView.
        DataChangeNotification.getInstance().removeObserver(this)
        if (null != mCountDownWorker) {
            mCountDownWorker?.cancel()
            // Cleared so that a recreated view gets a new worker from createCountTime instead of
            // keeping a cancelled one.
            mCountDownWorker = null
        }

        adapter.unregisterAdapterDataObserver(mAdapterDataObserver)
    }

    override fun onRefresh() {
        // The reply is routed by the command map below to onRequestRoomGuardsSuccess.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()))
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Commands are bound to methods by their name as a string, so renaming
        // onRequestRoomGuardsSuccess or onRequestMyGuardListSuccess silently cuts the binding.
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess")
                .build(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, "onRequestMyGuardListSuccess")
    }

    /**
     * Reached after any REQUEST_ROOM_GUARDS command, including the one sent after a purchase; the
     * price request and the list rebuild run independently of each other.
     */
    fun onRequestRoomGuardsSuccess(commonResult: CommonResult<*, *>) {
        getGuardPrice()
        updateList()
    }

    /**
     * Fires after the post-purchase REQUEST_MY_GUARD_STAR_LIST, so the button can switch to the
     * renew label.
     */
    fun onRequestMyGuardListSuccess(commonResult: CommonResult<*, *>) {
        roomGuardaction()
    }


    /**
     * Shows the renew label if the user already guards the current star and the open label if not.
     * It does nothing when there is no star id or the view is gone.
     */
    fun roomGuardaction() {
        LiveCommonData.getStarId()?.let {
            if (UserUtils.isRoomGuard(it)) {
                view?.findViewById<RoundTextView>(R.id.tvGuardianBut)?.text = "续费守护"
            } else {
                view?.findViewById<RoundTextView>(R.id.tvGuardianBut)?.text = "开通守护"
            }
        }
    }

    /**
     * Three outcomes: not logged in shows the login dialog; a balance below mNeedPrice opens the
     * pay dialog for the shortfall; otherwise the purchase is sent. A missing finance record
     * counts as a balance of 0, so such a user always gets the pay dialog while the price is above
     * 0.
     */
    fun buyGuardian() {
        if (UserUtils.isAlreadyLogin) {
            val userInfo = UserCache.userInfo!!
            val coin = userInfo.finance?.coinCount ?: 0L
            if (coin < mNeedPrice) {
                // The gap is converted through a string to the Int form setNeedMoney takes.
                val needCoin = UserUtils.getGapOfCost(mNeedPrice)
                val myCost = UserUtils.stringToInt("" + needCoin)
                // Checking isShowing keeps repeated taps from showing the dialog twice, but the
                // dismiss notice below is still sent each time.
                if (!mPayLiveDialog.isShowing) {
                    mPayLiveDialog.setNeedMoney(myCost)
                    mPayLiveDialog.show()
                }
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            } else {
                payGuardPrice()
            }
        } else {
            AppUtils.showLoginAlertDialog(context)
        }
    }

    /**
     * Returns silently, with no prompt, when there is no valid star id or no access token.
     * Otherwise a progress dialog stays up until either callback closes it.
     */
    private fun payGuardPrice() {
        val starId = LiveCommonData.getStarId()
        val starName = LiveCommonData.getStarName()
        if (starId <= 0L || !UserUtils.hasAccessToken()) return

        PromptUtils.showProgressDialog(context, R.string.committing)
        ShopAPI.buyGuard(UserUtils.accessToken, starId, mGuardType).executeWithToken(
                UserUtils.accessToken, object : RequestCallback<MountListResult> {
            override fun onRequestSuccess(mountListResult: MountListResult) {
                PromptUtils.dismissProgressDialog()
                // Picks the renewal toast or the first-purchase toast, which adds the star's name;
                // both quote mGuardType's days.
                if (UserUtils.isRoomGuard(starId)) {
                    PromptUtils.showToast("您已成功续费" + mGuardType!!.days + "守护特权")
                } else {
                    PromptUtils.showToast("您已成功获得" + starName + "的" + mGuardType!!.days + "守护特权")
                }
                // Refreshes both the ranking and the user's own guard list, which in turn update
                // the list, the price text and the button label through the command map.
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()))
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_MY_GUARD_STAR_LIST))
                // The user-info refresh needs a live activity, so it is skipped if the screen is
                // closing.
                if (activity != null && !activity!!.isFinishing) {
                    RequestUtils.requestUpdateUserInfo(activity, false, false, false, false, false, false)
                }
            }

            override fun onRequestFailure(mountListResult: MountListResult?) {
                PromptUtils.dismissProgressDialog()
                // A failure with no result body shows nothing, and codes that
                // AppUtils.checkErrorCode accepts are not toasted here either.
                if (null != mountListResult && !AppUtils.checkErrorCode(mountListResult.code)) {
                    PromptUtils.showToast("开通守护失败，请重试！")
                }
            }
        })

    }

    /**
     * 获取守护价格
     */
    private fun getGuardPrice() {
        // Runs only for logged-in users; otherwise mNeedPrice and the hint text stay as they are.
        if (UserUtils.isAlreadyLogin) {
            val request = PublicAPI.requestGuardPrice(UserUtils.accessToken)
            // The request is added to requestList and removed on success and on failure alike, so
            // the list holds only requests still in flight.
            requestList.add(request)
            request.executeWithToken(UserUtils.accessToken, object : RequestCallback<GuardPriceResult?> {
                override fun onRequestSuccess(result: GuardPriceResult?) {
                    requestList.remove(request)
                    if (result != null) {
                        // Sets the price before the text is built, so the hint and a later
                        // buyGuardian use the same value.
                        mNeedPrice = result.price
                        // A current guard sees the expiry date as month and day. Anyone else sees
                        // a coloured line with the price, for example 33,300 with formatNumber's
                        // grouping, next to a fixed 30 days.
                        if (UserUtils.isRoomGuard(LiveCommonData.getStarId())) {
                            val guard = UserUtils.getRoomGuard(LiveCommonData.getStarId())
                            if (guard != null) {
                                view?.findViewById<TextView>(R.id.tvTxt)?.text = "守护有效期至：" + TimeUtils.millisToTime(guard.expireTime, TimeUtils.DateFormat.MMDD)
                            }
                        } else {
                            val span = SpannableStringBuilder()
                            span.append(getColorSpan("只需", "#ff333333"))
                                    .append(getColorSpan("${StringUtils.formatNumber(mNeedPrice)}", "#FF6B00"))
                                    .append(getColorSpan("柠檬，即可获得", "#ff333333"))
                                    .append(getColorSpan(" 30 ", "#FF6B00"))
                                    .append(getColorSpan("天守护", "#ff333333"))
                            view?.findViewById<TextView>(R.id.tvTxt)?.text = span
                        }
                    }
                }

                override fun onRequestFailure(result: GuardPriceResult?) {
                    requestList.remove(request)
                }
            })
        }
    }

    /**
     * Holds a mixed list of Guard rows, an EmptyItem slot type and a FooterItem, and picks the
     * layout from the item's own type.
     */
    inner class GuardianAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<Any> = ArrayList()

        /**
         * Returning true makes every view type span the full width.
         */
        override fun isFullItem(viewType: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Items that implement ItemType give their own type, such as 10 or 11; Guard rows fall
         * back to the base type and get the normal rank layout.
         */
        override fun getItemViewType(position: Int): Int {
            return if (mData[position] is ItemType) {
                (mData[position] as ItemType).getItemType()
            } else super.getItemViewType(position)
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // 10: 空位条目，11: 底部说明条目
            val resId = when (viewType) {
                10 ->
                    R.layout.rank_empty_item
                11 ->
                    R.layout.bottom_footer_item
                else -> R.layout.rank_normal_item
            }
            // Inflated against the parent without attaching, so the RecyclerView sizes the row
            // itself.
            val mView = LayoutInflater.from(parent?.context).inflate(resId, parent, false)
            return GuardianViewHolder(mView)
        }

        /**
         * Binding is chosen by the item's class rather than by view type, and every lookup uses ?.
         * or findViewById, so a layout missing an id simply skips that field.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, realPosition: Int) {
            val data = mData[realPosition]
            val holder = viewHolder as GuardianViewHolder
            when (data) {
                is FooterItem -> {
                    holder.itemView!!.findViewById<TextView>(R.id.tvBottomTxt).text = data.footerText
                }
                is EmptyItem -> {
                    val itemView = holder.itemView
                    // Slots 0 to 3 show a medal image from getTop4RankDrawable; from slot 4 on,
                    // the slot's position is shown as text.
                    if (realPosition < 4) {
                        itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty)?.visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.ivRankEmpty)?.visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivRankEmpty)?.setImageResource(getTop4RankDrawable(realPosition))
                    } else {
                        itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty)?.visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivRankEmpty)?.visibility = View.GONE
                        itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty)?.text = realPosition.toString()
                    }
                }
                is Guard -> {
                    val itemView = holder.itemView
                    // Ranks are counted from one, so position 0 is rank 1, which drives the number
                    // text, its colour and the crown image.
                    val nums = realPosition + 1
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)?.let {
                        it.text = StringUtils.formatStringRankNum(nums)
                        it.setTextColor(getRanTextColor(nums))
                    }
                    ImageUtils.loadImageResource(itemView.findViewById<ImageView>(R.id.ivCrown), getRankCrown(nums))
                    ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivHead), data.pic, R.drawable.default_user_bg)

                    // The nickname is limited to 6 characters by formatStringMaxLength.
                    itemView.findViewById<TextView>(R.id.tvNickName)?.text = StringUtils.formatStringMaxLength(data.nickName, 6)
                    itemView.findViewById<DinNumTextView>(R.id.tvLemonNum)?.text = StringUtils.formatRankLemon(data.currentCost.toLong())

                    // The level icon comes from the user's total coin spend.
                    val userLevelInfo = LevelUtils.getUserLevelInfo(data.getFinance()!!.getCoinSpendTotal())
                    val context = itemView.context
                    val tvLevel = itemView.findViewById<TextView>(R.id.tvLevelIcon)
                    LevelSpanUtils.setUserLevelIcon(context, tvLevel, userLevelInfo.level.toInt(), DisplayUtils.dp2px(14), 10)
                    // realPosition is captured when the row is bound, so the tracking code uses
                    // the position at that moment; the event prefix depends on the tab type, and
                    // other types send no event.
                    itemView.setOnClickListener {
                        val context = itemView.context
                        JumpToUserPageUtil.jumpToPage(context, data.userId)
                        if (type == ExpenseType.GUARDIAN_FOUR) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A148t021l" + StringUtils.formatPositionForTrack(realPosition))
                        } else if (type == ExpenseType.GUARDIAN_JYW) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A148t022l" + StringUtils.formatPositionForTrack(realPosition))
                        }
                    }
                }
            }
        }

        /**
         * Has no fields; views are looked up by id on every bind.
         */
        inner class GuardianViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {}


        /**
         * Maps slots 0 to 3 onto the four medal drawables; any other number falls back to the
         * first one.
         */
        fun getTop4RankDrawable(nums: Int): Int {
            var resId = R.drawable.new_rank_top1
            when (nums) {
                0 -> resId = R.drawable.new_rank_top1
                1 -> resId = R.drawable.new_rank_top2
                2 -> resId = R.drawable.new_rank_top3
                3 -> resId = R.drawable.new_rank_top4
            }
            return resId
        }

    }

    /**
     * Declared before currentTime so it is ready when the setter first runs; it starts from the
     * device clock until a server time arrives.
     */
    private var lastDayOfWeekTime = TimeUtils.getLastDayOfWeek(System.currentTimeMillis())

    /**
     * The initializer skips the setter; each later assignment, from onDataChanged, createCountTime
     * or each tick, recomputes lastDayOfWeekTime from the new value.
     */
    var currentTime = System.currentTimeMillis()
        set(value) {
            field = value
            lastDayOfWeekTime = TimeUtils.getLastDayOfWeek(field)
        }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView; both must refer to this same
     * object.
     */
    private var mAdapterDataObserver = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
        }
    }

    /**
     * The old items are cleared before anything is read, so a missing result leaves an empty list
     * and the empty view instead of stale rows.
     */
    fun updateList() {
        adapter.mData.clear()
        view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
        val micStarRankResult = LiveCommonData.getGuardListResult()
        if (micStarRankResult == null || micStarRankResult.data == null) {
            adapter.notifyDataSetChanged()
            return
        }
        val mData = micStarRankResult.data
        // GUARDIAN_FOUR lists lastChampionList and GUARDIAN_JYW lists currentGuardList; for any
        // other type the list stays empty.
        if (type == ExpenseType.GUARDIAN_FOUR) {
            if (mData!!.lastChampionList != null) {
                mData.lastChampionList?.let { list ->
                    if (list.size > 1) {
                        // Sorts the result's own list in place by ascending rank, so ranks 3, 1, 2
                        // become 1, 2, 3, and it also stays sorted for any other reader of that
                        // list.
                        list.sortWith(kotlin.Comparator { o1, o2 -> o1.rank - o2.rank })
                    }
                    adapter.mData.addAll(mData!!.lastChampionList)

                    // The footer is added only when there is at least one champion and the footer
                    // text is not empty.
                    if (mData!!.lastChampionList.size > 0) {
                        val bottomText = getRankFootText(type!!, mData!!.lastChampionList.size)
                        if (!TextUtils.isEmpty(bottomText)) {
                            val footerItem = FooterItem()
                            footerItem.footerText = bottomText
                            adapter.mData.add(footerItem)
                        }
                    }
                }

            }
        } else if (type == ExpenseType.GUARDIAN_JYW) {
            // Stays 0 when currentGuardList is null, and the footer text is still requested with
            // that count, so this tab can show a footer with no rows.
            var curGuardCount = 0


            if (mData!!.currentGuardList != null) {
                curGuardCount = mData.currentGuardList.size

                if (mData!!.currentGuardList.size > 1) {
                    mData!!.currentGuardList.sortWith(kotlin.Comparator { p1, p2 -> p1!!.rank - p2!!.rank })
                }
            }

            mData!!.currentGuardList?.let { adapter.mData.addAll(it) }

            val bottomText = getRankFootText(type!!, curGuardCount)
            if (!TextUtils.isEmpty(bottomText)) {
                val footerItem = FooterItem()
                footerItem.footerText = bottomText
                adapter.mData.add(footerItem)
            }

        }
        // One full refresh after all items are in place; positions are not kept between rebuilds.
        adapter.notifyDataSetChanged()
    }

    /**
     * Only Long payloads from the two server-time keys are handled. A failed lookup is treated the
     * same as a success as long as it carries a Long.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue === IssueKey.ISSUE_SERVER_TIME_SUCCESS || issue === IssueKey.ISSUE_SERVER_TIME_FAILED) {
            if (data is Long) {
                when (type) {
                    ExpenseType.GUARDIAN_FOUR -> {
                        // Setting currentTime also moves lastDayOfWeekTime, and the date range is
                        // drawn once since this tab has no timer.
                        currentTime = data
                        setDataByType()
                    }
                    ExpenseType.GUARDIAN_JYW -> {
                        // Only this tab starts the per-second worker, which then keeps calling
                        // setDataByType.
                        createCountTime(data)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 按榜单类型刷新倒计时或守护时间的显示
     */
    fun setDataByType() {
        // Called once per server time for GUARDIAN_FOUR and on every tick for GUARDIAN_JYW; it
        // writes through view?, so it does nothing once the view is gone.
        when (type) {
            ExpenseType.GUARDIAN_JYW -> {
                // Advances the local copy of server time by the tick interval. Example: server
                // time T and week end L give L - T - 3000 ms left after three ticks.
                currentTime = currentTime + 1000L
                val rankTime = lastDayOfWeekTime - currentTime
                view?.findViewById<TextView>(R.id.tvCountDownTitle)?.text = "本周倒计时："
                view?.findViewById<TextView>(R.id.tvCountDown)?.text = "${TimeUtils.formatCountDownTime(rankTime)}"
            }
            ExpenseType.GUARDIAN_FOUR -> {
                // Shows the start and end of the week before currentTime as month/day, joined by a
                // dash.
                val monthDayEnd = TimeUtils.millisToTime(TimeUtils.getEndDayOfLastWeek(currentTime).time, TimeUtils.DateFormat.MD)
                val monthDayStart = TimeUtils.millisToTime(TimeUtils.getBeginDayOfLastWeek(currentTime).time, TimeUtils.DateFormat.MD)
                view?.findViewById<TextView>(R.id.tvCountDownTitle)?.text = "守护时间："
                view?.findViewById<TextView>(R.id.tvCountDown)?.text = monthDayStart + "-" + monthDayEnd

            }
            else -> {}
        }

    }

    /**
     * The session hooks run before super here, but around it in onResume and onStart.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GuardianRankDetailFragment::class.java.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(GuardianRankDetailFragment::class.java.name, "com.welnotix.android.fragment.live.GuardianRankDetailFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, GuardianRankDetailFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
