/*
 * Holds the string constant for the room change feed action.
 */
package com.valmenix.room.widget.feed.data

const val ROOM_CHANGE = "room.change"
