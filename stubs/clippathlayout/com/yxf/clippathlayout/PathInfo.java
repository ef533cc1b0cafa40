// Stand-in for ClipPathLayout's PathInfo: a view's clip path (from a PathGenerator) and whether
// it clips drawing (APPLY_FLAG_DRAW) and touches (APPLY_FLAG_TOUCH). apply() hands it to the
// view's ClipPathLayout parent; under any other parent the view is clipped to an outline made
// from the path.
package com.yxf.clippathlayout;

import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.yxf.clippathlayout.pathgenerator.PathGenerator;

public class PathInfo {

    public static final int APPLY_FLAG_DRAW = 1;
    public static final int APPLY_FLAG_TOUCH = 2;

    private final PathGenerator generator;
    private final View target;
    private final int applyFlag;
    private final boolean antiAlias;
    private Path path;

    private PathInfo(Builder builder) {
        generator = builder.generator;
        target = builder.target;
        applyFlag = builder.applyFlag;
        antiAlias = builder.antiAlias;
    }

    public View getTarget() {
        return target;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    /** The path for the target's current size (reusing the last one), or null. */
    public Path getPath() {
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            return null;
        }
        path = generator.generatePath(path, target, target.getWidth(), target.getHeight());
        return path;
    }

    public void apply() {
        ViewParent parent = target.getParent();
        if (parent instanceof ClipPathLayout) {
            ((ClipPathLayout) parent).applyPathInfo(this);
            return;
        }
        if ((applyFlag & APPLY_FLAG_DRAW) == 0) {
            return;
        }
        // The library clips inside its ClipPathLayout parents. This stub falls back to the view
        // outline under any other parent, which clips drawing but not touches.
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path p = getPath();
                if (p == null) {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                } else if (Build.VERSION.SDK_INT >= 30) {
                    outline.setPath(p);
                } else if (p.isConvex()) {
                    outline.setConvexPath(p);
                } else {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
        target.setClipToOutline(true);
        target.invalidateOutline();
    }

    public void cancel() {
        ViewParent parent = target.getParent();
        if (parent instanceof ClipPathLayout) {
            ((ClipPathLayout) parent).cancelPathInfo(target);
        } else {
            target.setClipToOutline(false);
            target.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }

    public static class Builder {
        private final PathGenerator generator;
        private final View target;
        private int applyFlag = APPLY_FLAG_DRAW | APPLY_FLAG_TOUCH;
        private boolean antiAlias;

        public Builder(PathGenerator generator, View target) {
            this.generator = generator;
            this.target = target;
        }

        public Builder setApplyFlag(int flag) {
            applyFlag = flag;
            return this;
        }

        public Builder setAntiAlias(boolean antiAlias) {
            this.antiAlias = antiAlias;
            return this;
        }

        public PathInfo create() {
            return new PathInfo(this);
        }
    }
}
