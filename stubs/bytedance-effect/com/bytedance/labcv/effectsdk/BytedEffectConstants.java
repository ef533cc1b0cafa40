// Stand-in for ByteDance effect SDK's BytedEffectConstants: rotations and texture formats.
package com.bytedance.labcv.effectsdk;

public final class BytedEffectConstants {
    private BytedEffectConstants() {
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270
    }

    public enum TextureFormat {
        Texure2D, Texture_Oes
    }
}
