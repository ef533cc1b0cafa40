/*
 * Defines distinct integer feed item type codes 1 to 4 and one string key.
 */
package com.valmenix.room.widget.feed.data

const val ANNOUNCEMENT = 1

const val TEXT = 2

const val GIFT = 3

const val COMMON_FEED_NOTIFY = 4


const val PUBLIC_SCREEN = "PUBLIC_SCREEN"
