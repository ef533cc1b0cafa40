/*
 * A private function object that accepts a LongArray and does nothing with it.
 */
package com.welnotix.android.activity.mobile.room.view

private object NextRoomStateNoop : Function1<LongArray, Unit> {
    override fun invoke(arr: LongArray) {
    }
}
