/*
 * Tracks which PK mode the room is in as one process-wide integer and passes changes on to
 * registered listeners. setPkMode updates that field and calls onPkModeChange on each listener,
 * but only when the mode actually differs. setCurrentPkState writes the same field without
 * notifying anyone. The isIn* queries read the field. resetStatus and unRegisterListeners set it
 * to -1, so no mode query matches until the next setPkMode.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.modules.live.RoomPkRouterInterface
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.HookUtils
import java.util.Collections
import java.util.WeakHashMap

object RoomPkRouter : RoomPkRouterInterface {

    /**
     * pk最新状态
     */
    val TYPE_SINGLE = 0

    val TYPE_TWO_PK = 1

    val TYPE_THREE_PK = 2

    val TYPE_MULTI_PK = 3

    val TYPE_ARENA_PK = 4

    val TYPE_FOUR_PK = 5

    // 惩罚赛
    val TYPE_PUNISH_PK = 6

    // 赛跑赛
    val TYPE_RACE_PK = 7

    /**
     * Starts at TYPE_SINGLE. After resetStatus it holds -1, a value that no TYPE_ constant uses.
     */
    private var currentPkState = TYPE_SINGLE

    private var threePkData: ThreePkData? = null

    var currentInPkMatching = false
    var currentInPunishMatching = false
    var currentInRaceMatching = false

    fun getThreePkData(): ThreePkData? {
        return threePkData
    }

    fun setThreePkData(threePkData: ThreePkData?) {
        RoomPkRouter.threePkData = threePkData
    }

    // Listeners are held weakly so registered listeners do not leak.
    private val pkChangeListenerSet: MutableSet<PkModeChangeListener> =
        Collections.newSetFromMap(WeakHashMap<PkModeChangeListener, Boolean>())


    fun addPkChangeListener(pkChangeListener: PkModeChangeListener) {
        // Instead of registering it, this throws for any listener whose class
        // HookUtils.isNormalClass rejects.
        if (!HookUtils.isNormalClass(pkChangeListener.javaClass)) {
            throw Exception("pkChangeListener  must be a public static class to prevent form gc,do not use isAnonymousClass")
        }
        pkChangeListenerSet.add(pkChangeListener)
    }

    fun removePkChangeListener(pkChangeListener: PkModeChangeListener) {
        if (pkChangeListenerSet.contains(pkChangeListener)) {
            pkChangeListenerSet.remove(pkChangeListener)
        }
    }

    fun unRegisterListeners() {
        resetStatus()
        pkChangeListenerSet.clear()
    }


    fun getCurrentPkState(): Int = currentPkState


    /**
     * Unlike setPkMode, this notifies no listener, so listeners keep acting on the old mode.
     */
    fun setCurrentPkState(currentPkState: Int) {
        RoomPkRouter.currentPkState = currentPkState
    }


    override fun setPkMode(state: Int) {
        LogUtils.d("threepk", "setPkMode = $state")
        // Repeated calls with the same mode are dropped. After resetStatus, even
        // setPkMode(TYPE_SINGLE) notifies, because 0 != -1.
        if (state != currentPkState) {
            currentPkState = state
            pkChangeListenerSet.forEach {
                it.onPkModeChange(state)
                LogUtils.i("threepk", "set ${it.javaClass.simpleName}  pkState:$state ")
            }
        }
    }

    fun resetStatus() {
        currentPkState = -1
    }

    fun isInThreePk(): Boolean {
        return currentPkState == TYPE_THREE_PK
    }

    fun isInDoublePk(): Boolean {
        // Arena PK (4) counts as a two-side PK, so this is true for modes 1 and 4.
        return currentPkState == TYPE_TWO_PK || currentPkState == TYPE_ARENA_PK
    }

    fun isInFrouPk(): Boolean {
        return currentPkState == TYPE_FOUR_PK
    }

    fun isInPunishPk(): Boolean {
        return currentPkState == TYPE_PUNISH_PK
    }

    fun isInRacePk(): Boolean {
        return currentPkState == TYPE_RACE_PK
    }
}
