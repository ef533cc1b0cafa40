/*
 * Listens on the "MULTI_INVITE" event-bus channel and hands each posted MultiInviteData to
 * MultiInviteHelper.jump2MultiRoom. The subscription is made when the initializer is constructed,
 * and create does no work. The empty dependency list means no other initializer has to run first.
 */
package com.valmenix.room

import android.content.Context
import androidx.startup.Initializer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.utils.MultiInviteHelper
import com.welnotix.android.utils.data.MultiInviteData

class RoomInitializer: Initializer<Unit>{
    init {
        // observeForever has no lifecycle owner, so this observer stays registered for the life of
        // the process, and payloads of any other type are ignored.
        LiveEventBus.get<Any>("MULTI_INVITE").observeForever ({
            if(it is MultiInviteData){
                MultiInviteHelper.jump2MultiRoom(it)
            }
        })
    }
    override fun create(context: Context) {

    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
