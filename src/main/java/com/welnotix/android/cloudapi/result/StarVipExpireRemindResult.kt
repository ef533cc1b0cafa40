package com.welnotix.android.cloudapi.result

/**
 * A star membership's expiry reminder: the days left.
 */
class StarVipExpireRemindResult {
    var day: Int = 0
}
