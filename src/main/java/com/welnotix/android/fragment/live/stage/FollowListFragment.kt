/*
 * Shows the stars on a room's stage in a bottom dialog and lets the user follow them one at a time
 * or all at once. The list comes from getStageStarInfo for the roomId argument, with
 * AutoPullHelper driving page requests into the adapter. Follow and unfollow go out as
 * CommandCenter commands. While started, the fragment observes the follow-change keys and redraws
 * the list, whose rows read the followed state from FollowedStarUtils each time they bind.
 */
package com.welnotix.android.fragment.live.stage

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.AutoPullHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 舞台主播关注列表弹窗
 */
@NBSInstrumented
class FollowListFragment : BaseDialogFragment(), OnDataChangeObserver {
    var autoPullHelper = AutoPullHelper()
    var canRefresh = false
    /**
     * Typed with a star projection, so getUserRankData casts it back to FollowListAdapter before
     * replacing or appending data.
     */
    var adapter: BaseQuickAdapter<*, BaseViewHolder> = FollowListAdapter()

    // Put in the arguments by newInstance, so each instance keeps its own room and a fragment the
    // system recreates still has it.
    val roomId: String? get() = arguments?.getString("roomId")

    companion object {
        // Build instances through this factory: getUserRankData asserts roomId is non-null, so a
        // fragment without this argument throws on its first page load.
        fun newInstance(roomId: String): FollowListFragment {
            val fragment = FollowListFragment()
            fragment.arguments = Bundle().apply { putString("roomId", roomId) }
            return fragment
        }
    }

    /**
     * Window setup gives a bottom-anchored sheet, full width and 500 dp tall, with no dimming and
     * a transparent background; tapping outside dismisses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0.0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(500))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_follow_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData attaches the adapter to the RecyclerView before initView passes the same
        // adapter to autoPullHelper.
        initData()
        initView()
    }

    private fun initView(){

        autoPullHelper.apply {
            canRefresh = false
            initRefreshLayOut(requireView().findViewById(R.id.srLayout), context, adapter, object : AutoPullHelper.DataFetch {
                // Each page number autoPullHelper asks for is passed straight to getUserRankData.
                override fun pullData(page: Int) {
                    getUserRankData(page)
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            this@FollowListFragment.dismiss()
        }

        // Follow-all walks the current list and sends ADD_FAV_STAR for each star not yet followed;
        // followed stars are left as they are. If the login check fails, the return leaves the
        // whole click handler at the first star, so nothing is sent.
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            adapter?.data?.forEach {item->
                if (item is StageStar) {
                    //关注
                    if (!UserUtils.checkLogin()){
                        return@setOnClickListener
                    }
                    if (!FollowedStarUtils.isMyFavStar(item.id.toLong())) {
                        CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, item.id.toLong(), item.nickname, item.pic, item.pic,
                                LiveCommonData.getRealVisitorCount(), 0L, true, Finance()))
                    }
                }
            }
        }
    }

    fun initData() {
        requireView().findViewById<RecyclerView>(R.id.rvStartList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvStartList).adapter = adapter
        val view: View = LayoutInflater.from(context).inflate(R.layout.rv_empty_layout, null)
        adapter?.setEmptyView(view)
        adapter?.addChildClickViewIds(R.id.tvItemFollow)
        // The row button toggles: an unfollowed star gets ADD_FAV_STAR, a followed one
        // DEL_FAV_STAR. The button text changes only when onDataChanged redraws the list.
        adapter?.setOnItemChildClickListener { adapter, _, i ->
            if (!UserUtils.checkLogin()){
                return@setOnItemChildClickListener
            }
            val item = adapter.data[i]
            if (item is StageStar) {
                if (!FollowedStarUtils.isMyFavStar(item.id.toLong())) {
                    CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, item.id.toLong(), item.nickname, item.pic, item.pic,
                            LiveCommonData.getRealVisitorCount(), 0L, true, Finance()))
                }else{
                    CommandCenter.instance().exeCommand(Command(CommandID.DEL_FAV_STAR, item.id.toLong()))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered for the two follow-change keys only while started; onStop removes the
        // observer again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this)
    }

    override fun onStop() {
        super.onStop()
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * 获取舞台主播列表
     * @param mPage 页数
     */
    fun getUserRankData(mPage: Int) {
        val host = APIConfig.getAPIHost_Cryolite_V1()
        val apiService: ApiV1SerVice = RetrofitManager.getApiService(host, ApiV1SerVice::class.java)
        // The request carries only roomId, so mPage does not change what is fetched. It decides
        // only whether the result replaces the list (page 1) or is appended (any later page).
        apiService.getStageStarInfo(roomId!!).setTag(TAG).enqueue(object : RequestCallback<StageInfoStarWrap> {
            override fun onRequestSuccess(result: StageInfoStarWrap?) {
                if (result != null && result.items != null) {
                    if (mPage == 1) {
                        (adapter as? FollowListAdapter)?.replaceData(result.items)
                    } else {
                        (adapter as? FollowListAdapter)?.addData(result.items)
                    }
                    // A non-null item list, even an empty one, goes to chekNoMoreData. A null
                    // result or null items, and a failed request, go to chekEmptyData instead.
                    autoPullHelper.chekNoMoreData(result.items)
                } else {
                    autoPullHelper.chekEmptyData()
                }
            }

            override fun onRequestFailure(result: StageInfoStarWrap?) {
                autoPullHelper?.chekEmptyData()
            }
        })
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Ignores issue and data. convert re-reads FollowedStarUtils for every bound row, so
        // redrawing all rows refreshes the follow buttons.
        adapter?.notifyDataSetChanged()
    }

    class FollowListAdapter : BaseQuickAdapter<StageStar, BaseViewHolder>(R.layout.item_follow_list) {
        override fun convert(holder: BaseViewHolder, item: StageStar) {
            holder.setText(com.valmenix.rtc.R.id.tvNickName, item?.nickname)
            ImageUtils.requestImage(holder?.getView<ImageView>(com.valmenix.rtc.R.id.rivHead), item?.pic, R.drawable.default_user_bg)

            // Button text, colour and background follow whether the star is in the user's followed
            // set at bind time.
            if (!FollowedStarUtils.isMyFavStar(item.id.toLong())) {
                holder.setText(R.id.tvItemFollow, "关注")
                holder.setTextColor(R.id.tvItemFollow, Color.WHITE)
                holder.setBackgroundResource(R.id.tvItemFollow,R.drawable.bg_follow_text_40)
            } else {
                holder.setText(R.id.tvItemFollow, "已关注")
                holder.setTextColor(R.id.tvItemFollow, Color.parseColor("#CCFFFFFF"))
                holder.setBackgroundResource(R.id.tvItemFollow,R.drawable.icon_room_fav)
            }

            // Hides the follow button on the current user's own row. Both branches set visibility
            // because holders are reused between rows.
            if (item.id.toLong() == UserUtils.userId){
                holder.getView<View>(R.id.tvItemFollow).visibility = View.GONE
            }else{
                holder.getView<View>(R.id.tvItemFollow).visibility = View.VISIBLE
            }

        }
    }

}
