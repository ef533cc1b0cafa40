package com.welnotix.android.router.service.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 游戏面板接口的返回
 */
class GameInfoResultWrap : BaseResult()
