/*
 * A full-screen search dialog. The user types into searchview and starts a search with the
 * keyboard's search action or the search button, and SearchNewResultView shows the results. Both
 * entry points go through search, which sends numeric input as a room search and any other input
 * as a keyword search. On each resume the field gets focus and the keyboard after a delay, and the
 * fragment registers for a hide-keyboard notification. dismiss and onCancel remove that
 * registration and tell mWindowDismissListener.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.config.Enums
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.widget.search.SearchNewResultView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 搜索框
 */
@NBSInstrumented
class SearchDialogFragment : DialogFragment(), View.OnClickListener, OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * 搜索的文本框
     */
    private var searchview: EditText? = null

    /**
     * 返回键
     */
    private var img_abc_back: ImageView? = null

    /**
     * 搜索按钮
     */
    private var do_search: TextView? = null

    /**
     * Set only through setContext. search casts it to BaseActivity, so it must be one or null.
     */
    private var mContext: Context? = null
    private var mLayout: View? = null

    /**
     * 显示搜索记录和搜索结果
     */
    private var mResultView: SearchNewResultView? = null
    private var mWindowDismissListener: OnWindowDismissListener? = null

    fun setListener(windowDismissListener: OnWindowDismissListener) {
        this.mWindowDismissListener = windowDismissListener
    }

    fun setContext(context: Context) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing calls wrap each super call, with the start before it and the end after it,
        // so the traced span covers it. The lifecycle overrides below follow the same pattern.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // With no frame, the inflated layout alone gives the dialog its look.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
                "com.welnotix.android.widget.SearchDialogFragment", container)
        val view: View? = inflater.inflate(R.layout.search_pop_window, container)
        mLayout = view
        img_abc_back = view!!.findViewById(R.id.img_abc_back)
        searchview = view.findViewById(R.id.searchview)
        do_search = view.findViewById(R.id.do_search)
        mResultView = view.findViewById(R.id.result)
        // Only the IME search action is handled; returning false for other actions keeps the
        // default behaviour. Empty text is consumed without a search. Unlike the button path, the
        // text is not trimmed.
        searchview!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = searchview!!.text.toString()
                if (TextUtils.isEmpty(key)) {
                    return@setOnEditorActionListener true
                }
                // Passing true hides the keyboard, since the search was started from it.
                search(key, true)
                return@setOnEditorActionListener true
            }
            false
        }
        img_abc_back!!.setOnClickListener(this)
        do_search!!.setOnClickListener(this)
        val layout = mLayout
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
                "com.welnotix.android.widget.SearchDialogFragment")
        return layout
    }

    /**
     * 描述：搜索操作.
     *
     */
    private fun search(keyWord: String, hideSoftInput: Boolean) {
        // "12345" parses to 12345 and searches rooms. "abc" fails to parse and "0" parses to 0, so
        // both fall through to a keyword search with the original text.
        val roomId = getRoomId(keyWord)
        if (roomId != -1L && roomId != 0L) {
            mResultView!!.doSearchByType(roomId, Enums.SearchType.ROOM_TYPE)
        } else {
            mResultView!!.doSearchByType(keyWord, Enums.SearchType.KEY_TYPE)
        }
        if (hideSoftInput) {
            InputMethodUtils.hideSoftInput(mContext as BaseActivity?)
        }
        mResultView!!.setVisibility(View.VISIBLE)
        // Sets a static value shared across the app, and it stays set after this dialog closes.
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SEARCH.getValue()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A014t01b001")
    }

    /**
     * 描述：判断输入的字符串是否为房间号.
     *
     */
    private fun getRoomId(key: String): Long {
        // Any parse failure, such as empty, non-digit or out-of-range text, returns -1, which
        // search treats as not a room number.
        return try {
            key.toLong()
        } catch (e: Exception) {
            -1
        }
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v.id == R.id.img_abc_back) {
            dismiss()
        } else if (v.id == R.id.do_search) {
            // The trim removes leading and trailing spaces and control characters, so blank input
            // does nothing.
            val key = searchview!!.text.toString().trim { it <= ' ' }
            if (!StringUtils.isEmpty(key)) {
                search(key, false)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun showKeyboard() {
        // Handler() binds to the calling thread's looper, here the main thread, so the delayed
        // focus and keyboard toggle run on the UI thread.
        val timer = Handler()
        timer.postDelayed({
            this@SearchDialogFragment.searchview!!.setFocusable(true)
            this@SearchDialogFragment.searchview!!.requestFocus()
            this@SearchDialogFragment.searchview!!.setFocusableInTouchMode(true)
            (this@SearchDialogFragment.searchview!!
                    .context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 400)
    }

    override fun dismiss() {
        // The listener is told before the dialog closes, and the observer is removed before the
        // base dismiss runs.
        if (mWindowDismissListener != null) {
            mWindowDismissListener!!.onWindowDismiss(true)
        }
        DataChangeNotification.getInstance().removeObserver(this)
        // Any exception from the base dismiss is logged instead of thrown, so the listener call
        // and observer removal above still take effect.
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }

    /**
     * Cancelling with the back key or an outside touch does not go through dismiss, so the
     * listener call and observer removal are repeated here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (mWindowDismissListener != null) {
            mWindowDismissListener!!.onWindowDismiss(true)
        }
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
                "com.welnotix.android.widget.SearchDialogFragment")
        super.onResume()
        showKeyboard()
        // Registration happens on every resume; dismiss or cancel removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEARCH_HIDE_INPUT, this)
        FragmentTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
                "com.welnotix.android.widget.SearchDialogFragment")
    }

    /**
     * 描述：隐藏输入法.
     *
     */
    private fun hideSoftInputDialog() {
        // Hides the keyboard through the text field, while search goes through the activity.
        InputMethodUtils.hideSoftInput(searchview)
    }

    /**
     * Only ISSUE_SEARCH_HIDE_INPUT is acted on; other keys are ignored.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_SEARCH_HIDE_INPUT -> {
                hideSoftInputDialog()
            }
            else -> {
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.SearchDialogFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.SearchDialogFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    interface OnWindowDismissListener {
        fun onWindowDismiss(isDismiss: Boolean)
    }
}
