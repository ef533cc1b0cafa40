/*
 * Animates a view along a path while it spins, pops in with a brief overshoot and fades out. The
 * running counter and main-thread handler live here so that PathAnimatorListener can update the
 * count and post view removals.
 */
package com.welnotix.android.widget.live.bottom;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

public class PathAnimator extends AbstractPathAnimator {

    /**
     * PathAnimatorListener increments this on animation start and decrements it on end.
     */
    AtomicInteger runningCount = new AtomicInteger(0);//正在执行动画的个数
    /**
     * This is bound to the main looper, so posted view removals run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the target along a path, spins it, scales it in and fades it out as the animation
     * runs. The constructor takes the path, the end rotation and the view to move.
     */
    static class FloatAnimation extends Animation {
        private PathMeasure pathMeasure;
        private float pathLength;
        private float rotationDegrees;
        private View target;

        FloatAnimation(Path path, float rotation, View target) {
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
            rotationDegrees = rotation;
            this.target = target;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            final Matrix matrix = transformation.getMatrix();
            // Only the position is written into the matrix, and the path tangent is ignored. The
            // spin comes from setRotation below instead.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG);
            float rotation = rotationDegrees * interpolatedTime;
            target.setRotation(rotation);
            //time-------3000ms
            //ms---------1
            float ms = 3000 * interpolatedTime;
            float scale;
            // A 3000 ms span makes 200 ms equal to 1/15 (60/900) of the animation and 300 ms equal
            // to 0.1 (90/900). For example, at interpolatedTime 1/30 (100 ms), scale = 0.5 * 0.9 +
            // 0.2 = 0.65.
            if (ms < 200) {
                scale = mapRange(interpolatedTime, 0, 60.0f / 900.0f, 0.2f, 1.1f);
            } else if (ms < 300) {
                scale = mapRange(interpolatedTime, 60.0f / 900.0f, 90.0f / 900.0f, 1.1f, 1.0f);
            } else {
                scale = 1;
            }

            target.setScaleX(scale);
            target.setScaleY(scale);
            // Opacity falls linearly from 1 at the start to 0 at the end.
            transformation.setAlpha(1 - interpolatedTime);
        }

    }

    /**
     * Maps a value linearly from one range to another without clamping. For example, mapRange(0.5,
     * 0, 1, 10, 20) gives 15.
     */
    private static float mapRange(double in, double inMin, double inMax,
                                  double outMin, double outMax) {
        return (float) ((in - inMin) / (inMax - inMin) * (outMax - outMin) + outMin);
    }

}
