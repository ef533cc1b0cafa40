/*
 * Holds mSelectId, a top-level mutable Long that starts at zero.
 */
package com.welnotix.android.fragment

var mSelectId = 0L
