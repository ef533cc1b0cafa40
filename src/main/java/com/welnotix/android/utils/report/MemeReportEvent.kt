/*
 * Defines top-level String properties that each hold a fixed text label for reporting; nothing
 * here sends or records anything, so other code passes these values along as event names or tags.
 * Blank lines only group related labels, usually a general key followed by its success, fail or
 * step variants. The stored text, not the Kotlin name, is what leaves the app, so renaming a
 * property is a source-only change, while editing a value changes the emitted label. Because none
 * is declared const, Java callers reach them through getters on the generated MemeReportEventKt
 * class, and they cannot be used in annotation arguments.
 */
package com.welnotix.android.utils.report

/**************************************location report**********************************************/
val loction="loction"
/**
 * Success and fail variants share the group key's spelling as a prefix, so editing loction alone
 * leaves these values unchanged.
 */
val get_loction_success="get_loction_success"
val get_loction_fail="get_loction_fail"
val report_loction_fail="report_loction_fail"
val report_loction_success="report_loction_success"

val start_live="start_live"
val rtc="rtc"
/**
 * Here the value is not the name: the property is PARTY_CONNECT_STATE_CHANGED, but the emitted
 * label is "rtc_state", and the next line emits "rtc_quality".
 */
val PARTY_CONNECT_STATE_CHANGED="rtc_state"
val PARTY_RTC_QUILTY_BAD="rtc_quality"
val begin_live="begin_live"
val publish_stream_config="publish_stream_config"
val onDisconnect="onDisconnect"
val onReconnect="onReconnect"
val onKickOut="onKickOut"
val onStreamUpdated="onStreamUpdated"
val onExposed="onExposed"

/**
 * These three are var rather than val, so any code in the module can reassign them at runtime, and
 * later readers get the last assigned text instead of the literal shown.
 */
var close_live="close_live"
var saveInstanceState="saveInstanceState"
var create_saveInstanceState="create_saveInstanceState"


val webView="webView"
val webView_error="webView_error"
val lianmai="lianmai"
val invite_pk="invite_pk"
val invite_pk_socket="invite_pk_socket"
val invite_pk_accept="invite_pk_accept"
val invite_pk_refuse="invite_pk_refuse"

val lianmai_stop_socket="lianmai_stop_socket"
val lianmai_start_socket="lianmai_start_socket"
val lianmai_agree_socket="lianmai_agree_socket"
val lianmai_cancel_socket="lianmai_cancel_socket"
val lianmai_refuse_socket="lianmai_refuse_socket"
val lianmai_stream_update="lianmai_stream_update"
val lianmai_stream_update_fail="lianmai_stream_update_fail"

val lianmai_audiostream_update="lianmai_audiostream_update"
val lianmai_audiostream_update_fail="lianmai_audiostream_update_fail"

val requestLianMaiStart="requestLianMaiStart"
val requestLianMai_agree="requestLianMai_agree"
val requestLianMai_stop="requestLianMai_stop"
val requestLianMai_cancel="requestLianMai_cancel"
val requestLianMai_random_agree="requestLianMai_random_agree"
val openAudienceMic_success="openAudienceMic_success"
val openAudienceMic_fail="openAudienceMic_fail"
val requestCloseAudienceMic="requestCloseAudienceMic"

val mix_stream="mix_stream"
val mix_audio_stream="mix_audio_stream"
/**
 * Also var, so the same runtime reassignment applies to both box labels.
 */
var newUserBox="newUserBox"
var new_user_box_request="new_user_box_request"



/**
 * Socket connection states are separate labels, and string matching is case-sensitive, so a
 * consumer filtering on "socket_connect" will not match "socket_connecterror".
 */
val socket_status="socket_status"
val socket_reconnect="socket_reconnect"
val socket_disconnect="socket_disconnect"
val socket_connect="socket_connect"
val socket_connect_start="socket_connect_start"
val socket_connecterror="socket_connecterror"

val ZEGO_INIT="zeog_init"
val zego_setUser="zego_setUser"
val ZEGO_LOGIN="zego_login"
val ZEGO_LOGIN_SUCCESS="zego_login_success"
val ZEGO_LOGIN_FAIL="zego_login_fail"
val ZEGO_STREAM="zego_stream"
val ZEGO_STREAM_L3="zego_stream_l3"

/**
 * From here to USER_PUSHSTREAM_V3 the values are upper case and equal to their names, unlike most
 * other groups, which store lower-case text.
 */
val USER_LIANMAI_V3="USER_LIANMAI_V3"
val USER_INVITE="USER_INVITE"
val USER_REFUSE="USER_REFUSE"

val SOCKET_INVITE_V3="SOCKET_INVITE_V3"
val SOCKET_AGREE_V3="SOCKET_AGREE_V3"
val SOCKET_DISAGREE_V3="SOCKET_DISAGREE_V3"
val SOCKET_BROKE_V3="SOCKET_BROKE_V3"
val SOCKET_MIXFLOW_V3="SOCKET_MIXFLOW_V3"
val SOCKET_END_V3="SOCKET_END_V3"
val USER_PUSHSTREAM_V3="USER_PUSHSTREAM_V3"


val tinker="tinker"
val tinker_checked="tinker_checked"
val tinker_info="tinker_info"
val stage_heartbeat="stage_heartbeat"
val user_task="user_task"
val user_task_watch="user_task_watch"
val pk_view="pk_view"
val pk_view_requestLianMaiInfo="pk_view_requestLianMaiInfo"
val live_module="live_module"
val live_module_requestStarInfo="live_module_requestStarInfo"

val oom_info="oom_info"
val mobile_bind="mobile_bind"
val gift_config="gift_config"
val gift_play="gift_play"
val gift_play_receive="gift_play_receive"
val gift_play_error="gift_play_error"
val im_rongyun="im_rongyun"
val im_connect_error="im_connect_error"
val room_send_message="room_send_message"
val im_send_error="im_send_error"
val im_set_top_error="im_set_top_error"
val im_reconnect="im_reconnect"
val im_check_token_error="im_check_token_error"
val im_empty_text_error="im_empty_text_error"
/**
 * The name is upper case but the value is lower case, so matching must use the stored "log".
 */
val LOG="log"
val LOG_PATH="log_path"
val LOG_BLOCK="log_block"
val LOG_TRACE="log_trace"
val SEARCH="search"
val SEARCH_CONTENT="search_content"
val SEARCH_RESULT_SUCCESS="search_result_success";
val SEARCH_RESULT_FAIL="search_result_fail";


val LOG_USER_SAY="log_user_say"


/**
 * Gift sending and gift playback each have their own success and failure labels, and playback
 * splits failures into downLoad_failed and play_failed.
 */
val trace_send_gift="trace_send_gift"
val trace_send_gift_success="trace_send_gift_success"
val trace_send_gift_failed="trace_send_gift_failed"
val trace_gift_play="trace_gift_play"
val trace_gift_play_success="trace_gift_play_success"
val trace_gift_downLoad_failed="trace_gift_downLoad_failed"
val trace_gift_play_failed="trace_gift_play_failed"
val trace_gift_changeRoom="trace_gift_changeRoom"
val trace_gift_playing_data="trace_gift_playing_data"

val PAY="pay"
val pay_boxgift="pay_boxgift"
val pay_check_getlemon="pay_check_getlemon"
val pay_success="pay_success"
val pay_fail="pay_fail"
val pay_dialog_show="pay_dialog_show"
val pay_click="pay_click"
val pay_lakala="pay_lakala"


val GIFT_DIALOG="gift_dialog"
val GIFT_DIALOG_REQUESTINFO="GIFT_DIALOG_REQUESTINFO"
val GIFT_DIALOG_REFRESH_SOCKET="GIFT_DIALOG_REFRESH_SOCKET"
val GIFT_DIALOG_CHECKROOM="GIFT_DIALOG_CHECKROOM"
val GIFT_DIALOG_UPDATE="GIFT_DIALOG_UPDATE"


val version_update="version_update"
val show_version_dialog="show_version_dialog"
val click_version_dialog="click_version_dialog"
val cancel_version_dialog="cancel_version_dialog"
val version_install="version_install"
val version_down_error="version_down_error"
val version_down_success="version_down_success"
val version_install_success="version_install_success"

/**
 * These values use the mixed-case "sopHix" spelling, so exact comparisons must keep that casing.
 */
val SOPHIX="sopHix"
val SOPHIX_Flint_RESOPNERROR="sopHix_flint_responerror"
val SOPHIX_LOAD_CALLBACK="sopHix_load_callback"
val SOPHIX_Flint_MATCH="sopHix_flint_match"
val ZEGO_LOG="zego_log"
val ZEGO_LOG_SUCCESS="zego_log_success"
val ZEGO_LOG_FAIL="zego_log_fail"
val ZEGO_LOG_CATON="zego_log_caton"
val ZEGO_LOG_STATE_CODE="zego_log_state_code"
val GAME_START_FAIL="game_start_fail"
val GAME_STATUS="GAME_STATUS"
val REGISTER="register"
/**
 * The registration outcomes add a "meme_" prefix that the REGISTER key itself ("register") lacks.
 */
val REGISTER_SUCCESS="meme_register_success"
val REGISTER_FAIL="meme_register_fail"
val UPLOAD_VIDEO_SUCCESS="upload_video_success"
val UPLOAD_VIDEO_FAIL="upload_video_fail"

val UPLOAD_VIDEO_TOKEN_SUCCESS="UPLOAD_VIDEO_TOKEN_SUCCESS"
val UPLOAD_VIDEO_TOKEN_FAIL="UPLOAD_VIDEO_TOKEN_FAIL"
val UPLOAD_VIDEO="upload_video"
val APP_HOOK="app_hook"
/**
 * These two are detail values that sit next to APP_HOOK rather than separate event keys, one for
 * each hook type the labels name.
 */
val APP_HOOK_TYPE_XPOSED="xposed"
val APP_HOOK_TYPE_NIJIA="nijia"
val CHANNEL_REPORT="channel_report"
val CHANNEL_ERROE="channel_error"
val BEAUTY_LOAD="beauty_load"
val BEAUTY_ZIP_ERROR="beauty_zip_error"

val EXCUTER_TASK_REJECT="excutor_reject"
val EXCUTER="excutor"
/**
 * The values use "excutor" while the names use EXCUTER, so search for the string value, not the
 * name, when tracing where these labels appear.
 */
val EXCUTER_TASK_REJECT_TIMES="excutor_reject_times"
val LOGIN="login"

/**
 * The name LOGIN_CACHE_ESPRID has no text in common with its stored value "jump_login_page".
 */
val LOGIN_CACHE_ESPRID="jump_login_page"
val LIVE_EFFECT_SWITCH="live_effect_switch"
/**
 * RTC holds the same "rtc" text as the lower-case rtc declared near the top, so reports made under
 * either key carry the same label, and editing one does not change the other.
 */
val RTC="rtc"
val REMOTE_VIDEO_MUTE="remote_video_mute"
