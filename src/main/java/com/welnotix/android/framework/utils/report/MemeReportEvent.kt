/*
 * Top-level string keys that name report and log events, grouped by area: logging, payments,
 * hot-patch loading, gift playback, version updates, live sockets, location, search, IM and gift
 * tracing. Each value is a plain `val` (or `var`) rather than `const val`, so callers read it
 * through a getter instead of having it inlined at compile time. Java callers reach them as static
 * members of `MemeReportEventKt`.
 */
package com.welnotix.android.framework.utils.report

//打印log
val LOG = "log"
/**
 * These keys all start with "log", the value of `LOG`, so any prefix match on "log" also catches
 * them.
 */
val LOG_PATH = "log_path"
val LOG_BLOCK = "log_block"
val LOG_USER_SAY = "log_user_say"
//oom
val oom_info = "oom_info"
//tinker 信息
val tinker_info = "tinker_info"

/**
 * "tinker" is also the start of "tinker_info" and "tinker_checked", so only an exact comparison
 * tells these keys apart.
 */
val tinker = "tinker"
//新用户宝箱
var newUserBox = "newUserBox"
/**
 * Declared with `var`, as `newUserBox` is, so any code in the module can reassign it and change
 * the key every later reader sees.
 */
var new_user_box_request = "new_user_box_request"
//开始直播
val start_live = "start_live"

val begin_live = "begin_live"

/**
 * Payment keys keep the "pay_" prefix, while `PAY` further down holds the bare "pay".
 */
val pay_dialog_show = "pay_dialog_show"
//支付成功
val pay_success = "pay_success"
//支付失败
val pay_fail = "pay_fail"
//点击支付按钮
val pay_click = "pay_click"
// 宝箱礼物没有返回成功
val pay_boxgift = "pay_boxgift"
val pay_check_getlemon = "pay_check_getlemon"

/**
 * The stored value is the mixed-case "sopHix". Kotlin string equality is case-sensitive, so
 * "sophix" would not match it.
 */
val SOPHIX = "sopHix"
//sophix补丁是否匹配
val SOPHIX_Flint_MATCH = "sopHix_flint_match"
//sophix补丁是否脚本返回错误
val SOPHIX_Flint_RESOPNERROR = "sopHix_flint_responerror"

/**
 * Shares the "sopHix_" prefix with the two match and error keys above.
 */
val SOPHIX_LOAD_CALLBACK = "sopHix_load_callback"
//礼物播出 socket 消息
val gift_play_receive = "gift_play_receive"
//礼物播出队列数据
val gift_play = "gift_play"
//礼物播出error
val gift_play_error = "gift_play_error"

/**
 * Unlike the three gift keys above, this one has no "gift_play" prefix.
 */
val gift_config = "gift_config"
//渠道更新对话框
val show_version_dialog = "show_version_dialog"
//点击对话框取消
val cancel_version_dialog = "cancel_version_dialog"
//点击对话框更新
val click_version_dialog = "click_version_dialog"
//开始更新
val version_update = "version_update"
//渠道包更新下载成功
val version_down_success = "version_down_success"
//渠道包下载error
val version_down_error = "version_down_error"
//渠道包安装
val version_install = "version_install"
//渠道包安装成功
val version_install_success = "version_install_success"
//更新信息
val tinker_checked = "tinker_checked"
//socket消息
val SOCKET_AGREE_V3 = "SOCKET_AGREE_V3"

/**
 * The V3 socket keys store their upper-case names as values, unlike most keys here.
 */
val SOCKET_DISAGREE_V3 = "SOCKET_DISAGREE_V3"

val SOCKET_BROKE_V3 = "SOCKET_BROKE_V3"

val SOCKET_END_V3 = "SOCKET_END_V3"

val SOCKET_INVITE_V3  = "SOCKET_INVITE_V3"

val USER_LIANMAI_V3 = "USER_LIANMAI_V3"

val USER_PUSHSTREAM_V3 = "USER_PUSHSTREAM_V3"

val SOCKET_MIXFLOW_V3 = "SOCKET_MIXFLOW_V3"
//发送消息
val room_send_message = "room_send_message"

/**
 * The five location keys store the spelling "loction" exactly. Any code that compares strings must
 * use that same spelling.
 */
val get_loction_success = "get_loction_success"

val get_loction_fail = "get_loction_fail"

val loction = "loction"

val report_loction_success = "report_loction_success"

val report_loction_fail = "report_loction_fail"

/**
 * The names are upper case but the values are lower case, for example "search_result_fail".
 */
val SEARCH = "search"

val SEARCH_CONTENT = "search_content"

val SEARCH_RESULT_SUCCESS = "search_result_success"

val SEARCH_RESULT_FAIL = "search_result_fail"

//webView
val webView = "webView"

/**
 * Shares the "webView" prefix with the plain `webView` key.
 */
val webView_error = "webView_error"

//lianmai_stream_update_fail
val lianmai_stream_update_fail = "lianmai_stream_update_fail"
//lianmai_audiostream_update_fail
val lianmai_audiostream_update_fail = "lianmai_audiostream_update_fail"

val mobile_bind = "mobile_bind"
//USER_REFUSE
val USER_REFUSE = "USER_REFUSE"

//stage_heartbeat
val stage_heartbeat = "stage_heartbeat"

//PAY
val PAY = "pay"
//GIFT_DIALOG
val GIFT_DIALOG = "gift_dialog"

/**
 * `GIFT_DIALOG` holds the lower-case "gift_dialog", but these four keys are upper case. Under
 * case-sensitive comparison they share no prefix with it.
 */
val GIFT_DIALOG_REQUESTINFO = "GIFT_DIALOG_REQUESTINFO"

val GIFT_DIALOG_REFRESH_SOCKET = "GIFT_DIALOG_REFRESH_SOCKET"

val GIFT_DIALOG_UPDATE  = "GIFT_DIALOG_UPDATE"

val GIFT_DIALOG_CHECKROOM = "GIFT_DIALOG_CHECKROOM"
//mix_stream
val mix_stream = "mix_stream"
//mix_audio_stream
val mix_audio_stream = "mix_audio_stream"
//publish_stream_config
val publish_stream_config = "publish_stream_config"
//live_module
val live_module = "live_module"
//live_module_requestStarInfo
val live_module_requestStarInfo = "live_module_requestStarInfo"
//user_task
val user_task = "user_task"
//user_task_watch
val user_task_watch = "user_task_watch"
//openAudienceMic_success
val openAudienceMic_success = "openAudienceMic_success"
//openAudienceMic_fail
val openAudienceMic_fail = "openAudienceMic_fail"
//pk_view
val pk_view = "pk_view"
//pk_view_requestLianMaiInfo
val pk_view_requestLianMaiInfo = "pk_view_requestLianMaiInfo"
//USER_INVITE
val USER_INVITE = "USER_INVITE"
//lianmai
val lianmai = "lianmai"
//lianmai_cancel_socket
val lianmai_cancel_socket = "lianmai_cancel_socket"
//lianmai_agree_socket
val lianmai_agree_socket = "lianmai_agree_socket"
//lianmai_stop_socket
val lianmai_stop_socket = "lianmai_stop_socket"
//lianmai_refuse_socket
val lianmai_refuse_socket = "lianmai_refuse_socket"
//lianmai_stream_update
val lianmai_stream_update = "lianmai_stream_update"
//lianmai_audiostream_update
val lianmai_audiostream_update = "lianmai_audiostream_update"
//invite_pk
val invite_pk = "invite_pk"
//invite_pk_socket
val invite_pk_socket = "invite_pk_socket"
//invite_pk_accept
val invite_pk_accept = "invite_pk_accept"
//invite_pk_refuse
val invite_pk_refuse = "invite_pk_refuse"
//requestLianMaiStart
val requestLianMaiStart = "requestLianMaiStart"
//lianmai_start_socket
val lianmai_start_socket = "lianmai_start_socket"
//requestLianMai_cancel
val requestLianMai_cancel = "requestLianMai_cancel"
//requestLianMai_stop
val requestLianMai_stop = "requestLianMai_stop"
/**
 * Stays upper case, while `GAME_START_FAIL` holds "game_start_fail".
 */
val GAME_STATUS = "GAME_STATUS"
//zego_setUser
val zego_setUser = "zego_setUser"
//socket_connect
val socket_connect = "socket_connect"
//socket_connect_start
val socket_connect_start = "socket_connect_start"
//socket_reconnect
val socket_reconnect = "socket_reconnect"

/**
 * Together with the socket keys above, these form a "socket_" family.
 */
val socket_disconnect = "socket_disconnect"

val socket_connecterror = "socket_connecterror"

val socket_status = "socket_status"

/**
 * The ZEGO_* names are upper case and their values are lower case.
 */
val ZEGO_LOG_SUCCESS = "zego_log_success"

val ZEGO_LOG = "zego_log"

val ZEGO_LOG_CATON = "zego_log_caton"

val ZEGO_LOGIN = "zego_login"

val ZEGO_LOGIN_SUCCESS = "zego_login_success"

val ZEGO_LOGIN_FAIL = "zego_login_fail"

val ZEGO_LOG_FAIL = "zego_log_fail"

val ZEGO_LOG_STATE_CODE = "zego_log_state_code"

/**
 * The stored value is "zeog_init", which differs from the name's spelling. Lookups by value need
 * that exact string.
 */
val ZEGO_INIT = "zeog_init"

/**
 * IM keys share the "im_" prefix.
 */
val im_rongyun = "im_rongyun"

val im_reconnect = "im_reconnect"

val im_connect_error = "im_connect_error"

val im_set_top_error = "im_set_top_error"

val im_check_token_error = "im_check_token_error"

val im_send_error = "im_send_error"

val GAME_START_FAIL = "game_start_fail"

/**
 * These camelCase values match their constant names exactly.
 */
val onReconnect = "onReconnect"

val onDisconnect = "onDisconnect"

val onStreamUpdated = "onStreamUpdated"

val onKickOut = "onKickOut"

val requestCloseAudienceMic = "requestCloseAudienceMic"

val requestLianMai_agree = "requestLianMai_agree"



/**
 * Send-gift tracing uses a base key plus "_failed" and "_success" variants.
 */
val trace_send_gift = "trace_send_gift"

val trace_send_gift_failed = "trace_send_gift_failed"

val trace_send_gift_success = "trace_send_gift_success"

/**
 * Gift-play tracing follows the same base, "_failed" and "_success" pattern.
 */
val trace_gift_play = "trace_gift_play"

val trace_gift_play_failed = "trace_gift_play_failed"

val trace_gift_play_success = "trace_gift_play_success"

val trace_gift_playing_data = "trace_gift_playing_data"

/**
 * Keeps the mixed case "changeRoom" inside the value.
 */
val trace_gift_changeRoom = "trace_gift_changeRoom"

val trace_gift_downLoad_failed = "trace_gift_downLoad_failed"

//翻翻乐

val requestLianMai_random_agree = "requestLianMai_random_agree"
