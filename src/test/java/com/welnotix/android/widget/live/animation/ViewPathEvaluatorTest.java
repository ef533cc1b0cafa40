/*
 * Checks the path evaluator. Between a move and a cubic segment it follows the Bézier curve from
 * the pen point through both control points to the end. When the end point is a move, it jumps
 * straight there.
 */
package com.welnotix.android.widget.live.animation;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class ViewPathEvaluatorTest {

    @Test
    public void aCubicSegmentRunsFromThePenThroughItsControlsToItsEnd() {
        ViewPath path = new ViewPath();
        path.moveTo(0, 0);
        path.curveTo(10, -8, 30, 5, 50, -18);
        // The list holds the move point, then the curve point, and the evaluator is given one pair
        // of these at a time.
        List<ViewPoint> points = path.getPoints();
        ViewPathEvaluator evaluator = new ViewPathEvaluator();

        ViewPoint start = evaluator.evaluate(0f, points.get(0), points.get(1));
        assertEquals(0f, start.x, 1e-4f);
        assertEquals(0f, start.y, 1e-4f);

        // Weights 1/8, 3/8, 3/8, 1/8 at the half-way point.
        ViewPoint middle = evaluator.evaluate(0.5f, points.get(0), points.get(1));
        // At t = 0.5, x = 0/8 + 3·10/8 + 3·30/8 + 50/8 = 21.25, and y = 3·(−8)/8 + 3·5/8 − 18/8 =
        // −3.375.
        assertEquals(21.25f, middle.x, 1e-4f);
        assertEquals(-3.375f, middle.y, 1e-4f);

        ViewPoint end = evaluator.evaluate(1f, points.get(0), points.get(1));
        assertEquals(50f, end.x, 1e-4f);
        assertEquals(-18f, end.y, 1e-4f);

        // A move jumps straight to its point.
        ViewPoint jump = evaluator.evaluate(0.3f, points.get(1), points.get(0));
        // The end is the move to (0, 0), so x is 0 even at t = 0.3.
        assertEquals(0f, jump.x, 1e-4f);
    }
}
