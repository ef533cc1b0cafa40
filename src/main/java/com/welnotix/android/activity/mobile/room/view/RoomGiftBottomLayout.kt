package com.welnotix.android.activity.mobile.room.view

/**
 * MODE_DIALOG and MODE_NORMAL must stay distinct to tell the modes apart.
 */
val MODE_DIALOG = 1
val MODE_NORMAL = 2
