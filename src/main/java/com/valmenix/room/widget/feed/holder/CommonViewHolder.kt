/*
 * Base RecyclerView holder for feed rows; subclasses override loadData to bind an entry and
 * onViewRecycled, both empty here.
 */
package com.valmenix.room.widget.feed.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.room.widget.feed.data.FeedData

open class CommonViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {


    open fun onViewRecycled(){

    }

    open fun loadData(data: FeedData, position: Int) {

    }
}
