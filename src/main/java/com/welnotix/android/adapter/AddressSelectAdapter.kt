/*
 * Feeds a wheel picker from a generic array. getItemText supplies each row's text, and getItem
 * recolors the row's textViewValue so the row at currentIndex is dark and every other row is
 * light. Callers change the data and the highlighted row together through updateItems, which then
 * fires the data-invalidated event so the wheel rebuilds its rows.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.widget.common.wheelview.adapters.AbstractWheelTextAdapter

class AddressSelectAdapter<T>(
    context: Context,
    itemResource: Int,
    itemTextResource: Int
) : AbstractWheelTextAdapter(context, itemResource, itemTextResource) {

    /**
     * This index is not checked against the array's bounds, so a value outside it highlights no
     * row.
     */
    var currentIndex: Int = 0

    var items: Array<T>? = null

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
        var view = super.getItem(index, convertView, parent)
        val wheelText = view?.findViewById<TextView>(R.id.textViewValue)
        if(currentIndex == index) {
            wheelText?.setTextColor(ContextCompat.getColor(this.context, R.color.color_333333))
        } else {
            wheelText?.setTextColor(ContextCompat.getColor(this.context, R.color.color_cccccc))
        }

        return view
    }

    override fun getItemsCount(): Int {
        // updateItems must supply a non-null array before the wheel asks for the count, because a
        // null array fails here.
        return items!!.size
    }

    override fun getItemText(index: Int): CharSequence? {
        if (index >= 0 && index < items!!.size) {
            val item = items!![index]
            return if (item is CharSequence) {
                item
            } else item.toString()
        }
        return null
    }


    fun updateItems(items: Array<T>?, currentIndex: Int) {
        this.items = items
        this.currentIndex = currentIndex
        notifyDataInvalidatedEvent()
    }
}
