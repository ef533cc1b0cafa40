/*
 * Holds one prop's remaining and total counts, its name and an ownership flag, all defaulted.
 */
package com.welnotix.android.cloudapi.result.singlepk

data class MaskPkProp(
        val remain: Long = 0L,
        val total: Long = 0,
        val name: String = "",
        val isMine: Boolean = true)
