package com.welnotix.android.router.service.result

import java.io.Serializable

/**
 * 房间 PK 规则与类型详情，随房间数据（RoomData、RoomBuilder）传递
 */
class GameInfoResult : Serializable
