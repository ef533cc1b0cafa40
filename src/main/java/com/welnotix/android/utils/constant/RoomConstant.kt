package com.welnotix.android.utils.constant

/** What the room's chat shows now, kept where the chat's spans and input dialog can read it. */
object RoomConstant {

    /** The chat page showing: 0 the public chat, 1 the private one (the message panel's tab). */
    @JvmField
    var mShowPage = 0

    /**
     * True while the chat input dialog is showing (with the chat feed moved into it): a long press
     * on a name there reminds that user in the input.
     */
    @JvmField
    var IS_SHOWIN_PUT = false
}
