/*
 * Lets the user pick one agent from a list loaded from the server, optionally filtered by a search
 * box, and returns the choice to the calling screen. onCreate reads a preselected agent id from
 * the launching intent, builds the save button and the list, then starts the network request. The
 * success callback reorders the list, maps the preselected id to a row and hands the list to
 * AgentAdapter. Search swaps a filtered list into the adapter while mAgentList keeps the full one,
 * and the save button builds the result intent from the adapter's current list and selectPosition.
 */
package com.welnotix.android.activity.mobile.apply

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.AgentResult
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose
import java.util.ArrayList
import java.util.Collections

@EnableDragToClose
class AgentSelectActivity : BaseTitleBarActivity() {
    /**
     * Used as the tag on the agent list request.
     */
    var TAG = "AgentSelectActivity"
    var mAdapter = AgentAdapter()
    /**
     * Full unfiltered list from the server; it stays null until the request succeeds, and search
     * does nothing while it is null.
     */
    var mAgentList:ArrayList<AgentResult.Agent>? = null
    /**
     * Agent id passed in by the caller to preselect a row; -1 means no preselection.
     */
    var selectId = -1L

    /**
     * The keys and codes are private constants exposed through getters, so CategorySelectActivity
     * and callers use the same extra names and codes.
     */
    companion object {

        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"

        fun getCategoryIdKey() : String {
            return KEY_CATEGORY_ID
        }

        fun getCategoryNameKey() : String {
            return KEY_CATEGORY_NAME
        }

        private const val KEY_AGENT_ID = "KEY_AGENT_ID"
        private const val KEY_AGENT_NAME = "KEY_AGENT_NAME"
        fun getAgentIdKey() : String  {
            return KEY_AGENT_ID
        }

        fun getAgentNameKey() : String  {
            return KEY_AGENT_NAME
        }

        private const val REQUEST_CATEGORY_CODE = 1
        private const val REQUEST_AGENT_CODE = 2
        fun getAgentRequestCode() : Int {
            return REQUEST_AGENT_CODE
        }
        fun getCategoryRequestCode() : Int {
            return REQUEST_CATEGORY_CODE
        }

        private const val REQUEST_AGENT = "REQUEST_AGENT"
    }

    /**
     * The tracing start and end calls bracket the whole setup. selectId must be read before
     * initView, because the request that initView starts compares its results against selectId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(AgentSelectActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_select)
        selectId = intent.getLongExtra(KEY_AGENT_ID, -1)
        title = "经纪人"
        addSaveAction()
        initView()
        ActivityInfo.endTraceActivity(AgentSelectActivity::class.java.name)
    }

    private fun addSaveAction() {
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        val drawable = resources.getDrawable(R.drawable.icon_start_save)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tvRight).setCompoundDrawables(drawable, null, null, null)
        // Saving reads from the adapter rather than mAgentList because selectPosition indexes the
        // list currently shown, which may be a filtered one.
        findViewById<TextView>(R.id.tvRight).setOnClickListener { v ->
            val intent = Intent()
            mAdapter?.let {
                val agents = it.agents
                // With no valid selection the intent goes back with no extras, so the caller must
                // treat missing extras as no choice.
                if (agents != null && it.selectPosition != -1 && it.selectPosition < agents.size) {
                    val agent = agents[it.selectPosition]
                    intent.putExtra(KEY_AGENT_ID, agent.id)
                    intent.putExtra(KEY_AGENT_NAME, agent.name)
                }
            }
            // The result code is REQUEST_AGENT_CODE (2), not RESULT_OK, so the caller has to match
            // that value.
            setResult(REQUEST_AGENT_CODE, intent)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        // mAgentList is still null here, so the list starts empty (getItemCount returns 0) until
        // the request fills it.
        mAdapter.agents = mAgentList
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // Every text change reruns search against the full list.
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    search(s.toString())
                }
            }
        })

        requestAgentList()
    }

    private fun requestAgentList(){
        val request = UserSystemAPI.getAgentList()
        request.setTag(TAG)
        request.execute(object : RequestCallback<AgentResult> {
            override fun onRequestFailure(result: AgentResult) {
                PromptUtils.showToast(R.string.apply_star_agent_failed)
            }

            override fun onRequestSuccess(result: AgentResult?) {
                if (result == null) {
                    return
                }
                result.listData?.let {
                    // 把官方代理移到列表首位
                    var index = 0
                    // Finds the first agent named 官方代理 and swaps it with the first element, so [A,
                    // B, 官方代理] becomes [官方代理, B, A]. When no agent matches, index becomes 0 and
                    // the swap leaves the list unchanged.
                    index = it.indexOfFirst {
                        StringUtils.equal("官方代理", it.name)
                    }
                    if (index < 0) {
                        index = 0
                    }
                    Collections.swap(it, 0, index)
                    // Runs after the swap so the stored row index matches the final order; if
                    // several agents share selectId, the last match wins.
                    for (k in 0 until it.size) {
                        if (selectId != -1L && selectId == it[k].id) {
                            mAdapter.selectPosition = k
                        }
                    }
                    mAgentList = it
                    mAdapter.agents = mAgentList
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Matches are case-sensitive substrings of the name or of the id as decimal text, so key "12"
     * matches id 3125. An empty key shows the full list again.
     */
    private fun search(key: String) {
        if (mAgentList == null) {
            return
        }
        var datas = ArrayList<AgentResult.Agent>()
        if (key.isEmpty()) {
            datas = mAgentList!!
        } else {
            mAgentList?.let {
                for (item in it) {
                    val agentName = item.name
                    val agentId = item.id 
                    if (agentName.contains(key) || agentId.toString().contains(key)) {
                        datas.add(item)
                    }
                }
            }
        }
        // Keeps the same agent selected across filters by looking it up by reference in the new
        // list. With [A, B, C], C selected and matches [B, C], selectPosition becomes 1; if C is
        // filtered out, it becomes -1.
        val selected = mAdapter.agents?.getOrNull(mAdapter.selectPosition)
        mAdapter.selectPosition = if (selected == null) -1 else datas.indexOfFirst { it === selected }
        mAdapter.agents = datas
        mAdapter.notifyDataSetChanged()
    }

    @Instrumented
    class AgentAdapter : RecyclerView.Adapter<ListViewHodler>() {
        /**
         * The list currently displayed, full or filtered; selectPosition is an index into this
         * list, with -1 for none.
         */
        var agents: List<AgentResult.Agent>? = null
        var selectPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHodler {
            val view = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.context), R.layout.layout_star_list_item, parent, false)
            return ListViewHodler(view)
        }

        override fun onBindViewHolder(holder: ListViewHodler, position: Int) {
            val star = agents!![position]
            if (star != null) {
                holder.setStateVisible(selectPosition == position)
                holder.setTitle2("${star.id} ${star.name}")
                // The divider is shown on every row except the last.
                holder.setDecorationVisible(position < agents!!.size - 1)
                // The captured position is the bound row; redrawing all rows moves the check mark
                // off the previously selected row.
                holder.itemView.setOnClickListener { v ->
                    selectPosition = position
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        }

        override fun getItemCount(): Int {
            return if (agents == null) {
                0
            } else {
                agents!!.size
            }
        }
    }

    /**
     * Also used by CategoryAdapter. Each setter looks its view up by id on every call and does
     * nothing if the layout lacks that view.
     */
    class ListViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setStateVisible(isVisible: Boolean) {
            itemView.findViewById<ImageView>(R.id.imgState)?.let {
                it.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }

        fun setTitle2(title: String) {
            itemView.findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = title
            }
        }

        //最后一项不显示
        fun setDecorationVisible(visible: Boolean) {
            itemView.findViewById<View>(R.id.vDecoration)?.let {
                it.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
}
