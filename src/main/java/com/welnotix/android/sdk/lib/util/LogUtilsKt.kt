/*
 * String identifiers for remote-control command messages; LogUtils sends CMD_STATUS_REPLY while it
 * reports log upload progress.
 */
@file:JvmName("LogUtilsKt")

package com.welnotix.android.sdk.lib.util

//=================  ----- 云控 ======================
val CMD_PUSH_BEAUTY = "cmd_push_beauty"
val CMD_GET_BEAUTY = "cmd_get_beauty" //获取美颜参数
val CMD_ONLINE = "cmd_online"
/**
 * "local" and "upload" have no "cmd_" prefix, so matching depends on these exact strings.
 */
val CMD_LOCAL = "local"
val CMD_ONLINE_CHECK = "cmd_online_check"
val CMD_REPORT_BEAUTY = "cmd_report_beauty"
val CMD_UPLOAD = "upload" //上传指定日志
val CMD_PUSH_BEAUTY_RESPOND = "cmd_push_beauty_respond"

val CMD_TRY_LOAD_TINKER = "CMD_TRY_LOAD_TINKER" // 拉取 tinker 状态
val CMD_TINKER_CLEAR = "CMD__TINKER_CLEAR" // 清除 tinker 状态

val CMD_LOG = "log" //日志
val CMD_STATUS_REPLY = "cmd_status_reply" //回复上传指定日志状态
val CMD_ZOGO = "zego"
val CMD_ZOGO_FIND = "cmd_zogo_find"
val CMD_ZOGO_UPLOAD = "cmd_zogo_upload"
val CMD_AGORA_UPLOAD = "cmd_agora_upload"
