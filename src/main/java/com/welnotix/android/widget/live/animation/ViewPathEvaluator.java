/*
 * Computes one point on a path segment for a property animation of ViewPoint values. The end
 * point's operation code picks the segment shape, and the start point supplies where the segment
 * begins. Code 1 is a straight line, 2 a quadratic curve and 3 a cubic curve. Code 0 and every
 * other code return the end point's x,y whatever the fraction.
 */
package com.welnotix.android.widget.live.animation;

import android.animation.TypeEvaluator;

public class ViewPathEvaluator implements TypeEvaluator<ViewPoint> {

    @Override
    public ViewPoint evaluate(float fraction, ViewPoint startValue, ViewPoint endValue) {
        float x = 0, y = 0;

        // straight line
        if (endValue.operation == 1)
        {
            // The segment starts where the previous one ended. A quadratic point (2) ends at
            // x1,y1, a cubic point (3) at x2,y2, and any other point at x,y.
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            startX = (startValue.operation == 3) ? startValue.x2 : startX;

            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            startY = (startValue.operation == 3) ? startValue.y2 : startY;

            // Linear blend: start x 40, end x 100 and fraction 0.25 give (100 - 40) * 0.25 + 40 =
            // 55.
            x = (endValue.x - startX) * fraction + startX;
            y = (endValue.y - startY) * fraction + startY;
        }
        // cubic Bezier
        else if (endValue.operation == 3)
        {
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            startX = (startValue.operation == 3) ? startValue.x2 : startX;
            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            startY = (startValue.operation == 3) ? startValue.y2 : startY;

            float oneMinuFraction = 1.0F - fraction;

            // Cubic Bernstein form, with x,y and x1,y1 as control points and x2,y2 as the end
            // point. Fraction 0 yields the start and fraction 1 yields x2,y2. At 0.5 the four
            // weights are 0.125, 0.375, 0.375 and 0.125.
            x = startX * oneMinuFraction * oneMinuFraction * oneMinuFraction + 3.0F * endValue.x * oneMinuFraction
                    * oneMinuFraction * fraction + 3.0F * endValue.x1 * oneMinuFraction * fraction * fraction +
                    endValue.x2 * fraction * fraction * fraction;

            y = startY * oneMinuFraction * oneMinuFraction * oneMinuFraction + 3.0F * endValue.y * oneMinuFraction
                    * oneMinuFraction * fraction + 3.0F * endValue.y1 * oneMinuFraction * fraction * fraction +
                    endValue.y2 * fraction * fraction * fraction;
        }
        else if (endValue.operation == 0)
        {
            x = endValue.x;
            y = endValue.y;
        }
        // quadratic Bezier
        else if (endValue.operation == 2)
        {
            // Both ternaries test mutually exclusive codes, so this order picks the same start as
            // the other branches.
            float startX = startValue.operation == 3 ? startValue.x2 : startValue.x;
            startX = (startValue.operation == 2) ? startValue.x1 : startX;
            float startY = startValue.operation == 3 ? startValue.y2 : startValue.y;
            startY = (startValue.operation == 2) ? startValue.y1 : startY;

            float oneMinuFraction = 1.0F - fraction;

            // Quadratic form, with x,y as the control point and x1,y1 as the end point. At
            // fraction 0.5 the weights are 0.25, 0.5 and 0.25.
            x = startX * oneMinuFraction * oneMinuFraction + endValue.x * 2.0F * oneMinuFraction * fraction +
                    endValue.x1 * fraction * fraction ;

            y = startY * oneMinuFraction * oneMinuFraction + endValue.y * 2.0F * oneMinuFraction * fraction +
                    endValue.y1 * fraction * fraction ;
        }
        else
        {
            x = endValue.x;
            y = endValue.y;
        }

        return new ViewPoint(x, y);
    }
}
