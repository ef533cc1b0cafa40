package com.welnotix.android.cloudapi.config;

public enum RoomType {
    STAR(0),
    /**
     * Declaration order is not value order: FAMILY is 3 and MOBILE is 2.
     */
    FAMILY(3),
    MOBILE(2),
    STAGE(4),
    INTERACTIVE(6),
    PK(7),
    THREE_PK(9),//麦上坐满3当时候开的pk
    PARTY_PK(10),//party pk
    FUNNY_ROOM(11),//林间房
    /**
     * 神豪房: the seat room, whose screens set this type themselves.
     */
    SHENHAO(12);

    private int mValue;

    RoomType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown values fall back to STAR.
     */
    public static RoomType valueOf(int value) {
        RoomType[] types = RoomType.values();
        for (RoomType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return STAR;
    }
}
