package com.welnotix.android.adapter

import com.welnotix.android.sdk.lib.util.JSONUtils

class ActKeyBean {

    /**
     * The JSON text of this object, built by JSONUtils.
     */
    override fun toString(): String =
        JSONUtils.toJsonString(this)

    // The value is accepted but not kept.
    fun setKey(key: String) {
    }
}
