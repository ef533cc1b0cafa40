/*
 * Shows recorded trace entries from IDataPoolHandleImpl's trace map in a RecyclerView, with the
 * highest numeric id first, and lets the user filter them by a url substring. The fragment keeps
 * the entries in traceList and hands that same list to TraceAdapter, so the click handler can read
 * the tapped entry by adapter position. Tapping an entry looks for the first network feed record
 * with the same url and opens OkHttpRequestDetailActivity for that record's requestId.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.framework.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.adapter.TraceAdapter
import com.welnotix.android.framework.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import kotlinx.android.synthetic.main.request_recycler_view.*

@Instrumented
class OkHttpRequestTraceFragment:Fragment() {

    // Shared between the adapter and the click handler, so each reload clears and refills it
    // before setData to keep positions aligned with the rows.
    val traceList:MutableList<OkHttpTraceData> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }

    // Runs from onViewCreated because the synthetic view properties such as recyclerView and
    // editSearch resolve against the fragment's inflated view.
    private fun initRecyclerView(view:View){
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = TraceAdapter(activity)
        // Data is loaded before the adapter is attached, so the first layout already shows the
        // full list.
        addData(adapter)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object:OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val okHttpTraceData = traceList[position]
                okHttpTraceData?.run {
                    // Only the first network feed entry with the same url opens a detail screen,
                    // so duplicate urls start a single activity.
                    IDataPoolHandleImpl.getNetworkFeedMap()?.values?.firstOrNull {networkFeedData->
                        networkFeedData!!.url == okHttpTraceData.url
                    }?.let {networkFeedData->
                        openDetail(view.context,networkFeedData.requestId)
                    }
                }
            }
        })

        editSearch.addTextChangedListener(object: TextWatcher {
            //当编辑框内容发生改变时，改变前
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            //当编辑框内容发生改变时调用此方法
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown whenever the box holds any text.
                if (!s.isNullOrEmpty()) {
                    imgClear.visibility = View.VISIBLE
                } else {
                    imgClear.visibility = View.GONE
                }
            }

            //当编辑框内容发生改变时，改变后
            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Restores the unfiltered list first, then empties the box, which hides the clear button
        // through the watcher.
        imgClear.setOnClickListener {
            addData(adapter)
            editSearch.setText("")
        }
        tvFind.setOnClickListener {
            // Example: "api/user" keeps only traces whose url contains that text, still ordered by
            // descending id.
            val searchUrl = editSearch?.text.toString()
            if(searchUrl.isEmpty()){
                PromptUtils.showShortToast("请输入搜索内容！")
                return@setOnClickListener
            }
            traceList.clear()
            // Ids are parsed to Int so ordering is numeric: ids "9", "10", "2" become 10, 9, 2,
            // whereas a string sort would put "9" first.
            IDataPoolHandleImpl.getTraceMap()?.values?.sortedByDescending { it!!.id.toInt() }?.filter {
                it!!.url.contains(searchUrl)
            }?.run {
                traceList.addAll(this)
                adapter.setData(traceList)
            }
        }
    }

    // Reloads every trace, newest id first, replacing any search result.
    private fun addData(adapter:TraceAdapter){
        traceList.clear()
        IDataPoolHandleImpl.getTraceMap()?.values?.sortedByDescending { it!!.id.toInt() }?.run {
            traceList.addAll(this)
            adapter.setData(traceList)
        }
    }


    // Starts the detail screen from the given context, passing the id under the extra key
    // "requestId", even when it is null.
    fun openDetail(context: Context,requestId: String?) {
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }


}
