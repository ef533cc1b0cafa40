/*
 * Holds a point, a target and a per-step velocity, and moves the point one step toward the target
 * on each update call.
 */
package com.welnotix.android.widget.shape;

/**
 * Description : 形状类，记录图形x,y坐标以及x,y轴速率，提供update方法用于动画
 */
public class Shape {

    float x;
    float y;
    float destX;
    float destY;
    float sx;
    float sy;

    void update() {
        x = x + sx;
        y = y + sy;
        // Each axis is clamped to its target only in its direction of travel, so an axis with zero
        // speed never moves.
        if (sx > 0 && x > destX) {
            x = destX;
        }
        if (sx < 0 && x < destX) {
            x = destX;
        }
        if (sy > 0 && y > destY) {
            y = destY;

        }
        if (sy < 0 && y < destY) {
            y = destY;
        }
    }

}
