package com.sensetime.model;

/**
 * A sticker choice: its name, the path of its package and its icon.
 */
public class StickerItem {
    public String name;
    public String path;
    public int iconId;

    public StickerItem(String name, String path, int iconId) {
        this.name = name;
        this.path = path;
        this.iconId = iconId;
    }
}
