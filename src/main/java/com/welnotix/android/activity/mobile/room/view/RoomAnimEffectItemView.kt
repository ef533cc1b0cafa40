/*
 * Shows one toggle row of the room's animation-effect settings, with a title, a tip that depends
 * on the state, and a checkbox. bindAnimSetting takes the preference key, texts and height, and
 * reads the stored state. Every state change, including the first bind, is written back to
 * Preferences and pushed to LiveCommonData under the same key.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.setVisible
import kotlinx.android.synthetic.main.view_room_anim_effect_item.view.*

class RoomAnimEffectItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Preference key and the two tip texts. They are empty until bindAnimSetting runs, and
    // bindCheckStatus reads them.
    var keyStringId = ""
    var tipOpen = ""
    var tipClose = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_anim_effect_item, this, true)
    }

    fun bindAnimSetting(
        key: String,
        itemHeight: Int,
        title: String,
        tipOpen: String,
        tipClose: String, showline: Boolean
    ) {
        // The key and tips are stored before bindCheckStatus runs, because it uses them to pick
        // the tip and to write the value.
        keyStringId = key
        this.tipOpen = tipOpen
        this.tipClose = tipClose
        // The layout params are assigned back so the new height takes effect.
        itemLayout.layoutParams.apply {
            height = itemHeight
            itemLayout.layoutParams = this
        }

        tvTitle.text = title
        // A key that has never been stored defaults to on.
        bindCheckStatus(Preferences.getBoolean(keyStringId, true))

        // Each tap flips the current checked state and persists it.
        checkView.setOnClickListener {
            bindCheckStatus(!checkView.isChecked)
        }
        bottomLine.setVisible(showline)
    }

    private fun bindCheckStatus(boolean: Boolean) {
        checkView.isChecked = boolean
        if (boolean) {
            tvTip.text = tipOpen
        } else tvTip.text = tipClose
        Preferences.edit().putBoolean(keyStringId, boolean).apply()
        LiveCommonData.setEffectSwitchByKey(keyStringId, boolean)
    }

}
