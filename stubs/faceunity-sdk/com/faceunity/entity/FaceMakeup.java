// Stand-in for the FaceUnity SDK's FaceMakeup: a named makeup look made of makeup items.
package com.faceunity.entity;

import java.util.List;

public class FaceMakeup {
    private final List<MakeupItem> makeupItems;
    private final int nameId;
    private final int iconId;

    public FaceMakeup(List<MakeupItem> makeupItems, int nameId, int iconId) {
        this.makeupItems = makeupItems;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public List<MakeupItem> getMakeupItems() {
        return makeupItems;
    }

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }
}
