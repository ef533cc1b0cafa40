/*
 * Groups four MaskPkProp entries with a bonus that defaults to zero.
 */
package com.welnotix.android.cloudapi.result.singlepk

data class MaskPkPropInfo(
        val ywd: MaskPkProp,
        val nlt: MaskPkProp,
        val nlyl: MaskPkProp,
        val wxkj: MaskPkProp,
        val bonus: Float = 0f)
