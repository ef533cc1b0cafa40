package com.welnotix.android.widget.dialog.shenhao

/**
 * What the room text editor edits: its title, the longest text it takes, and the key the server
 * stores the text under (one of ShenHaoRoomConfig's keys).
 */
interface ShenHaoEditInterface {
    fun getTitle(): String
    fun getMaxLength(): Int
    fun getType(): String
}
