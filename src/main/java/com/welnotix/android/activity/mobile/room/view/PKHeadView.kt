/*
 * Shows one PK participant's avatar and nickname, inflated from layout_pk_head_item into this
 * RelativeLayout. There are two looks: selected and default. The init block inflates the layout
 * and then applies defaultStyle, so a new view starts unselected. Both selected and defaultStyle
 * set the same three properties (stroke color, nickname color, check icon visibility), so each
 * fully replaces the other.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class PKHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {


    var roomId: Long = 0

    /**
     * Grey used for the nickname in the default, unselected look.
     */
    var color_FFA3A3A3 = Color.parseColor("#666666")
    /**
     * Purple used for the nickname in the selected look.
     */
    var color_FFF22355 = Color.parseColor("#8955F7")

    init {
        // This must run before defaultStyle, because the findViewById lookups there need the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_pk_head_item, this, true)
        defaultStyle()
    }

    /**
     * roomId defaults to 0, so a call that leaves it out clears the id stored earlier; the image
     * request uses default_room_user as its fallback drawable.
     */
    fun updateData(pic: String?, nickName: String?, index: Int, roomId: Long = 0) {
        this.roomId = roomId
        ImageUtils.requestImage(
            findViewById<NiceImageView>(R.id.imgHead),
            pic,
            R.drawable.default_room_user
        )

        this.roomId = roomId
        findViewById<TextView>(R.id.tvNickName).setText(nickName)
    }

    fun selected() {
        findViewById<RoundRelativeLayout>(R.id.rlHeadDecoration).delegate.strokeColor =
            BrandColorManager.DEFAULT_TEXT_COLOR
        findViewById<TextView>(R.id.tvNickName).setTextColor(color_FFF22355)
        findViewById<ImageView>(R.id.imgSelected).visibility = View.VISIBLE
    }

    /**
     * Used both at construction and to undo selected; GONE also frees the check icon's layout
     * space.
     */
    fun defaultStyle() {
        findViewById<RoundRelativeLayout>(R.id.rlHeadDecoration).delegate.strokeColor =
            Color.TRANSPARENT
        findViewById<TextView>(R.id.tvNickName).setTextColor(color_FFA3A3A3)
        findViewById<ImageView>(R.id.imgSelected).visibility = View.GONE
    }
}
