/*
 * Top-level values for animatePosition: half screen is 0, full screen is 1.
 */
package com.welnotix.android.sdk.lib.request

val ANIM_HALFSCREEN = 0
val ANIM_FULLSCREEN = 1
