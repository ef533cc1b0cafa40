/*
 * Response holding recommended room entries; the list starts empty, not null.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

import java.util.ArrayList

class RecommendRoom:BaseResult() {
    var recommend = ArrayList<RoomListResult.Data>()
}
