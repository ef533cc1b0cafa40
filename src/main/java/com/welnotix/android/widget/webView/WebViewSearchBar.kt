/*
 * Shows an in-page search bar for an X5 WebView. show binds the bar to a web view, makes each edit
 * in the input box run findAllAsync, and hooks the web view's find listener to display the current
 * match number and the total. The previous and next buttons step through matches with findNext.
 * When the box loses focus, dismiss runs: it hides the keyboard, clears highlights and counters,
 * and hides the bar. The bound web view is held in mWebview, so show must run before dismiss or
 * clearCount.
 */
package com.welnotix.android.widget.webView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView

/**
 * webView搜索栏
 */
@NBSInstrumented
class WebViewSearchBar : LinearLayout {
    /**
     * Each constructor chains to the three-argument one, so the layout is inflated exactly once
     * however the view is built.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        // Attaches the inflated children to this LinearLayout, so the findViewById calls below
        // find them inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_web_search_view, this, true)
    }

    /**
     * lateinit, so reading it before the first show throws UninitializedPropertyAccessException.
     */
    private lateinit var mWebview: WebView

    /**
     * Kept so a later show can remove the watcher it added. Without that, each call would stack
     * another listener, and every edit would start the search several times.
     */
    private var mTextWatcher: TextWatcher? = null


    fun show(webview: WebView) {
        visibility = View.VISIBLE
        mWebview = webview
        // Counters update only on the final callback with at least one match. The ordinal is
        // zero-based, so the first of three matches shows 1 and 3. When there are no matches, the
        // counters keep whatever values they already had.
        mWebview.setFindListener { activeMatchOrdinal, numberOfMatches, isDoneCounting ->
            if (isDoneCounting && numberOfMatches > 0) {
                PromptUtils.showToast("找到 " + numberOfMatches + " 处，当前第 " + (activeMatchOrdinal + 1) + " 处")
                findViewById<TextView>(R.id.tvCountCur).show()
                findViewById<TextView>(R.id.tvCount).show()
                findViewById<TextView>(R.id.tvCountMiddle).show()
                findViewById<TextView>(R.id.tvCountCur).text = (activeMatchOrdinal + 1).toString()
                findViewById<TextView>(R.id.tvCount).text = numberOfMatches.toString()
            }
        }

        mTextWatcher?.let { findViewById<EditText>(R.id.etSearch).removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Empty text clears highlights and hides the counters rather than searching for an
            // empty string.
            override fun afterTextChanged(s: Editable?) {
                s.toString().let {
                    if (it.isNotEmpty()) {
                        mWebview.findAllAsync(it)
                    } else {
                        clearCount()
                    }
                }
            }
        }
        mTextWatcher = watcher
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(watcher)
        // Losing focus closes the whole bar, so moving focus away from the box ends the search.
        findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                dismiss(mWebview)
            }
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Posted so the keyboard request runs on a later UI pass, after the focus request above
        // has been handled.
        findViewById<EditText>(R.id.etSearch).post { inputManager.showSoftInput(findViewById<EditText>(R.id.etSearch), 1) }
        // The watcher fires only on edits, so text left from an earlier session is searched here
        // right away.
        if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
            mWebview.findAllAsync(findViewById<EditText>(R.id.etSearch).text.toString())
        }
        findViewById<ImageView>(R.id.btnPrev).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // false steps backward through the highlighted matches and true steps forward.
            mWebview.findNext(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            mWebview.findNext(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

    }

    /**
     * Reads the keyboard service from the previously bound web view, then rebinds mWebview to the
     * argument, so clearCount acts on the newly given view.
     */
    fun dismiss(webview: WebView) {
        val inputManager = mWebview.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(windowToken, 0)
        mWebview = webview
        clearCount()
        visibility = View.GONE
    }

    /**
     * Removes the highlights in the bound web view, hides the three counter views and resets both
     * numbers to 0.
     */
    fun clearCount() {
        mWebview.clearMatches()
        findViewById<TextView>(R.id.tvCountCur).gone()
        findViewById<TextView>(R.id.tvCount).gone()
        findViewById<TextView>(R.id.tvCountMiddle).gone()
        findViewById<TextView>(R.id.tvCountCur).text = 0.toString()
        findViewById<TextView>(R.id.tvCount).text = 0.toString()
    }
}
