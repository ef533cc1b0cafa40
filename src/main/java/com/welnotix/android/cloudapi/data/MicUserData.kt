/*
 * Holds an immutable, serializable set of three values: a user id, a type code and an operation
 * code.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class MicUserData(
    val userId:Int,
    val type:Int,
    val operate:Int
): Serializable
