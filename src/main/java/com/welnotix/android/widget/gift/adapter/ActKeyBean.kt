/*
 * Holds one activity key and serializes itself as a JSON string.
 */
package com.welnotix.android.widget.gift.adapter

import com.welnotix.android.sdk.lib.util.JSONUtils

class ActKeyBean {
    var actKey: String = ""

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
