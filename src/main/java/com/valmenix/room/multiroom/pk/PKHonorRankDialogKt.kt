/*
 * Bundle key that carries the rank item list into PKRankFragment arguments.
 */
package com.valmenix.room.multiroom.pk

const val ITEMS = "items"
