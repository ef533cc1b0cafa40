/*
 * A FrameLayout that inflates view_arena_edit and pairs its tvEdit field with a
 * remaining-characters counter in tvNumRecord. The counter is visible only while the field has
 * focus. Each text change rewrites the counter as maxLength minus the current length, and a toast
 * appears once the length reaches maxLength. Focus changes are also forwarded to
 * focusChangeListener together with the EditText and fastInputList, which is passed as it stands.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.PromptUtils

class ArenaEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val maxLength: Int = 10
    val fastInputList = mutableListOf<String>()
    var focusChangeListener: OnFocusChangeListener? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.view_arena_edit, this, true);
        //注意监听EditText的焦点事件
        findViewById<EditText>(R.id.tvEdit).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // On gaining focus the counter is refreshed at once, because afterTextChanged
                    // runs only on edits.
                    findViewById<TextView?>(R.id.tvNumRecord)?.visibility = VISIBLE
                    findViewById<TextView?>(R.id.tvNumRecord)?.text =
                        (maxLength - findViewById<EditText>(R.id.tvEdit).text.length).toString()
                } else {
                    findViewById<TextView?>(R.id.tvNumRecord)?.visibility = GONE
                }
                focusChangeListener?.onFocus(
                    findViewById<EditText>(R.id.tvEdit),
                    hasFocus,
                    fastInputList
                )
            }
        // 监听输入变化
        findViewById<EditText>(R.id.tvEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // With maxLength 10 and 7 characters typed, num is 3.
                val num = maxLength - length
                findViewById<TextView?>(R.id.tvNumRecord)?.setText(num.toString())
                // The toast fires on every edit while the length is 10 or more, including
                // deletions that leave it at or above 10.
                if (length >= maxLength) {
                    PromptUtils.showToast("最多输入10个字哦")
                }
            }
        })


    }

    //设置提示信息
    fun setHint(info: String) {
        findViewById<EditText?>(R.id.tvEdit)?.hint = info
    }

    fun setEditText(info: String) {
        // setText triggers afterTextChanged, so the counter follows the new text.
        findViewById<EditText?>(R.id.tvEdit)?.setText(info)
    }

    //获取真正输入的内容
    fun getEditText(): Editable? {
        // Returns the field's live Editable rather than a snapshot, or null if tvEdit is not
        // found.
        return findViewById<EditText?>(R.id.tvEdit)?.text
    }

    interface OnFocusChangeListener {
        fun onFocus(editView: EditText, hasFocus: Boolean, fastList: MutableList<String>)
    }
}
