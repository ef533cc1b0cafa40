// Stand-in for the FaceUnity SDK's Filter: one colour filter.
package com.faceunity.entity;

public class Filter {
    private final String name;
    private final int iconId;
    private final int description;

    public Filter(String name, int iconId, int description) {
        this.name = name;
        this.iconId = iconId;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getDescription() {
        return description;
    }
}
