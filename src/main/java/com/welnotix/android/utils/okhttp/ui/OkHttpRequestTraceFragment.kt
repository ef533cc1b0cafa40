/*
 * Lists the HTTP request traces held in IDataPoolHandleImpl.mTraceModelMap, newest first by
 * numeric id, and lets the user filter them by URL substring or clear the filter to see all of
 * them again. traceList is the one backing list: addData and the search button both clear and
 * refill it, then pass it to TraceAdapter, and item clicks index into it by position. A click
 * finds a feed in IDataPoolHandleImpl.networkFeedMap with the same url and opens
 * OkHttpRequestDetailActivity for its requestId. The lifecycle overrides wrap each super call in
 * NBS and Sensors tracking hooks, with begin calls before super and end calls after it.
 */
package com.welnotix.android.utils.okhttp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.framework.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.okhttp.adapter.TraceAdapter
import com.welnotix.android.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class OkHttpRequestTraceFragment : Fragment() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Its order must match what the adapter shows, because click positions are looked up in this
     * list; entries are nullable.
     */
    val traceList: MutableList<OkHttpTraceData?> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment", container
        )
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.request_recycler_view, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecyclerView relies on requireView(), which already returns this view by the time
        // onViewCreated runs.
        initRecyclerView(view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun initRecyclerView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        val adapter = TraceAdapter(requireActivity())
        // The list is filled before the adapter is attached, so the first layout already shows
        // every trace.
        addData(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // After a search this is the filtered list, so position 0 is the newest matching
                // trace rather than the newest trace overall.
                val obtainData = traceList[position]
                // A null entry, or no feed with the same url, makes the click do nothing; a null
                // value in networkFeedMap makes the `!!` throw.
                obtainData?.let { data ->
                    // Only the first feed entry with a matching url opens its detail page
                    IDataPoolHandleImpl.networkFeedMap.values.firstOrNull { networkFeed ->
                        networkFeed!!.url == data.url
                    }?.let { networkFeed ->
                        openDetail(view.context, networkFeed.requestId)
                    }
                }
            }
        })

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The button is shown while the box holds text and hidden when it is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 文本框发生变化时调用
                if (!s.isNullOrEmpty())
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                else
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.GONE

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Restores the full list first; clearing the text then fires onTextChanged with empty
        // text, which hides this button.
        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            addData(adapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Matching is a case-sensitive substring test against each trace url.
            val search = requireView().findViewById<EditText>(R.id.editSearch)?.text.toString()
            // An empty query leaves the current list as it is; the tracking exit still runs before
            // the early return so enter and exit stay paired.
            if (search.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                NBSActionInstrumentation.onClickEventExit()
                return@setOnClickListener
            }
            // Ids are compared as integers, so "3", "10", "7" sort as 10, 7, 3; an id that is not
            // a decimal integer makes toInt throw NumberFormatException.
            traceList.clear()
            traceList.addAll(IDataPoolHandleImpl.mTraceModelMap.values.sortedByDescending {
                it!!.id.toInt()
            }.filter {
                it!!.url.contains(search)
            })
            adapter.setData(traceList)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Resets traceList to every trace, newest first, and hands it back to the adapter.
     */
    private fun addData(adapter: TraceAdapter) {
        traceList.clear()
        traceList.addAll(IDataPoolHandleImpl.mTraceModelMap.values.sortedByDescending {
            it!!.id.toInt()
        })
        adapter.setData(traceList)
    }

    /**
     * requestId may be null, in which case the extra is stored as null.
     */
    fun openDetail(context: Context, requestId: String?) {
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing is started before super.onCreate so the fragment's own creation falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        // The begin and end hooks bracket super.onResume so its time is measured between them.
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment"
        )
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment", this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
