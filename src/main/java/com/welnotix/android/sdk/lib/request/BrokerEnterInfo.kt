/*
 * Nullable switch flag and QR code result, extending BaseResult and Serializable.
 */
package com.welnotix.android.sdk.lib.request

import java.io.Serializable

data class BrokerEnterInfo(
    var switch: Boolean? = null,
    var qr_code: String?=null
): BaseResult(), Serializable {
}
