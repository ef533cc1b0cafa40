package com.valmenix.room.liveroom.data

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 送礼接口的返回：调用方只看 code 和错误信息
 */
class SendGiftResult : BaseResult()
