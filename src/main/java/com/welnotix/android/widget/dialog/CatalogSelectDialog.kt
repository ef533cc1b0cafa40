/*
 * Top-anchored dialog fragment that lists categories in a four-column grid and reports the chosen
 * one through DataChangeNotification. getCatalogData clears the adapter's list and posts
 * ISSUE_REQUEST_MAIN_TAGS. A later ISSUE_REQUEST_MAIN_TAGS_SUCCESS event carrying true calls it
 * again, while false shows a toast. The observer is registered in onCreateView and removed in
 * onDestroyView, so events arrive only while the view exists. A click clears the previous
 * selection through currentFragmentIndex, marks the new entity, posts ISSUE_SELECT_TAGS with a tab
 * index and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.adapter.CatalogSelectAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class CatalogSelectDialog() : BaseDialogFragment(), OnDataChangeObserver {
    /**
     * Position of the selected item in the adapter list. unSelectData uses it to clear the old
     * mark, so setCurrentIndex should match the shown selection before any item is clicked.
     */
    var currentFragmentIndex = 0
    var categoryAdapter: CatalogSelectAdapter? = null
    var hander: Handler? = null
    /**
     * Runs after the dialog exists, so the window can be reshaped here: full width, content
     * height, half dim and a transparent background.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.TOP)
        window?.setDimAmount(0.5f)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))

        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.Animation_dialog)

    }


    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_REQUEST_MAIN_TAGS_SUCCESS == key) {
            // A non-Boolean payload becomes null, and the event is then ignored.
            val flag = data as? Boolean
            flag?.let {
                if (flag) {
                    getCatalogData()
                } else {
                    PromptUtils.showToast("请求标签数据失败。。。")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.catalog_dialog, container, false)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REQUEST_MAIN_TAGS_SUCCESS, this)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before the dialog is built, for the style to take effect.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.FullScreenDialog
        )
    }

    fun setCurrentIndex(index: Int) {
        currentFragmentIndex = index
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryAdapter = CatalogSelectAdapter()
        hander = Handler()
        // The adapter must already exist, since this call clears its data.
        getCatalogData()
        view.findViewById<ImageView>(R.id.imClose).clickDelay {
            closeDialog()
        }
    }

    fun closeDialog() {
        dismiss()
    }

    fun hideBackground() {
        val window = dialog?.window
        window?.setDimAmount(0.5f)
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
    }

    fun getCatalogData() {
        categoryAdapter?.data?.clear()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REQUEST_MAIN_TAGS)
    }

    fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rvCatalog).layoutManager =
            NoScrollStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.rvCatalog).adapter = categoryAdapter
        categoryAdapter?.notifyDataSetChanged()
        categoryAdapter?.setOnItemClickListener { adapter, view, position ->
            unSelectData()
            var categorieEntity = adapter.data[position] as? CategorieResult.CategorieEntity
            categorieEntity?.let {
                categorieEntity.selected = true
                // An id of 0 keeps code 0 and any other id is lowered by one, so id 5 is tracked
                // as Atc129b4.
                var trackCode: Int = if (categorieEntity?.id == 0L) 0 else (categorieEntity?.id!!.toInt() - 1)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc129b" + trackCode)
            }
            currentFragmentIndex = position
            var index: Int = 0
            // When the box tab is shown, tab indexes are one past grid positions, so position 2 is
            // sent as 3.
            if (UserUtils.showBoxTab()) {
                index = position + 1
            } else {
                index = position
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SELECT_TAGS, index)
            categoryAdapter?.notifyDataSetChanged()
            closeDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (hander != null) {
            // A null token removes every pending callback and message.
            hander?.removeCallbacksAndMessages(null)
        }
    }

    private fun updateSelectState() {
        // Leaves only the item at currentFragmentIndex selected; an out-of-range index clears all
        // of them.
        categoryAdapter?.data?.forEachIndexed { i, item ->
            item.selected = i == currentFragmentIndex
        }
        categoryAdapter?.notifyDataSetChanged()
    }

    private fun unSelectData() {
        var length = categoryAdapter?.data?.size ?: 0
        // An out-of-range index, such as 0 on an empty list, falls back to clearing every item.
        if (currentFragmentIndex >= 0 && currentFragmentIndex < length) {
            categoryAdapter?.data?.get(currentFragmentIndex)?.selected = false
        } else {
            categoryAdapter?.data?.forEach {
                it.selected = false
            }
        }
    }

}
