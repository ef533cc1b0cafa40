package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.utils.SINGLE_MODE

class PageBuilder {
    val showActivityType: Int

    /**
     * Defaults to SINGLE_MODE, and the value is fixed after construction.
     */
    constructor(showActivityType: Int = SINGLE_MODE) {
        this.showActivityType = showActivityType
    }
}
