/*
 * Route path strings for the multiplayer module, each built by appending a suffix to the
 * moudleName prefix so the whole set shares one group segment. Paths under /room name room
 * screens, paths under /order name service targets, and the rest sit directly under the prefix.
 * Lookups match these strings exactly, so a changed suffix must match the path its target
 * registers.
 */
package com.welnotix.android.router.registry

/**
 * Shared prefix for every constant in this file; changing it changes all of them at once.
 */
const val moudleName = "/multiplayer"

/**
 * Room screen routes use the /room sub-path under the module prefix.
 */
const val SERVICE_END = moudleName + "/room/ServiceEndActivity"

const val FIND_BOSS_ACTIVITY = moudleName + "/room/FindBossActivity"

const val PARTY_SCROLL_CARD = moudleName + "/room/ScrollCardActivity"

const val ACTIVITY_PARTY_ENTRY = moudleName + "/room/PartyEntryActivity"

//邀约中心 => 邀约记录
const val ACTIVITY_HISTORY_ENTRY = moudleName + "/room/HistoryPartyActivity"

//邀约中心 => 寻找开黑搭子
const val ACTIVITY_FIND_MATE = moudleName + "/room/FindMateActivity"

//邀约中心 => 邀约厅
const val INVITE_FRIEND = moudleName + "/room/InviteFriendActivity"

const val MULTI_PLAYER_ROOM_ACTIVITY = moudleName + "/room/MultiPlayerRoomActivity"

const val MULTI_TEST_ACTIVITY = moudleName + "/room/TestRtcActivity"

const val MAKE_ORDER_ACTIVITY = moudleName + "/room/MakeOrderActivity"

//服务通知
const val MULTIPLAYER_SERVICE = moudleName + "/order/HandleMultiplayerService"

//工作室
const val GUILD_LIST_ACTIVITY = moudleName + "/GuildListActivity"

//门徒中心页
const val WAITER_CENTER_ACTIVITY = moudleName + "/WaiterCenterActivity"

//门徒详情
const val WAITER_INFO_ACTIVITY = moudleName + "/WaiterInfoActivity"

/**
 * Sits directly under the module prefix, unlike the room screens.
 */
const val WAITER_TYPE_ACTIVITY = moudleName + "/WaiterTypeActivity"
//门徒详情上传
const val WAITER_INFO_UPLOAD_ACTIVITY = moudleName + "/WaiterInfoUploadActivity"

//门徒Skill
const val WAITER_SKILL_ACTIVITY = moudleName + "/WaiterSkillActivity"

//上传图片
const val WAITER_UPLOAD_IMAGE_ACTIVITY = moudleName + "/WaiterUploadImageActivity"

//上传视频
const val WAITER_UPLOAD_VIDEO_ACTIVITY = moudleName + "/WaiterUploadVideoActivity"

//上传语音
const val WAITER_UPLOAD_VOICE_ACTIVITY = moudleName + "/WaiterUploadVoiceActivity"

//上传技能描述
const val WAITER_UPLOAD_DESC_ACTIVITY = moudleName + "/WaiterUploadDescActivity"

/**
 * Also directly under the prefix, next to the other waiter screens.
 */
const val WAITER_ORDER_LIST_ACTIVITY = moudleName + "/WaiterOrderListActivity"

//门徒订单模块
const val WAITER_PARTY_SERVICE = moudleName + "/order/PartyOrderHelper"

//通知房间
const val INVITE_FRIEND_2_PARTY = moudleName + "/room/InviteFriend2Party"

//敲门
const val PARTY_KNOCK_LIST_ACTIVITY = moudleName + "/room/KnockPartyActivity"

//好友邀请
const val SEARCH_FRIEND = moudleName + "/room/SearchFriendActivity"

/**
 * Lives under /room, although the other waiter screens sit directly under the module prefix.
 */
const val WAITER_CARD_INFO_ACTIVITY = moudleName + "/room/WaiterCardInfoActivity"
