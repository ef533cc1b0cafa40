/*
 * Serializable flags whose defaults, false and zero, apply when arguments are omitted.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class DiamondRetain(var show_online: Boolean = false,var day:Int = 0) : Serializable
