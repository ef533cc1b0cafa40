package com.sensetime.model;

import java.io.Serializable;

/**
 * A sticker the engine loads: its name and the local path of its package.
 */
public class StickerBaseModel implements Serializable {
    public String name;
    public String localPath;
}
