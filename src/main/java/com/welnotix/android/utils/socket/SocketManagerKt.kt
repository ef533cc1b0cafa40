/*
 * Event-type names used by SocketManager's report: lifecycle values fill event_type, and
 * socket_status is the fixed event.
 */
@file:JvmName("SocketManagerKt")

package com.welnotix.android.utils.socket

val socket_connect = "socket_connect"

val socket_connecterror = "socket_connecterror"

val socket_disconnect = "socket_disconnect"

val socket_reconnect = "socket_reconnect"

val socket_connect_start = "socket_connect_start"

val socket_status = "socket_status"
