/*
 * Opens the party rank dialog with the PARTY rank type code and 0 as its third argument.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.multiroom.rank.LivePartyRankDialog

internal class PartyRankAction(private val context: Context) : () -> Unit{
    override fun invoke() {
        LivePartyRankDialog(context, RankType.PARTY.code, 0).show()
    }

}
