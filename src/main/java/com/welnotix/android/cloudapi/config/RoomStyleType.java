/*
 * Maps room display styles to the codes 0 to 2, with a reverse lookup.
 */
package com.welnotix.android.cloudapi.config;

/**直播间风格*/
public enum RoomStyleType {
    BLACK(0),
    WHITE(1),
    NIGHT(2);

    private int mValue;

    RoomStyleType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Overloads the generated valueOf(String). Any unmatched code, such as 3 or -1, falls back to
     * BLACK, so the result cannot be told apart from a real code 0.
     */
    public static RoomStyleType valueOf(int value) {
        RoomStyleType[] types = RoomStyleType.values();
        for (RoomStyleType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return BLACK;
    }
}
