package com.valmenix.room.multiroom.data

/**
 *  voice open cmd.
 */
const val VOICE_OPEN = 1001

/**
 *  voice close cmd.
 */
const val VOICE_CLOSE = 1002

/**
 *  camera open cmd.
 */
const val CAMERA_OPEN = 1003

/**
 *  camera close cmd.
 */
const val CAMERA_CLOSE = 1004

/**
 *  connect close cmd.
 */
const val CONNECT_CLOSE = 1005

/**
 *  beauty open cmd.
 */
const val BEAUTY = 1006

/**
 *  set master cmd.
 */
const val SET_MASTER = 1007

/**
 *  cancel master cmd.
 */
const val CANCEL_MASTER = 1008

/**
 *  change position cmd.
 */
const val CHANGE_POSITION = 1009

/**
 * open 3A cmd.
 */
const val CONFIG_3A_OPEN = 1010

/**
 * close 3A cmd.
 */
const val CONFIG_3A_CLOSE = 1011

/**
 * pull black cmd.
 */
const val CONFIG_BLACK = 1012

/**
 * kick off cmd.
 */
const val CONFIG_KICK = 1013

/**
 * shutup cmd.
 */
const val CONFIG_SHUTUP = 1014

//自定义弹框请求
/**
 * send gift request.
 */
const val SEND_GIFT = 2001

/**
 * focus request.
 */
const val FOCUSED = 2002

/**
 * unfocus request.
 */
const val NO_FOCUSED = 2003

/**
 * focus each other request.
 */
const val MUTUAL_FOCUSED = 2004

/**
 * info card request.
 */
const val INFO_CARD = 2005

/**
 * private chat request.
 */
const val IM = 2006

/**
 * voice call request.
 */
const val VOICE_CALL = 2007

/**
 * video call request.
 */
const val VIDEO_CALL = 2008

/**
 * invite get on request.
 */
const val INVITE_CONNECT = 2009

/**
 * management request.
 */
const val MANAGER = 2010

/**
 * clear number request.
 */
const val CLEAR_VALUE = 2011

//房间设置里面点击事件
/**
 * voice global switch.
 */
const val OPEN_VOICE = 5003

/**
 * close voice global switch.
 */
const val CLOSE_VOICE = 5004

/**
 * no speaking voice global switch.
 */
const val NO_SPEAKING = 5005

/**
 * kick off list voice global switch.
 */
const val KICK_LIST = 5006

//mode
/**
 * mode switch.
 */
const val MODE_SWITCH = 4001

/**
 * mode close.
 */
const val MODE_CLOSE = 4002

/**
 * mode disconnect.
 */
const val MODE_DISCONNECT = 4003

/**
 * beauty set.
 */
const val BEAUTY_SET = 5002

/**
 * close room.
 */
const val CLOSE_ROOM = 5001

/**
 * share club.
 */
const val SHARE_CLUB = 5000

//benefit
/**
 * see my benefit global switch.
 */
const val BENEFIT = 3000

//观众列表切换
/**
 * add follower global switch.
 */
const val ADD_FOLLOWER = 3001

/**
 * audience global switch.
 */
const val AUDIENCE = 3002

/**
 * follower audience global switch.
 */
const val FOLLOWER_AUDIENCE = 3003

/**
 * gift people global switch.
 */
const val GIFT_PEOPLE = 3004

/**
 * seat people global switch.
 */
const val SEAT_PEOPLE = 3005

/**
 * invite friend switch broadcast.
 */
const val INVITE_FRIEND_SWITCH = "INVITE_FRIEND_SWITCH"

/**
 * dialog dismiss broadcast.
 */
const val NOTIFY_DIALOG_DISMISS = "NOTIFY_DIALOG_DISMISS"

/**
 * voice room manage on global message.
 */
const val VOICE_UPDATE_EVENT = "VOICE_UPDATE_EVENT"

/**
 * update host cover broadcast.
 */
const val UPDATE_HOST_COVER = "UPDATE_HOST_COVER"

/**
 * update host identify broadcast.
 */
const val UPDATE_IDENTIFY = "UPDATE_IDENTIFY"

/**
 * refresh message number broadcast.
 */
const val REFRESH_MSG_NUM = "REFRESH_MSG_NUM"

/**
 * queue number broadcast.
 */
const val QUEUE_COUNT = "QUEUE_COUNT"
