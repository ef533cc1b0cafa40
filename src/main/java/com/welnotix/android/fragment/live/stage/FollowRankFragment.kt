/*
 * Shows a paged list of ranked users for a live room and lets the viewer open a user's profile or
 * follow and unfollow them from a row. onViewCreated reads the extension type, wires the
 * RecyclerView and adapter in initRv, then hands that adapter to AutoPullHelper in initAutoPull.
 * The helper's pullData callback calls getStageRank, and each reply goes to a StageRankCallback
 * that fills the same adapter and reports back to the same helper. Follow taps are sent as
 * commands to CommandCenter. Between onStart and onStop the fragment listens for follow and
 * unfollow notifications and redraws the list on each one.
 */
package com.welnotix.android.fragment.live.stage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.UserInfoRank
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.AutoPullHelper
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.adapter.FollowRankAdapter
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@NBSInstrumented
class FollowRankFragment : BaseFragment(), OnDataChangeObserver {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Set in onViewCreated from LiveCommonData.getExtensionType(); pullData fetches only when it
     * equals MULTIPLE_ROOM_TYPE or MULTIPLE_PK_ROOM_TYPE, so for any other value no page is ever
     * requested.
     */
    var type = 0
    /**
     * Attached to every rank request through setTag in getStageRank.
     */
    var TAG = "FollowRankFragment"
    /**
     * Shared with StageRankCallback, which reads this field to append pages and to call
     * chekNoMoreData or chekEmptyData, and it supplies the page size used in getStageRank.
     */
    var autoPullHelper = AutoPullHelper()
    /**
     * Declared as a plain BaseQuickAdapter, so initRv and StageRankCallback cast it to
     * FollowRankAdapter; if a different adapter were assigned, those casts would give null and no
     * rows would be filled.
     */
    var adapter: BaseQuickAdapter<*, BaseViewHolder> = FollowRankAdapter()
    /**
     * Put in the arguments by newInstance, so each instance keeps its own room and a fragment the
     * system recreates still has it.
     */
    val roomId: String? get() = arguments?.getString("roomId")

    /**
     * Needs the inflated view and the adapter already attached, so it runs after initRv in
     * onViewCreated.
     */
    fun initAutoPull() {
        autoPullHelper.canRefresh = false
        val autoLayout: SmartRefreshLayout = requireView().findViewById(R.id.refresh_layout)
        autoPullHelper.initRefreshLayOut(autoLayout, context, adapter, object : AutoPullHelper.DataFetch {
            override fun pullData(mPage: Int) {
                // Both room types load the same stage rank with the page the helper asks for; a
                // type not listed falls through the when and nothing is fetched.
                when (type) {
                    LiveCommonData.MULTIPLE_ROOM_TYPE -> {
                        getStageRank(mPage)
                    }
                    LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> {
                        getStageRank(mPage)
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The begin and end calls bracket the inflate for the NBS agent; the same begin and end
        // pattern wraps super in onCreate, onStart and onResume below.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment", container)
        var view = inflater.inflate(R.layout.fragment_follow_rank, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment")
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before initAutoPull because pullData checks type on every page request.
        type = LiveCommonData.getExtensionType()
        initRv()
        initAutoPull()

    }

    fun initRv() {
        // INVISIBLE hides the title row but keeps its space in the layout, unlike GONE.
        requireView().findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.INVISIBLE

        requireView().findViewById<RecyclerView>(R.id.rv_auto).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_auto).adapter = adapter

        (adapter as? FollowRankAdapter)?.adapterType = 1
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // adapter shows this view while its data list is empty.
        var view = LayoutInflater.from(context).inflate(
                R.layout.rv_empty_layout, null)
        adapter.setEmptyView(view)

        adapter?.apply {
            // A row tap routes by uid. If uid is the room's star id, the live user page opens.
            // Otherwise, if it is the current user, their own profile opens; if not, the
            // other-user profile opens. Because the star check comes first, a star viewing their
            // own room gets the live user page.
            setOnItemClickListener { _, _, position ->
                var rank = data[position] as? UserInfoRank
                rank?.let {
                    if (LiveCommonData.getStarId() == rank.uid.toLong()) {
                        LiveUserInfoDialogFragment().jumpToLiveUserPage(context, rank.uid.nonNull().toLong())
                    } else {
                        if (UserUtils.userId == rank.uid.nonNull().toLong()) {
                            var dialogFragment = UserProfileInfoDialogFragment()
                            dialogFragment.jumpToUserProfilePage(context)
                        } else {
                            var dialogFragment = OtherUserProfileInfoDialogFragment()
                            dialogFragment.jumpToOtherUserProfilePage(context, rank.uid.nonNull().toLong())
                        }
                    }
                }

            }

        }

        adapter?.apply {
            // Registering tvItemFollow is what lets the child click listener below fire for that
            // view.
            addChildClickViewIds(R.id.tvItemFollow)
        }

        // The follow button toggles. A uid that FollowedStarUtils reports as a favorite sends
        // DEL_FAV_STAR; any other uid sends ADD_FAV_STAR with the nickname, the avatar passed
        // twice, the real visitor count, 0L, true and a new Finance. The list is not changed here;
        // rows are redrawn in onDataChanged when a matching notification arrives.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvItemFollow) {
                var rank = adapter.data[position] as? UserInfoRank
                rank?.let {
                    if (FollowedStarUtils.isMyFavStar(rank.uid.toLong())) {
                        CommandCenter.instance().exeCommand(Command(CommandID.DEL_FAV_STAR, rank.uid?.toLong()))
                    } else {
                        CommandCenter.instance()
                                .exeCommand(Command(CommandID.ADD_FAV_STAR, context, rank.uid.toLong(), rank.nickname, rank.avatar,
                                        rank.avatar, LiveCommonData.getRealVisitorCount(), 0L, true, Finance()))
                    }
                }

            }
        }

    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment",this)
        super.onStart()
        // Observation lasts from onStart to onStop, so follow changes made while the fragment is
        // stopped cause no redraw here.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this)

        NBSFragmentSession.fragmentStartEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment")
    }

    override fun onStop() {
        super.onStop()
        // Called with the fragment alone, without a key, after both keys were added in onStart.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * roomId comes from the arguments, and the !! throws if newInstance was never called. Page
     * size is the helper's; mPage is passed through, and page 1 replaces the list in
     * StageRankCallback.
     */
    fun getStageRank(mPage: Int) {
        // Each request gets its own StageRankCallback that carries its page number, so the reply
        // is handled as page 1 or a later page no matter when it arrives.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .getStageFollowRank(roomId!!,
                        autoPullHelper!!.pageSize,
                        mPage).setTag(TAG).enqueue(
                        StageRankCallback(mPage, this)
                )

    }

    /**
     * Key and payload are ignored, and every row is redrawn for either registered key.
     */
    override fun onDataChanged(key: IssueKey?, those: Any?) {
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.FollowRankFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * Stores roomId under the same key the roomId property reads. A fragment built without
         * this has no roomId, and getStageRank then throws on the !!.
         */
        fun newInstance(roomId: String): FollowRankFragment {
            val fragment = FollowRankFragment()
            fragment.arguments = Bundle().apply { putString("roomId", roomId) }
            return fragment
        }
    }
}
