// Stand-in for SmartRefreshLayout 1.x's InternalClassics: base of the classic text headers and
// footers; keeps their colours and icon size, paints the background in the primary colour and
// holds the finished state on screen for finishDuration ms.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class InternalClassics<T extends InternalClassics> extends InternalAbstract {

    protected int mPrimaryColor;
    protected int mAccentColor;
    protected boolean mSetPrimaryColor;
    protected boolean mSetAccentColor;
    protected int mDrawableSizePx;
    protected int mFinishDuration = 500;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawableSizePx = dp(20);
        setMinimumHeight(dp(60));
    }

    protected int dp(float value) {
        return (int) (0.5f + value * getResources().getDisplayMetrics().density);
    }

    /** Size (dp) of the progress icon. */
    public T setDrawableSize(float dp) {
        mDrawableSizePx = dp(dp);
        onStyleChanged();
        return (T) this;
    }

    public T setFinishDuration(int delay) {
        mFinishDuration = delay;
        return (T) this;
    }

    public T setPrimaryColor(int primaryColor) {
        mSetPrimaryColor = true;
        mPrimaryColor = primaryColor;
        setBackgroundColor(primaryColor);
        return (T) this;
    }

    public T setAccentColor(int accentColor) {
        mSetAccentColor = true;
        mAccentColor = accentColor;
        onStyleChanged();
        return (T) this;
    }

    /** Colours: the background first, then the text and icon colour. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    /** Lets subclasses apply a changed colour or icon size to their views. */
    protected void onStyleChanged() {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return mFinishDuration;
    }
}
