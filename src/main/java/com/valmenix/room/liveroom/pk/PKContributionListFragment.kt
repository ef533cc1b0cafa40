/*
 * Declares PK_STAR_ID, a top-level string whose value is its own name.
 */
package com.valmenix.room.liveroom.pk

val PK_STAR_ID = "PK_STAR_ID"
