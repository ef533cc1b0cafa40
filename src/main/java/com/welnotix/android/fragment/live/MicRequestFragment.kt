/*
 * Shows a live room's pending mic requests and lets the user accept or refuse each one, or turn on
 * accepting requests. onViewCreated builds the list, hides both the allow-switch panel and the
 * list panel, and subscribes to two DataChangeNotification keys. requestMicList is the central
 * step: it stores the response, picks which panel is visible, fills the adapter and sets the count
 * tip. The enable button (setStarMicAllow) and each row action (lianmaiStarAction) post to the
 * server and then reload the list. Every request is tagged with TAG, the key onDestroyView passes
 * to RetrofitManager.unregister.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.cloudapi.result.StarMicAllowResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.TYPE_AGREE
import com.welnotix.android.utils.TYPE_REFUSE
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MicRequestFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {

    /**
     * Tag put on every request this fragment sends; onDestroyView passes it to
     * RetrofitManager.unregister.
     */
    val TAG = javaClass.simpleName
    private lateinit var adapter: MicRequestAdapter
    /**
     * Latest list response, or null before the first success; setStarMicAllow reads its follow
     * flag from here.
     */
    var mMicRequestResult : MicRequestResult ?= null
    var mStarMicAllowResult : StarMicAllowResult ?= null

    companion object {
        fun newInstance() = MicRequestFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mic_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)!!.run {
            setLayoutManager(LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false))
            setEmptyView(
                R.layout.empty_mic_request, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
            )
            setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
        }
        adapter = MicRequestAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)!!.setAdapter(
            adapter
        )

        // Swipe-to-refresh is off, so reloads come only from code such as onRefresh, onDataChanged
        // and the row actions.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)!!.setEnableRefresh(
            false
        )
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)!!.setDefaultOnRefreshListener(
            this
        )
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)!!.closeDefaultAnimator()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()

// 隐藏 layoutAllowSwitch 和 layoutList
        requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.GONE
        requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.GONE

// 设置 tvAllowBut 的点击事件
        requireView().findViewById<TextView>(R.id.tvAllowBut).setOnClickListener {
            // Turning on requests goes through setStarMicAllow, which reloads the list on success.
            setStarMicAllow()
        }
        // These two subscriptions are removed again in onDestroyView, so they live only as long as
        // the view.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_LIANMAI_INVITE_V3, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_REFRESH_LIANMAI_INVITELIST, this)
    }

    private fun checkSwitchAction(){
        val accessToken = UserUtils.accessToken
        accessToken?.let {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiHostService::class.java
            ).getLianmaiSetting(it)
                .setClass(StarMicAllowResult::class.java).setTag(TAG).retry(3)
                .enqueue(object : RequestCallback<StarMicAllowResult> {
                override fun onRequestSuccess(result: StarMicAllowResult?) {
                    mStarMicAllowResult = result
                    result?.let {
                        if(it.isAllow) {
                            // 隐藏 layoutAllowSwitch
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.GONE

                            // 显示 layoutList
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.VISIBLE

                            // 请求连麦列表
                            requestMicList()
                        }else{

                            // 显示 layoutAllowSwitch
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.VISIBLE

                            // 隐藏 layoutList
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.GONE
                        }
                    }

                }

                override fun onRequestFailure(result: StarMicAllowResult?) {
                }
            })
        }
    }

    /**
     * Posts a settings map with allow fixed to true and follow taken from the last list response.
     * Nothing is sent when there is no access token.
     */
    private fun setStarMicAllow(){
        val accessToken = UserUtils.accessToken
        accessToken?.let {

            val lianmaiSettingRequest : MutableMap<String?, Boolean?> = mutableMapOf()
            lianmaiSettingRequest.put("allow", true)
            // With no list loaded yet, follow defaults to true; after a response whose isFollow is
            // false, false is sent instead.
            lianmaiSettingRequest.put("follow",   if(mMicRequestResult == null) true else mMicRequestResult?.isFollow!!)


            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiHostService::class.java
            ).setLianmaiSetting(it, lianmaiSettingRequest)
                .setClass(BaseResult::class.java).setTag(TAG).retry(3)
                .enqueue(object : RequestCallback<BaseResult> {
                // Reloading recomputes the panels from the server's updated state instead of
                // toggling them locally.
                override fun onRequestSuccess(result: BaseResult?) {

                    // 请求连麦列表
                    requestMicList()
                }

                // On failure nothing changes, so the allow-switch panel stays in place.
                override fun onRequestFailure(result: BaseResult?) {
                }
            })
        }
    }




    /**
     * Loads the request list by room id rather than access token, so it runs even when the user
     * has no token.
     */
    private fun requestMicList() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiHostService::class.java
        ).getMicRequestList(LiveCommonData.getRoomId().toString())
            .setTag(TAG).setClass(MicRequestResult::class.java).retry(3)
            .enqueue(object : RequestCallback<MicRequestResult> {
            override fun onRequestSuccess(result: MicRequestResult?) {
                mMicRequestResult = result
                result?.let {
                    val requestListSize = it.invite_list.size
                    // The list panel shows when requests are allowed or at least one request is
                    // pending. For example, isAllow false with 2 pending shows the list, while
                    // isAllow false with 0 pending shows the switch.
                    if(it.isAllow) {
                        // 隐藏 layoutAllowSwitch
                        requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.GONE

                        // 显示 layoutList
                        requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.VISIBLE
                    }else{
                        if(requestListSize > 0){
                            // 隐藏 layoutAllowSwitch
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.GONE

                            // 显示 layoutList
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.VISIBLE
                        }else{
                            // 显示 layoutAllowSwitch
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutAllowSwitch)?.visibility = View.VISIBLE

                            // 隐藏 layoutList
                            requireView()?.findViewById<RelativeLayout>(R.id.layoutList)?.visibility = View.GONE
                        }
                    }

                    // The adapter's list is replaced with the response list, not merged into it,
                    // and the whole list is redrawn.
                    adapter.mData = it.invite_list
                    adapter.notifyDataSetChanged()
                    // For example, 3 pending requests with allow_count 5 fill micing_num_tip with
                    // "3" and "5". With no requests the tip is hidden.
                    if (requestListSize > 0) {
                        requireView().findViewById<TextView>(R.id.tvRequestTip).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvRequestTip).text = getString(
                            R.string.micing_num_tip, requestListSize.toString(),
                            it.allow_count.toString()
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRequestTip).visibility = View.GONE
                    }
                }

            }

            // A failed load keeps the previous rows and panel state.
            override fun onRequestFailure(result: MicRequestResult?) {
            }

        })
    }

    /**
     * Triggered from the recycler's refresh listener and from ISSUE_REFRESH_LIANMAI_INVITELIST.
     */
    override fun onRefresh() {
        requestMicList()
    }

    /**
     * The request callbacks call requireView(), which throws once the view is gone. Dropping the
     * tagged requests and the observer here keeps late responses and notifications from reaching a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    @NBSInstrumented
    inner class MicRequestAdapter : BaseRecyclerViewAdapter() {
        /**
         * Stays null until the first list response; the item count treats null as zero rows.
         */
        var mData: MutableList<LianmaiV3UserInfo>? = null
        override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return MicRequestViewHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_mic_request, parent, false)
            )
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
            // position indexes straight into mData, which requestMicList fills before notifying.
            val info = mData?.get(position)
            holder?.itemView?.let {
                ImageUtils.requestImage(
                    it.findViewById<RoundImageView>(R.id.rivHead), info?.pic_url,
                    R.drawable.default_room_user
                )
                it.findViewById<TextView>(R.id.tvNickName).text = info?.nickname
                // timestamp must be non-null here, or the !! throws during binding.
                val time = TimeUtils.getMicRequestDate(info?.timestamp!!)
                // 除"刚刚"外，时间后加"前"
                var showTime = if (time != "刚刚") ("$time" + "前") else time
                it.findViewById<TextView>(R.id.tvTime).text = showTime
                // The click handlers capture this row's info, so each button acts on the user_id
                // shown in that row.
                it.findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
                    info?.let {
                        lianmaiStarAction(
                            false,
                            it.user_id
                        )
                    }
                }
                it.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                    info?.let {
                        lianmaiStarAction(
                            true,
                            it.user_id
                        )
                    }
                }

            }
        }

        override fun getAdapterItemCount(): Int {
            // Zero when no data has arrived, which lets the recycler's empty view show.
            return mData?.size ?: 0
        }

        override fun isFullItem(type: Int): Boolean {
            // Returns true for every view type.
            return true
        }

        inner class MicRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

    /**
     * Sends TYPE_AGREE for accept and TYPE_REFUSE for refuse for the given user, then reloads the
     * list on success. Nothing is sent without an access token.
     */
    private fun lianmaiStarAction(isAccept : Boolean, userid : Long){
        val accessToken = UserUtils.accessToken
        accessToken?.let {
            val action = if(!isAccept) TYPE_REFUSE else TYPE_AGREE
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiHostService::class.java
            ).lianmaiStarAction(it, userid.toString(), action)
                .setTag(TAG).setClass(BaseResult::class.java).retry(3)
                .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Only an accept broadcasts the audio-mode and on-mic refresh keys for other
                    // observers; a refusal only reloads this list.
                    if(isAccept){
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_AUDIO_LIANMAIV3_MODE)
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_LIANMAI_MICING_REFRESH)
                    }
                    // Reloads this list so the handled request drops out of it.
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                        ?.refreshDelay()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    result?.let {
                        // A server message is shown only when it is non-empty; otherwise the
                        // failure is silent.
                        if(!TextUtils.isEmpty(it.serverMsg)){
                            PromptUtils.showToast(it.serverMsg)
                        }
                    }
                }
            })
        }
    }

    /**
     * An incoming invite reloads through the recycler's refreshDelay, while an explicit
     * invite-list refresh calls onRefresh directly. Other keys are ignored.
     */
    override fun onDataChanged(id: IssueKey?, data: Any?) {
        when (id) {
            IssueKey.ISSUE_LIANMAI_INVITE_V3 -> {
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                    ?.refreshDelay()
            }
            IssueKey.ISSUE_REFRESH_LIANMAI_INVITELIST -> onRefresh()
            else -> {
            }

        }
    }
}
