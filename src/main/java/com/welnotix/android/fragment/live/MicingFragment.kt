/*
 * Shows the live room's current mic-link users in a list and keeps each row's connected time
 * ticking. A network request fills the adapter with the server's connected list, working out each
 * user's duration from the server timestamps. A timer then adds one second per tick on the main
 * thread and refreshes only the time text through a "time" payload. Five data-change issues all
 * trigger the same reload, and the row's hang-up button sends a disconnect request and reloads the
 * list when it succeeds. onDestroyView cancels the tagged requests, stops the timer and drops the
 * observers.
 */
package com.welnotix.android.fragment.live

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.lianmaiBrokeWheat
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own refresh listener, so a list refresh reaches onRefresh and reloads the data, and
 * as the observer of the mic-link issues that ask for that reload.
 */
@NBSInstrumented
class MicingFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {


    /**
     * Set in onViewCreated, so the timer task and the request callback, which both use it, must
     * not run before the view exists.
     */
    lateinit var adapter: MicingAdapter
    /**
     * Simple class name used as the tag of the list request, so that
     * RetrofitManager.unregister(TAG) in onDestroyView can cancel it.
     */
    val TAG: String = javaClass.simpleName
    var mTimer: Timer? = null
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; MicTimeTask relies on this to reach the UI thread.
     */
    var mHandler = Handler()

    companion object {
        fun newInstance() = MicingFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_micing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same view is looked up again by id for each setting; all of it must finish before
        // refreshDelay is called below.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setLayoutManager(LinearLayoutManager(view.context, RecyclerView.VERTICAL, false))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_mic_request, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<TextView>(R.id.tvMicEmptyText).text = getString(R.string.empty_mic_ing)
        adapter = MicingAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setAdapter(adapter)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        // Registered before refreshDelay, so that a refresh started there reaches onRefresh and
        // through it requestMicList.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).closeDefaultAnimator()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()
        // Every issue registered here is handled alike in onDataChanged, as a reload of the list.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_BROKE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIC_MUTE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MICING_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIXFlow_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_END_V3, this)
    }

    override fun onRefresh() {
        requestMicList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels pending requests tagged with TAG, stops the ticking and removes the observers,
        // so no callback touches the list after its view is gone.
        RetrofitManager.unregister(TAG)
        stopTimer()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun startTimer(result: MicRequestResult) {
        // Cancels any earlier timer first; without this, each reload would add another timer and
        // durations would grow by several seconds per second.
        stopTimer()
        mTimer = Timer()
        val task = MicTimeTask(result)
        // First tick after 1000 ms, then one every 1000 ms, matching the 1000 ms added to each
        // duration per tick.
        mTimer?.schedule(task, 1000, 1000)
    }

    private fun stopTimer() {
        mTimer?.cancel()
        mTimer = null
        // Also drops ticks already posted but not yet run, so a cancelled timer cannot increment
        // or redraw afterwards.
        mHandler?.removeCallbacksAndMessages(null)
    }

    // Adds one second to every connected user's duration and refreshes the time text of each row.
    inner class MicTimeTask(var result: MicRequestResult) : TimerTask() {
        override fun run() {
            // This runs on the Timer's thread. adapter.mData and result share one connected_list,
            // so both the duration change and the row refresh are posted to the main thread.
            mHandler.post {
                // Index here equals the adapter position, because adapter.mData is this same list.
                result.connected_list.forEachIndexed { index, mic ->
                    mic.micingDuration += 1000
                    // The "time" payload makes the adapter update only tvTime instead of rebinding
                    // the whole row.
                    adapter.notifyItemChanged(index, "time")
                }
            }
        }
    }

    private fun requestMicList() {
        val request = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java).getMicingList(LiveCommonData.getRoomId().toString())
        // Tries up to three times; the TAG lets onDestroyView cancel it.
        request?.setTag(TAG)?.setClass(MicRequestResult::class.java)?.retry(3)?.enqueue(object : RequestCallback<MicRequestResult> {
            override fun onRequestSuccess(result: MicRequestResult?) {
                result?.let { it ->
                    it.connected_list.forEach { micInfo ->
                        micInfo.micingDuration = it.current_timestamp - micInfo.connected_timestamp
                    }
                    // Stores the same list object that the timer task increments, so the ticks
                    // change the adapter's data directly.
                    adapter.mData = it.connected_list
                    adapter.notifyDataSetChanged()
                    // Started only after a successful load; on failure nothing changes, and the
                    // previous list and timer stay as they were.
                    startTimer(it)
                }
            }

            override fun onRequestFailure(result: MicRequestResult?) {

            }

        })
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // The issue's data argument is ignored; any of these five causes a full reload through
            // refreshDelay.
            IssueKey.ISSUE_LIANMAI_BROKE_V3, IssueKey.ISSUE_LIANMAI_MIXFlow_V3, IssueKey.ISSUE_LIANMAI_MICING_REFRESH, IssueKey.ISSUE_LIANMAI_END_V3, IssueKey.ISSUE_LIANMAI_MIC_MUTE_V3 -> {
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.refreshDelay()
            }
            else -> {
            }
        }
    }

    inner class MicingAdapter : BaseRecyclerViewAdapter() {

        /**
         * Built once with the fragment's context and shared by every row to decode the SVGA
         * assets.
         */
        var mSVGAParser = SVGAParser(context)

        /**
         * Null until the first successful load; getAdapterItemCount then reports 0.
         */
        var mData: List<LianmaiV3UserInfo>? = null

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_mic_ing, parent, false)
            return MicRequestViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                // With no payload, it falls back to the two-argument bind, which repaints the
                // whole row.
                this.onBindViewHolder(holder, position)
            } else {
                // A "time" payload only refreshes the duration text of the row
                val payload=payloads[0]
                if(payload is String){
                    val data = mData?.get(position)

                    if(payload == "time"){
                        holder.itemView?.let {
                            // Milliseconds are cut to whole seconds before formatting, for example
                            // 61,999 becomes 61; a missing row shows 0.
                            it.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formatLianmaiSecond(((data?.micingDuration?:0)/1000).toInt())
                        }
                    }

                }
            }

        }

        @SuppressLint("ResourceAsColor")
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            // Reads the row's data by position from mData; the rest of the bind uses null-safe
            // access on it.
            val data = mData?.get(position)
            viewHolder?.itemView?.let { itemView ->

                ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivHead), data?.pic_url, R.drawable.default_room_user)

                itemView.findViewById<TextView>(R.id.tvNickName).text = data?.nickname
                val micingTime = data?.micingDuration ?: 0
                // Status 0: connected, status 1: still connecting
                when (data?.status) {
                    0 -> {
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutSmallCircle).visibility = View.VISIBLE
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutConnecting).visibility = View.GONE
                        // A mic_mute value of 1 shows the closed-mic icon in place of the
                        // animation; any other value shows the animation.
                        if (data?.mic_mute == 1) {
                            itemView.findViewById<ImageView>(R.id.ivMicClose).visibility = View.VISIBLE
                            itemView.findViewById<SVGAImageView>(R.id.sivConnected).visibility = View.GONE
                        } else {
                            itemView.findViewById<ImageView>(R.id.ivMicClose).visibility = View.GONE
                            itemView.findViewById<SVGAImageView>(R.id.sivConnected).visibility = View.VISIBLE
                            // Skips decoding while the animation is already playing, so a rebind
                            // does not restart it.
                            if (!itemView.findViewById<SVGAImageView>(R.id.sivConnected).isAnimating) {
                                mSVGAParser.decodeFromAssets(
                                        "svga/mic_online.svga",
                                        object : SVGAParser.ParseCompletion {
                                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                                val drawable = SVGADrawable(videoItem)
                                                itemView.findViewById<SVGAImageView>(R.id.sivConnected).setImageDrawable(drawable)
                                                // In the SVGA player, a loop count of 0 repeats the
                                                // animation without end.
                                                itemView.findViewById<SVGAImageView>(R.id.sivConnected).loops = 0
                                                itemView.findViewById<SVGAImageView>(R.id.sivConnected).startAnimation()
                                            }

                                            // On a decode error the view is left without a
                                            // drawable.
                                            override fun onError() {

                                            }
                                        }
                                )
                            }
                        }
                    }
                    1 -> {
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutSmallCircle).visibility = View.GONE
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutConnecting).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivMicClose).visibility = View.GONE
                        itemView.findViewById<SVGAImageView>(R.id.sivConnected).visibility = View.GONE
                        // Same guard as the connected animation, but it checks sivConnecting.
                        if (!itemView.findViewById<SVGAImageView>(R.id.sivConnecting).isAnimating) {
                            mSVGAParser.decodeFromAssets(
                                    "svga/wait_loading.svga",
                                    object : SVGAParser.ParseCompletion {
                                        override fun onComplete(videoItem: SVGAVideoEntity) {
                                            val drawable = SVGADrawable(videoItem)
                                            itemView.findViewById<SVGAImageView>(R.id.sivConnecting).setImageDrawable(drawable)
                                            itemView.findViewById<SVGAImageView>(R.id.sivConnecting).loops = 0
                                            itemView.findViewById<SVGAImageView>(R.id.sivConnecting).startAnimation()
                                        }

                                        override fun onError() {

                                        }
                                    }
                            )
                        }

                    }
                }
                // Uses the duration from when the row is bound; later ticks update only this text
                // through the payload path.
                itemView.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formatLianmaiSecond((micingTime / 1000).toInt())

                itemView.findViewById<TextView>(R.id.tvClose).setOnClickListener {
                    val dialog = UiAlertDialog(itemView.context)
                    // The confirmation message names the user being disconnected.
                    dialog.setMessage("正在和${data?.nickname}连麦，真的要挂断吗？")
                    dialog.setPositiveButtonText("断开", DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        // If the room id is null, no request is built, and the enqueue below does
                        // nothing.
                        val request = LiveCommonData.getRoomId()?.let { it1 -> lianmaiBrokeWheat(true, it1, data!!.user_id) }
                        // The request is tagged with its own TAG, not the fragment's, and is tried
                        // up to three times.
                        request?.setTag(request.TAG)?.retry(3)
                        request?.enqueue(object : RequestCallback<BaseResult> {
                            override fun onRequestSuccess(p0: BaseResult?) {
                                PromptUtils.showToast("已经挂断与${data?.nickname}的连麦")
                                // Reloading the list after a hang-up removes the disconnected user
                                // from it, if the list is still shown.
                                this@MicingFragment.view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.refreshDelay()
                            }

                            // On failure no message is shown, and the list is not reloaded.
                            override fun onRequestFailure(p0: BaseResult?) {

                            }

                        })
                    })
                    dialog.show()
                }
            }
        }


        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            // stopAnimation(true) also clears the current frame, so a reused holder reports not
            // animating and its next bind decodes and starts a fresh animation.
            holder.itemView?.findViewById<SVGAImageView>(R.id.sivConnected)?.stopAnimation(true)
            holder.itemView?.findViewById<SVGAImageView>(R.id.sivConnected)?.clearAnimation()
            holder.itemView?.findViewById<SVGAImageView>(R.id.sivConnecting)?.stopAnimation(true)
            holder.itemView?.findViewById<SVGAImageView>(R.id.sivConnecting)?.clearAnimation()
        }

        override fun getAdapterItemCount(): Int {
            // Counts the rows from mData, giving 0 while it is null.
            return mData?.size ?: 0
        }

        /**
         * Holds no view references; each bind looks up its views by id on itemView.
         */
        inner class MicRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

}
