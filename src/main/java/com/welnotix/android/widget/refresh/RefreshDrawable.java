package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The pull-to-refresh indicator of a PullRefreshLayout: told how far the list is pulled
 * (setPercent), moved with it (offsetTopAndBottom), and run as an animation while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final Context mContext;
    private final PullRefreshLayout mRefreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public Context getContext() {
        return mContext;
    }

    public PullRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /** How far the pull has gone: 1 is the distance that starts a refresh. */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int... colors);

    /** Moves the indicator by offset px (a delta). */
    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
