/*
 * Holds the argument key used to pass the starting tab choice.
 */
package com.welnotix.android.fragment.live

const val IS_HEAD_TOP_CHOOSE: String="IS_HEAD_TOP_CHOOSE"
