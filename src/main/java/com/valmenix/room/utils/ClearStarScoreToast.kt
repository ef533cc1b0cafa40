/*
 * Toasts the given message, or does nothing when it is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

internal object ClearStarScoreToast : (String?) -> Unit {
    override fun invoke(msg: String?) {
        msg?.let { toast(it) }
    }
}
