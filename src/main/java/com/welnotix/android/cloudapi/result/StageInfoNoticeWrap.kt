package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 房间公告
 */
data class StageInfoNoticeWrap(var items: List<StageRoomNotice>) : BaseResult()
