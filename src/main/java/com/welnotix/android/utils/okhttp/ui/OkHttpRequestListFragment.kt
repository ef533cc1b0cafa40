/*
 * Shows the network requests recorded in IDataPoolHandleImpl.networkFeedMap as a list that the
 * user can reload, filter by URL or content type, search, clear, and open in a detail screen.
 * Every action rebuilds the shared dataList from the map, orders it by numeric requestId with the
 * highest first, and passes it to NetworkFeedAdapter. The request count in the title is updated
 * after each rebuild. The content types offered by the long-press filter come from contentTyps,
 * which is rebuilt only by a reload or a search. All handlers find their views through
 * requireView(), so they need the fragment's view to exist.
 */
package com.welnotix.android.utils.okhttp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.welnotix.android.utils.okhttp.adapter.NetworkFeedAdapter
import com.welnotix.android.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.widget.dialog.ListBaseDialog

/**
 * 请求列表
 */
class OkHttpRequestListFragment : Fragment() {

    /** 上下文对象 */
    private var activity: Activity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = context as Activity
    }

    /**
     * Distinct content types of the rows from the last reload or search. A duplicate type is
     * stored once. Filtering and clearing the list do not change it.
     */
    private var contentTyps = HashSet<String>()

    /**
     * Adapter positions index into this list, so it has to be handed back to the adapter after
     * every change.
     */
    var dataList = ArrayList<NetworkFeedData?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val networkFeedAdapter = NetworkFeedAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = networkFeedAdapter
        // Fills the list once when the view is created.
        addData(networkFeedAdapter)
        // 列表条目点击监听
        networkFeedAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Looks up the row by adapter position in dataList, which works only while the
                // adapter shows this same list. A null row opens nothing.
                val feed = dataList[position]
                if (feed != null) {
                    openDetail(activity!!, feed.requestId)
                }
            }
        })
        // 列表条目长按监听
        networkFeedAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int): Boolean {
                //计算出所有的Content-Type类型
                val rows = contentTyps.toMutableList()
                // The "filter current link" choice is placed before the content types, so
                // which == 0 filters by URL and every other index is matched as a content type.
                rows.add(0, "过滤当前链接")
                ListBaseDialog(context!!).setTitle("请选择过滤条件")
                    .setItems(rows) { dialog, which ->
                        val currentData = dataList[position]
                        val currentUrl = currentData?.url
                        val datas = IDataPoolHandleImpl.networkFeedMap
                        //开始过滤
                        dataList.clear()
                        dataList.addAll(
                            datas.values
                                .filter { if (which == 0) it!!.url == currentUrl else it!!.contentType == rows[which] }
                                .sortedByDescending { it!!.requestId.toInt() })
                        requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：${dataList.size}"

                        networkFeedAdapter.setData(dataList)
                        dialog.dismiss()
                    }.show()
                return true
            }
        })
        // 列表标题点击监听
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener { addData(networkFeedAdapter) }
        //更多
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            ListBaseDialog(context!!).setTitle("操作选项")
                .setItems(arrayListOf("清除当前所有记录"))
                { dialog, which ->
                    if (which == 0) {
                        // Empties the shared pool as well as the list, so later reloads show only
                        // requests recorded after this.
                        IDataPoolHandleImpl.networkFeedMap?.clear()
                        dataList?.clear()
                        networkFeedAdapter.setData(dataList)
                        requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：${dataList.size}"
                        dialog.dismiss()
                    }
                }.show()
        }
        //搜索
        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown while the box holds text and hidden when it is empty.
                if (!s.isNullOrEmpty())
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                else
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.GONE
            }

        })
        //清除
        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener {
            // Restores the full list first and then empties the search box, which hides the clear
            // button through the text watcher.
            addData(networkFeedAdapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
        }
        //搜索
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            val textSearch = requireView().findViewById<EditText>(R.id.editSearch)?.text.toString()
            // An empty query only shows a prompt and leaves the list as it is.
            if (textSearch.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@setOnClickListener
            }
            val datas = IDataPoolHandleImpl.networkFeedMap
            if (datas != null) {
                dataList.clear()
                dataList.addAll(
                    datas.values
                        .sortedByDescending { it!!.requestId.toInt() }
                        .filter { (it!!.url ?: "").contains(textSearch) })
                // Replaces the filter choices with the content types of the search result, so a
                // later long-press offers only those.
                contentTyps.clear()
                for (feedData in dataList) {
                    contentTyps.add(feedData!!.contentType)
                }
                requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：${dataList.size}"
                networkFeedAdapter.setData(dataList)
            }
        }
    }

    private fun addData(networkFeedAdapter: NetworkFeedAdapter) {
        val datas = IDataPoolHandleImpl.networkFeedMap
        if (datas != null) {
            dataList.clear()
            dataList.addAll(datas.values
                .sortedByDescending { it!!.requestId.toInt() }
                .filter {
                    !(it!!.contentType == "gif" || it.contentType == "png" || it.contentType == "jpeg" || (it.url
                        ?: "").endsWith(
                        ".jpg"
                    ))
                })
            contentTyps.clear()
            for (feedData in dataList) {
                contentTyps.add(feedData!!.contentType)
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：${dataList.size}"
            networkFeedAdapter.setData(dataList)
        }
    }

    /**
     * 打开一条请求记录的详情页
     *
     * @param context 上下文对象
     * @param requestId 请求编号
     */
    fun openDetail(context: Context, requestId: String?) {
        // Passes the id under the key "requestId". A null id is still put as the extra.
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }
}
