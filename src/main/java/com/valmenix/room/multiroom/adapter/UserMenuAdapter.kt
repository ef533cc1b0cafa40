/*
 * Binds user task entries into menu cells with an icon, a name and a hint, then sets each cell's
 * height from its adapter position.
 */
package com.valmenix.room.multiroom.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.UserTaskDetailBean
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.recyclerview.BaseHolder

// 用户菜单适配器
class UserMenuAdapter : BaseQuickAdapter<UserTaskDetailBean, BaseHolder>(R.layout.item_user_menu) {
    override fun convert(holder: BaseHolder, item: UserTaskDetailBean) {
        holder.containerView.run {
            // A positive drawable id sets a local icon. A non-null taskImg is then loaded into the
            // same view, so the remote image takes over when both are present.
            if (item.taskDrawable > 0) {
                findViewById<ImageView>(R.id.mTaskImg).setImageResource(item.taskDrawable)
            }
            item.taskImg?.let {
                ImageUtils.requestImage(findViewById<ImageView>(R.id.mTaskImg), it, 0)
            }
            findViewById<TextView>(R.id.textViewName).text = item.taskName
            findViewById<TextView>(R.id.textViewHint).text = item.taskHint
            findViewById<TextView>(R.id.textViewHint).textSize = 10f
            setHeight(this,holder.adapterPosition)
        }
    }

    /**
     * 前前排 101  第二排 88
     */
    private fun setHeight(itemView: View,position:Int){
        // Positions 0 through 4 get 101dp and later positions get 88dp. NO_POSITION (-1) also
        // satisfies position <= 4.
        val layoutParams = itemView.layoutParams
        if(position<=4){
            layoutParams.height = 101.dp
        }else{
            layoutParams.height = 88.dp
        }
        // Reassigning the params makes the view request a new layout with the new height.
        itemView.layoutParams = layoutParams
    }
}
