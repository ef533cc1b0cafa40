/*
 * Supplies the editor's title, a maximum length of 30 and the server key of the signature.
 */
package com.welnotix.android.widget.dialog.shenhao

import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig

/** Edits the room owner's signature. */
class ShenhaoSignEdit : ShenHaoEditInterface {
    override fun getTitle() = "房间签名"
    override fun getMaxLength() = 30
    override fun getType() = ShenHaoRoomConfig.signatureKey
}
