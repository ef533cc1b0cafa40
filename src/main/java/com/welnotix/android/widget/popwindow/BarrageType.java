/*
 * Enumerates barrage kinds, each carrying the integer code that getType returns.
 */
package com.welnotix.android.widget.popwindow;

public enum BarrageType {

    COM_BARRAGE(3),

    LOVE_GROUP_BARRAGE(2),

    MESSAGE(0);

    private int type;

    BarrageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
