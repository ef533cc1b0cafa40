package com.welnotix.android.fragment

/**
 * Top-level constants are visible to the whole package, not only this fragment.
 */
const val TYPE = "type"
const val mDefaultSize = 10
const val mDefaultNameSize = 6
const val countDownInterval = 1000L
