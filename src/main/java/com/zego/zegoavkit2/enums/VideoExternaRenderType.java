/*
 * Enumerates external video render types, each mapped to a fixed integer code.
 */
package com.zego.zegoavkit2.enums;

/**
 * 外部渲染类型
 */
public enum  VideoExternaRenderType {
    // 高级
    ADVANCED(1);

    private int mType;
    VideoExternaRenderType(int type) {
        mType = type;
    }

    /**
     * Returns the stored code, for example 1 for ADVANCED.
     */
    public int value() {
        return mType;
    }
}
