package com.welnotix.android.widget.friend;

/** The choices of a conversation's menu and of a user's zone menu. */
public enum FriendOptionsMenuItem {
    ENTRY_ZONE,
    FAV_STAR,
    SHIELD_STAR_LIVE_MESSAGE,
    OPEN_STAR_LIVE_MESSAGE,
    ADD_FRIENDSHIP,
    REMOVE_FRIENDSHIP,
    ADD_TO_BLACK_LIST,
    CLEAR_MESSAGE
}
