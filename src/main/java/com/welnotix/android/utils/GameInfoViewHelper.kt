/*
 * Inflates one key/value row into a parent ViewGroup and fills its two text views through chained
 * calls. addGameInfoView must run first, because setKey and setValue dereference the views it
 * finds.
 */
package com.welnotix.android.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R

class GameInfoViewHelper {
    private var view: View? = null
    private var tvKey: TextView? = null
    private var tvValue: TextView? = null

    fun addGameInfoView(parent: ViewGroup): GameInfoViewHelper {
        // attachToRoot is false, so the row is attached only once, by addView below.
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_game_info_property, parent, false)
        tvKey = view!!.findViewById(R.id.tvKey)
        tvValue = view!!.findViewById(R.id.tvValue)
        parent.addView(view)
        return this
    }

    fun setKey(key: String): GameInfoViewHelper {
        tvKey!!.text = key
        return this
    }

    fun setValue(value: String): GameInfoViewHelper {
        tvValue!!.text = value
        return this
    }
}
