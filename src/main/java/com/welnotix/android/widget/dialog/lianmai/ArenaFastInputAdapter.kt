/*
 * Lists fast-input phrases as tappable rows. Tapping a row replaces the whole text of the linked
 * editText with that phrase, and nothing happens while editText is null.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R

class ArenaFastInputAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId = R.layout.item_arena_fast_input, null) {

    var editText: EditText? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tvFastInput).apply {
            text = item
            setOnClickListener {
                editText?.setText(item)
            }
        }
    }
}
