/*
 * Binds note entries to rows showing the title and an imNew marker whose visibility follows status
 * == 0. Every other status value, negatives included, takes the false case.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.NoteBook
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.widget.recyclerview.BaseHolder

class NoteBookAdapter : BaseQuickAdapter<NoteBook, BaseHolder>(R.layout.item_note_book) {
    override fun convert(holder: BaseHolder, item: NoteBook) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.tvMsg).text = item.title
            findViewById<TextView>(R.id.imNew).setVisible(item.status == 0)
        }
    }
}
