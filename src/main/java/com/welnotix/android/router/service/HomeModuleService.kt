/*
 * Router provider contract for opening a personal page by a Long user id.
 */
package com.welnotix.android.router.service

import com.alibaba.android.arouter.facade.template.IProvider

interface HomeModuleService : IProvider {
    fun toPersonalPage(userId: Long)
}
