package com.welnotix.android.router.service.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 礼物版本接口的返回
 */
class GiftVersionResult : BaseResult()
