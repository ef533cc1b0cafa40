// Stand-in for ByteDance effect SDK's EffectDataManager: names the effect nodes and gives default
// intensities. Without the SDK's preset tables every item starts at the same middle value.
package com.bytedance.labcv.effect.manager;

import com.bytedance.labcv.common.model.EffectType;

public final class EffectDataManager {
    public static final String NODE_BEAUTY_LITE = "beauty_Android_lite";
    public static final String NODE_BEAUTY_STANDARD = "beauty_Android_standard";
    public static final String NODE_RESHAPE_LITE = "reshape_lite";
    public static final String NODE_RESHAPE_STANDARD = "reshape_standard";
    public static final String NODE_BEAUTY_4ITEMS = "beauty_4Items";

    /** The default every item gets, for each of the (at most two) keys of a node. */
    private static final float DEFAULT_INTENSITY = 0.5f;

    private EffectDataManager() {
    }

    public static String beautyNode(EffectType type) {
        return isLite(type) ? NODE_BEAUTY_LITE : NODE_BEAUTY_STANDARD;
    }

    public static String reshapeNode(EffectType type) {
        return isLite(type) ? NODE_RESHAPE_LITE : NODE_RESHAPE_STANDARD;
    }

    public static float[] getDefaultIntensity(int itemType, EffectType type) {
        return new float[]{DEFAULT_INTENSITY, DEFAULT_INTENSITY};
    }

    private static boolean isLite(EffectType type) {
        return type == EffectType.LITE_ASIA || type == EffectType.LITE_NOT_ASIA;
    }
}
