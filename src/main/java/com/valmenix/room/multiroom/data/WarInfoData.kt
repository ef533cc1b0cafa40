/*
 * Holds a battle's status, its timestamps and its multi-camp PK lineup, with every field nullable
 * and null by default.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code.
 */
@Parcelize
data class WarInfoData(

    //状态
    var status: Int? = null,
    var pkSurplusTimestamp: Long? = null,
    //结束时间 - pk时
    var pkEndTimestamp: Long? = null,
    //当前时间 - pk时
    var nowTimestamp: Long? = null,

    //多人pk
    var pkCamps: ArrayList<WarPKCampsRoomsResult>? = null

) : Parcelable
