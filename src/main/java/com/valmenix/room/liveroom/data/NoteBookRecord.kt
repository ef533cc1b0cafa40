/*
 * Wraps a mutable list of NoteBook entries so it serializes as one object.
 */
package com.valmenix.room.liveroom.data

import java.io.Serializable

data class NoteBookRecord(var explains: MutableList<NoteBook>) : Serializable
