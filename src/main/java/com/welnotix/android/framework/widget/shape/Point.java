package com.welnotix.android.framework.widget.shape;

/**
 * A point of a shape outline, in pixels, as ShapeXmlParser reads it from a points file.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
