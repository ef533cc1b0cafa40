/*
 * Serializable pairing of a numeric room id with an action string.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class CollectStageRoom (var room_id: Long,var action:String):Serializable
