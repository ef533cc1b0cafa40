package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.framework.modules.live.singleRoomMode

class PageBuilder {
    val showActivityType: Int

    /**
     * Defaults to singleRoomMode, and the value is fixed after construction.
     */
    constructor(showActivityType: Int = singleRoomMode) {
        this.showActivityType = showActivityType
    }
}
