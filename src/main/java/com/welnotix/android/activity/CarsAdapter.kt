/*
 * Shows one car picture per entry of the owning UserZoneActivity's mCarsList, reading that list
 * from the activity on every call instead of holding its own copy. Rows are recycled: the first
 * inflation stores a ViewHolder in the view's tag, and later calls reuse it.
 */
package com.welnotix.android.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welnotix.android.GlideApp
import com.welnotix.android.R
import com.welnotix.android.widget.adapter.SimpleBaseAdapter

/**
 * 车队
 */
class CarsAdapter (mActivity: UserZoneActivity) : SimpleBaseAdapter() {

    private var activity = mActivity

    override fun getCount(): Int {
        // A null list counts as zero rows.
        return activity.mCarsList?.size?:0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var convertView = convertView
        if (convertView == null) {
            convertView = View.inflate(activity,
                R.layout.layout_other_person_zone_car_item, null)
            holder = ViewHolder(convertView!!)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        if (activity.mCarsList != null) {
            val mountItem = activity.mCarsList?.get(position)
            val carUrl = mountItem?.picUrl
            // Glide fits the car picture at picUrl into the recycled image view, showing
            // default_img while it loads.
            GlideApp.with(activity)
                .load(carUrl)
                .placeholder(R.drawable.default_img)
                .fitCenter()
                .into(holder.carImg)
        }
        return convertView!!
    }

    inner class ViewHolder(convertView: View) {

        val carImg : ImageView

        init {
            carImg = convertView.findViewById(R.id.img_user_car) as ImageView
        }
    }
}
