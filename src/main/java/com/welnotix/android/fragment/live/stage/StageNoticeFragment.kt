/*
 * Shows the notices of one stage in a single, unpaged list. onViewCreated attaches NoticeAdapter
 * to the RecyclerView and then calls getdata with the stage id taken from the arguments. On
 * success, the tagged request replaces the adapter's data with the returned items. onDestroyView
 * cancels requests by that tag. A failed request, or a reply without items, leaves the list as it
 * was, which on the first load means the empty view. NoticeAdapter binds each notice's text and
 * its time of day.
 */
package com.welnotix.android.fragment.live.stage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StageInfoNoticeWrap
import com.welnotix.android.cloudapi.result.StageRoomNotice
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class StageNoticeFragment : BaseFragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * The same value is set on the request in getdata and passed to cancelWithTag in
     * onDestroyView; they must match for the cancel to reach the request.
     */
    val TAG = "StageNoticeFragment"
    /**
     * A field rather than a view, so it outlives onDestroyView and is attached again by initRv
     * when the view is recreated.
     */
    var adapter = NoticeAdapter()
    /**
     * Put in the arguments by newInstance, so each instance keeps its own stage and a fragment the
     * system recreates still has it.
     */
    val mStageId: String get() = arguments?.getString("stageId") ?: ""

    /**
     * Fetches every notice of the stage in one call. A null result or null items skips the update;
     * otherwise replaceData swaps the whole list, so an empty items list clears it and brings back
     * the empty view.
     */
    fun getdata(stageId: String) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).getStageRoomNotice(stageId).setTag(TAG).enqueue(
                object: RequestCallback<StageInfoNoticeWrap> {
                    override fun onRequestSuccess(result: StageInfoNoticeWrap?) {
                        result?.run {

                            items?.let {
                                    adapter.replaceData(items)

                            }
                        }
                    }

                    // Nothing is done on failure: no retry and no message, and the list keeps what
                    // it showed before.
                    override fun onRequestFailure(result: StageInfoNoticeWrap?) {

                    }
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Placed after super; it cancels through RetrofitManager any request still carrying this
        // fragment's TAG.
        RetrofitManager.cancelWithTag(TAG);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment", container)
        var view = inflater.inflate(R.layout.fragment_stage_notice, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment")
        return view
    }

    /**
     * Uses requireView, so it must run after onCreateView has returned a view, which is why it is
     * called from onViewCreated.
     */
    fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvNotice).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvNotice).adapter = adapter

        var view = LayoutInflater.from(context).inflate(
                R.layout.rv_empty_layout, null)
        adapter.setEmptyView(view)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and empty view are attached before the request, so the empty view shows
        // until the reply; each new view triggers a fresh fetch.
        initRv()
        getdata(mStageId)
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
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment",this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,"com.welnotix.android.fragment.live.stage.StageNoticeFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }


    /**
     * Each row uses item_stage_notice and binds desc as it is.
     */
    class NoticeAdapter : BaseQuickAdapter<StageRoomNotice, BaseViewHolder>(R.layout.item_stage_notice) {
        override fun convert(holder: BaseViewHolder, item: StageRoomNotice) {
            holder.setText(R.id.tvNotice, item.desc)
            // The time view id comes from the com.valmenix.rtc R class. HHMM keeps only hours and
            // minutes, so the day of a notice is not shown.
            holder.setText(com.valmenix.rtc.R.id.tvTime, TimeUtils.millisToTime(item.timestamp, TimeUtils.DateFormat.HHMM))
        }

    }

    companion object {
        /**
         * Stores stageId under the key mStageId reads. Without arguments, mStageId falls back to
         * an empty string and getdata sends it unchanged.
         */
        fun newInstance(stageId: String) : StageNoticeFragment {
            val fragment = StageNoticeFragment()
            fragment.arguments = Bundle().apply { putString("stageId", stageId) }
            return fragment
        }
    }
}
