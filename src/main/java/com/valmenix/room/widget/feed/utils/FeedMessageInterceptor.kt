/*
 * Hook that receives a feed message's action string and its JSON body and answers with a Boolean
 * decision.
 */
package com.valmenix.room.widget.feed.utils

import org.json.JSONObject

interface FeedMessageInterceptor {
    fun interceptor(action:String,msgObject:JSONObject):Boolean
}
