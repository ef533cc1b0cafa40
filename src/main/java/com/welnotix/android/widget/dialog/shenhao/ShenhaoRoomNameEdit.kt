/*
 * Supplies the editor's title, a maximum length of 10 and the server key of the room name.
 */
package com.welnotix.android.widget.dialog.shenhao

import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig

/** Edits the room's name. */
class ShenhaoRoomNameEdit : ShenHaoEditInterface {
    override fun getTitle() = "房间名称"
    override fun getMaxLength() = 10
    override fun getType() = ShenHaoRoomConfig.nameKey
}
