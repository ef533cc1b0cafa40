/*
 * Receives the cleared gift red-count entries; the list is nullable.
 */
package com.welnotix.android.utils

import com.welnotix.android.storage.room.entity.GiftRedCountEntity

interface ClearRedGiftCallBack {
    fun clearSuccess(clearList: MutableList<GiftRedCountEntity>?)
}
