/*
 * Loads custom typefaces from the app's assets and caches each one in a static field so that later
 * calls reuse it. init stores the context used by getDinBoldItalic and builds the singleton, whose
 * constructor preloads only the icon font. The other getters load lazily through the
 * BaseApplication context. If loading fails, they log, request garbage collection and return null,
 * and the field stays null so the next call retries.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class TypefaceUtils {
    protected static Typeface dinCondensedTypeface;
    protected static Typeface dinProBoldTypeface;
    protected static Typeface dinProMediumTypeface;
    protected static Typeface dinBoldItalicTypeface;
    /**
     * Filled eagerly by init through the constructor, and lazily by getIconFont if that did not
     * happen.
     */
    protected static Typeface iconTypeface;

    public static Typeface sansSerif = Typeface.SANS_SERIF;
    private static String logTag = "TypefaceUtils";
    private static Context appContext;
    private static TypefaceUtils instance;

    private static void loadDinCondensed(Context context) {
        dinCondensedTypeface = Typeface.createFromAsset(context.getAssets(), "font/dincondensed.ttf");
    }

    private static void loadDinProBold(Context context) {
        dinProBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/dinprobold.ttf");
    }

    private static void loadDinProMedium(Context context) {
        dinProMediumTypeface = Typeface.createFromAsset(context.getAssets(), "font/dinpromedium.otf");
    }

    private static void loadIconFont(Context context) {
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
    }

    private TypefaceUtils(Context context) {
        loadIconFont(context);
    }

    /**
     * Creates the instance only on the first call; later contexts are ignored, so the icon font is
     * preloaded once.
     */
    private static synchronized TypefaceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceUtils(context);
        }
        return instance;
    }

    /**
     * Uses appContext, so init must run first; unlike the other getters, any loading failure here
     * is thrown to the caller rather than turned into null.
     */
    public static Typeface getDinBoldItalic() {
        if (dinBoldItalicTypeface == null) {
            dinBoldItalicTypeface = Typeface.createFromAsset(appContext.getAssets(), "font/din_boldItalic_feed.otf");
        }
        return dinBoldItalicTypeface;
    }

    /**
     * A null return means loading failed; callers must handle it, and the next call tries again.
     */
    public static Typeface getDinProBold() {
        if (dinProBoldTypeface == null) {
            try {
                loadDinProBold(BaseApplication.getApplication().getApplicationContext());
            } catch (Exception e) {
                LogUtils.e(logTag, "reCreat DinProBold error!!!");
                System.gc();
                return null;
            }
        }
        return dinProBoldTypeface;
    }

    public static Typeface getDinProMedium() {
        if (dinProMediumTypeface == null) {
            try {
                loadDinProMedium(BaseApplication.getApplication().getApplicationContext());
            } catch (Exception e) {
                LogUtils.e(logTag, "reCreat DinProMedium error!!!");
                System.gc();
                return null;
            }
        }
        return dinProMediumTypeface;
    }

    /**
     * Same lazy pattern as the getters above, for the condensed font.
     */
    public static Typeface getDinCondensed() {
        if (dinCondensedTypeface == null) {
            try {
                loadDinCondensed(BaseApplication.getApplication().getApplicationContext());
            } catch (Exception e) {
                LogUtils.e(logTag, "reCreat mDinfont error!!!");
                System.gc();
                return null;
            }
        }
        return dinCondensedTypeface;
    }

    public static Typeface getIconFont() {
        if (iconTypeface == null) {
            try {
                loadIconFont(BaseApplication.getApplication().getApplicationContext());
            } catch (Exception e) {
                LogUtils.e(logTag, "reCreat iconfont error!!!");
                System.gc();
                return null;
            }
        }
        return iconTypeface;
    }

    /**
     * Call once at startup with a context that stays valid, because it is kept statically for
     * getDinBoldItalic.
     */
    public static void init(Context context){
        appContext=context;
        getInstance(context);
    }
}
