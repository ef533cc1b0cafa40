/*
 * Route paths for the room group; GROUP is private to this file, so other files must use these
 * finished constants instead of building their own paths.
 */
package com.welnotix.android.router.registry

private const val GROUP = "/room"
const val AV_ACTIVITY = GROUP + "/AVActivity"
const val SELECT_SEND_GIFT_TARGET_ACTIVITY = GROUP + "/SelectSendGiftTargetActivity"
const val SCREEN_SHARE_PERMISSION_ACTIVITY = GROUP + "/ScreenSharePermissionActivity"
const val PK_INVIT_ACTIVITY = GROUP + "/PKInviteDialogActivity"

const val ROOM_MODULE_SERVICE = GROUP + "/RoomModuleServiceImpl"
