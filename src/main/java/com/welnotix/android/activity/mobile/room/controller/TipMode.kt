package com.welnotix.android.activity.mobile.room.controller

/** The two looks of the room's new-user task tip: the first invites to the task, the second tells it is done. */
const val firstMode = 1
const val secondMode = 2
