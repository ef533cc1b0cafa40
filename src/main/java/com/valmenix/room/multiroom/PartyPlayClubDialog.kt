/*
 * A dialog that passes its context, layout (dialog_party_play_club by default) and bottom
 * alignment straight to BaseDialog, adding nothing of its own.
 */
package com.valmenix.room.multiroom

import android.content.Context
import com.valmenix.room.R
import com.welnotix.android.widget.dialog.BaseDialog

class PartyPlayClubDialog(
    context: Context,
    layoutResID: Int = R.layout.dialog_party_play_club,
    alignBottom: Boolean = true,
) : BaseDialog(
    context,
    layoutResID,
    alignBottom,
) {
}
