/*
 * Holds a page's activity type, which defaults to BROADCAST_ACTIVITY.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.modules.live.BROADCAST_ACTIVITY

class PageBuilder @JvmOverloads constructor(
    var showActivityType: Int = BROADCAST_ACTIVITY
) {
}
