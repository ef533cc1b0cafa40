package com.welnotix.android.widget.common.refresh;

import com.welnotix.android.framework.widget.shape.Point;

/**
 * The translation that makes a bitmap rotated about its top-left corner (Matrix.postRotate(degrees))
 * land as if it had turned about its own centre.
 */
public final class RotateTranslateOffset {

    private RotateTranslateOffset() {
    }

    /**
     * For a width x height bitmap turned by degrees about (0, 0): the offset that moves its turned
     * centre back onto (width / 2, height / 2).
     */
    public static Point offsetFor(int width, int height, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float cx = width / 2f;
        float cy = height / 2f;
        return new Point((float) (cx - (cx * cos - cy * sin)), (float) (cy - (cx * sin + cy * cos)));
    }
}
