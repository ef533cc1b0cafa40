/*
 * Shows the signed-in user's true-love groups in a refreshable list, and lets the user leave a
 * group or open the anchor's room. A swipe gesture runs refresh(), which loads the groups through
 * the V1 API service when logged in and passes them to the inner adapter; when logged out it only
 * clears the adapter. updateEmptyStatus rewrites the empty view's text and button from the login
 * state, on resume and on the freeze-dialog notification. The adapter's exit dialog sends an exit
 * request and, on success, runs refresh() again. The list view is not stored; each method finds it
 * again by id.
 */
package com.welnotix.android.fragment.main

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.TrueLoveListInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.MemeStarHeadView
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

class TrueLoveListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set as the tag on both the group-list request and the exit request.
     */
    val TAG = "TrueLoveListFragment"

    /**
     * Created with the fragment rather than with the view. It is an inner class, so its exit
     * callback can call the fragment's refresh().
     */
    var mAdapter = TrueLoveAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_true_love_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is found again before each setup step. Every step except the layout-manager
        // assignment skips itself when the view is missing; that assignment uses a non-null cast
        // and throws if the id is absent from the layout.
        val mUltimateRecyclerView = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.setHasFixedSize(true)
        }
        val mUltimateRecyclerView1 = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        if (mUltimateRecyclerView1 != null) {
            mUltimateRecyclerView1.setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
        }
        (requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).layoutManager = NoScrollStaggeredGridLayoutManager(1, 1)
        val mUltimateRecyclerView2 = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        if (mUltimateRecyclerView2 != null) {
            mUltimateRecyclerView2.setDefaultOnRefreshListener(this)
        }
        val mUltimateRecyclerView3 = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        if (mUltimateRecyclerView3 != null) {
            mUltimateRecyclerView3.setAdapter(mAdapter)
        }
        val mUltimateRecyclerView4 = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        if (mUltimateRecyclerView4 != null) {
            // The empty layout set here is expected to hold the nodata_text and nodata_click_tv
            // views that updateEmptyStatus looks up.
            mUltimateRecyclerView4.setEmptyView(R.layout.empty_follow_new, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        }
        // Subscribes this fragment to ISSUE_SHOW_FREEZE_DLG, which onDataChanged handles.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG == issue) {
            // The payload must be a Boolean or null. Only an explicit false logs the user out,
            // without navigating. Null or true skip the logout, and the empty view is updated in
            // every case.
            if (o != null && !(o as Boolean)) {
                UserUtils.logoutWithoutjump(true, true)
            }
            updateEmptyStatus()
        }
        super.onDataChanged(issue, o)
    }


    override fun onResume() {
        // Runs before super so the empty view matches the current login state each time the
        // fragment returns.
        updateEmptyStatus()
        super.onResume()
    }

    /**
     * When logged in, shows the no-groups message and hides the button. When logged out, it first
     * clears the adapter so an earlier session's groups are not shown, then shows a login prompt
     * and a brand-coloured button that calls checkLogin. Either text view may be missing, which
     * turns its updates into no-ops.
     */
    private fun updateEmptyStatus() {
        val ultimateRecyclerView: UltimateRecyclerView? = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        val empty = ultimateRecyclerView?.emptyView
        val mEmptyText = if (ultimateRecyclerView != null && empty != null) {
            empty.findViewById<View>(com.valmenix.rtc.R.id.nodata_text) as TextView?
        } else {
            null
        }
        val recyclerView: UltimateRecyclerView? = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        val mEmptyGo: TextView? = if (recyclerView != null) {
            recyclerView.emptyView?.findViewById<View>(com.valmenix.rtc.R.id.nodata_click_tv) as TextView?
        } else {
            null
        }
        if (UserUtils.isAlreadyLogin) {
            mEmptyText?.text = "暂无加入的真爱团"
            mEmptyGo?.visibility = View.GONE
        } else {
            mAdapter.clearData()
            mEmptyText?.text = "登录后可以查看您加入的真爱团"
            mEmptyGo?.background = BrandColorManager.getBrandColor(25f)
            mEmptyGo?.visibility = View.VISIBLE
            mEmptyGo?.setOnClickListener {
                UserUtils.checkLogin()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Passes the start of the refresh to the list view, with a delay argument of 400.
        val recyclerView: UltimateRecyclerView? = requireView().findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?
        recyclerView?.refreshDelay(400)
    }

    /**
     * Logged-out users get no request, only an emptied list. The callbacks use the fragment's
     * nullable view, because the response can arrive after the view is gone. mAdapter is still
     * updated in that case. A null success result or a failure leaves the current rows as they
     * are.
     */
    fun refresh() {
        if (UserUtils.isAlreadyLogin){
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .trueLoveGroups()
                .setTag(TAG)
                .enqueue(object : RequestCallback<TrueLoveListInfoResult> {
                    override fun onRequestSuccess(result: TrueLoveListInfoResult?) {
                        if (result != null) {
                            (this@TrueLoveListFragment.view?.findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?)
                                ?.updateHelperDisplays()
                            // The helper displays are updated before the new data is set.
                            mAdapter.setData(result.dataList)
                        }
                    }

                    override fun onRequestFailure(result: TrueLoveListInfoResult?) {
                        (this@TrueLoveListFragment.view?.findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView?)
                            ?.updateHelperDisplays()
                    }

                })
        }else{
            // Covers a refresh after logout, so stale rows are dropped.
            mAdapter.clearData()
        }

    }

    // 退出真爱团
    private fun exitTrueLoveGroup(starId: Long): RetrofitRequest<BaseResult> {
        // Only builds the request; the caller must enqueue it. It sends the current access token
        // and the anchor id.
        return RetrofitManager
            .getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .trueLoveExit(UserUtils.accessToken, starId)
            .setTag(TAG)
    }

    /**
     * The swipe gesture and refresh() share one path.
     */
    override fun onRefresh() {
        refresh()
    }

    /**
     * Holds its own copy of the group items. Every row is rebuilt from this list on bind.
     */
    inner class TrueLoveAdapter : BaseRecyclerViewAdapter() {
        val list = mutableListOf<TrueLoveListInfoResult.TrueLoveGroupItem>()

        /**
         * Replaces all contents rather than appending. The items are copied into this adapter's
         * own list, so the result's list is not kept.
         */
        fun setData(data: List<TrueLoveListInfoResult.TrueLoveGroupItem>) {
            list.clear()
            list.addAll(data)
            notifyDataSetChanged()
        }

        fun clearData() {
            list.clear()
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int {
            return list.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(
                    R.layout.item_true_love_list,
                    parent,
                    false
            )
            return TrueLoveViewHolder(view)
        }

        /**
         * The cast holds because onExtendCreateView only creates TrueLoveViewHolder. Views are
         * looked up by id on every bind.
         */
        override fun onExtendBindView(vh: RecyclerView.ViewHolder?, position: Int) {
            vh as TrueLoveViewHolder
            val item = list[position]
            vh.itemView.findViewById<MemeStarHeadView>(R.id.memeStarHeadView).bindStarStatus(
                    item.isLive,
                    item.avatar
            )
            // A null span means no level badge is available, and the icon view is hidden.
            val loveGroup = LevelSpanUtils.getLoveGroupLevelSpan(vh.itemView.context, item.level, DisplayUtils.dp2px(18), 8, item.name)
            loveGroup?.let {
                // The span covers index 1 to the end, so the leading space stays as plain text in
                // front of the badge.
                val levelSpan = SpannableString(" loveGroup")
                levelSpan.setSpan(loveGroup, 1, levelSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                vh.itemView.findViewById<TextView>(R.id.tvLevelIcon).text = levelSpan
                vh.itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility = View.VISIBLE
            } ?: run {
                vh.itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility = View.GONE
            }

            vh.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nick_name
            vh.itemView.findViewById<ProgressBar>(R.id.progressBar).max = item.next_intimate_value
            vh.itemView.findViewById<ProgressBar>(R.id.progressBar).progress = item.intimate_value
            // Example: 30/60 gives 50, so the label turns white; 29/60 gives about 48.3, so it
            // keeps the default colour. When next_intimate_value is 0, the float division gives
            // Infinity (white) for a positive value, or NaN for 0/0, which fails the test and
            // keeps the default colour.
            val progress = (item.intimate_value.toFloat() / item.next_intimate_value) * 100
            if (progress >= 50){
                vh.itemView.findViewById<TextView>(R.id.tvTrueLove).setTextColor(Color.parseColor("#FFFFFF"))
            }else{
                vh.itemView.findViewById<TextView>(R.id.tvTrueLove).setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            }
            // Shows the raw values, such as "30/60", not the percentage.
            vh.itemView.findViewById<TextView>(R.id.tvTrueLove).text = "${item.intimate_value}/${item.next_intimate_value}"
            // The more icon opens a confirmation dialog. Cancel only closes it, and confirm
            // dismisses it before doing anything else.
            vh.itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                UiAlertDialog(vh.itemView.context)
                        .setTitleText("确认退出真爱团")
                        .setMessage("退出后将不在是 ${item.nick_name} 直播间的真爱团成员")
                        .setNegativeButtonText("取消")
                        .setPositiveButtonBackground(BrandColorManager.getBrandColor(22F))
                        .setPositiveButtonText("确定", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // 神秘人身份开启时提示切换身份
                            if (MysticManager.selfMySticOpen()) {
                                // While the mystic identity is on, the user is only warned and no
                                // exit request is sent.
                                MysticManager.mysticWarningChangeRole(vh.itemView.context)
                                return@OnClickListener
                            }
                            // Uses anchor_id, the same id used to enter the room.
                            exitTrueLoveGroup(item.anchor_id)
                                    .enqueue(object : RequestCallback<BaseResult> {
                                        // A failed exit is ignored, so the row stays until the
                                        // next refresh.
                                        override fun onRequestFailure(result: BaseResult?) {

                                        }

                                        override fun onRequestSuccess(result: BaseResult?) {
                                            // Reloads the whole list, so the group the user left
                                            // disappears.
                                            refresh()
                                        }
                                    })
                        })
                        .show()
            }
            // Both SensorsConfig values are set immediately before entering the room, so they
            // describe this entry from the true-love list.
            vh.itemView.setOnClickListener {
                SensorsConfig.ENTER_FROM = "真爱列表"
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LOVE_GROUP.value
                ShowUtils.enterStarRoom(item.anchor_id, vh.itemView.context)
            }
        }

        inner class TrueLoveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun isFullItem(type: Int): Boolean {
            return true
        }
    }
}
