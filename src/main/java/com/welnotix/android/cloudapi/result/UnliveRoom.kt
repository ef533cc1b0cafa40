/*
 * BaseResult subclass carrying an optional array of long items.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

class UnliveRoom : BaseResult() {
    var items: LongArray? = null
}
