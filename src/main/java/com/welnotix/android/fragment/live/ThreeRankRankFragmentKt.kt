/*
 * Bundle keys shared with ThreeRankRankFragment, plus integer codes for its type argument.
 */
@file:JvmName("ThreeRankRankFragmentKt")

package com.welnotix.android.fragment.live

internal const val ddz_type = "ddz_type"
internal const val ddz_starId = "ddz_starId"

const val type_dizhu = 1
const val type_nongming1 = 2
const val type_nongming2 = 3
