/*
 * Shared user-type codes; the adapter compares userType against POTENTIAL_USER.
 */
@file:JvmName("IdleUserActivityKt")

package com.welnotix.android.activity.message

const val ACTIVE_USER = 2

const val POTENTIAL_USER = 3
