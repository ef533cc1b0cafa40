// Stand-in for the FaceUnity SDK's Effect: one prop/animoji item shown in the effect list.
package com.faceunity.entity;

public class Effect {
    private final String bundleName;
    private final int iconId;
    private final String path;
    private final int maxFace;
    private final int effectType;
    private final int description;

    public Effect(String bundleName, int iconId, String path, int maxFace, int effectType, int description) {
        this.bundleName = bundleName;
        this.iconId = iconId;
        this.path = path;
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.description = description;
    }

    public String getBundleName() {
        return bundleName;
    }

    public int getIconId() {
        return iconId;
    }

    public String getPath() {
        return path;
    }

    public int getMaxFace() {
        return maxFace;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getDescription() {
        return description;
    }
}
