package com.welnotix.android.utils

/** A notice from the room's title bar that opens a web page: the page's address. */
class NoticeUtil(val url: String)
