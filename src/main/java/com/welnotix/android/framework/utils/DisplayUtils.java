/*
 * Caches screen metrics from a Context so static helpers can convert units and report screen
 * sizes. init must run first: the getters return 0 while displayMetrics or resources are null, and
 * the size methods dereference context directly. init also sorts width and height into a short and
 * a long side and pushes a width-based flag into ShowConfig. The real screen size for each
 * orientation and the isTablet answer are computed once and then reused.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welnotix.android.autosize.utils.AutoSizeUtils;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import java.lang.reflect.Field;

/**
 * DisplayMetrics工具类，使用前需要调用DisplayUtils.init
 */
public class DisplayUtils {


    private static DisplayMetrics displayMetrics = null;
    private static Resources resources = null;
    // 屏幕短边
    private static int shortSide = 0;
    // 屏幕长边
    private static int longSide = 0;

    private static Context context;
    
    private static volatile boolean tabletChecked = false; 
    private static volatile boolean tabletFlag =false; 
    private static @NonNull volatile Point[] realSizes = new Point[2];

    /**
     * 初始化操作
     */
    public static void init(Context context) {
        DisplayUtils.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        resources = context.getResources();

        shortSide = displayMetrics.widthPixels;
        longSide = displayMetrics.heightPixels;
        // Swapping makes the sides independent of the orientation at init time; for example,
        // 2340x1080 in landscape still gives short 1080 and long 2340.
        if (shortSide > longSide) {
            int tmp = shortSide;
            shortSide = longSide;
            longSide = tmp;
        }
        updateTabletFlag();
    }

    public static float getDensity() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.density;
    }

    public static int getDimenPixelSize(int resId) {
        if (resources == null) {
            return 0;
        }
        return resources.getDimensionPixelSize(resId);
    }

    /**
     * 功能： px(设备像素)转换成dp(与密度无关的像素)
     */
    public static int pxToDp(int pxValue) {
        if (displayMetrics == null) {
            return 0;
        }
        // Adding 0.5 rounds to the nearest value; for example, 300 px at density 2.75 is 109.09,
        // which gives 109.
        return (int) (pxValue / displayMetrics.density + 0.5f);
    }

    private static void updateTabletFlag(){
        if(displayMetrics == null){
            return;
        }
        boolean isTabletFlag = false;
        // True when the raw width is over 1024 px or at least 480 dp. For example, 1080 px passes
        // on width alone, while 800 px at density 2 is 400 dp and fails.
        if(displayMetrics.widthPixels>1024 || displayMetrics.widthPixels / displayMetrics.density >= 480){
            isTabletFlag = true;
        }

        ShowConfig.setClipReadState(isTabletFlag);

    }

    public static float toAutoSize(float pt){
        return AutoSizeUtils.pt2px(BaseApplication.application, pt);
    }

    /**
     * 功能： dp(与密度无关的像素)转换成px(设备像素)
     */
    public static float dpToPx(float dpValue) {
        return AutoSizeUtils.dp2px(BaseApplication.application, dpValue);
    }

    /**
     * 功能： dp(与密度无关的像素)转换成px(设备像素)
     */
    public static int dpToPxInt(int dpValue) {
        return AutoSizeUtils.dp2px(BaseApplication.application, dpValue);
    }

    // 获取状态栏高度
    public static int getStatusBarHeight() {
        if (resources == null) {
            return 0;
        }
        // 19 dp is the fallback if the reflective lookup of the system status_bar_height dimension
        // throws.
        int statusBarHeight = dpToPxInt(19);
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            statusBarHeight = resources.getDimensionPixelSize(Integer.parseInt(field.get(object).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Doubles whichever height was found when EnvironmentUtils reports a doubled status bar.
        return EnvironmentUtils.isStatusBarDoubled() ? statusBarHeight * 2 : statusBarHeight;
    }

    public static int getShortSide() {
        return shortSide;
    }

    public static int getLongSide() {
        return longSide;
    }
    
    public static int getRealScreenHeight() {
        if (Build.VERSION.SDK_INT < 17) {
            return getLongSide();
        }

        int orientation = context.getResources().getConfiguration().orientation;
        // Slot 0 caches the portrait size and slot 1 every other orientation, each filled on first
        // use; reading .y gives the height in that orientation.
        int side = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        
        if (realSizes[side] == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return getLongSide();
            }
            Display dsp = wm.getDefaultDisplay();
            Point rs = new Point();
            dsp.getRealSize(rs);
            realSizes[side] = rs;
        }
        return realSizes[side].y;
    }
   
    public static boolean isTablet() {
        if (tabletChecked) {
            return tabletFlag;
        }
        // The flag is marked checked before it is computed, so the first result, including the
        // false below API 21, is returned on every later call.
        tabletChecked = true;
        tabletFlag = false;
        
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display dsp = wm.getDefaultDisplay();
            Point rs = new Point();
            dsp.getRealSize(rs);
            float min = rs.x;
            float max = rs.y;
            if (rs.x > rs.y) {
                min = rs.y;
                max = rs.x;
            }

            // Sets the flag when the long-to-short ratio is at least 1.97. For example, 2340x1080
            // is about 2.17 and sets it, while 1920x1080 is about 1.78 and does not.
            if (max / min >= 1.97f) {
                tabletFlag = true;
            }
        }

        return tabletFlag;
    }
}
