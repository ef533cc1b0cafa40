// Stand-in for ByteDance effect SDK's ImageUtil: texture helpers of the effect renderer. Nothing is
// drawn; the texture ids handed back are 0 or the input unchanged.
package com.bytedance.labcv.core.util;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

public class ImageUtil {
    /** A rotation and flip to apply while copying a texture. */
    public static class Transition {
        private float degree;
        private boolean flipX;
        private boolean flipY;

        public Transition rotate(float degree) {
            this.degree += degree;
            return this;
        }

        public Transition rotate(int degree) {
            return rotate((float) degree);
        }

        public Transition flip(boolean x, boolean y) {
            flipX = x;
            flipY = y;
            return this;
        }
    }

    public int prepareTexture(int width, int height) {
        return 0;
    }

    public int transferTextureToTexture(int texture, BytedEffectConstants.TextureFormat inputFormat,
                                        BytedEffectConstants.TextureFormat outputFormat,
                                        int width, int height, Transition transition) {
        return texture;
    }

    public void release() {
    }
}
