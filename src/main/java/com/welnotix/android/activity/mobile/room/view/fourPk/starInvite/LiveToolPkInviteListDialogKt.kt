/*
 * Holds the page-state constants and the single process-wide page flag that the invite dialog
 * reads and writes.
 */
@file:JvmName("LiveToolPkInviteListDialogKt")

package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

val STATUS_NORMAL = 0
val STATUS_SEARCH = 1

var pageStatus = STATUS_NORMAL
