/*
 * Serializable record of one card's name, type and integer price.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class CardItem (
    var name:String,
    var type:String,
    var price:Int)
    : Serializable
