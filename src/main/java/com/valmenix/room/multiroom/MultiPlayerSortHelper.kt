/*
 * Keeps the seat views of a multi-person room in step with the server's seat list. initSeats
 * builds seatsViewList in display order: an optional left seat, the flow layout's children,
 * optional placeholders, the host seat, then index swaps. setSeatInfo passes each update to
 * dealWithSeatResult, which keys seated users by uid and compares them with oldSort to create,
 * detach or drop SingleLiveView players in playersMap, then binds seat data to views by list
 * index. roomStart must supply the context before new players are created, and the clear methods
 * reset this shared state.
 */
package com.valmenix.room.multiroom

import android.content.Context
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.RoomConfig
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.data.SeatPicResult
import com.valmenix.room.multiroom.view.SeatView
import com.valmenix.room.multiroom.view.SingleLiveView
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.room.utils.MultiStreamManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.Config
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.data.AudioVolumeInfo
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.foreachChild
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.removeFormParent
import com.welnotix.android.widget.FlowLayout

/**
 * 房间seat数据处理
 */
object MultiPlayerSortHelper {
    /**
     * Views in the order that addPlayers2Seats pairs with the seat data list, so entry i always
     * shows seat entry i.
     */
    var seatsViewList = ArrayList<SeatView>()
    /**
     * One player view per seated uid; an entry survives seat changes and is only dropped when its
     * uid leaves the seat list.
     */
    var playersMap: HashMap<Long, SingleLiveView>? = HashMap()
    /**
     * Seated entries (uid != 0) from the last applied update, keyed by uid; null before the first
     * update and after a clear.
     */
    var oldSort: Map<Long, SeatsResult>? = null
    /**
     * Read from RoomDataManager when the object is first initialised, then overwritten by
     * roomStart and set to 0 by clearAllPlayers.
     */
    var roomId = RoomDataManager.currentRoom.roomId
    /**
     * Whether needResetDual last turned the dual stream on; it tracks the local user's video seat
     * state.
     */
    var enableDual = false
    /**
     * Needed to build SingleLiveView players and the placeholder seat views; null until roomStart
     * runs and again after clearAllPlayers.
     */
    var mContext: Context? = null
    var roomInfo: MultiRoomDataResult? = null

    /**
     * Exchanges two entries in place; either index outside the list throws, so callers rely on the
     * list already being long enough.
     */
    fun MutableList<SeatView>.swap(index1: Int, index2: Int) {
        val tmp = this[index1]
        this[index1] = this[index2]
        this[index2] = tmp
    }

    /**
     * 注意初始化seats的时候，要考虑到layoutType==4 banner banner 中间seat的顺序
     */
    fun initSeats(
        hostSeatView: SeatView?, flow: FlowLayout, leftSeat: SeatView?,
        roomInfo: MultiRoomDataResult?
    ) {
        // Kept as a copy, and clearPlayers sets it back to null.
        this.roomInfo = roomInfo?.copy()
        //初始化主seats - 8 + 1
        seatsViewList.clear()
        leftSeat?.let { seatsViewList.add(it) }
        // The cast assumes every child of the flow layout is a SeatView.
        flow.foreachChild { view: SeatView, _ -> seatsViewList.add(view) }
        val pkData = roomInfo?.pkData
        // The owner check reads the global current room, not the roomInfo argument. Four
        // unattached placeholders keep the view count equal to the seat data count for this
        // layout, and they are skipped when no context has been set.
        if (RoomDataManager.currentRoom.roomInfo?.ownerId == 0L && roomInfo?.layoutType?.toInt() == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code
        ) {
            mContext?.apply {
                seatsViewList.add(SeatView(this))
                seatsViewList.add(SeatView(this))
                seatsViewList.add(SeatView(this))
                seatsViewList.add(SeatView(this))
            }
        }
        // The host view goes last because setSeatInfo also appends hostSeat after the ordinary
        // seats, so both lists end on the host.
        if (roomInfo?.hostSeat != null && hostSeatView != null) {
            seatsViewList.add(hostSeatView)
        }
        //pktype=1麦位位置重排顺序
        if (pkData != null) {
            // Swaps run in order. With views a0..a6 this yields a0,a1,a2,a5,a6,a3,a4, so the list
            // needs at least seven views.
            if (pkData.pkType == 1) {
                seatsViewList.swap(3, 5)
                seatsViewList.swap(4, 6)
            }
        }
        // Traced from a0..a7, these four swaps give a0,a1,a3,a5,a7,a2,a4,a6. If pkType is also 1,
        // they act on the already-swapped list.
        if (roomInfo?.masterSeatSwitch == 1) {
            seatsViewList.swap(2, 3)
            seatsViewList.swap(3, 5)
            seatsViewList.swap(4, 7)
            seatsViewList.swap(6, 7)
        }
        setSeatInfo(roomInfo)
        initAudioWave()
    }

    fun initAudioWave(){
        // Registers a volume callback with the video engine. Work on the views is posted to the
        // main thread.
        VideoManager.getInstance().applyConfig(Config.ADD_AUDIO_VOLUMEINFO) { audioInfoList: List<AudioVolumeInfo> ->
            if (!audioInfoList.isNullOrEmpty() && playersMap?.isNotEmpty() == true) {
                main {
                    audioInfoList.forEach {
                        LogUtils.d(
                            RoomConfig.ROOMTAG, "volume ${it.uid}    ${it.volume}"
                        )
                        // A uid of 0 or less is taken to mean the local user, so the wave is shown
                        // on the player stored under UserCache.userId.
                        val uid = if (it.uid > 0) it.uid else UserCache.userId
                        playersMap?.get(uid)?.startAudioWave(it.volume)
                    }
                }
            }
        }
    }

    fun setSeatInfo(roomInfo: MultiRoomDataResult?) {
        roomInfo?.apply {
            // The backdrop settings are published for other room code before the seats are
            // processed.
            MultiRoomOperateManager.seatPicResult =
                SeatPicResult(backdropType, bigBackdrop, littleBackdrop)
            val dataSet = arrayListOf<SeatsResult>()
            this.seats?.let { dataSet.addAll(it) }
            this.hostSeat?.let { dataSet.add(it) }
            dealWithSeatResult(dataSet)
        }
    }


    fun roomStart(mRoomId: Long, context: Context) {
        this.roomId = mRoomId
        this.mContext = context
    }

    /**
     * Matches on the server seat number held in each view's seat data, not on the view's position
     * in seatsViewList.
     */
    fun getSeatByIndex(index: Int): SeatView? {
       return seatsViewList.find { view ->
            view.mSeat?.let { result ->
                index == result.seatNum
            } ?: false
       }
    }


    fun getPlayerViewByIndex(index: Int): SingleLiveView? {
        // Returns the first match in HashMap iteration order, which is unspecified if two players
        // report the same seatNum.
        playersMap?.forEach {
            if (it.value?.seatInfo?.seatNum == index) {
                return it.value
            }
        }
        return null
    }


    /**
     * Full reset on leaving a room. Unlike clearPlayers, it also resets roomId, context,
     * dual-stream flag and stream mode, but leaves roomInfo as it is.
     */
    fun clearAllPlayers() {
        playersMap?.run {
            forEach {
                it.value?.apply {
                    removeFormParent()
                    clear()
                }
            }
        }
        playersMap?.clear()
        seatsViewList.clear()
        roomId = 0
        oldSort = null
        mContext = null
        enableDual = false
        MultiStreamManager.currentMode = MultiStreamManager.MODE_UNSET
    }

    /**
     * Resets each player's status but keeps the players and both maps, so the next update reuses
     * them.
     */
    fun clearSeatInfo() {
        playersMap?.run {
            forEach {
                it.value.clearStatus()
            }
        }
    }

    /**
     * Drops every player and the seat bookkeeping but keeps roomId, context and enableDual, so
     * seats can be rebuilt in the same room.
     */
    fun clearPlayers() {
        playersMap?.run {
            forEach {
                it.value?.apply {
                    removeFormParent()
                    clear()
                }
            }
        }
        playersMap?.clear()
        seatsViewList.clear()
        oldSort = null
        this.roomInfo = null
    }

    /**
     * 服务器传过来的seats数据理论上是从小到大排列，包含本人,包括主持
     */
    private fun dealWithSeatResult(
        seatLists: ArrayList<SeatsResult>
    ) {
        //整理服务器过来的新的数据
        val newSort = convertSeatList2Map(seatLists)
        //找出新增的人 是播放流创建新的amplayer 包含更换了麦位
        recycleOrCreatePlayer(newSort)
        //移除需要退麦的人 退出房间，换麦的老的位置
        judgePlayerAlive(newSort)
        //更新最新麦位布局数据
        oldSort = newSort

        // The steps above both compare against the previous oldSort, so it may only be replaced
        // after them. The host tag and self-seat checks below need the new map.
        dealWithHostTag()
        //添加每个麦位的显示信息
        addPlayers2Seats(seatLists)

        val local = getSelfSeatResult()
        // -1 is passed when the local user is not on any seat.
        MultiStreamManager.judgeIfCurrentBigSeat(local?.seatNum ?: -1)

        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_MULTIPLE_SEAT"))
    }


    /**
     * 把新加入的房间人数整理成map
     */
    private fun convertSeatList2Map(seatLists: ArrayList<SeatsResult>?): Map<Long, SeatsResult>? {
        // Writes each entry's list index into position, and leaves empty seats (uid 0) out of the
        // map. E.g. uids [0,7,9] give {7→position 1, 9→position 2}. A repeated uid keeps its later
        // entry.
        val newMap = seatLists?.withIndex()?.let {
            val tempMap = HashMap<Long, SeatsResult>()
            it.forEach { indexV ->
                indexV.value.position = indexV.index
                if (indexV.value.uid != 0L) {
                    tempMap[indexV.value.uid] = indexV.value
                }

            }
            tempMap
        }
        return newMap
    }

    /**
     * A uid whose position changed keeps its player, detached here so addPlayers2Seats can attach
     * it to the new seat view. An unknown uid gets a new player, which fails if roomStart has not
     * set the context.
     */
    private fun recycleOrCreatePlayer(newSort: Map<Long, SeatsResult>?) {
        newSort?.forEach { map ->
            val oldSeats = oldSort?.get(map.key)
            if (oldSeats != null) {
                if (map.value.position == oldSeats.position) {
                    LogUtils.i(
                        RoomConfig.ROOMTAG,
                        "id:" + map.key + " 位置不变 :" + map.value.position
                    )
                } else {
                    //位置发生变化 需要把移除掉
                    val removePlayer = playersMap?.get(map.key)
                    removePlayer?.removeFormParent()
                    LogUtils.i(
                        RoomConfig.ROOMTAG,
                        "id:" + map.key + " 位置变为:" + map.value.position + ",从原先位置移除中。。。"
                    )
                }
            } else {
                //新加入房间的人，需要创建一个amplayer
                playersMap?.put(
                    map.key, SingleLiveView(
                        mContext!!
                    )
                )
                LogUtils.i(
                    RoomConfig.ROOMTAG,
                    "id:" + map.key + " 新加入 :" + map.value.position + ",初始化中。。。"
                )
            }
        }

    }

    /**
     * Players whose uid is absent from the new map are removed from playersMap, detached and
     * cleared; a null new map removes all of them.
     */
    private fun judgePlayerAlive(newSort: Map<Long, SeatsResult>?) {
        oldSort?.forEach { map ->
            if (newSort?.get(map.key) == null) {
                //移除已经死亡的player
                val removePlayer = playersMap?.get(map.key)
                playersMap?.remove(map.key)
                LogUtils.i(
                    RoomConfig.ROOMTAG,
                    "id:" + map.key + " 退出房间 ,从第:" + map.value.position + "位置移除"
                )
                removePlayer?.removeFormParent()
                removePlayer?.clear()
            }
        }
    }

    /**
     * Requires seatLists to have at least as many entries as seatsViewList, because both are read
     * with the same index.
     */
    private fun addPlayers2Seats(seatLists: ArrayList<SeatsResult>) {
        //更新每个麦位的player显示信息
        seatsViewList.forEachIndexed { index, seatView ->
            seatView.setSeatInfo(seatLists[index])
            val singlePlayer = playersMap?.get(seatLists[index].uid)
            if (singlePlayer != null) {
                singlePlayer.setPlayerInfo(seatLists[index])
                seatView.addPlayer(singlePlayer)
            }
            if (singlePlayer == null) {
                LogUtils.i(RoomConfig.ROOMTAG, "第:" + index + " 号位置，麦位置空闲")
            }
        }
    }

    /**
     * Reflects only the last applied seat update, not any later server state.
     */
    fun isSelfOnSeat(): Boolean {
        val userId = UserCache.userId
        return oldSort?.get(userId) != null
    }

    fun getSelfSeatResult(): SeatsResult? {
        val userId = UserCache.userId
        return oldSort?.get(userId)
    }

    private fun getSeatResult(targetId: Long): SeatsResult? {
       return oldSort?.get(targetId)
    }

   /**
    * Looks up the identity in the last applied seat map, so it only reflects users seated at that
    * update.
    */
   fun isHostOrArtist(targetId: Long): Boolean {
        val seatResult = getSeatResult(targetId)
        val identity = seatResult?.identity.nonNull()
        return identity == RoomGuildIdentity.HOST.identity
                || identity == RoomGuildIdentity.BIND_ARTIST.identity
                || identity == RoomGuildIdentity.UNBIND_ARTIST.identity
    }

    //按房间hostLabel的id给对应麦位设置主持tag
    private fun dealWithHostTag() {
        // Sorts seated entries by timestamp and then keeps only hosts, so the first remaining
        // entry is the host with the smallest timestamp.
        val hosts = oldSort?.values?.sortedBy {
            it.timestamp.nonNull()
        }?.toMutableList()
        hosts?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val result = iterator.next()
                if (result.identity.nonNull() != RoomGuildIdentity.HOST.identity) {
                    iterator.remove()
                }
            }
        }
        //最早上麦的主持
        val lastOnSeat = if (hosts?.size.nonNull() > 0) hosts?.get(0)?.uid.nonNull() else null
        // Only seated entries are touched; the tag is true just for the uid matching the room's
        // hostLabel id, and false for all when there is no hostLabel.
        oldSort?.values?.forEach { v ->
            v.isShowHostTag = if (RoomDataManager.currentRoom.roomInfo?.hostLabel != null) {
                v.uid == RoomDataManager.currentRoom.roomInfo?.hostLabel?.id
            } else {
                false
            }
        }
    }


    /**
     * Calls the video engine only when the local user's video seat state differs from enableDual.
     * Being on a video seat turns dual stream on, and leaving it turns it off.
     */
    private fun needResetDual() {
        if (enableDual) {
            if (getSelfSeatResult()?.video == 1) {
                //上麦了，但已经设置了小流
            } else {
                VideoManager.getInstance().applyConfig(Config.ENABLE_DUAL_STREAM, false)
            }
        } else {
            if (getSelfSeatResult()?.video == 1) {
                VideoManager.getInstance().applyConfig(Config.ENABLE_DUAL_STREAM, true)
            } else {
                //设置了大流，也没上麦
            }
        }
        enableDual = getSelfSeatResult()?.video == 1
    }

}
