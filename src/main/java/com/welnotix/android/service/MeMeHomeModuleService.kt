package com.welnotix.android.service

import android.content.Context
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.router.service.HomeModuleService
import com.welnotix.android.utils.JumpToUserPageUtil

/**
 * The home module's service (RouterServiceManager.homeService): the room's anchor card opens a
 * user's personal page through it, shown over the current page by JumpToUserPageUtil.
 */
class MeMeHomeModuleService : HomeModuleService {
    /**
     * Nothing to prepare; the page is opened over whichever activity is current at the call.
     */
    override fun init(context: Context) {

    }

    override fun toPersonalPage(userId: Long) {
        val page = ActivityManager.instance().currentActivity ?: return
        JumpToUserPageUtil.jumpToPage(page, userId)
    }
}
