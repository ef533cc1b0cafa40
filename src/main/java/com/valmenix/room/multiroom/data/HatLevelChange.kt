/*
 * Holds a user's hat level change in a room; every field has a default, and the class is Java
 * Serializable.
 */
package com.valmenix.room.multiroom.data

import java.io.Serializable

data class HatLevelChange(
    var upLevel: Int = 0,
    var roomId: Long = 0,
    var type: Int = 0,
    var level: Int = 0,
    var uid: Long = 0,
    var nickName: String = "",
    var avatar: String = "",
    var hasShow: Boolean = false
): Serializable
