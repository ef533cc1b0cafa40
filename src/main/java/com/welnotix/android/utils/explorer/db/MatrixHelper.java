package com.welnotix.android.utils.explorer.db;

/**
 * A table's zoom and scroll: the scale (kept between the zoom limits) and the offset of its top
 * left corner.
 */
public class MatrixHelper {

    private float scale = 1f;
    private float translateX;
    private float translateY;
    private float minZoom = 1f;
    private float maxZoom = 1f;

    public float getScale() {
        return scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    void setZoomLimits(float maxZoom, float minZoom) {
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    void zoom(float factor) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale * factor));
    }

    /** Scrolls by the given distance; the table's top left corner never moves past the view's. */
    void translate(float dx, float dy) {
        translateX = Math.min(0f, translateX - dx);
        translateY = Math.min(0f, translateY - dy);
    }

    /** Back to the first cell at full size. */
    public void reset() {
        scale = 1f;
        translateX = 0f;
        translateY = 0f;
    }
}
