/*
 * An empty Handler subclass tied to the looper of the creating thread, adding no behaviour of its
 * own.
 */
package com.welnotix.android.activity.mobile.room.view

import android.os.Handler

class RoomControllerHandler : Handler() {
}
