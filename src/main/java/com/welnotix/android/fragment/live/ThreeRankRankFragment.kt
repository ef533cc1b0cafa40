/*
 * Shows a vertical, single-column ranking of supporters fetched from the v2 API. newInstance
 * stores the type and starId in the argument Bundle, and onCreate reads them back. onViewCreated
 * wires the list, adapter and empty view, and registers the fragment as the refresh listener, so
 * onRefresh leads into requestDdzRankList. The request's callback puts the first result item's
 * supporter list into the inner adapter, which styles the top three rows differently. The request
 * is tagged with TAG, and onDestroyView unregisters that same tag; the other lifecycle overrides
 * wrap the superclass calls in tracing-session calls.
 */
package com.welnotix.android.fragment.live

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.ThreePkRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.fragment_ddz_rank.*
import kotlinx.android.synthetic.main.item_ddz_rank.view.*

@NBSInstrumented
class ThreeRankRankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    // Assigned in onViewCreated; requestDdzRankList and its callbacks touch it, so calling them
    // before the view is created throws an uninitialized-property exception.
    lateinit var adapter: ThreePkRankAdapter
    // Request tag shared by setTag in requestDdzRankList and RetrofitManager.unregister in
    // onDestroyView, so both must keep the same value.
    val TAG: String = "ThreeRankRankFragment"
    // Keeps type_dizhu only when arguments is null; with a Bundle lacking the key, getInt returns
    // 0 instead.
    private var type: Int = type_dizhu
    private var starId: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(type: Int, starId: Long): ThreeRankRankFragment {
            val fragment = ThreeRankRankFragment()
            val bundle = Bundle()
            bundle.putInt(ddz_type, type)
            bundle.putLong(ddz_starId, starId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // Keys come from the file-level constants ddz_type and ddz_starId, matching what
        // newInstance wrote.
        arguments?.let {
            type = it.getInt(ddz_type)
            starId = it.getLong(ddz_starId)
        }
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment",
            container
        )

        val createView: View? =
            inflater.inflate(R.layout.fragment_ddz_rank, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment"
        )
        return createView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mUltimateRecyclerView.setLayoutManager(NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))
        mUltimateRecyclerView.setDefaultOnRefreshListener(this)
        // Pull-to-refresh is turned off, so the listener set just above is reached only through
        // calls made by the view itself, such as refreshDelay below.
        mUltimateRecyclerView.setEnableRefresh(false)
        // Layout shown in place of rows when the adapter reports no items; updateHelperDisplays in
        // the request callbacks re-evaluates it.
        mUltimateRecyclerView.setEmptyView(
            R.layout.empty_rank_text_dark,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        adapter = ThreePkRankAdapter()
        mUltimateRecyclerView.setAdapter(adapter)
        mUltimateRecyclerView.refreshDelay()
        mUltimateRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        mUltimateRecyclerView.setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
    }



    fun requestDdzRankList() {
        val apiHost = APIConfig.getAPIHost_Cryolite_V2()
        val apiService = RetrofitManager.getApiService(apiHost, ApiV2Service::class.java)
        val call =
            apiService.ddzRank(RoomPkRouter.getThreePkData()?.lianmaiId.toString(), starId.toString())
                .setTag(TAG)
        call.retry(3).enqueue(object : RequestCallback<ThreePkRankResult> {
            override fun onRequestSuccess(result: ThreePkRankResult?) {
                val supporterBean = result?.items
                // Only items[0].supporter is displayed; a null or empty items list leaves the
                // adapter's previous rows untouched.
                if (supporterBean != null && supporterBean.isNotEmpty() && supporterBean.size > 0) adapter.setData(supporterBean[0].supporter)
                // The safe call skips the update when the synthetic view lookup returns null, for
                // example after the view is gone.
                mUltimateRecyclerView?.updateHelperDisplays()
            }

            override fun onRequestFailure(result: ThreePkRankResult?) {
                // Failure rebinds whatever rows are already held rather than clearing them.
                adapter.notifyDataSetChanged()
                mUltimateRecyclerView?.updateHelperDisplays()
            }
        })
    }

    inner class ThreePkRankAdapter : BaseRecyclerViewAdapter() {
        /**
         * Owned by the adapter; setData copies into it, so later changes to the caller's list
         * don't affect the display.
         */
        var list: MutableList<ThreePkRankResult.ItemsBean.SupporterBean> = ArrayList()

        override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_ddz_rank, parent, false)
            return ThreePkRankViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            // The cast holds because onExtendCreateView only ever creates ThreePkRankViewHolder.
            val viewHolder = viewHolder as ThreePkRankViewHolder
            val bean = list[position]

            viewHolder.apply {
                itemView.tvRank.text = formatPosition(position)
                itemView.tvSupportNum.text = "${bean.v}贡献值"
                // Nickname is passed through StringUtils.formatStringMaxLength with a limit of 6.
                itemView.tvName.text = StringUtils.formatStringMaxLength(bean.nickname, 6)
                ImageUtils.requestImage(
                    itemView.rivHead,
                    bean.avatar,
                    R.drawable.default_room_user
                )
                // Every branch sets both the text color and the background, because recycled rows
                // would otherwise keep the top-three styling of an earlier position.
                when (position) {
                    0 -> {
                        itemView.tvRank.setTextColor(Color.parseColor("#F9C070"))
                        val lColor = Color.parseColor("#FFB300")
                        val rColor = Color.parseColor("#FFAC2C")
                        // 100dp corner radius with a 180-degree gradient from lColor to rColor.
                        val drawable =
                            DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(100F).toFloat())
                                .setGradientColor(lColor, rColor)
                                .setGradientAngle(180).build()
                        itemView.bgView.background = drawable
                    }
                    1 -> {
                        itemView.tvRank.setTextColor(Color.parseColor("#EAEAEA"))
                        val drawable =
                            DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(100F).toFloat())
                                .setSolidColor(Color.parseColor("#EAEAEA"))
                                .setGradientAngle(180).build()
                        itemView.bgView.background = drawable
                    }
                    2 -> {
                        itemView.tvRank.setTextColor(Color.parseColor("#F2B2A5"))
                        val lColor = Color.parseColor("#FFC0AD")
                        val rColor = Color.parseColor("#BF806D")
                        val drawable =
                            DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(100F).toFloat())
                                .setGradientColor(lColor, rColor)
                                .setGradientAngle(180).build()
                        itemView.bgView.background = drawable
                    } else -> {
                        itemView.tvRank.setTextColor(Color.parseColor("#A1A1A1"))
                        itemView.bgView.background = null
                    }
                }
            }
        }

        // Zero-pads single-digit ranks, e.g. "01."
        private fun formatPosition(pos: Int): String {
            // Index 0 gives "01." and index 9 gives "10.", since only ranks 1 to 9 are padded.
            return if (pos + 1 in 1..9) "0${pos + 1}." else "${pos + 1}."
        }

        override fun getAdapterItemCount(): Int = list.size

        /**
         * Clears then refills and redraws everything; passing an empty list empties the display.
         */
        fun setData(data: MutableList<ThreePkRankResult.ItemsBean.SupporterBean>) {
            list.clear()
            list.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Returns true for every view type, so each row spans the full width.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        inner class ThreePkRankViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

    }

    // Reached through the listener registered in onViewCreated.
    override fun onRefresh() {
        requestDdzRankList()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass teardown and uses the same tag set on the request.
        RetrofitManager.unregister(TAG)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.welnotix.android.fragment.live.ThreeRankRankFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
