package com.welnotix.android.widget.adapter

/**
 * View type values. role holds SELF or OTHER, and MVP overrides either one per item.
 */
val SELF = 6 // 自己
val OTHER = 7 // 对方
val MVP = 8
