/*
 * Room permission role: Star for the anchor, Audience for viewers.
 */
package com.valmenix.live.base

import java.io.Serializable

enum class RoomRole(roomRole: Int) : Serializable {
    /**
     * 主播权限
     */
    Star(0),

    /**
     * 观众权限
     */
    Audience(1)
}
