/*
 * Passes the items of a non-null UnliveRoom to removeNext; a null result or null items skips the
 * call.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.result.UnliveRoom

class NextRoomStateCallback(private val removeNext: (LongArray) -> Unit) : Function1<UnliveRoom?, Unit> {
    override fun invoke(unliveRoom: UnliveRoom?) {
        unliveRoom?.items?.let(removeNext)
    }
}
