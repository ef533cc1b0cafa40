package com.welnotix.android.widget.mainpage

/**
 * Top-level mutable flag shared by the whole process, false by default.
 */
var isRefreshState =false
