package com.welnotix.android.cloudapi.result

import java.io.Serializable

/**
 * 配合[LiveUserDataInfo]
 */
data class LiveUserItemData(
        var type: String,
        var item : LiveUserDataInfo
):Serializable
