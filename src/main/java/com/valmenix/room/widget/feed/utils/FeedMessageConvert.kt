/*
 * Converts one incoming feed payload into FeedData; the nullable result lets an implementation
 * decline input it does not handle.
 */
package com.valmenix.room.widget.feed.utils

import com.valmenix.room.widget.feed.data.FeedData

interface FeedMessageConvert {
    fun covert(data:Any?): FeedData?
}
