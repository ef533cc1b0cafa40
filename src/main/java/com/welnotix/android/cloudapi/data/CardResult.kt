/*
 * Serializable wrapper holding the list of CardItem entries as one result.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class CardResult (var items:List<CardItem>):Serializable
