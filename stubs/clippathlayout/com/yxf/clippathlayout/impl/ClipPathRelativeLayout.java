// Stand-in for ClipPathLayout's ClipPathRelativeLayout: a RelativeLayout that draws each child it
// holds a PathInfo for only inside that child's path, and keeps a touch outside the path (inside
// the child's box) for itself.
package com.yxf.clippathlayout.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yxf.clippathlayout.ClipPathLayout;
import com.yxf.clippathlayout.PathInfo;

import java.util.HashMap;
import java.util.Map;

public class ClipPathRelativeLayout extends RelativeLayout implements ClipPathLayout {

    private final Map<View, PathInfo> infos = new HashMap<>();
    private final Path shifted = new Path();

    public ClipPathRelativeLayout(Context context) {
        super(context);
    }

    public ClipPathRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipPathRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyPathInfo(PathInfo info) {
        infos.put(info.getTarget(), info);
        invalidate();
    }

    @Override
    public void cancelPathInfo(View child) {
        if (infos.remove(child) != null) {
            invalidate();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        infos.remove(child);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        PathInfo info = infos.get(child);
        Path path = info != null && (info.getApplyFlag() & PathInfo.APPLY_FLAG_DRAW) != 0 ? info.getPath() : null;
        if (path == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        path.offset(child.getX(), child.getY(), shifted);
        int saved = canvas.save();
        // The clip here ignores the PathInfo's anti-alias setting, since canvas.clipPath cuts hard
        // edges, while the library smooths the edge when anti-alias is set.
        canvas.clipPath(shifted);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = topChildAt(ev.getX(), ev.getY());
            PathInfo info = child == null ? null : infos.get(child);
            if (info != null && (info.getApplyFlag() & PathInfo.APPLY_FLAG_TOUCH) != 0) {
                Path path = info.getPath();
                if (path != null) {
                    Region region = new Region();
                    region.setPath(path, new Region(0, 0, child.getWidth(), child.getHeight()));
                    if (!region.contains((int) (ev.getX() - child.getX()), (int) (ev.getY() - child.getY()))) {
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private View topChildAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (c.getVisibility() == VISIBLE && x >= c.getX() && x < c.getX() + c.getWidth()
                    && y >= c.getY() && y < c.getY() + c.getHeight()) {
                return c;
            }
        }
        return null;
    }
}
