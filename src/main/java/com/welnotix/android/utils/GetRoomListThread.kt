package com.welnotix.android.utils

/**
 * The paging of the room lists: how many rooms one page of a list request holds. LiveUtils keeps
 * at most two pages around the room being watched.
 */
object GetRoomListThread {
    private const val PAGE_SIZE = 20

    @JvmStatic
    fun getPageSize(): Int = PAGE_SIZE
}
