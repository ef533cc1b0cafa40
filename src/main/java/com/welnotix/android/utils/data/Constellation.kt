package com.welnotix.android.utils.data

import com.welnotix.android.R
import com.welnotix.android.base.BaseApplication

/**
 * A star sign as profiles store it: value is its index in array_constellation, the list the profile
 * page picks from (0: none given), and desc its name there.
 */
class Constellation(val value: Int, val desc: String)

/** The star sign numbered this, named as the profile page names it; no name for 0 or a number past the list. */
fun Int.getEnmuByValue(): Constellation {
    val names = BaseApplication.mContext?.resources?.getStringArray(R.array.array_constellation) ?: emptyArray()
    return Constellation(this, if (this in 1 until names.size) names[this] else "")
}
