/*
 * Route path strings for the meme module, written out as full literals instead of being built from
 * the meme constant. The service paths name provider targets fetched by path, and the activity
 * paths name screens opened through navigation. Router lookups compare these strings exactly, so
 * each one must match the path its target registers character for character, including spellings
 * as they stand such as GlobalSearchctivity and YoungthModeGuideActivity.
 */
package com.welnotix.android.router.registry

const val meme = "/meme"

/**
 * Provider service paths, kept apart from the screen routes below; every one repeats the literal
 * /meme prefix, so changing meme alters none of them.
 */
const val MEME_PARTY_MODULE_SERVICE = "/meme/MemePartyMuduleService"
const val MEME_HANDLE_USER_TASK_SERVICE = "/meme/MeMeHandleUserTaskService"
const val MEME_ACTION_SERVICE = "/meme/MeMeHandleActionService"
const val MEME_ZEGO_SERVICE = "/meme/MeMeZEGOService"
const val MEME_MODULE_SERVICE = "/meme/MeMeModuleService"

/**
 * Screen routes; ARouter takes the first path segment, here meme, as the group unless a group is
 * given explicitly.
 */
const val MAIN_ACTIVITY = "/meme/MainActivity"
const val EDIT_STARINFO_ACTIVITY = "/meme/EditStarInfoActivity"
const val MODIFY_VERIFIED_ACTIVITY = "/meme/ModifyVerifiedActivity"
const val EDIT_USERINFO_ACTIVITY = "/meme/EditUserInfoActivity"
const val BROKER_ENTER = "/meme/my/BrokerEnterActivity"
const val PAY_USER_WALLET = "/meme/pay/MyRecordActivity"       //充值记录
const val VERIFIED_ACTIVITY = "/meme/VerifiedActivity"
const val USER_ZONE_ACTIVITY = "/meme/UserZoneActivity"
const val BANNER_ACTIVITY = "/meme/BannerActivity"
const val RANK_LIST_ACTIVITY = "/meme/RankListActivity"
const val MODIFY_NAME_ACTIVITY = "/meme/ModifyNameActivity"
const val BROADCAST_ROOM_ACTIVITY = "/meme/BroadCastRoomActivity"
const val BROADCAST_ROOM_STOP_LIVE_ACTIVITY = "/meme/BroadCastRoomStopLiveActivity"
const val GAME_LIST_ACTIVITY = "/meme/GameGridListActivity"
const val SEND_BROADCAST_ACTIVITY = "/meme/SendBroadcastActivity"
const val STAR_ZONE_ACTIVITY = "/meme/StarZoneActivity"
const val HALF_WEB_PAY_DIALOG_ACTIVITY = "/meme/HalfWebPayDialogActivity"
const val PAY_DIALOG_ACTIVITY = "/meme/PayDialogActivity"
const val ACCUSE_ACTIVITY = "/meme/AccuseActivity"
const val MEMBER_CENTER_ACTIVITY = "/meme/MemberCenterActivity"
const val MY_PREROGATIVE_ACTIVITY = "/meme/MyPrerogativeActivity"
const val MOUNT_CENTER_ACTIVITY = "/meme/MountCenterActivity"
const val QUICK_VERIFY_SMS_ACTIVITY = "/meme/QuickVerifySmsActivity"
const val MY_ROOM_SETTING_ACTIVITY = "/meme/MyRoomSettingActivity"
const val SETTING_ACCOUNT_ACTIVITY = "/meme/SettingsAccountSecurityActivity"
const val MY_CENTER_TAGS_FRAG_ACTIVITY = "/meme/MyCenterTagsFragActivity"
const val BIND_PHONE_ACTIVITY = "/meme/BindPhoneActivity"
const val TOOLS_WEB_ACTIVITY = "/meme/ToolsWebActivity"
const val YOUNGTH_MODE_GUIDE_ACTIVITY = "/meme/YoungthModeGuideActivity"
const val SHOW_DIALOG_MANAGER = "/meme/ShowDialogManager"
const val GLOBAL_SEARCH_ACTIVITY = "/meme/GlobalSearchctivity" //大搜索
const val ENTRY_LOGIN_ACTIVITY = "/meme/EntryLoginActivity" //进入登陆
const val WELCOME_ACTIVITY = "/meme/WelcomeMainActivity" //进入欢迎界面
const val IDLE_USER_ACTIVITY = "/meme/IdleUserActivity" //空余用户界面
/**
 * This path begins with /party, not /meme, so by default ARouter files it under the party group
 * even though it is declared here.
 */
const val FILE_EXPLORER_ACTIVITY = "/party/FileExplorerActivity"
