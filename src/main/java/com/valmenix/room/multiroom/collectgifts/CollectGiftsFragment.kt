package com.valmenix.room.multiroom.collectgifts

/**
 * Argument key for a list tab's status. CROWDING, WAIT_ACT and FINISH are its values.
 */
const val STATUS = "status"
const val CROWDING = 100
const val WAIT_ACT = 110
const val FINISH = 200
const val REFRESH_DATA = "REFRESH_DATA"
