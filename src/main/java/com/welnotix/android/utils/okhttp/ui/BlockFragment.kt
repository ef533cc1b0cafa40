/*
 * Shows the block records held in IDataPoolHandleImpl.mBlockMap as a list and, on tap, opens a
 * dialog with that record's content. onViewCreated calls initRecyclerView, which sets up the
 * layout and header controls, wires the click handler, then calls addData before attaching the
 * adapter. addData copies the map's values into actionList, which the click handler indexes by
 * adapter position. The list is a snapshot taken once per view creation, so later map changes
 * appear only when the view is rebuilt.
 */
package com.welnotix.android.utils.okhttp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.ui.NetInfoUrlDialog
import com.welnotix.android.utils.okhttp.adapter.BlockAdapter
import com.welnotix.android.utils.okhttp.data.BlockData
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl

import java.util.concurrent.ConcurrentHashMap

class BlockFragment : BaseFragment() {
    /**
     * Filled by addData and read by the click handler by adapter position, so it must keep the
     * same entries in the same order as given to the adapter.
     */
    private val actionList: MutableList<BlockData?> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }

    /**
     * 获取数据集合
     */
    fun getActionList(): MutableList<BlockData?> {
        // Returns the live list, not a copy, so changes made by callers are seen by the click
        // handler.
        return actionList
    }

    private fun initRecyclerView(view: View) {
        // requireView() is valid here because this runs from onViewCreated, after the view is set.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                activity
            )
        val adapter = BlockAdapter(requireActivity())
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMore).visibility = View.GONE
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val blockData = actionList[position]
                val content: String? = blockData!!.getContent()
                val dialog = NetInfoUrlDialog(context)
                dialog.setContentText(content)
                dialog.setTitleText("复制卡顿数据")
                dialog.show()
            }
        })
        // Data is loaded before the adapter is attached, so the first layout already shows the
        // records.
        addData(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    /**
     * 向集合中添加数据
     */
    private fun addData(adapter: BlockAdapter) {
        // Cleared first because the field outlives the view; without it a recreated view would
        // list every record twice.
        actionList.clear()
        val mBlockMap: ConcurrentHashMap<String, BlockData>? = IDataPoolHandleImpl.mBlockMap
        // If the map is null, the list stays empty, the title keeps its layout text and the
        // adapter gets no data.
        if (mBlockMap != null) {
            // ConcurrentHashMap values have no defined order, so list order may differ between
            // loads; with 3 records the title ends in 3.
            actionList.addAll(mBlockMap.values)
            requireView().findViewById<TextView>(R.id.tvTitle).text = "卡顿数量：" + actionList.size
            adapter.setData(actionList)
        }
    }
}
