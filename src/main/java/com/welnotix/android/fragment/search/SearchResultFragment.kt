/*
 * Shows search results for a keyword in a two-span grid, fetching one category at a time (liked
 * suggestions, users, stars or rooms) as chosen by showType. The keyword comes from the arguments
 * bundle built by newInstance and can later be replaced through updateKey, which reloads from the
 * first page. onViewCreated must create the adapter before the first getData call, because getData
 * returns early while the adapter is null. Replies with rows go through showResult, which clears
 * rows on refresh, reveals the list and records the page; failures and empty replies go through
 * showEmpty, which swaps in the empty view only on a refresh. Between onViewCreated and
 * onDestroyView the fragment also listens for follow and favourite changes and redraws the list
 * when they arrive.
 */
package com.welnotix.android.fragment.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.HomeSearchResult
import com.welnotix.android.cloudapi.result.LableListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.SearchResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.SEARCH
import com.welnotix.android.utils.report.SEARCH_RESULT_FAIL
import com.welnotix.android.utils.report.SEARCH_RESULT_SUCCESS
import com.welnotix.android.widget.adapter.SearchResultAdapter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

/**
 *
 * 显示搜索结果页
 *
 */
@NBSInstrumented
class SearchResultFragment : BaseFragment(), OnDataChangeObserver {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    val TAG = "SearchResultFragment"

    private var key: String? = null  //搜索关键字
    /**
     * Last reply of the user, star or room search, stored before its items are checked, so it can
     * hold an empty reply; the like branch and a promo-code jump leave it unchanged.
     */
    var mResult: BaseResult? = null
    /** The last page shown; 0 until one is, or after a refresh. */
    var mPage = 0
    /**
     * Selects the branch in getData; only TYPE_LIKE, TYPE_USER, TYPE_STAR and TYPE_ROOM send a
     * request, so with the default TYPE_ALL getData sends nothing.
     */
    var showType = TYPE_ALL //展示哪一部分的搜索结果

    internal var mAdapter: SearchResultAdapter? = null //显示主播搜索结果Adapter
    /**
     * Size of funnyItems in the latest star reply that was shown; only the star branch writes it.
     */
    var funnyItemsSize = 0
    var isDropElement = false

    /**
     * Offset passed to guessLikes; it starts at 5 and grows by the configured page size after each
     * non-empty reply, and a refresh does not reset it. With a size of 10, requests go to offsets
     * 5, 15, 25.
     */
    var likeOffset: Int = 5

    companion object {
        @JvmStatic
        fun newInstance(key: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            val bundle = Bundle()
            bundle.putString(KEY, key)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the keyword is read, so both fall
        // inside the traced span.
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)
        // Without arguments, key stays null until updateKey sets it.
        arguments?.let {
            key = it.getString(KEY)
        }
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this::class.java.name, "com.welnotix.android.fragment.search.SearchResultFragment", container)
        saveTagName(container)
        // Each view creation writes the search channel into a static shared across the app,
        // replacing whatever value was there before.
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SEARCH.value
        val view = inflater.inflate(R.layout.fragment_search_result, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this::class.java.name, "com.welnotix.android.fragment.search.SearchResultFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both registrations are undone by the single removeObserver call in onDestroyView.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this)

        // Two spans per row: an item with span 2 fills the row alone, while span-1 items sit in
        // pairs.
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 根据 position 判断返回的列 span 个数
                val type = mAdapter?.getItemViewType(position)
                // View types 31 and 32 take both spans; 34, 35, any other type, and the null type
                // seen when there is no adapter all take one.
                return when {
                    //两列 item
                    type == 31 || type == 32 -> 2
                    //获取模块
                    type == 35 || type == 34 -> 1
                    //一列 item
                    else -> 1
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = manager
        mAdapter = SearchResultAdapter()
        // The adapter has to be attached before getData(true), which would otherwise stop at its
        // null check without fetching.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        getData(true)
        // Each load-more from the adapter calls getData(false), which asks for page mPage + 1.
        mAdapter?.loadMoreListener = object : SearchResultAdapter.LoadMoreListener {
            override fun loadMore() {
                getData(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Reloads from page 1 in the current showType; if the view isn't built yet, getData only
     * resets mPage and returns.
     */
    fun updateKey(newKey: String) {
        key = newKey
        LogUtils.i(TAG, "updateKey  key:$key")
        getData(true)
    }

    fun getData(isRefresh: Boolean) {
        // The reset runs before the adapter check, so even an early return leaves mPage at 0.
        if (isRefresh) {
            mPage = 0
        }
        if (mAdapter == null) {
            LogUtils.i(TAG, "mAdapter == nul  key:$key")
            return
        }
        // Cleared before every request. Only a user, star or room success sets it again, and only
        // when exactly 30 items came back (30 gives true, 12 gives false), so after a failure it
        // stays false.
        mAdapter?.loadMore = false
        when (showType) {
            TYPE_LIKE -> {
                val size = PropertiesUtils.getSearchConfig().getSearch_like_page_count()
                PublicAPI.guessLikes(likeOffset, size).setTag(activityName).execute(object : RequestCallback<LableListResult> {
                    // An empty or null list goes to showEmpty; notifyDataSetChanged runs after
                    // either branch.
                    override fun onRequestSuccess(result: LableListResult?) {
                        if (result != null && !CheckUtils.checkNull(result.dataList)) {
                            // Every non-empty reply clears the list, so these replies replace
                            // earlier rows instead of appending to them.
                            mAdapter?.datalist?.clear()
                            mAdapter?.loadMore = false
                            likeOffset += size
                            // Passes page 0, so mPage stays 0 in this branch.
                            showResult(isRefresh, 0, size)
                            //添加列表you may also like数据
                            mAdapter?.setLikeResult(result.dataList)
                            mAdapter?.showLoadMore()
                        } else {
                            showEmpty(isRefresh)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }

                    override fun onRequestFailure(result: LableListResult?) {
                        // A failure leaves likeOffset unchanged, so the next request repeats the
                        // same offset.
                        showEmpty(isRefresh)
                    }

                })
            }

            TYPE_USER -> {
                // A refresh always asks for page 1, and a load-more asks for the page after the
                // last one shown. After pages 1 and 2, mPage is 2 and the next request asks for
                // page 3.
                val page = if (isRefresh) 1 else mPage + 1
                PublicAPI.searchUser(key, page, 30).setTag(activityName).execute(object : RequestCallback<SearchResult.UsersData> {
                    override fun onRequestSuccess(result: SearchResult.UsersData?) {
                        mResult = result
                        if (result != null && !CheckUtils.checkNull(result.items)) {
                            mAdapter?.loadMore = result.items.size == 30
                            // showResult runs before setUserResult, so on a refresh the old rows
                            // are cleared before the new reply is handed over.
                            showResult(isRefresh, page, 30)
                            mAdapter?.setUserResult(result, false)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            showEmpty(isRefresh)
                        }
                    }

                    override fun onRequestFailure(result: SearchResult.UsersData?) {
                        showEmpty(isRefresh)
                    }
                })
            }
            
            TYPE_STAR -> {
                //如果搜索的是推广码，搜索结果只有一个，直接进入主播房间
                val isRecomm = CheckUtils.checkRecomm(key)
                val page = if (isRefresh) 1 else mPage + 1
                PublicAPI.searchStar(key, page, 30).setTag(activityName).execute(object : RequestCallback<HomeSearchResult> {
                    override fun onRequestSuccess(result: HomeSearchResult?) {
                        if (isRecomm) {
                            MemeReporter.instance.i(
                                EventParam().apply {
                                    event = SEARCH
                                    event_type = SEARCH_RESULT_SUCCESS
                                    // The whole reply, or the text "null" when none arrived, is
                                    // sent as the event content.
                                    content = result?.toString() ?: "null"
                                }
                            )
                        }
                        // When the first room is a promo code, the page navigates away and
                        // finishes, and nothing from the reply is shown or stored.
                        if (!jump2Room(result?.roomsPage?.items)) {
                            mResult = result
                            // A reply counts as non-empty when either rooms or funnyItems has
                            // entries, but loadMore below depends on the room count alone.
                            if (result != null && (!CheckUtils.checkNull(result.roomsPage.items)
                                            || !CheckUtils.checkNull(result.funnyItems))) {
                                showResult(isRefresh, page, 30)
                                mAdapter?.loadMore = result.roomsPage.items.size == 30
                                // page == 1 is true on every refresh, and on a load-more only when
                                // mPage was still 0.
                                mAdapter?.setNewData(result, page == 1)
                                funnyItemsSize = result.funnyItems.size
                                mAdapter?.notifyDataSetChanged()
                            } else {
                                showEmpty(isRefresh)
                            }
                        }
                    }

                    override fun onRequestFailure(result: HomeSearchResult?) {
                        if (isRecomm) {
                            MemeReporter.instance.i(
                                EventParam().apply {
                                    event = SEARCH
                                    event_type = SEARCH_RESULT_FAIL
                                    content = result?.toString() ?: "null"
                                }
                            )
                        }
                        showEmpty(isRefresh)
                    }
                })
            }

            TYPE_ROOM -> {
                // Pages the same way as the user search: 1 on refresh, otherwise mPage + 1.
                val page = if (isRefresh) 1 else mPage + 1
                PublicAPI.searchRoom(key, page, 30).setTag(activityName).execute(object : RequestCallback<SearchResult.StarsList> {
                    override fun onRequestSuccess(result: SearchResult.StarsList?) {
                        mResult = result
                        if (result != null && !CheckUtils.checkNull(result.items)) {
                            showResult(isRefresh, page, 30)
                            mAdapter?.loadMore = result.items.size == 30
                            mAdapter?.setRoomResult(result, false)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            showEmpty(isRefresh)
                        }
                    }

                    override fun onRequestFailure(result: SearchResult.StarsList?) {
                        showEmpty(isRefresh)
                    }
                })
            }
        }
    }

    /**
     * 第一个结果是推广码时，直接进入对应的房间并关闭当前页面。
     *
     * @param rooms 搜索得到的结果
     * @return true 表示已进入推广码对应的房间。
     */
    fun jump2Room(rooms: List<RoomListResult.Data>?): Boolean {
        // A null or empty list has no first entry to check, so no jump happens.
        if (rooms.isNullOrEmpty()) {
            LogUtils.i(TAG, "搜索结果：推广码为空")
            return false
        }

        // Only the first entry is checked; a promo code in a later entry does not trigger the
        // jump.
        val room = rooms[0]
        if (room?.isPromoCode == true) {
            LogUtils.i(TAG, "搜索结果：推广码不为空")
            // Opens the room and then finishes the host activity, so a true result means this page
            // is closing.
            ShowUtils.autoEnterLiveOrZone(context, room, null)
            activity?.finish()
            return true
        }

        return false
    }

    fun showEmpty() {
        // Replaces the list with the empty view; showResult switches them back.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.imgEmpty)?.visibility = View.VISIBLE
    }

    /**
     * Only a refresh shows the empty view; a failed or empty load-more keeps the rows already on
     * screen.
     */
    fun showEmpty(isRefresh: Boolean) {
        if (isRefresh) {
            showEmpty()
        }
    }

    fun showResult(refresh: Boolean, page: Int, size: Int) {
        // Rows are cleared only on refresh, so a load-more keeps the existing rows.
        if (refresh) {
            mAdapter?.datalist?.clear()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.imgEmpty)?.visibility = View.GONE
        // The page stored here is the one after which the next load-more asks.
        mPage = page
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // Both keys only redraw the current rows; no new request is sent.
            IssueKey.ADD_FOLLOWING_SUCCESS, IssueKey.DEL_FAVORITE_STAR ->
                //关注成功，刷新列表
                mAdapter?.notifyDataSetChanged()
            else -> {
            }
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this::class.java.name, "com.welnotix.android.fragment.search.SearchResultFragment")
        super.onResume()
        // On each resume, bar (from BaseFragment) is set to fit system windows with a white status
        // bar.
        bar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.init()
        NBSFragmentSession.fragmentSessionResumeEnd(this::class.java.name, "com.welnotix.android.fragment.search.SearchResultFragment")
    }
}

/**
 * Bundle key written by newInstance and read in onCreate.
 */
private const val KEY = "key"
/**
 * Default showType; getData has no branch for it.
 */
private const val TYPE_ALL = 0  //全部搜索结果
private const val TYPE_STAR = 1  //歌手的搜索结果
private const val TYPE_ROOM = 2  //房间的搜索结果
private const val TYPE_USER = 3  //用户的搜索结果
/**
 * Public, unlike the other type constants, so code outside this file can reference it.
 */
const val TYPE_LIKE = 10
