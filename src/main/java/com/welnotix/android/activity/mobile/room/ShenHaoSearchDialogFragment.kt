/*
 * Shows a bottom dialog that lists followed streamers and the current room's viewers, lets the
 * user filter those rows by text and sends invite requests for them. A refresh clears the master
 * row list mData and issues the favourite-list command. The success handler, bound through
 * CommandMapBuilder, adds the followed section and then requests the first page of room viewers,
 * so followed rows always come before viewer rows. Later viewer pages are appended by the list's
 * load-more callback. Searching copies matching rows from mData into searchTempList for the inner
 * adapter, and clearing the text hands mData back; each bound user row is checked against
 * LiveCommonData's seat list to choose between invite buttons, a connecting animation or an
 * on-seat label.
 */
package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.result.BigrOnlineUserResult
import com.welnotix.android.base.PageBean
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MoreItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TitleItem
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * 直播间内连麦邀请搜索弹窗
 */
class ShenHaoSearchDialogFragment : BaseDialogFragment(),
    SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener,
    OnDataChangeObserver {

    // 数据适配器
    var adapter: ShenHaoSearchAdapter? = null

    // 分页数据实体
    var pageBean: PageBean<BigrOnlineUserResult.ViewersBean> = PageBean()
    /**
     * Sent as the "pos" field of every invite in requestInvite; nothing in this class changes it
     * from 0.
     */
    var pos: Int = 0
    /**
     * Tag attached to the viewer-page request so that RetrofitManager.unregister(TAG) in
     * onDestroyView can drop it.
     */
    override var TAG: String = "ShenHaoSearchDialogFragment"

    // 列表数据
    val mData: MutableList<TypeViewData> = ArrayList()

    // 临时数据：收藏的列表
    var tempFavStarsList: MutableList<FavStarInfo> = ArrayList()

    // 数据搜索结果
    var searchTempList: MutableList<TypeViewData> = ArrayList()

    /**
     * 搜索数据
     */
    private fun search(keyWord: String, hide: Boolean) {
        // The result is rebuilt from the full mData on every search, so a second search never
        // narrows an earlier result. Title rows are kept whether or not anything under them
        // matches, so a header can appear with no rows beneath it.
        searchTempList.clear()
        for (info in mData) {
            val value: Any? = info.data
            // Matching is a case-sensitive substring test on the nickname or on the id's decimal
            // text; for example, keyword "12" matches id 3124.
            if (info.type is TitleItem) {
                searchTempList.add(info)
            } else if (value is FavStarInfo) {
                val starInfo = value
                val nickName = starInfo.nickName
                if (nickName.contains(keyWord) || starInfo.starId.toString()
                        .contains(keyWord)
                ) {
                    searchTempList.add(info)
                }
            } else if (value is BigrOnlineUserResult.ViewersBean) {
                val viewersBean = value
                val nickname = viewersBean.nickname
                if (nickname.contains(keyWord) || viewersBean.uid.toString()
                        .contains(keyWord)
                ) {
                    searchTempList.add(info)
                }
            }
        }
        // The adapter copies the list it is given, so later changes to searchTempList or mData
        // only show after the next setData.
        adapter?.setData(searchTempList)
        // hide is true from the keyboard search action, which closes the soft keyboard once the
        // filter is applied.
        if (hide) {
            InputMethodUtils.hideSoftInput(activity)
        }
    }

    /////////////////////////刷新//////////////////////////////
    override fun onRefresh() {
        // Clearing before the command lets both sections be rebuilt from empty. The rest of the
        // reload happens in onRequestFavStarListSuccess, which the command center calls through
        // the mapping registered in onViewCreated.
        mData.clear()
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FAV_STAR_LIST))
    }

    /**
     * 获取收藏的主播列表成功
     */
    fun onRequestFavStarListSuccess() {
        //收藏的主播数据
        tempFavStarsList.clear()
        // The full result is kept in tempFavStarsList so that loadMoreFavData can later add the
        // entries past the first three.
        val favStars = LiveUtils.getFavedRoomList(true, 4)
        tempFavStarsList = favStars
        if (favStars != null && favStars.isNotEmpty()) {
            // The header and the followed rows are added only when the list is non-empty.
            mData.add(TypeViewData(TitleItem(), "我关注的人"))
            var size = favStars.size
            // With 5 followed entries, isMoreStar is true and size becomes 3, so indices 0 to 2
            // are examined and a More row follows. With 2 entries, both are examined and no More
            // row is added. Null or not-live entries are skipped, so fewer than three rows may
            // show.
            val isMoreStar = size > 3
            size = if (size >= 3) 3 else size
            var i = 0
            if (size > 0) {
                do {
                    val starInfo = favStars[i++]
                    if (starInfo != null && starInfo.isLive) {
                        //添加元素
                        mData.add(TypeViewData(Top3Item(), starInfo))
                    }
                } while (i < size)
            }
            if (isMoreStar) {
                mData.add(TypeViewData(MoreItem(), "展开更多"))
            }
            // The list is pushed to the adapter only when the followed section was built;
            // otherwise the first update comes when the viewer page arrives.
            adapter?.setData(mData)
        }
        // This runs even when the followed list is empty, and as the first page, which resets
        // paging and re-enables load-more.
        requestUserInRoom(true)
    }

    /**
     * 获取收藏的主播列表失败
     */
    fun onRequestFavStarListFailed() {}

    //////////////////////加载更多///////////////////////////////
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        // Pages after the first are appended below the rows already in mData without touching the
        // followed section.
        requestUserInRoom(false)
    }

    /**
     * 展开更多收藏明星数据
     */
    fun loadMoreFavData() {
        // The whole list is scanned and the last More row index is kept. That row is removed so
        // the extra followed rows can be inserted at its position.
        var moreIndex = -1
        var i = 0
        val size = mData.size
        while (i < size) {
            if (mData[i].type is MoreItem) {
                moreIndex = i
            }
            i++
        }
        if (moreIndex != -1) {
            mData.removeAt(moreIndex)
        }
        val favStars = tempFavStarsList
        if (favStars != null) {
            // Starts at index 3, past the rows already shown by onRequestFavStarListSuccess. With
            // 5 entries, indices 3 and 4 are checked; with 2 entries, i becomes 2 and the loop
            // body does not run.
            var i = 3
            val size = favStars.size
            i = if (size < 3) size else i
            val list: MutableList<TypeViewData> = ArrayList()
            if (i < size) {
                do {
                    val starInfo = favStars[i++]
                    if (starInfo != null && starInfo.isLive) {
                        //添加元素
                        list.add(TypeViewData(Top3Item(), favStars[i - 1]))
                    }
                } while (i < size)
            }
            // Inserting at moreIndex, where the More row was, keeps the extra followed rows above
            // the viewer section that was appended after it.
            mData.addAll(moreIndex, list)
        }
        adapter?.setData(mData)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        // The window is anchored to the bottom with no dimming and a transparent background, and
        // it is sized to fill the screen, so the layout draws its own backdrop.
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        //弹窗显示的时候，自动清除搜索内容
        dialog?.setOnShowListener { dialog: DialogInterface? ->
            val etSearch = view?.findViewById<EditText>(R.id.etSearch)
            // Clearing the box on each show fires afterTextChanged with empty text, which hands
            // the full mData list back to the adapter.
            if ((etSearch?.text.toString()).length > 0) {
                val etSearch1 = view?.findViewById<EditText>(R.id.etSearch)
                etSearch1?.setText("")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shen_hao_search_dialog, container, false)
    }

    /**
     * On ISSUE_BIGR_REFRESH_SUCCESS a rebind is enough, because onExtendBindView calls
     * checkUserStatus, which rereads LiveCommonData's seat list for each bound user row.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        super.onDataChanged(issue, data)

        //刷新在线二麦列表
        if (issue == IssueKey.ISSUE_BIGR_REFRESH_SUCCESS) {
            //.刷新连麦列表
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Undoes the command mapping registered in onViewCreated and cancels requests carrying TAG, so
     * their callbacks are dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //反注册观察者
        CommandCenter.instance().unRegisterCommandMap(this)
        //取消请求
        RetrofitManager.unregister(TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //绑定命令和对应的执行方法
        val builder = CommandMapBuilder.from(this)
        // The handlers are bound by method name as strings, so renaming
        // onRequestFavStarListSuccess or onRequestFavStarListFailed requires changing these
        // strings in step.
        builder.build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
            .build(CommandID.REQUEST_FAV_STAR_LIST_FAIL, "onRequestFavStarListFailed")
            .register()

        //点击事件取消
        requireView().findViewById<View>(R.id.tvCancel).setOnClickListener { v ->
            dismiss();
        }

        //初始化搜索内容区域
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setLayoutManager(LinearLayoutManager(view.context, RecyclerView.VERTICAL, false))
        // The adapter is created before it is attached and before autoRefresh, so the
        // adapter?.setData calls on the load path find a target instead of being skipped.
        adapter = ShenHaoSearchAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .getRecyclerView().setBackgroundColor(resources.getColor(R.color.transparent))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setAdapter(adapter);
        // Pull-to-refresh is turned off, but this fragment is still set as the default refresh
        // listener and load-more listener before autoRefresh is called.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reEnableLoadmore()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).enableLoadMore()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setDefaultOnRefreshListener(this);
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setOnLoadMoreListener(this)
        // autoRefresh comes last, after the adapter and both listeners are in place.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).autoRefresh()

        //添加搜索事件
        requireView().findViewById<EditText>(R.id.etSearch)
            .setOnEditorActionListener(OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                when (actionId) {
                    // Only the IME search action is handled. An empty keyword consumes the action
                    // without filtering, and any other action returns false so default handling
                    // runs.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val keyword = this.view?.findViewById<EditText>(R.id.etSearch)?.text.toString()
                        if (TextUtils.isEmpty(keyword)) {
                            return@OnEditorActionListener true
                        }
                        search(keyword, true)
                        return@OnEditorActionListener true
                    }
                }
                false
            })
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Filtering runs only on the search action, but emptying the box restores the
                // unfiltered list at once.
                if ((s?.length ?: 0) <= 0) {
                    adapter?.setData(mData)
                }
            }
        })
        //添加观察者监听在线连麦列表刷新
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFRESH_SUCCESS, this)
    }

    /**
     * 获取房间内的在线数据
     */
    fun requestUserInRoom(isFrist: Boolean) {
        // The list is marked as loading before the request; in this method, only the failure
        // callback clears the flag.
        view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            ?.setLoadingData(true)
        // isFrist resets paging through pageBean and re-enables load-more in case an earlier last
        // page turned it off.
        pageBean.refresh(isFrist)
        if (isFrist) {
            view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()
        }
        // The room id plus pageBean's current page and size select the page. The request is sent
        // with retry(3) and tagged with TAG so onDestroyView can cancel it.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getShenHaoUsersInRoom(
            LiveCommonData.getRoomId(),
            pageBean.currentPage, pageBean.size
        )
            .setTag(TAG)
            .setClass(BigrOnlineUserResult::class.java)
            .retry(3)
            .enqueue(object : RequestCallback<BigrOnlineUserResult> {
                override fun onRequestSuccess(result: BigrOnlineUserResult?) {
                    if (result != null) {
                        // pageBean records the page before the rows are touched, so
                        // isAllDataLoaded reflects this response and load-more is switched off
                        // after the last page.
                        pageBean.refreshSuccess(isFrist, result.viewers)
                        //是否已到最底页
                        if (pageBean.isAllDataLoaded()) {
                            view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                                ?.disableLoadMore()
                        }
                        view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                            ?.updateHelperDisplays()
                        // The first page adds the title row; every non-empty page appends its viewers.
                        // The current user is skipped in the list, though still counted in
                        // pageBean.
                        val loading = result.viewers.size > 0
                        // If a first page holds only the current user, the title row is still
                        // added with nothing under it, whereas an empty page adds neither title
                        // nor rows.
                        if (loading) {
                            if (isFrist) {
                                mData.add(TypeViewData(TitleItem(), "房间内的观众"))
                            }
                            for (userInfo in result.viewers) {
                                //过滤自己
                                if (userInfo.uid != UserUtils.userId) {
                                    mData.add(TypeViewData(NormalItem(), userInfo))
                                }
                            }
                            // Passing the full mData replaces any search result on screen with the
                            // unfiltered list.
                            adapter?.setData(mData)
                        }
                    }
                }

                override fun onRequestFailure(result: BigrOnlineUserResult?) {
                    view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                        ?.setLoadingData(false)
                    // On failure the load-more state is left as it was apart from the loading
                    // flag, so the user can scroll again to retry.
                    PromptUtils.showToast("加载失败")
                }
            })
    }

    /**
     * 邀请Adapter
     */
    inner class ShenHaoSearchAdapter : BaseRecyclerViewAdapter() {
        /**
         * This is the adapter's private copy of the rows. setData replaces it whole and rebinds
         * every row through notifyDataSetChanged.
         */
        private val items: MutableList<TypeViewData> = ArrayList()
        fun setData(list: List<TypeViewData>) {
            items.clear()
            items.addAll(list)
            this.notifyDataSetChanged()
        }

        /**
         * Returns true for every view type, whatever kind of row it is.
         */
        override fun isFullItem(viewType: Int): Boolean {
            return true
        }

        /*
         * Item总数量
         */
        override fun getAdapterItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type.getItemType()
        }

        /**
         * View type 12 gets the title layout and 15 gets the More layout. Any other type,
         * including the 6 and 8 rows bound below, uses item_shenhao_onlineuser, whose views the
         * bind code and checkUserStatus look up.
         */
        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            var resLayout = R.layout.item_shenhao_onlineuser
            when (viewType) {
                12 -> resLayout = R.layout.item_shenhao_title
                15 -> resLayout = R.layout.item_shenhao_more
            }
            return ShenHaoSearchViewHolder(
                LayoutInflater.from(this@ShenHaoSearchDialogFragment.context)
                    .inflate(resLayout, parent, false)
            )
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
            // The row's type picks the branch, and the data's class is checked again inside it, so
            // a row whose data does not match its type is left unbound.
            val data = items[position].data
            val itemType = items[position].type.getItemType()
            val viewHolder = holder as ShenHaoSearchViewHolder
            val viewItem = viewHolder.itemView
            when (itemType) {
                // Only the String payload is shown for title rows, for example the section names
                // added in onRequestFavStarListSuccess and requestUserInRoom.
                12 ->
                    //标题
                    if (data is String) {
                        viewItem.findViewById<TextView>(R.id.tvTitle).setText(data)
                    }
                // A More click calls loadMoreFavData, which rebuilds mData and pushes it back
                // through setData.
                15 ->
                    //更多
                    viewItem.findViewById<LinearLayout>(R.id.layoutMore)
                        .setOnClickListener { v: View? ->
                            loadMoreFavData()
                            return@setOnClickListener
                        }
                6 -> {
                    //在线观众
                    if (data is BigrOnlineUserResult.ViewersBean) {
                        val userInfo = data
                        // Seat status is applied first, and every view is set on each bind because
                        // holders are recycled between rows of different users.
                        checkUserStatus(viewHolder, userInfo.uid)
                        ImageUtils.requestImage(viewItem.findViewById<RoundImageView>(R.id.rivHead), userInfo.pic, R.drawable.default_room_user)
                        viewItem.findViewById<TextView>(R.id.tvNickname).setText(
                            StringUtils.formatStringMaxLength(
                                userInfo.nickname, 6))
                        // The hint for viewer rows is fixed text, whereas followed rows show live
                        // or not-live status instead.
                        viewItem.findViewById<TextView>(R.id.tvHint).setText("在我的直播间")
                        // The video invite is disabled only for the current user's own uid, which
                        // requestUserInRoom already filters out of the viewer rows.
                        viewItem.findViewById<TextView>(R.id.tvInvite).setEnabled(userInfo.uid != UserUtils.userId) //判断是否邀请的是自己
                        viewItem.findViewById<TextView>(R.id.tvInvite).setOnClickListener {
                            // tvInvite sends flagOne and tvAudioInvite sends flagZero as the
                            // invite type. The listeners capture this row's uid and are replaced
                            // on every bind.
                            requestInvite(userInfo.uid, flagOne)
                            return@setOnClickListener
                        }
                        viewItem.findViewById<TextView>(R.id.tvAudioInvite).setOnClickListener {
                            requestInvite(userInfo.uid, flagZero)
                            return@setOnClickListener
                        }
                    }
                }
                8 ->
                    //收藏的主播
                    if (data is FavStarInfo) {
                        val starInfo = data
                        val starId = starInfo.starId
                        // For followed rows, starId is the key matched against the seat list's
                        // uid.
                        checkUserStatus(viewHolder, starId)
                        ImageUtils.requestImage(viewItem.findViewById<RoundImageView>(R.id.rivHead), starInfo.userPicUrl, R.drawable.default_room_user)
                        viewItem.findViewById<TextView>(R.id.tvNickname)
                            .setText(StringUtils.formatStringMaxLength(starInfo.nickName, 6))
                        // The hint reflects isLive at bind time, although only live entries are
                        // added by onRequestFavStarListSuccess and loadMoreFavData.
                        viewItem.findViewById<TextView>(R.id.tvHint).setText(
                            if (starInfo.isLive()) "开播" else "未开播"
                        )
                        viewItem.findViewById<TextView>(R.id.tvInvite).setOnClickListener {
                            requestInvite(starId, flagOne)
                            return@setOnClickListener
                        }
                        viewItem.findViewById<TextView>(R.id.tvAudioInvite).setOnClickListener {
                            requestInvite(starId, flagZero)
                            return@setOnClickListener
                        }
                    }
            }
        }

        /**
         * 发送连麦邀请
         */
        fun requestInvite(starId: Long, type: Int) {
            // The body carries the room id, the target user id, the invite type chosen by the
            // button and the fragment's pos.
            val map = PostJsonHelper().put("room_id", LiveCommonData.getRoomId()).put("user_id", starId)
                .put("type", type).put("pos", pos).create()
            // The invite is sent with the access token and retry(3). It carries no tag, so
            // unregister(TAG) in onDestroyView does not apply to it.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .bigrInviteUser(
                    UserUtils.accessToken,
                    map
                ).retry(3)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.showToast("邀请发送成功")
                        // Success posts ISSUE_BIGR_REFRESH, while this fragment's rows rebind only
                        // when ISSUE_BIGR_REFRESH_SUCCESS is posted.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIGR_REFRESH)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        // The server's message is preferred; a null result or an empty serverMsg
                        // falls back to the fixed failure text.
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.serverMsg)) {
                                PromptUtils.showToast(result.serverMsg)
                            } else {
                                PromptUtils.showToast("邀请发送失败")
                            }
                        } else {
                            PromptUtils.showToast("邀请发送失败")
                        }
                    }
                })
        }

        /**
         * 根据麦位状态更新邀请按钮
         */
        fun checkUserStatus(holder: ShenHaoSearchViewHolder, id: Long) {
            // Every seat is scanned without stopping, so if the id appears in several seats the
            // last match decides the display.
            var isOnline = false
            for (posData in LiveCommonData.getBigrPosList()) {
                val userId = posData.uid

                //判断是否在线
                if (userId == id) {
                    isOnline = true
                    val status = posData.status

                    //判断是否已经在连线中
                    if (status == stateActive || status == stateLinking) {
                        // For stateActive or stateLinking, the invite buttons are hidden and the
                        // status layout shows the connecting animation instead of the on-seat
                        // label.
                        holder.itemView.findViewById<TextView>(R.id.tvInvite)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<TextView>(R.id.tvAudioInvite)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<RoundRelativeLayout>(R.id.layoutStatus)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<TextView>(R.id.tvHasOnMic)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                            .setVisibility(View.VISIBLE)
                        // The animation is decoded from assets only when it is not already
                        // running, so rebinding a row that is already animating does not restart
                        // it.
                        if (!holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting).isAnimating){
                            val parser = SVGAParser.shareParser()
                            parser.decodeFromAssets(
                                "svga/wait_loading.svga",
                                object : SVGAParser.ParseCompletion {
                                    override fun onComplete(videoItem: SVGAVideoEntity) {
                                        val drawable = SVGADrawable(videoItem)
                                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                                            .setImageDrawable(drawable)
                                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                                            .setLoops(0)
                                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                                            .startAnimation()
                                    }

                                    override fun onError() {}
                                })
                        }
                        //判断是否已经坐上麦
                    } else if (status == micSeatLimit) {
                        // For micSeatLimit, the on-seat label is shown and the connecting
                        // animation is stopped and hidden.
                        holder.itemView.findViewById<TextView>(R.id.tvInvite)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<TextView>(R.id.tvAudioInvite)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<RoundRelativeLayout>(R.id.layoutStatus)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                            .stopAnimation()
                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<TextView>(R.id.tvHasOnMic)
                            .setVisibility(View.VISIBLE)
                    } else {
                        // Any other status on a matching seat brings the invite buttons back and
                        // hides the status layout, as for a user not on any seat.
                        holder.itemView.findViewById<TextView>(R.id.tvInvite)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<TextView>(R.id.tvAudioInvite)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<RoundRelativeLayout>(R.id.layoutStatus)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                            .stopAnimation()
                    }
                }
            }

            //不在麦位列表中则显示邀请按钮
            if (!isOnline) {
                // No seat held this id, so the invite buttons are restored. The reset is needed
                // because a recycled holder may still show another user's status views.
                holder.itemView.findViewById<TextView>(R.id.tvInvite).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<TextView>(R.id.tvAudioInvite).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<RoundRelativeLayout>(R.id.layoutStatus)
                    .setVisibility(View.GONE)
                holder.itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                    .stopAnimation()
            }
        }

        /**
         * The holder keeps no view references; every lookup goes through itemView at bind time.
         */
        inner class ShenHaoSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
