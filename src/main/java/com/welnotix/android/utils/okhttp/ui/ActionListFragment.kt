/*
 * Shows the entries of IDataPoolHandleImpl.mActionMap in a RecyclerView with a search box, a
 * clear-all button and a dialog per item holding that entry's content. Once the view exists,
 * initRecyclerView wires every control; addData and the search handler both rebuild the shared
 * actionList and hand it to the ActionAdapter, so adapter positions index actionList. Each
 * lifecycle override brackets its super call with NBSFragmentSession calls and follows it with a
 * FragmentTrackHelper call, and each click handler opens with onClickEventEnter and ends with
 * trackViewOnClick and onClickEventExit.
 */
package com.welnotix.android.utils.okhttp.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.ui.NetInfoUrlDialog
import com.welnotix.android.utils.okhttp.adapter.ActionAdapter
import com.welnotix.android.utils.okhttp.data.ActionData
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class ActionListFragment : Fragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Rebuilt in place by addData and the search handler; the item click handler reads it by
     * adapter position, so it must hold what the adapter last received.
     */
    val actionList: MutableList<ActionData> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment",
            container
        )
        // attachToRoot is false, so the container only supplies layout params and the returned
        // view is attached by the fragment manager.
        val view = inflater.inflate(R.layout.request_recycler_view, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super; initRecyclerView finds views through requireView(), which only
        // succeeds once onCreateView has returned a view.
        initRecyclerView(view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun initRecyclerView(view: View) {
        // requireView() returns the same view passed in, since this runs only from onViewCreated;
        // before a view exists it throws IllegalStateException.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))
        val networkAdapter = ActionAdapter(requireActivity())
        networkAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position comes from the adapter, so it is valid only while actionList holds the
                // entries last passed to setData.
                val content: String? = actionList.get(position).content
                val dialog = NetInfoUrlDialog(context)
                dialog.setContentText(content)
                dialog.setTitleText("复制Action数据")
                dialog.show()
            }
        })
        requireView().findViewById<TextView>(R.id.tvMore).setText("清空")
        // Loads the pool before the adapter is attached, so the first layout already has the data
        // and the count title.
        addData(networkAdapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(networkAdapter)
        requireView().findViewById<EditText>(R.id.editSearch)
            .setHint("请输入搜索内容，支持全文搜索")
        requireView().findViewById<LinearLayout>(R.id.llMenu).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView?>(R.id.tvMore)
            .setOnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                // Empties the whole action pool, then addData refreshes the list and title from
                // whatever mActionMap holds afterwards.
                IDataPoolHandleImpl.clearActionPool()
                addData(networkAdapter)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        requireView().findViewById<EditText?>(R.id.editSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // imgClear is shown while the field holds text and hidden when it is empty.
                    if (!s.isNullOrEmpty()) {
                        requireView().findViewById<TextView?>(R.id.imgClear)
                            .setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<TextView?>(R.id.imgClear)
                            .setVisibility(View.GONE)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        requireView().findViewById<TextView?>(R.id.imgClear)
            .setOnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                // Restores the full pool listing before clearing the text; setText("") then fires
                // onTextChanged with empty text, which hides imgClear itself.
                addData(networkAdapter)
                requireView().findViewById<EditText?>(R.id.editSearch).setText("")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        requireView().findViewById<TextView?>(R.id.tvFind)
            .setOnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                val editText = requireView().findViewById<EditText?>(R.id.editSearch)
                val keyWord: String = editText?.getText().toString()
                // An empty keyword shows a toast and returns early, still calling trackViewOnClick
                // and onClickEventExit so the enter/exit pair stays balanced.
                if (keyWord.isEmpty()) {
                    PromptUtils.showToast("请输入搜索内容！")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return@setOnClickListener
                }
                // Search is a case-sensitive substring match on each entry's content, e.g. keyword
                // "Log" matches "onLogin" but not "login"; the title is not updated, so it keeps
                // the full pool count.
                this.actionList.clear()
                // With a null pool map the list is emptied and setData is not called.
                if (IDataPoolHandleImpl.mActionMap != null) {
                    for (ev: ActionData in IDataPoolHandleImpl.mActionMap!!.values) {
                        if (ev.content.contains(keyWord)) {
                            this.actionList.add(ev)
                        }
                    }
                    networkAdapter.setData(this.actionList)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun addData(networkAdapter: ActionAdapter) {
        // Clearing first drops entries left from an earlier search or from before a pool clear;
        // with a null mActionMap the title and adapter are left as they were.
        this.actionList.clear()
        if (IDataPoolHandleImpl.mActionMap != null) {
            this.actionList.addAll(IDataPoolHandleImpl.mActionMap!!.values)
            // Title shows the full pool size, e.g. 12 entries in mActionMap give a count of 12.
            requireView().findViewById<TextView?>(R.id.tvTitle)
                .setText("Action数量：" + this.actionList.size)
            networkAdapter.setData(this.actionList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and fragmentOnCreateEnd runs after it, so the pair
        // brackets the framework's creation work.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        // Unlike resume and start, pause reports the session only once, before super, and tracks
        // the pause after it.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        // Begin and end calls bracket super.onResume, with the FragmentTrackHelper resume call
        // inside that bracket.
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment"
        )
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment"
        )
    }

    override fun onStart() {
        // The started call receives the fragment itself, while the end call takes only the two
        // names.
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.welnotix.android.utils.okhttp.ui.ActionListFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The hint is reported before super records it and tracked after, in the same order as the
        // other overrides.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
