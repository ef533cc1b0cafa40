/*
 * A RelativeLayout that checks the visible window frame on each layout pass and measures how far
 * its bottom has risen from the first bottom it saw. When that amount changes, it reruns
 * fitSystemWindows so that only a bottom inset is applied. The inset comes from the risen amount
 * or the navigation bar height, depending on whether a bar is detected now and whether one was
 * present at first layout. The listener writes mScreenHeight, mOldh and mNowh before
 * fitSystemWindows reads them. The context must be an Activity, because it is cast to one
 * throughout.
 */
package com.welnotix.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welnotix.android.sdk.lib.util.LogUtils;

public class StrongWindowSoftInputModeLayout extends RelativeLayout {

    private static String TAG = StrongWindowSoftInputModeLayout.class.getName();

    /**
     * Bar state at the first layout pass; when the keyboard is up, it decides whether the bar
     * height is added to the bottom inset.
     */
    private boolean defaultNavIsShow;

    public StrongWindowSoftInputModeLayout(Context context)
    {
        super(context);
    }

    public StrongWindowSoftInputModeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor registers the listener, and XML inflation uses it; layouts built
        // with the other constructors never track changes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout()
            {
                // The visible frame's bottom rises when the keyboard or the navigation bar covers
                // the window; the Activity cast throws for any other context.
                Rect r = new Rect();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The first bottom seen becomes the baseline, and all later changes are measured
                // against it.
                if (0 == mScreenHeight) {
                    mScreenHeight = r.bottom;
                    defaultNavIsShow = checkNavigationBarShow(getContext(), ((Activity) getContext()).getWindow());
                }

                LogUtils.d(TAG, defaultNavIsShow + "屏幕高度" + mScreenHeight);

                // For example, a baseline of 2000 and a bottom of 1200 gives 800 covered pixels; 0
                // means the bottom is back at the baseline.
                mNowh = mScreenHeight - r.bottom;
                // mOldh is -1 only before the first pass, so that pass just records a value
                // without reapplying insets.
                if (mOldh != -1) {
                    if (mNowh != mOldh) {
                        // The empty Rect is filled in by fitSystemWindows itself, from mNowh and
                        // the bar state.
                        fitSystemWindows(new Rect());
                        if (mNowh > 0) {
                            // 导航出现
                            LogUtils.d(TAG, "导航出现" + mNowh);
                        } else {
                            // 导航消失
                            LogUtils.d(TAG, "导航消失" + mNowh);
                        }
                    }
                }

                mOldh = mNowh;
            }
        });
    }

    public StrongWindowSoftInputModeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public StrongWindowSoftInputModeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Left, top and right insets as last received, at indexes 0 to 2.
     */
    private int[] mInsets = new int[4];

    /**
     * Covered height from the previous pass; -1 until the first pass.
     */
    private int mOldh = -1;
    private int mNowh = -1;
    
    /**
     * Bottom of the visible frame from the first layout pass; 0 means it has not been recorded
     * yet.
     */
    protected int mScreenHeight = 0;

    @SuppressLint("NewApi")
    @Override
    protected final boolean fitSystemWindows(Rect insets)
    {
        // Below KitKat the insets go to the default handling unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;

            // Zeroing left, top and right leaves only a bottom inset, so the content extends under
            // the status bar and side bars.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
            boolean navIsShow = checkNavigationBarShow(getContext(), ((Activity) getContext()).getWindow());
            // Looks up the platform dimension by name; if the name is not found, the resulting id
            // is 0 and getDimensionPixelSize throws.
            int navigationBarHeight = ((Activity) getContext()).getResources()
                    .getDimensionPixelSize(((Activity) getContext()).getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

            // With a bar showing, mNowh picks the bottom inset. A value of 0 or -1 gives the bar
            // height. From 1 to 150 counts as the bar alone. Above 150 counts as the keyboard,
            // with the bar height added if a bar was present at first layout; for example, 800
            // plus a 126 bar gives 926.
            if (navIsShow) {
                LogUtils.d(TAG, "1导航" + mNowh);
                // 现在导航在
                if (mNowh == 0 || mNowh == -1) {
                    LogUtils.d(TAG, "导航还原");
                    insets.bottom = navigationBarHeight;
                } else if (mNowh >0 && mNowh <=150) {
                    LogUtils.d(TAG, "导航无到有");
                    insets.bottom = mNowh;
                }else if (mNowh > 150) {
                    LogUtils.d(TAG, "导航输入法");
                    insets.bottom = defaultNavIsShow ? mNowh + navigationBarHeight : mNowh;
                }  else {
                    // 导航从有到无
                    LogUtils.d(TAG, "导航有到无");
                    // Only negative values other than -1 reach here, and they are used as they
                    // are.
                    insets.bottom = mNowh;
                }

            } else {
                // 现在导航没有
                LogUtils.d(TAG, "导航无的时候还原");
                // Without a bar, only a rise over 150 (taken as the keyboard) pads the bottom;
                // anything else gives 0.
                insets.bottom = mNowh > 150 ? mNowh : 0;
            }
        }
        // The default handling applies the edited Rect as padding when fitsSystemWindows is set.
        return super.fitSystemWindows(insets);
    }

    /**
     * Reports a bar when the real display is wider than the app area or, failing that, taller; for
     * example, real 2340 against 2210 gives true.
     */
    private boolean hasNavigationBar(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int realWidth = metrics.widthPixels;
        int displayHeight = realHeight;
        int displayWidth = realWidth;

        metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        displayHeight = metrics.heightPixels;
        displayWidth = metrics.widthPixels;

        boolean hasNavigationBar = false;
        hasNavigationBar = realWidth - displayWidth > 0;
        if (!hasNavigationBar) {
            hasNavigationBar = realHeight - displayHeight > 0;
        }
        return hasNavigationBar;
    }

    /**
     * 判断窗口当前是否显示导航栏
     * 
     * @param context Context对象
     * @param window Window对象
     * @return 存在返回true不存在返回false
     */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        // In landscape (orientation 2), any difference between the content width and the real
        // width returns true. In portrait, any visible-frame bottom other than the real height
        // returns true, so a raised keyboard also counts as a bar.
        Display display = window.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();

        // 获取真实尺寸
        display.getRealSize(realSize);

        View decorView = window.getDecorView();
        int orientation = context.getResources().getConfiguration().orientation;
        if (2 == orientation) {
            // 横屏时比较内容区宽度
            View content = decorView.findViewById(android.R.id.content);
            // Before the content view is laid out its width is 0, which also returns true.
            if (realSize.x != content.getWidth()) {
                return true;
            }
        } else {
            // 竖屏时比较可见区域底部
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom != realSize.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same comparison as hasNavigationBar. Below API 17 the real metrics stay zero, so
     * both differences are negative and the result is false.
     */
    private static boolean hasNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        }

        int realHeight = metrics.heightPixels;
        int realWidth = metrics.widthPixels;

        int displayHeight = realHeight;
        int displayWidth = realWidth;

        metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        displayHeight = metrics.heightPixels;
        displayWidth = metrics.widthPixels;

        boolean hasNavigationBar = false;
        hasNavigationBar = realWidth - displayWidth > 0;
        if (!hasNavigationBar) {
            hasNavigationBar = realHeight - displayHeight > 0;
        }
        return hasNavigationBar;
    }

    @SuppressLint("NewApi")
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// From API 20 on, the left, top and right insets are stored and then stripped, leaving
		// only the bottom, as fitSystemWindows does. Lower versions return the insets without
		// calling super.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mInsets[0] = insets.getSystemWindowInsetLeft();
			Log.e("mInsets[0]", mInsets[0] + "");

			mInsets[1] = insets.getSystemWindowInsetTop();
			Log.e("mInsets[1]", mInsets[1] + "");

			mInsets[2] = insets.getSystemWindowInsetRight();
			Log.e("mInsets[2]", mInsets[2] + "");

			insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
			// Super applies the trimmed insets, and its result goes back to the parent.
			insets = super.onApplyWindowInsets(insets);
		}
		return insets;
    }

}
