/*
 * Plain int codes for beauty categories, reusing BeautyType's indices 0 to 4, plus a separate 0 to
 * 2 range for style choices.
 */
package com.sensetime.data;

public class SkinKey {
    public static final int TYPE_SKIN = 0;
    public static final int TYPE_EYE = 1;
    public static final int TYPE_NOISE = 2;
    public static final int TYPE_MOUSE = 3;
    public static final int TYPE_FACE = 4;
    public static final int TYPE_CAMERA = 5;

    public static final int STYLE_NATURE = 0;
    public static final int STYLE_TINY = 1;
    public static final int STYLE_POPULAR = 2;
}
