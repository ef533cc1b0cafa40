/*
 * Shows a title and a text to copy, with a cancel button and a copy button. Callers chain
 * setContentText and setTitleText, which only store values in Config. onCreate later builds the
 * views from Config, so both setters must run before the first show. The copy button puts the full
 * content on the clipboard and closes the dialog.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.widget.dialog.BaseDialog

class NetInfoUrlDialog constructor(
    context: Context?,
    resLayout: Int = R.layout.dialog_net_url,
) : BaseDialog(context, resLayout) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var noSaveView: TextView? = null
    private var saveView: TextView? = null
    private var config: Config = Config()

    /**
     * Cuts display text to its first 200 characters: a 350-character text shows characters 0 to
     * 199, while copying still uses the whole content.
     */
    private fun truncateText(text: String): String {
        var text = text
        if (text.length > 200) {
            text = text.substring(0, 200)
        }
        return text
    }


    fun setContentText(content: String?): NetInfoUrlDialog {
        config.content = content
        return this
    }

    fun setTitleText(title: String?): NetInfoUrlDialog {
        config.title = title
        return this
    }

    /**
     * @param savedInstanceState If the dialog is being reinitialized after a
     * previous shutdown, the most recently supplied state.  Otherwise
     * `null`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setListeners()
        setCancelable(config.cancelable)
        setCanceledOnTouchOutside(config.canceledOnTouchOutside)
        populateViews()
    }

    private fun populateViews() {
        // A null or empty title falls back to 复制下面数据.
        if (config.title?.isNotEmpty() == true) {
            titleView?.setText(config.title)
        } else {
            titleView?.setText("复制下面数据")
        }
        // With no content there is nothing to copy, so the dialog closes as soon as it is created.
        if (null != config.content) {
            contentView?.setText(truncateText(config.content!!))
        } else {
            dismiss()
        }
    }

    private fun initViews() {
        titleView = findViewById(R.id.tvTitle)
        contentView = findViewById(R.id.tv_content)
        noSaveView = findViewById(R.id.tv_no_save)
        saveView = findViewById(R.id.tv_save)
    }

    private fun setListeners() {
        noSaveView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        saveView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val url = config.content
                if (null != url) {
                    NetWorkUtils.copyToClipBoard(context, url)
                }
                dismiss()
            }
        })
    }

    /**
     * Holds settings until onCreate applies them. Both cancel flags default to true, so the back
     * press and an outside touch close the dialog.
     */
    private class Config {
        var canceledOnTouchOutside = true
        var cancelable = true
        var title: String? = null
        var content: String? = null
    }

}
