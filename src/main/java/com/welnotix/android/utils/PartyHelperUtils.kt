/*
 * Single shared mutable slot holding an optional PatyOrderListener.
 */
package com.welnotix.android.utils

object PartyHelperUtils {
    var helper: PatyOrderListener? = null
}
