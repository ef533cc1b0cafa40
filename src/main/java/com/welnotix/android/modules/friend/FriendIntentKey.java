/*
 * Constant intent-extra keys for friend-related screens: the sending user's id, name, role, total
 * coin spend, picture URL and sex, and a shared star's nickname, room and audience size.
 */
package com.welnotix.android.modules.friend;

public class FriendIntentKey {
    public static final String INTENT_KEY_FROM_USER_ID         = "from_user_id";
    public static final String INTENT_KEY_FROM_USER_NAME       = "from_user_name";
    public static final String INTENT_KEY_FROM_USER_ROLE_TYPE  = "from_user_role_type";
    public static final String INTENT_KEY_FROM_USER_COIN_SPEND_TOTAL  = "from_user_coin_spend_total";
    public static final String INTENT_KEY_FROM_USER_PICURL     = "from_user_pic_url";
    public static final String INTENT_KEY_FROM_USER_SEX        = "from_user_sex";
    public static final String INTENT_KEY_SHARE_STAR_NICK_NAME = "shar_star_nick_name";
    /**
     * The key string here is "share_box_room_id", which differs from the constant's name, so
     * callers should always go through the constant.
     */
    public static final String INTENT_KEY_SHARE_ROOM_TYPE      = "share_box_room_id";
    public static final String INTENT_KEY_SHARE_STAR_ROOM_ID   = "share_star_room_id";
    public static final String INTENT_KEY_SHARE_STAR_AUDIENCE_SIZE   = "shar_star_audience_size";
}
