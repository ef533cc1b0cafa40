/*
 * Shows a stage's program list. onCreateView inflates the layout, and onViewCreated attaches a
 * StageProgramAdapter to the RecyclerView before making one request for the stage's show info,
 * which fills that adapter. The stage id is kept in the fragment arguments set by newInstance,
 * while show_list and introduce go into companion fields that every instance shares. The request
 * carries TAG so that onDestroyView can cancel it by that same tag. The remaining lifecycle
 * overrides wrap their superclass calls in NBS tracing calls.
 */
package com.welnotix.android.fragment.live.stage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StageInfoNoticeWrap
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.adapter.StageProgramAdapter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class StageProgramListFragment : BaseFragment(){
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Set on the program request and passed to cancelWithTag in onDestroyView, so both places must
     * use this same value.
     */
    val TAG= "StageProgramListFragment"
    /**
     * Null until initRv runs. The success callback reaches it through a safe call, so a response
     * that arrives earlier still sets layProgram's visibility but fills no rows.
     */
    var adapter : StageProgramAdapter? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same tag that getProgramData sets on its request, which ties that request to
        // the view's lifetime.
        RetrofitManager.cancelWithTag(TAG)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment", container)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val onCreateView = inflater.inflate(R.layout.fragment_stage_program, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment")
        return onCreateView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRv must run first, because it needs the view that onCreateView created and it builds
        // the adapter that the request callback fills.
        initRv()
        // getProgramData reads the fragment's own stageId, not the argument passed to getdata.
        getdata(stageId)
    }
    fun getdata(stageId: String) {
        getProgramData()
    }
    /**
     * 获取节目信息
     */
    fun getProgramData() {
        val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        // stageId is read from the arguments at the moment of the call.
        apiService.getStageRoomShowInfo(stageId)
            .setTag(TAG)
            .enqueue(object : RequestCallback<StageInfoNoticeWrap> {
                override fun onRequestFailure(result: StageInfoNoticeWrap?) {

                }

                override fun onRequestSuccess(result: StageInfoNoticeWrap?) {
                    // A null result or null items leaves both the list and layProgram unchanged.
                    result?.let {
                        it.items?.let { items ->
                            adapter?.replaceData(items)
                            // An empty list still replaces the adapter data, which clears the
                            // rows, and then hides layProgram. For example, 0 items gives GONE and
                            // 3 items gives VISIBLE.
                            if(items.size==0){
                                view!!.findViewById<RelativeLayout>(R.id.layProgram).visibility=View.GONE
                            }else{
                                view!!.findViewById<RelativeLayout>(R.id.layProgram).visibility=View.VISIBLE
                            }
                        }
                    }
                }
            })
    }
    fun initRv(){
        adapter=StageProgramAdapter()
        // view!! is non-null here only because initRv is called from onViewCreated; a call before
        // onCreateView returns would throw.
        view!!.findViewById<RecyclerView>(R.id.rvProgramList).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvProgramList).adapter=adapter
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate and the end marker follows it, so the trace covers
        // the superclass work. onResume and onStart bracket super in the same way.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, "com.welnotix.android.fragment.live.stage.StageProgramListFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Put in the arguments by newInstance, so each instance keeps its own stage and a fragment the
     * system recreates still has it.
     */
    val stageId: String get() = arguments?.getString("stageId") ?: ""

    /**
     * stageId travels in the arguments Bundle, but show_list and introduce overwrite these
     * companion fields, which hold a single value shared by all instances and are not part of the
     * arguments.
     */
    companion object {
        var introduce: String = ""
        var show_list: String = ""
        fun newInstance(stageId: String, show_list: String,introduce: String): StageProgramListFragment {
            this.show_list = show_list
            this.introduce = introduce
            val fragment = StageProgramListFragment()
            fragment.arguments = Bundle().apply { putString("stageId", stageId) }
            return fragment
        }
    }

}
