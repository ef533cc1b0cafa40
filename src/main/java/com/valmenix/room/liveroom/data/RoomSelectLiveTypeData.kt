/*
 * Parcelable data pairing an integer live type with a selection flag.
 */
package com.valmenix.room.liveroom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * New entries start unselected unless selected is passed as true.
 */
@Parcelize
data class RoomSelectLiveTypeData(var type: Int, var selected: Boolean = false) :
    Parcelable
