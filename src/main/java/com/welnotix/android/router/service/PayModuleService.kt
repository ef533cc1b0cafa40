/*
 * Router provider contract for payments, taking either a data string or a Long cash amount.
 */
package com.welnotix.android.router.service

import com.alibaba.android.arouter.facade.template.IProvider

interface PayModuleService : IProvider {
    fun payRmbAction(data: String)

    fun payRmbMoney(cash: Long)
}
