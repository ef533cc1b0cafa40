/*
 * Top-level string constants whose values match their own names, so each names a distinct event
 * channel. The Chinese notes describe each event: invites, the mixed window, seats, feed messages,
 * party games, room info, PK status, scores and results.
 */
package com.welnotix.android.utils.eventbus

//多人邀请
const val MULTI_INVITE="MULTI_INVITE"

//多人邀请用户
const val MULTI_INVITE_USER="MULTI_INVITE_USER"

//主播受邀数量广播
const val UPDATE_INVITE_COUNT="UPDATE_INVITE_COUNT"

//打开混合窗口
const val OPEN_HIBRID_WINDOW="OPEN_HIBRID_WINDOW"

//调节混合窗口层级
const val ADJUST_HIBRID_WINDOW_LEVEL="ADJUST_HIBRID_WINDOW_LEVEL"

//点击空座位
const val CLICK_EMPTY_SEAT="CLICK_EMPTY_SEAT"

//插入消息
const val INSERT_FEED_DATE="INSERT_FEED_DATE"

//插入游戏消息
const val INSERT_PARTY_PLAY_WAY="INSERT_PARTY_PLAY_WAY"

//移除游戏消息
const val REMOVE_PARTY_PLAY_WAY="REMOVE_PARTY_PLAY_WAY"

//刷新麦上人员的信息、按钮
const val REFRESH_PARTY_SEATINFO="REFRESH_PARTY_SEATINFO"

//刷新房间信息
const val REFRESH_PARTY_ROOMINFO="REFRESH_PARTY_ROOMINFO"

//刷新座位信息
const val REFRESH_MULTIPLE_SEAT="REFRESH_MULTIPLE_SEAT"

//更新消息高度
const val UPADTE_FEED_HEIGHT="UPADTE_FEED_HEIGHT"

//直播间信息
const val LIVE_ROOM_INFO="LIVE_ROOM_INFO"

//掩面礼物面具
const val MASKPK_PROP="MASKPK_PROP"

//pk状态更新
const val PK_STATUS_CHANGE="PK_STATUS_CHANGE"

//pk比分更新
const val PK_SCORE_CHANGE="PK_SCORE_CHANGE"

//pk结果
const val PK_RESULT="PK_RESULT"

//分数变化
const val WAR_SCORE_CHANGE="WAR_SCORE_CHANGE"


/**
 * Like the constants above, the value repeats the name exactly.
 */
const val PAY_SUCCESS="PAY_SUCCESS"
