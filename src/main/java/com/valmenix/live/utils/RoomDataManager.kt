/*
 * Keeps process-wide state for the live room being shown: the builder, role, room data, guild
 * identity and two room lists. getRoomBuilderByIntent, getRoomDataByBuilder and
 * buildRoomDataByIntent fill roomBuilder, roomRole and currentRoom. The query helpers then read
 * those fields. channelName builds the channel string from the active service type.
 */
package com.valmenix.live.utils

import android.content.Intent
import com.valmenix.live.base.LiveRoomDataResult
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.base.RoomData
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.RoomRole
import com.valmenix.live.data.AudienceRanks
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.config.ServiceType
import com.welnotix.android.utils.ext.nonNull

object RoomDataManager {
    /**
     * channelName picks the prefix by service type, e.g. room 42 gives "devlive-42" in DEV and
     * "live-42" in any type other than DEV or TEST.
     */
    const val CHANNEL_PREFIX = "live-"
    const val DEV_CHANNEL_PREFIX = "devlive-"
    const val TEST_CHANNEL_PREFIX = "testlive-"
    val scrollRoomList = mutableListOf<RoomData>()
    val randomRoomList = mutableListOf<RoomData>()

    fun addScrollRoomList(roomList: List<RoomData>) {
        // Clearing first makes this a full replacement rather than an append.
        scrollRoomList.clear()
        scrollRoomList.addAll(roomList)
    }

    fun addRandomRoomList(roomList: List<RoomData>) {
        randomRoomList.clear()
        randomRoomList.addAll(roomList)
    }

    fun clearScrollRoomList() {
        scrollRoomList.clear()
    }

    fun getRoomBuilderByIntent(intent: Intent?): RoomBuilder {
        // A null intent, a missing extra or an extra of another type falls back to a builder for
        // room 0. The chosen builder is stored in roomBuilder either way.
        return (intent?.getSerializableExtra("room_builder") as? RoomBuilder
                ?: RoomBuilder(0, channelName(0), 0)).also { this.roomBuilder = it }
    }

    fun getRoomDataByBuilder(builder: RoomBuilder?): RoomData {
        return (builder ?: RoomBuilder(0, channelName(0), 0)).let {
            this.roomBuilder = it
            this.roomRole = it.roomRole
            // The !! throws NullPointerException when the builder's roomData is null.
            this.currentRoom = it.roomData!!
            this.currentRoom
        }
    }

    /**
     * 随机获取一个房间
     */
    fun getRandomRoom(): RoomData? {
        if (randomRoomList.isEmpty()) return null
        // This gives a uniform index in [0, size). The empty check above is needed because
        // random() on an empty range throws NoSuchElementException.
        val index = (0 until randomRoomList.size).random()
        return randomRoomList[index]
    }

    /**
     * Reading this before any of the builder methods has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomBuilder: RoomBuilder

    var currentRoomPosition = 0 //当前所在的position,滑动直播间用到的是
    var currentRoom = RoomData() //当前房间信息
    var roomRole = RoomRole.Audience//角色，星人、观众
    var roomType = 1 //房间类型
    var isForceExit = false //是否被强制退出

    var top3Rank: ArrayList<AudienceRanks>? = null

    /**
     * Returns the 0-based position of userId in top3Rank, e.g. 2 when it matches the third entry.
     * Returns -1 when the list is null, empty or has no match.
     */
    fun getFeedUserRank(userId: Long): Int {
        if (top3Rank.isNullOrEmpty())
            return -1

        top3Rank?.forEachIndexed { index, audienceRanks ->
            if (audienceRanks.uId == userId) {
                return index
            }
        }

        return -1
    }

    fun buildRoomDataByIntent(intent: Intent?): RoomData {
        // Same effect as getRoomDataByBuilder with an intent's builder; roomBuilder is set inside
        // getRoomBuilderByIntent.
        getRoomBuilderByIntent(intent).also { roomRole = it.roomRole }.also { currentRoom = it.roomData!! }
        return currentRoom
    }

    fun clearRoomData() {
        // Only position and room are reset; roomRole, roomBuilder, identify and channel keep their
        // values.
        currentRoomPosition = 0
        currentRoom = RoomData()
    }

    fun isStar(): Boolean {
        return roomRole == RoomRole.Star
    }

    fun isAudience(): Boolean {
        return roomRole == RoomRole.Audience
    }

    fun isSelfRoom(): Boolean {
        return currentRoom.roomId == UserUtils.userId
    }

    var channel: String = ""

    /**
     * With this default, isHost and isBindArtist both return false until identify is assigned.
     */
    var identify = RoomGuildIdentity.GENERAL_USER.identity //默认普通用户身份

    fun isHost(): Boolean = identify == RoomGuildIdentity.HOST.identity

    fun isBindArtist(): Boolean = identify == RoomGuildIdentity.BIND_ARTIST.identity

    /**
     * 是不是个人的多人房类型
     */
    fun isPersonalMultiRoom(activeStatus: Int?) =
            activeStatus == RoomActiveStatus.MULTI_ROOM.code ||
                    activeStatus == RoomActiveStatus.MULTI_ROOM_PERSONAL_EIGHT.code ||
                    activeStatus == RoomActiveStatus.MULTI_ROOM_PERSONAL_FOUR.code

    /**
     * 是不是公会的多人房类型
     */
    fun isGuildMultiRoom(activeStatus: Int?) =
            activeStatus == RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code ||
                    activeStatus == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT.code ||
                    activeStatus == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code

    /**
     * 是否是正在直播
     */
    fun isPartyLive(): Boolean {
        // A missing roomInfo or status counts as 0, so it reads as not live.
        return (currentRoom.roomInfo?.status ?: 0) == 1
    }

    /**
     * hatSwitch为1表示开启
     */
    fun isHatSwitchOpen(): Boolean {
        return (currentRoom.roomInfo?.hatSwitch ?: 0) == 1
    }

    fun channelName(roomId: Long): String {
        when (ApiConfig.currServiceType) {
            ServiceType.DEV -> {
                return DEV_CHANNEL_PREFIX + roomId
            }

            ServiceType.TEST -> {
                return TEST_CHANNEL_PREFIX + roomId
            }

            else -> {
                return CHANNEL_PREFIX + roomId
            }
        }
    }

    fun getStarUserInfo(): UserInfo {
        return UserInfo()
    }

    fun getStarAvatar(): String? {
        return currentRoom.roomDetail?.avatar
    }

    fun getBackgroundUrl(): String? {
        return currentRoom.roomDetail?.backgroundUrl
    }

    fun setBackgroundUrl(url: String?) {
        // Does nothing when roomDetail is null.
        currentRoom.roomDetail?.backgroundUrl = url
    }

    fun getLiveType(): Int {
        // Returns 2 when roomDetail or liveType is missing.
        return currentRoom.roomDetail?.liveType ?: 2
    }

    fun isInLive(): Boolean {
        // A room id of 0 is treated as not being in a room.
        return this.currentRoom.roomId != 0L
    }


    fun convertData(multiRoomDataDTO: MultiRoomDataResult?): LiveRoomDataResult {
        return LiveRoomDataResult().apply {
            nickName = multiRoomDataDTO?.nickname
            avatar = multiRoomDataDTO?.pic
            status = multiRoomDataDTO?.status.nonNull()
            heat = multiRoomDataDTO?.heat
            fans = multiRoomDataDTO?.fans
            // The layout type becomes activeStatus, the value tested by isPersonalMultiRoom and
            // isGuildMultiRoom.
            activeStatus = multiRoomDataDTO?.layoutType
            backgroundUrl = multiRoomDataDTO?.background
        }
    }
}
