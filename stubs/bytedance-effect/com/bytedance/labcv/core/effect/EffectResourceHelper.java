// Stand-in for ByteDance effect SDK's EffectResourceHelper: where the effect resources and the
// licence live under the app's files folder.
package com.bytedance.labcv.core.effect;

import android.content.Context;

import java.io.File;

public class EffectResourceHelper {
    private static final String ROOT = "effect";
    private final Context context;

    public EffectResourceHelper(Context context) {
        this.context = context;
    }

    public static String getEffectResourcePath(Context context) {
        return new File(context.getFilesDir(), ROOT).getAbsolutePath();
    }

    public static String getEffectBeautyResourcePath(Context context) {
        return new File(getEffectResourcePath(context), "resource").getAbsolutePath();
    }

    public static String getLicensePath(Context context) {
        return new File(getEffectResourcePath(context), "license").getAbsolutePath();
    }

    private String resource(String name) {
        return new File(getEffectBeautyResourcePath(context), name).getAbsolutePath();
    }

    public String getFilterPath() {
        return resource("FilterResource.bundle/Filter");
    }

    public String getFilterPath(String filter) {
        return new File(getFilterPath(), filter).getAbsolutePath();
    }

    public String getStickerPath(String sticker) {
        return new File(resource("StickerResource.bundle"), sticker).getAbsolutePath();
    }

    public String getStickerIconPath() {
        return resource("StickerResource.bundle/icons");
    }

    public String getComposePath() {
        return resource("ComposeMakeup.bundle/ComposeMakeup");
    }
}
