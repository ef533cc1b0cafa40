/*
 * Shows a paid-support ranking for a stage room: a horizontal row of stars to filter by, and a
 * paged list of ranked users below it. The star row comes from the local member list in PK rooms,
 * or from a stage-star request otherwise. addAll then adds a leading whole-room entry or
 * placeholder slots. Tapping a star resets to page 1 and loads that star's ranking, and the
 * auto-pull helper fetches later pages through the shared companion starId. Multi-room type uses
 * the V1 service and PK type the V5 service, and the companion selection outlives each fragment
 * instance.
 */
package com.welnotix.android.fragment.live.stage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.cloudapi.result.UserInfoRank
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.AutoPullHelper
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.adapter.FollowRankAdapter
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@NBSInstrumented
class PayRankFragment : BaseFragment() {

    val TAG = "PayRankFragment"
    var autoPullHelper = AutoPullHelper()
    /**
     * Read once when the fragment is constructed. It picks the star source and the rank endpoint,
     * and for types other than the two multi-room ones, taps and paging load no ranking at all.
     */
    var type = LiveCommonData.getExtensionType()
    var starAdapter = StarAdapter()
    /**
     * Typed as the base adapter, so every rank callback casts to FollowRankAdapter and silently
     * skips the update if the cast fails.
     */
    var adapter: BaseQuickAdapter<*, BaseViewHolder> = FollowRankAdapter()
    /**
     * Put in the arguments by newInstance, so each instance keeps its own room and a fragment the
     * system recreates still has it. The rank requests dereference it with !!.
     */
    val roomId: String? get() = arguments?.getString("roomId")
    var currentStarId = ""
    var selectName = ""
    /**
     * Compared in getStarData against member gift track ids, to tell whether the previously chosen
     * star is still on stage.
     */
    var selectId = ""

    companion object {
        fun newInstance(roomId: String): PayRankFragment {
            val fragment = PayRankFragment()
            fragment.arguments = Bundle().apply { putString("roomId", roomId) }
            return fragment
        }

        /**
         * Companion fields are shared by all instances and survive the fragment. pullData uses
         * starId for every later page, and addAll uses it to mark the selected chip; an empty
         * starId means the whole-room ranking.
         */
        var starId = "";
        var starName = "";
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveCommonData.getExtensionType()
        // requireView is safe to call here because onCreateView has already returned the inflated
        // layout; initRv attaches the rank adapter before initAutoPull hands that same adapter to
        // the helper.
        initRv()
        initAutoPull()
        getStarData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_rank, container, false)
    }

    fun initAutoPull() {
        // Set before initRefreshLayOut, so the flag is already in place when the helper wires the
        // refresh layout.
        autoPullHelper.canRefresh = false
        autoPullHelper.initRefreshLayOut(
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            context,
            adapter,
            object : AutoPullHelper.DataFetch {
                // Pages after the first come through here and read the companion starId, not the
                // tapped star directly. They therefore follow whatever selection was last stored
                // there, including one left over from an earlier instance.
                override fun pullData(page: Int) {
                    if (type == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                        getUserRankData(page, starId)
                    } else if (type == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                        getPkRank(page, starId)
                    }
                }
            })
    }

    fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_auto).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_auto).adapter = adapter
        (adapter as? FollowRankAdapter)?.adapterType = 2

        requireView().findViewById<RecyclerView>(R.id.rv_star_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_star_list).adapter = starAdapter

        for (data in starAdapter.data) {
            data.select = false
        }

        // A tap sets the page back to 1 so the response replaces the list instead of appending to
        // it. Example: tapping a star with id "12" requests page 1 filtered by "12". Tapping the
        // leading entry (empty id) takes the unfiltered whole-room endpoint. A placeholder (id
        // "0") sends "0" as the filter.
        starAdapter.setOnItemClickListener { adapter, view, position ->
            val obj = adapter.data[position]
            if (obj is StageStar) {
                currentStarId = obj.id
                autoPullHelper.page = 1
                if (type == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                    getUserRankData(autoPullHelper.page, obj.id)
                } else if (type == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                    getPkRank(autoPullHelper.page, obj.id)
                }

                selectName = obj.nickname
                selectId = obj.id
                // Stored in the companion so later auto-pull pages and any rebuild of the star row
                // in addAll keep this star selected.
                starId = obj.id
                starName = obj.nickname
                //切换选中状态
                adapter.data?.forEach {
                    if (it is StageStar) {
                        it.select = false
                    }
                }
                obj.select = true
                starAdapter.notifyDataSetChanged()
            }
        }

        adapter.setEmptyView(createEmptyView())
        // Routes a tapped ranked user three ways. A uid equal to the current live star opens the
        // live user page. One equal to the logged-in user opens the own-profile page. Anyone else
        // opens the other-user profile.
        adapter.setOnItemClickListener { adapter, view, position ->
            val obj = adapter.data[position]
            if (obj is UserInfoRank) {
                if (LiveCommonData.getStarId() == obj.uid.toLong()) {
                    LiveUserInfoDialogFragment().jumpToLiveUserPage(
                        context,
                        obj.uid.nonNull().toLong()
                    )
                } else {
                    if (UserUtils.userId == obj.uid.nonNull().toLong()) {
                        UserProfileInfoDialogFragment().jumpToUserProfilePage(context)
                    } else {
                        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(
                            context,
                            obj.uid.nonNull().toLong()
                        )
                    }
                }
            }
        }
        getStarData()
    }

    fun createEmptyView(): View {
        // Inflated with a null parent, so the view takes no layout params from a container before
        // the adapter adopts it as its empty view.
        val view = LayoutInflater.from(context).inflate(R.layout.rv_empty_rank_layout, null)
        val tvEmpty = view.findViewById<TextView>(com.valmenix.rtc.R.id.tvEmpty)
        view.findViewById<ImageView>(R.id.ivEmpty)
            .setImageResource(R.drawable.img_empty_support)
        tvEmpty.text = "提前占个座吧～"

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only PK rooms reset the shared selection. For other types, the next instance starts with
        // the old starId, which addAll marks as selected and pullData uses as the filter.
        if (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            starId = ""
            starName = ""
        }
    }

    /**
     * Normalizes the star row. An empty list becomes the whole-room entry plus four placeholders
     * with id "0". A non-empty list gets the whole-room entry prepended unless its first id is
     * already empty, so repeated calls never add a second one. Example: [A "7", B "9"] becomes
     * [whole-room, A, B], and if starId is "9", B is marked.
     */
    fun addAll() {
        // This is the adapter's own data list, edited in place and then handed back through
        // replaceData to refresh the row.
        val list = starAdapter.data
        if (list.size == 0) {
            list.add(StageStar("", "全场", "", 0))
            list.add(StageStar("0", "暂无主播", "", 0))
            list.add(StageStar("0", "暂无主播", "", 0))
            list.add(StageStar("0", "暂无主播", "", 0))
            list.add(StageStar("0", "暂无主播", "", 0))
            // With no stars at all, the rank list's empty view is also set again.
            adapter.setEmptyView(createEmptyView())
        } else if (list[0].id.isNotEmpty()) {
            list.add(0, StageStar("", "全场", "", 0))
        }
        // Only sets flags to true; existing true flags stay, so clearing is left to the click
        // handler.
        list.forEach {
            if (it.id == starId) {
                it.select = true
            }
        }
        starAdapter.replaceData(list)
    }

    fun getStarData() {
        when (type) {
            // The PK star row is built locally from the stage member beans, with no network
            // request; each chip's id is the member's gift track id as a string.
            LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> {
                val list = java.util.ArrayList<StageStar>()
                var containsSelect = false
                LiveCommonData.getsMembersBeans()?.forEach {
                    if (it is StageRoomInfoResult.MembersBean) {
                        // Members whose index is 0 get no chip.
                        if (it.index != 0) {
                            list.add(
                                StageStar(
                                    "${it.getGiftTrackId()}",
                                    it.nickName,
                                    it.picUrl,
                                    0
                                )
                            )
                            if ("${it.getGiftTrackId()}" == selectId) {
                                containsSelect = true
                            }
                        }
                    }
                }

                // Reloads page 1 of the PK ranking only when a star was named before and its gift
                // track id is still among the members. Otherwise, the list already shown is left
                // as it is.
                if (starName.isNotEmpty() && containsSelect) {
                    getPkRank(1, starId)
                }
                starAdapter.replaceData(list)
                // replaceData first installs the fresh member list, and addAll then prepends the
                // whole-room entry and marks the stored selection on that same list.
                addAll()
            }

            else -> {
                RetrofitManager.getApiService(
                    APIConfig.getAPIHost_Cryolite_V5(), ApiV1SerVice::class.java
                )
                    .getStageStarInfo(roomId ?: "0")
                    .setTag(TAG)
                    .enqueue(object : RequestCallback<StageInfoStarWrap> {
                        override fun onRequestSuccess(result: StageInfoStarWrap?) {
                            // A null result or null items leaves the star row unchanged, as does a
                            // failure, whose callback is empty.
                            if (result != null && result.items != null) {
                                starAdapter.replaceData(result.items)
                                addAll()
                            }
                        }

                        override fun onRequestFailure(result: StageInfoStarWrap?) {
                        }
                    })
            }
        }
    }

    /**
     * Uses two endpoints: without starId, the whole-room ranking; with one, the ranking filtered
     * to that star. Both share the same handling. Page 1 replaces the list and later pages append.
     * chekNoMoreData gets the page just received. A missing items list or a failed request goes to
     * chekEmptyData.
     */
    private fun getUserRankData(page: Int, starId: String = "") {
        if (starId.isNullOrEmpty()) {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java
            )
                .getStagePayRank(
                    roomId!!,
                    autoPullHelper?.pageSize ?: 30,
                    page
                )
                .setTag(TAG)
                .enqueue(object : NetCallBack<StageInfoUserWrap>() {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        result?.items?.let {
                            // Example: page 1 returning 30 rows replaces whatever was shown. Page
                            // 2 returning 12 rows appends to give 42, and those 12 are what
                            // chekNoMoreData receives.
                            if (page == 1) {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.replaceData(
                                        it
                                    )
                                }
                            } else {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.addData(
                                        it
                                    )
                                }
                            }
                            autoPullHelper.chekNoMoreData(it)
                        } ?: autoPullHelper.chekEmptyData()
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {
                        autoPullHelper.chekEmptyData()
                    }
                })
        } else {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java
            )
                .getStagePayRank(
                    roomId!!,
                    starId,
                    autoPullHelper.pageSize,
                    page
                )
                .setTag(TAG)
                .enqueue(object : NetCallBack<StageInfoUserWrap>() {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        result?.items?.let {
                            if (page == 1) {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.replaceData(
                                        it
                                    )
                                }
                            } else {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.addData(
                                        it
                                    )
                                }
                            }
                            autoPullHelper.chekNoMoreData(it)
                        } ?: autoPullHelper.chekEmptyData()
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {
                        autoPullHelper.chekEmptyData()
                    }
                })
        }
    }

    // PK rank list, loaded from the Cryolite V5 API
    fun getPkRank(page: Int, starId: String = "") {
        if (starId.isEmpty()) {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java
            )
                .getStagePayRank(
                    roomId!!,
                    autoPullHelper?.pageSize ?: 30,
                    page
                )
                .setTag(TAG)
                .enqueue(object : NetCallBack<StageInfoUserWrap>() {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        result?.items?.let {
                            if (page == 1) {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.replaceData(
                                        it
                                    )
                                }
                            } else {
                                (adapter as? FollowRankAdapter)?.let { it1 ->
                                    it1.addData(
                                        it
                                    )
                                }
                            }
                            autoPullHelper.chekNoMoreData(it)
                        } ?: autoPullHelper.chekEmptyData()
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {
                        autoPullHelper.chekEmptyData()
                    }
                })
        } else {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java
            )
                .getStagePayRank(
                    roomId!!,
                    starId,
                    autoPullHelper.pageSize,
                    page
                )
                .setTag(TAG)
                .enqueue(object : NetCallBack<StageInfoUserWrap>() {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        result?.items?.let {
                            if (page == 1) {
                                (adapter as? FollowRankAdapter)?.let { it1 -> it1.replaceData(it) }
                            } else {
                                (adapter as? FollowRankAdapter)?.let { it1 -> it1.addData(it) }
                            }
                            autoPullHelper.chekNoMoreData(it)
                        } ?: autoPullHelper.chekEmptyData()
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {
                        autoPullHelper.chekEmptyData()
                    }
                })
        }
    }

    /**
     * Binds one star chip. A star with no picture gets a local drawable: the whole-room entry
     * (empty id) gets a PK-specific or general background, and any other star gets the room avatar
     * placeholder. A star with a picture is loaded through ImageUtils with that same placeholder.
     */
    class StarAdapter : BaseQuickAdapter<StageStar, BaseViewHolder>(R.layout.item_star_choose) {
        override fun convert(helper: BaseViewHolder, item: StageStar) {
            helper.setText(R.id.tvStar, item.nickname)
            if (item.pic.isEmpty()) {
                // no avatar: the "all" entry gets its own background, others a placeholder
                val res = if (item.id.isEmpty()) {
                    // Reads the extension type on every bind, because this nested (non-inner)
                    // class cannot reach the fragment's type field.
                    if (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) R.drawable.bg_pk_all else R.drawable.bg_all
                } else {
                    R.drawable.avatar_placeholder_room
                }
                // star avatar ImageView
                helper.setImageDrawable(2131363734, ContextCompat.getDrawable(context, res))
            } else {
                ImageUtils.requestImage(
                    helper.getView<ImageView>(2131363734),
                    item.pic,
                    R.drawable.avatar_placeholder_room
                )
            }
            val imSelect = helper.getView<ImageView>(R.id.imSelect)
            if (imSelect != null) {
                // Selected chips get the darker text colour and a visible marker; unselected ones
                // get the lighter colour and the marker is removed from layout with GONE.
                if (item.select) {
                    helper.setTextColor(R.id.tvStar, Color.parseColor("#333333"))
                    imSelect.visibility = View.VISIBLE
                } else {
                    helper.setTextColor(R.id.tvStar, Color.parseColor("#666666"))
                    imSelect.visibility = View.GONE
                }
            }
        }
    }

}
