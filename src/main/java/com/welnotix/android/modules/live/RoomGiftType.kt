/*
 * Pairs each room kind with a mode constant and a gift multiple type string; STAGE_ROOM and
 * INTERACT_ROOM share "stage", and NONE uses mode -1 with an empty string.
 */
package com.welnotix.android.modules.live

import com.welnotix.android.utils.FUNNY_MODE
import com.welnotix.android.utils.INTERACT_MODE
import com.welnotix.android.utils.MULTIPLE_MODE
import com.welnotix.android.utils.PARTY_MODE
import com.welnotix.android.utils.PK_MODE
import com.welnotix.android.utils.SINGLE_MODE

enum class RoomGiftType(var mode: Int, var giftMultipleType: String) {

    SINGLE_ROOM(SINGLE_MODE,""), //普通模式
    STAGE_ROOM(MULTIPLE_MODE,"stage"), //舞台模式
    INTERACT_ROOM(INTERACT_MODE,"stage"), //互动模式
    PK_ROOM(PK_MODE,"multi_pk"), //pk房间
    PARTY_ROOM(PARTY_MODE,"party"), //派对模式
    FUNNY_ROOM(FUNNY_MODE,"funny"),//欢乐返场
    NONE(-1,"")

}
