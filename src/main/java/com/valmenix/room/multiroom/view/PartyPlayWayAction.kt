/*
 * Opens the party play-way dialog, but only for a user who is logged in.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import com.valmenix.room.multiroom.dialog.PartyPlayWayDialog
import com.welnotix.android.utils.UserUtils

internal class PartyPlayWayAction(private val context: Context) : () -> Unit{
    override fun invoke() {
        // Nothing is shown when checkLogin returns false.
        if (!UserUtils.checkLogin()) return
        PartyPlayWayDialog(context).show()
    }
}
