package com.valmenix.room.widget.feed

//最多显示多少条
const val MAX_COUT = 99
