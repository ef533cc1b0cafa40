/*
 * Pairs two lists of MsgIconOrder entries, kept under user and star.
 */
package com.welnotix.android.cloudapi.data

data class MsgIconParams (

    val user: List<MsgIconOrder>,
    val star: List<MsgIconOrder>
)
