/*
 * Lets the user pick one intended category from a list loaded from the server and returns its id
 * and name to the caller, reusing AgentSelectActivity's layout, extra keys, request codes and row
 * holder. onCreate reads the preselected category id, sets up the save button and the list, hides
 * the search box and starts the request. The success callback maps the preselected id to a row and
 * hands the list to CategoryAdapter. The save button looks up CategoryAdapter's selectPosition in
 * mCategoryList.
 */
package com.welnotix.android.activity.mobile.apply

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.FavorCategoryResult
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose
import java.util.ArrayList

@EnableDragToClose
class CategorySelectActivity : BaseTitleBarActivity() {
    private val TAG = "CategorySelectActivity"
    var mAdapter = CategoryAdapter()
    /**
     * Null until the request succeeds; with no filtering, it is the same list the adapter shows.
     */
    var mCategoryList:ArrayList<FavorCategoryResult.FavorCategory>? = null
    /**
     * Category id passed by the caller and read with the category id key; -1 means no
     * preselection.
     */
    var selectId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(CategorySelectActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_select)
        selectId = intent.getLongExtra(AgentSelectActivity.getCategoryIdKey(), -1)
        title = "意向品类"
        addSaveAction()
        initView()
        ActivityInfo.endTraceActivity(CategorySelectActivity::class.java.name)
    }

    private fun addSaveAction() {
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        val drawable = resources.getDrawable(R.drawable.icon_start_save)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tvRight).setCompoundDrawables(drawable, null, null, null)
        findViewById<TextView>(R.id.tvRight).setOnClickListener { v ->
            val intent = Intent()
            // Indexing mCategoryList directly with the adapter's position relies on the two lists
            // being the same, which holds because the search box is hidden. With nothing loaded or
            // nothing selected, the intent carries no extras.
            mCategoryList?.let {
                val selectPosition = mAdapter.selectPosition
                if (selectPosition != -1) {
                    val category = it[selectPosition]
                    intent.putExtra(AgentSelectActivity.getCategoryIdKey(), category._id)
                    intent.putExtra(AgentSelectActivity.getCategoryNameKey(), category.name)
                }
            }
            // The result code is the category request code (1), which lets the caller tell this
            // result apart from the agent picker's 2.
            setResult(AgentSelectActivity.getCategoryRequestCode(), intent)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        mAdapter.categories = mCategoryList
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // The shared layout has a search box that this screen does not use.
        findViewById<FrameLayout>(R.id.flSearch).visibility = View.GONE

        requestFavorCategoryList()
    }

    private fun requestFavorCategoryList() {
        // The request is tagged with TAG and answered through RequestCallback, like the agent
        // request.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java).getFavorCategory().setTag(TAG).enqueue(object : RequestCallback<FavorCategoryResult> {

            override fun onRequestFailure(result: FavorCategoryResult) {
                PromptUtils.showToast(R.string.apply_star_favor_fategory_failed)
            }

            override fun onRequestSuccess(result: FavorCategoryResult?) {
                if (result == null) {
                    return
                }
                result.data?.let {
                    // Compares each _id with selectId; the last matching index wins, and an empty
                    // list leaves selectPosition at -1.
                    for (k in 0.. it.size - 1) {
                        if (selectId != -1L && it[k]._id == selectId) {
                            mAdapter.selectPosition = k
                        }
                    }
                    mCategoryList = it
                    mAdapter.categories = mCategoryList
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    @Instrumented
    class CategoryAdapter : RecyclerView.Adapter<AgentSelectActivity.ListViewHodler>() {
        var categories: List<FavorCategoryResult.FavorCategory>? = null
        var selectPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgentSelectActivity.ListViewHodler {
            val view = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.context), R.layout.layout_star_list_item, parent, false)
            return AgentSelectActivity.ListViewHodler(view)
        }

        override fun onBindViewHolder(holder: AgentSelectActivity.ListViewHodler, position: Int) {
            val category = categories!![position]
            if (category != null) {
                // Only the row equal to selectPosition shows the check mark; a tap sets the
                // position and redraws every row.
                holder.setStateVisible(selectPosition == position)
                holder.setTitle2("${category.name}")
                holder.setDecorationVisible(position < categories!!.size - 1)
                holder.itemView.setOnClickListener { v ->
                    selectPosition = position
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        }

        /**
         * Shows no rows until the request callback sets categories.
         */
        override fun getItemCount(): Int {
            return if (categories == null) {
                0
            } else {
                categories!!.size
            }
        }
    }
}
