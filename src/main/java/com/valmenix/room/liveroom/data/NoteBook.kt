/*
 * A note book entry with title, url, id and status, usable with Java serialization.
 */
package com.valmenix.room.liveroom.data

import java.io.Serializable

data class NoteBook (var title : String, var url : String,  var id: String, var status: Int): Serializable
