/*
 * Callback contract for passing a changed order with its integer type.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.OrderBean

interface OrderChange {
    fun notityOrder(params: OrderBean, orderType: Int)
}
