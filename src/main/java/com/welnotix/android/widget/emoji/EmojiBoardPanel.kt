package com.welnotix.android.widget.emoji

/**
 * Compared against emojiLevel; shares the value 0 with EMOJI_SCREEN_LIVE, which is a screen kind,
 * so they are not interchangeable.
 */
val EMOJI_NORMAL = 0

val EMOJI_SCREEN_LIVE = 0

val EMOJI_SCREEN_IM = 1
