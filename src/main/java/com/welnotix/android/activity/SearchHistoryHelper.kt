/*
 * Keeps up to ten search terms in DevicesCache.globalSearch and shows them as clickable chips in a
 * FlowLayout. The owner assigns header, flSearchHistory and editSearch, then calls handleHistory
 * to rebuild the chips. If a view is unset, the safe calls on it do nothing. Tapping a chip puts
 * its term in the search box and broadcasts ISSUE_SEARCH_CONTENT. The header clears the history in
 * two taps: first the icon, then the revealed "删除记录" text. resetStatus puts the header back into
 * its icon state.
 */
package com.welnotix.android.activity

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.GlobalSearchData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.widget.FlowLayout
import com.welnotix.android.widget.common.DinNumTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.json.JSONObject

@NBSInstrumented
class SearchHistoryHelper {
    private val TAG = "SearchHistoryHelper"

    /**
     * Blank terms are ignored. An existing term is removed and appended again, moving it to the
     * end. Once the list holds 10 terms, the oldest (first) is dropped: adding "k" to [a…j] gives
     * [b…k]. Re-adding a term already in a full list removes it first, so nothing is evicted.
     */
    fun addSearchHistoryRecord(history: String) {
        if (TextUtils.isEmpty(history)) return
        val globalSearch = DevicesCache.globalSearch
        val temp = globalSearch.data
        if (temp.contains(history)) {
            temp.remove(history)
        }
        if (temp.size >= 10) {
            val first = temp.first()
            temp.remove(first)
            LogUtils.d(
                TAG,
                " addSearchHistoryRecord remove = $first"
            )
        }
        temp.add(history)
        globalSearch.data = temp
        DevicesCache.globalSearch = globalSearch
    }

    /**
     * 添加历史记录
     */
    private fun addSearchHistory(text: String) {
        // Builds one chip for a history term; its context comes from editSearch.
        val tvSearchItem = TextView(editSearch?.context)
        tvSearchItem.text = text
        tvSearchItem.tag = ""
        tvSearchItem.textSize = 13.0f
        tvSearchItem.setTextColor(Color.parseColor("#ff666666"))
        tvSearchItem.setBackgroundResource(R.drawable.search_category_bg)
        tvSearchItem.gravity = Gravity.CENTER
        // 动态添加到容器flSearchHistory中
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils.dp2px(32)
        )
        // 设置子类View的间距
        lp.setMargins(
            0,
            DisplayUtils.dp2px(8),
            DisplayUtils.dp2px(12),
            DisplayUtils.dp2px(7)
        )
        tvSearchItem.setPadding(DisplayUtils.dp2px(18), 0, DisplayUtils.dp2px(18), 0)
        // A tap copies the chip's text into the search box and reports event A014b005 with that
        // term.
        tvSearchItem.setOnClickListener(View.OnClickListener { v: View? ->
            NBSActionInstrumentation.onClickEventEnter(v)
            val hisEditWord = tvSearchItem.text.toString()
            showSoftInput(hisEditWord)
            sendEvent("A014b005", hisEditWord)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        })
        flSearchHistory?.addView(tvSearchItem, lp)
    }

    /**
     * 处理搜索历史
     */
    fun handleHistory() {
        // Existing chips are cleared first, so calling this again does not duplicate them.
        flSearchHistory?.removeAllViews()
        val searchHistory = DevicesCache.globalSearch.data
        // When the history is null or empty, the method returns before the header is changed.
        if (CheckUtils.checkNull(searchHistory)) {
            return
        }
        flSearchHistory?.visibility = View.VISIBLE
        // Newer terms are appended at the end, so reversing shows the most recent term first.
        for (item in searchHistory.reversed()) {
            addSearchHistory(item)
        }
        // The header starts in its default state: title in bold, "删除记录" hidden and the clear icon
        // shown.
        header?.let { itl ->
            //描述：默认删除记录状态
            itl.visibility = View.VISIBLE
            itl.findViewById<TextView>(R.id.tvTitle).text = "历史搜索"
            itl.findViewById<TextView>(R.id.tvTitle).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            itl.findViewById<DinNumTextView>(R.id.tvRight).text = "删除记录"
            itl.findViewById<DinNumTextView>(R.id.tvRight).visibility = GONE
            itl.findViewById<ImageView>(R.id.img).visibility = VISIBLE
            itl.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.icon_search_history_clear)
            // The first tap swaps the icon for the "删除记录" text and reports A014b004 with 0.
            itl.findViewById<ImageView>(R.id.img).setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                itl.findViewById<DinNumTextView>(R.id.tvRight).visibility = VISIBLE
                itl.findViewById<ImageView>(R.id.img).visibility = GONE
                sendEvent("A014b004", 0)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
            // The confirming tap replaces the cached history with a new GlobalSearchData, removes
            // the chips, hides the header and reports A014b004 with 1.
            itl.findViewById<DinNumTextView>(R.id.tvRight).setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                // 清除历史记录
                val search = GlobalSearchData()
                DevicesCache.globalSearch = search
                flSearchHistory?.removeAllViews()
                itl.visibility = GONE
                sendEvent("A014b004", 1)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        }
        flSearchHistory?.specifyLines(3)
    }

    /**
     * 搜索行为
     * @param eid
     * @param displayContents
     */
    fun sendEvent(eid: String?, displayContents: Any?) {
        // Sends the value under the key "display_contents_concretely". Any exception is logged and
        // not rethrown.
        try {
            val `object` = JSONObject()
            `object`.put("display_contents_concretely", displayContents)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(eid, `object`)
        } catch (e: Exception) {
            LogUtils.e(
                TAG,
                Log.getStackTraceString(e)
            )
        }
    }

    /**
     * Returns the header to its first-tap state, with the icon visible and the "删除记录" text hidden.
     */
    fun resetStatus() {
        header?.findViewById<DinNumTextView>(R.id.tvRight)?.visibility = GONE
        header?.findViewById<ImageView>(R.id.img)?.visibility = VISIBLE
    }

    /**
     * Puts the text in the search box, moves the cursor to its end and notifies observers; no
     * keyboard call is made here.
     */
    fun showSoftInput(text: String) {
        editSearch?.setText(text)
        //设置输入框光标可见
        editSearch?.setCursorVisible(true)
        // The selection goes after the last character, so "abc" puts the cursor at 3.
        editSearch?.setSelection(editSearch!!.text.length)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEARCH_CONTENT, text)
    }

    /**
     * Assigned by the owner before handleHistory or resetStatus is called.
     */
    var header: LinearLayout? = null
    var flSearchHistory: FlowLayout? = null
    var editSearch: EditText? = null
}
