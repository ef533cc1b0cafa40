/*
 * Lists the action records held in IDataPoolHandleImpl's action map and lets the user search, copy
 * or wipe them. onViewCreated calls initRecyclerView, which wires the adapter and every button and
 * then loads the list through addData. addData and the search handler both refill actionList, the
 * single list given to the adapter and indexed by the click handler, so list positions must match
 * adapter positions. Only addData sets the title count; a search does not change it.
 */
package com.welnotix.android.framework.utils.okhttp.ui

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
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.framework.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.adapter.ActionAdapter
import com.welnotix.android.framework.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl

@Instrumented
class ActionListFragment : Fragment() {
    /**
     * Rows currently shown. Each load, search or wipe clears and refills this list rather than
     * replacing it, so getActionList always returns the same instance.
     */
    private val actionList: MutableList<ActionData> = mutableListOf()


    /**
     * Reloads every value of the action map in map order and updates the count title. If the map
     * is null, the list stays empty and the title and adapter are left unchanged.
     */
    private fun addData(adapter: ActionAdapter) {
        actionList.clear()
        IDataPoolHandleImpl.actionDataMap()?.let {
            getActionList().addAll(it.values)
            requireView().findViewById<TextView>(R.id.tvTitle).text = "Action数量：${getActionList().size}"
            adapter.setData(getActionList())
        }
    }

    private fun initRecyclerView(view: View) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        val adapter = ActionAdapter(activity)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //弹框复制action数据
                val actionContent: String? = getActionList()[position]!!.content
                val netInfoUrlDialog = NetInfoUrlDialog(context).apply {
                    setContentText(actionContent).setTitleText("复制Action数据")
                }
                netInfoUrlDialog.show()
            }
        })
        requireView().findViewById<TextView>(R.id.tvMore)!!.text = "清空"
        addData(adapter)
        recyclerView.adapter = adapter
        requireView().findViewById<EditText>(R.id.editSearch)!!.hint = "请输入搜索内容，支持全文搜索"
        requireView().findViewById<LinearLayout>(R.id.llMenu)!!.visibility = View.VISIBLE
        // Wipes the shared pool and then reloads, so the list and count show whatever the pool
        // holds after clearing.
        requireView().findViewById<TextView>(R.id.tvMore)!!.setOnClickListener {
            IDataPoolHandleImpl.clear()
            addData(adapter)
        }
        requireView().findViewById<EditText>(R.id.editSearch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown while the field holds text and hidden when it is
                // empty.
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.imgClear)!!.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.imgClear)!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Restores the full list, then empties the field. The empty text fires onTextChanged,
        // which hides this button again.
        requireView().findViewById<TextView>(R.id.imgClear)!!.setOnClickListener {
            addData(adapter)
            requireView().findViewById<EditText>(R.id.editSearch)!!.setText("")
        }

        requireView().findViewById<TextView>(R.id.tvFind)!!.setOnClickListener {
            // Search is a case-sensitive substring match on each record's content: entering "load"
            // keeps content "onload" but drops "Load".
            val url: String? = requireView().findViewById<EditText>(R.id.editSearch)?.text.toString()
            // Empty input only shows a toast and keeps the current list.
            if (url == null || url.isEmpty()) {
                PromptUtils.showShortToast("请输入搜索内容！")
                return@setOnClickListener
            }
            actionList.clear()
            IDataPoolHandleImpl.actionDataMap()?.let {
                getActionList().addAll(it.values.filter { data -> data.content.contains(url) })
                adapter.setData(getActionList())
            }
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getActionList(): MutableList<ActionData> {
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
