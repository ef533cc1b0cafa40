/*
 * Shows the requests held in IDataPoolHandleImpl's network feed map as a list, newest first, and
 * lets the user filter, search or reset it. Every load, filter and search reads the whole map
 * again, rebuilds dataList in place, hands it to the NetworkFeedAdapter and updates the count in
 * the title. contentTyps collects the content types of the last full load or search and supplies
 * the long-click filter menu. All wiring happens in initRecyclerView, which runs from
 * onViewCreated because it needs requireView(). Tapping a row starts OkHttpRequestDetailActivity
 * with that row's requestId.
 */
package com.welnotix.android.framework.utils.okhttp.ui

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
import com.welnotix.android.framework.utils.okhttp.adapter.NetworkFeedAdapter
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.widget.dialog.ListBaseDialog

class OkHttpRequestListFragment : Fragment() {
    private var attachedActivity: Activity? = null
    /**
     * Distinct content types from the current list. It is a HashSet, so the order of menu options
     * after the first entry is not fixed.
     */
    private val contentTyps = HashSet<String>()
    /**
     * Rows shown by the adapter. Click handlers index into it by position, so it must match what
     * the adapter was last given.
     */
    var dataList: ArrayList<NetworkFeedData> = ArrayList()

    /**
     * Reloads from the pool map. When the map is null, the list and title are left as they were.
     */
    private fun addData(adapter: NetworkFeedAdapter) {
        val map = IDataPoolHandleImpl.getNetworkFeedMap()
        // requestId is compared as an Int in reverse order, so "12" sorts before "9", which a
        // string compare would not do.
        if (map != null) {
            dataList.clear()
            // Newest requests first, images left out
            dataList.addAll(map.values.sortedWith { o1, o2 -> compareValues(o2.requestId.toInt(), o1.requestId.toInt()) }
                    .filterNot {
                        // Images are recognized by content type, or by a .jpg suffix on the URL. A
                        // null URL counts as empty and is kept.
                        it.contentType == "gif" || it.contentType == "png" || it.contentType == "jpeg"
                                || (it.url ?: "").endsWith(".jpg")
                    })
            // Rebuilt from the filtered list, so image types never appear as filter options.
            contentTyps.clear()
            dataList.forEach {
                contentTyps.add(it.contentType)
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
            adapter.setData(dataList)
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(attachedActivity)
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val adapter = NetworkFeedAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        addData(adapter)
        // position comes from the adapter and indexes dataList, the list setData was last given.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = dataList[position]
                if (data != null) {
                    // attachedActivity is set in onAttach.
                    openDetail(attachedActivity!!, data.requestId)
                }
            }
        })
        adapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(view: View?, position: Int): Boolean {
                // The "filter by this link" option is placed before the content types
                val items = contentTyps.toMutableList()
                items.add(0, "过滤当前链接")
                ListBaseDialog(requireContext()).apply {
                    setTitleText("请选择过滤条件")
                    // i counts the menu entries including the prepended one, so i == 0 filters by
                    // URL and i >= 1 matches items[i] exactly.
                    addItems(items) { di, i ->
                        val url = dataList[position]?.url
                        // The clicked row's URL is taken before dataList is cleared below, because
                        // position refers to the list as it was.
                        val map = IDataPoolHandleImpl.getNetworkFeedMap()
                        if (map != null) {
                            dataList.clear()
                            // Unlike addData, this filter runs over the whole map, images
                            // included, and leaves contentTyps unchanged so the menu keeps all
                            // options. Example: choosing i = 2 keeps rows whose contentType equals
                            // items[2], sorted by descending requestId.
                            dataList.addAll(map.values.filter { if (i == 0) it.url == url else it.contentType == items[i] }
                                    .sortedWith { o1, o2 -> compareValues(o2.requestId.toInt(), o1.requestId.toInt()) })
                            requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
                            adapter.setData(dataList)
                            di.dismiss()
                        }
                    }
                    show()
                }
                return true
            }
        })

        // Tapping the title drops any filter or search and reloads the full list.
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            addData(adapter)
        }

        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            ListBaseDialog(requireContext()).apply {
                setTitleText("操作选项")
                addItems(arrayListOf("清除当前所有记录"))
                { di, index ->
                    when (index) {
                        0 -> {
                            // Empties the shared pool map itself, not only this view, so later
                            // reloads find nothing until new entries are added.
                            IDataPoolHandleImpl.getNetworkFeedMap()?.clear()
                            dataList.clear()
                            adapter.setData(dataList)
                            requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
                            di.dismiss()
                        }
                    }
                }
                show()
            }
        }

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the search box has text.
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // setText("") fires onTextChanged with empty text, which hides this button again.
        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener {
            // Restores the unfiltered list before the search box is emptied.
            addData(adapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
        }
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            val text = requireView().findViewById<EditText>(R.id.editSearch).text.toString()
            // An empty query shows a prompt instead of searching.
            if (text.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@setOnClickListener
            }
            val map = IDataPoolHandleImpl.getNetworkFeedMap()
            if (map != null) {
                dataList.clear()
                // The search is a case-sensitive substring match on the URL over all entries,
                // images included, and it refreshes contentTyps from the result.
                dataList.addAll(map.values.sortedWith { o1, o2 -> compareValues(o2.requestId.toInt(), o1.requestId.toInt()) }
                        .filter { (it.url ?: "").contains(text) })
                contentTyps.clear()
                dataList.forEach {
                    contentTyps.add(it.contentType)
                }
                requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
                adapter.setData(dataList)
            }
        }
    }

    /**
     * requestId travels as the "requestId" string extra, and a null id is passed through as is.
     */
    fun openDetail(context: Context, requestId: String?) {
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must be an Activity, or this cast throws.
        attachedActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the layout is inflated, since initRecyclerView looks views up through
        // requireView().
        initRecyclerView()
    }

}
