/*
 * Shows the block records from IDataPoolHandleImpl's block map as a read-only list with a count
 * title. initRecyclerView hides the search bar and the more button, attaches the copy-on-tap
 * listener, loads data through addData and only then sets the adapter. Nothing in this fragment
 * reloads the list after that first load.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.framework.R
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.utils.okhttp.adapter.BlockAdapter
import com.welnotix.android.framework.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl

@Instrumented
class BlockFragment : BaseFragment() {
    /**
     * Rows shown, in the block map's value order; tap positions index this list.
     */
    private val actionList: MutableList<BlockData> = mutableListOf()

    /**
     * Refills the list from the block map and sets the 卡顿数量 count. A null map leaves the list
     * empty and the title untouched.
     */
    private fun addData(adapter: BlockAdapter) {
        actionList.clear()
        IDataPoolHandleImpl.blockDataMap()?.let {
            getActionList().addAll(it.values)
            requireView().findViewById<TextView>(R.id.tvTitle).text = "卡顿数量：${getActionList().size}"
            adapter.setData(getActionList())
        }
    }

    private fun initRecyclerView(view: View) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        val adapter = BlockAdapter(activity)
        // Hides the search row and the more button so the shared layout shows only the title and
        // the list.
        requireView().findViewById<LinearLayout>(R.id.llSearch)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llMenu)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMore)!!.visibility = View.GONE

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //弹框复制卡顿数据
                val blockContent: String? = getActionList()[position]!!.content
                val netInfoUrlDialog = NetInfoUrlDialog(context).apply {
                    setContentText(blockContent).setTitleText("复制卡顿数据")
                }
                netInfoUrlDialog.show()
            }
        })
        addData(adapter)
        recyclerView.adapter = adapter
    }

    fun getActionList(): MutableList<BlockData> {
        return actionList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }
}
