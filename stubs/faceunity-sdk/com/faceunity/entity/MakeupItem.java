// Stand-in for the FaceUnity SDK's MakeupItem: one makeup part with its strength.
package com.faceunity.entity;

public class MakeupItem {
    private final String name;
    private final String path;
    private final int type;
    private float level;
    private final float defaultLevel;

    public MakeupItem(String name, String path, int type, float defaultLevel) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.defaultLevel = defaultLevel;
        this.level = defaultLevel;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getDefaultLevel() {
        return defaultLevel;
    }
}
