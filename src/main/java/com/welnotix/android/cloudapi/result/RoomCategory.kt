/*
 * Holds five lists of room entries, one per category, checks whether every list has entries, and
 * picks one entry from a list chosen by a numeric type code.
 */
package com.welnotix.android.cloudapi.result

data class RoomCategory(
    val new: List<RoomListResult.Data>,
    val talk: List<RoomListResult.Data>,
    val dance: List<RoomListResult.Data>,
    val god: List<RoomListResult.Data>,
    val music: List<RoomListResult.Data>
) {

    /**
     * Returns false at the first empty list, so it is true only when all five lists hold at least
     * one entry.
     */
    fun isCategoryComplete() : Boolean{
        if (new.isNullOrEmpty()){
            return false
        }
        if (talk.isNullOrEmpty()){
            return false
        }
        if (dance.isNullOrEmpty()){
            return false
        }
        if (god.isNullOrEmpty()){
            return false
        }
        if (music.isNullOrEmpty()){
            return false
        }
        return true
    }


    /**
     * An unknown type leaves data null, so the result is null. An index past the end falls back to
     * the first entry, or to null when the list is empty; for example, talk with 3 entries and
     * index 5 gives talk[0].
     */
    fun getlastNotNullData(type: Int, index: Int): RoomListResult.Data? {
        var data: List<RoomListResult.Data>? = null

        // 0 new, 1 talk, 2 dance, 3 god, 4 music
        when(type){
            0->{data = new}
            1->{data = talk}
            2->{data = dance}
            3->{data = god}
            4->{data = music}

        }
        if (data!=null){
            return if (index<data.size && data.size>0){
                data[index]
            }else{
                data.firstOrNull()
            }
        }
        return null;
    }

}
