package com.valmenix.room.liveroom.data

import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectSendGiftTargetEntity(
    var headerTitle: String = "",
    override val isHeader: Boolean,
    var searchType: Int,
    // headers use -99 as their item type, other items use their search type; fixed at construction
    override val itemType: Int = if (isHeader) -99 else searchType
) : Parcelable, SectionEntity {

    /**
     * Search type values, distinct from the header type -99.
     */
    companion object {
        const val MINISTER = 1
        const val VICE_MINISTER = 2
        const val ARTIST = 3
        const val CONSUMER = 4
    }
}
