package com.welnotix.android.widget.live.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * A path for ObjectAnimator.ofObject with ViewPathEvaluator: each call adds one point, and
 * getPoints() gives them in order as the animator's values.
 */
public class ViewPath {
    private final List<ViewPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(new ViewPoint(x, y, 0, 0, 0, 0, ViewPoint.MOVE));
    }

    /** A cubic curve from the last point through (x, y) and (x1, y1) to (x2, y2). */
    public void curveTo(float x, float y, float x1, float y1, float x2, float y2) {
        points.add(new ViewPoint(x, y, x1, y1, x2, y2, ViewPoint.CUBIC));
    }

    public List<ViewPoint> getPoints() {
        return points;
    }
}
