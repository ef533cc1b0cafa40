/*
 * Serializable tab-switch bean whose type defaults to "daily" and whose toString returns its JSON
 * form.
 */
package com.welnotix.android.activity.mobile.room.controller

import com.welnotix.android.sdk.lib.util.JSONUtils
import java.io.Serializable

class SwitchTabBean : Serializable {
    var type = "daily"

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
