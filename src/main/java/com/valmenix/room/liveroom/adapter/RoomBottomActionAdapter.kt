/*
 * Renders a room's bottom action bar as a multi-type list, picking a layout per item type and
 * filling it in convert. Four types share the default icon layout with a number badge, and one
 * uses a game layout with a tip dot. Two types host views the caller assigns, rewardView and
 * blindBoxNewUserView, and move them into the bound row. A view can have only one parent, so each
 * bind detaches the view from its current parent before adding it, which moves it instead of
 * adding it twice.
 */
package com.valmenix.room.liveroom.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserBottomView
import com.valmenix.room.multiroom.data.MultiRoomBottomActionData
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_blindbox_room_bottom_action.view.blindBoxLayout
import kotlinx.android.synthetic.main.item_default_room_bottom_action.view.imageView
import kotlinx.android.synthetic.main.item_default_room_bottom_action.view.textViewNum
import kotlinx.android.synthetic.main.item_game_room_bottom_action.view.imageViewTip
import kotlinx.android.synthetic.main.item_reward_room_bottom_action.view.rewardLayout

class RoomBottomActionAdapter :
    BaseMultiItemQuickAdapter<MultiRoomBottomActionData, BaseHolder>() {

    // 打赏按钮
    var rewardView: View? = null

    // 猫咪
    var catIconView: View? = null
    
    // 盲盒新人BottomView
    var blindBoxNewUserView : BlindBoxNewUserBottomView? = null

    /**
     * These type codes must match the branches in convert. Types 1001 to 1004 reuse one layout and
     * differ only in icon and badge handling.
     */
    init {
        addItemType(1001, R.layout.item_default_room_bottom_action)
        addItemType(1002, R.layout.item_default_room_bottom_action)
        addItemType(1003, R.layout.item_default_room_bottom_action)
        addItemType(1007, R.layout.item_reward_room_bottom_action)
        addItemType(1005, R.layout.item_game_room_bottom_action)
        addItemType(1004, R.layout.item_default_room_bottom_action)
        addItemType(1008, R.layout.item_blindbox_room_bottom_action)
    }

    override fun convert(holder: BaseHolder, item: MultiRoomBottomActionData) {
        with(holder.containerView) {
            when (item.type) {
                1001 -> {
                    imageView.setImageResource(R.drawable.icon_room_bottom_im)
                    // Types 1001 and 1002 show messageNum through showTextNum. Types 1003 and 1004
                    // hide the number.
                    textViewNum.showTextNum(item.messageNum.nonNull())
                }

                1002 -> {
                    imageView.setImageResource(R.drawable.icon_room_bottom_switch)
                    textViewNum.showTextNum(item.messageNum.nonNull())
                }

                1003 -> {
                    imageView.setImageResource(R.drawable.icon_room_bottom_setting)
                    textViewNum.gone()
                }

                1004 -> {
                    imageView.setImageResource(R.drawable.icon_room_bottom_gift)
                    textViewNum.gone()
                }

                1005 -> {
                    imageView.setImageResource(R.drawable.icon_room_bottom_game)
                    // The tip dot's visibility follows whether messageNum is above zero; the count
                    // itself is not shown.
                    imageViewTip.setGone(item.messageNum.nonNull() > 0)
                }

                1007 -> {
                    // Removing the view from its old parent first avoids the exception
                    // ViewGroup.addView throws for a child that already has a parent. This
                    // happens, e.g., when this row is rebound or another row of type 1007 is
                    // bound. A null rewardView leaves the layout empty.
                    rewardView?.let {
                        (it.parent as? ViewGroup)?.removeView(rewardView)
                        rewardLayout.addView(rewardView)
                    }
                }

                1008 -> {
                    // This is the same detach-then-add move for the blind box view. A null view
                    // leaves blindBoxLayout untouched.
                    blindBoxNewUserView?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                        blindBoxLayout.addView(it)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Caps the text at "99+", so 150 shows 99+ and 99 shows 99. Visibility is set from messageNum
     * > 0 on every call, so a recycled badge is updated too.
     */
    private fun TextView.showTextNum(messageNum: Int) {
        this.text = if (messageNum > 99) {
            "99+"
        } else {
            messageNum.toString()
        }
        this.setGone(messageNum > 0)
    }
}
