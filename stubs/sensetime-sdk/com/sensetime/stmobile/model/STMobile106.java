// Stand-in for SenseTime STMobile's STMobile106: one face with its 106 landmark points.
package com.sensetime.stmobile.model;

import android.graphics.PointF;
import android.graphics.Rect;

public class STMobile106 {
    public Rect rect = new Rect();
    public float score;
    public PointF[] points = new PointF[0];
    public float yaw;
    public float pitch;
    public float roll;
    public int id;
}
