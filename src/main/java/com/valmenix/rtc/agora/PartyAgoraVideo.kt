package com.valmenix.rtc.agora

/**
 * Log tag shared by the declarations in this file.
 */
private const val TAG = "PartyAgoraVideo"
