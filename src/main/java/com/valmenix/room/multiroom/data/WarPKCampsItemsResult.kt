/*
 * Holds one user's PK entry: uid, nickname, avatar, rank and popularity value, all nullable.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WarPKCampsItemsResult(
    var uid: Long? = null,

    var nickname: String? = null,

    var avatar: String? = null,

    var rank: Long? = null,
    //人气值
    var lemon: Long? = null
) : Parcelable
