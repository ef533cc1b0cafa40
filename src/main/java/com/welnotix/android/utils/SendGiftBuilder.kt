/*
 * Holds a gift target id and a display activity type, defaulting to BROADCAST_ACTIVITY.
 */
package com.welnotix.android.utils

import com.welnotix.android.modules.live.BROADCAST_ACTIVITY

class SendGiftBuilder {
    var targetId: Long = 0

    var showActivityType: Int = BROADCAST_ACTIVITY
}
