package com.welnotix.android.widget.live.animation;

/**
 * One point of a ViewPath. operation tells how the path reaches it (see ViewPathEvaluator): 0 moves
 * there, 3 is a cubic curve through the control points (x, y) and (x1, y1) ending at (x2, y2).
 */
public class ViewPoint {
    static final int MOVE = 0;
    static final int CUBIC = 3;

    public float x, y;
    public float x1, y1;
    public float x2, y2;
    public int operation;

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    ViewPoint(float x, float y, float x1, float y1, float x2, float y2, int operation) {
        this(x, y);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.operation = operation;
    }
}
