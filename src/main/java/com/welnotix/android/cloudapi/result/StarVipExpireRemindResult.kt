package com.welnotix.android.cloudapi.result

/**
 * A star membership's expiry reminder: the days left; isResult says whether the membership has
 * an expiry time at all (the home page's sign icon shows then).
 */
class StarVipExpireRemindResult {
    var day: Int = 0
    var isResult: Boolean = false
}
