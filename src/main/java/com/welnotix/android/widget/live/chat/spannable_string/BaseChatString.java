/*
 * Holds the chat text fragments and colours that every chat string shares, as static fields loaded
 * from application string resources and from ThemeColor. The first constructor call fills them and
 * sets an init flag, and later instances reuse the cached values. updateTheme can recopy the theme
 * colours at any time. clear resets part of the cache and the flag, so the next constructor loads
 * everything again. Each instance also keeps the application context and an array of span
 * builders, which getSpans returns.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.ThemeColor;

public class BaseChatString {

    /**
     * Guards the one-time load in the constructor; only clear sets it back to false.
     */
    private static boolean mIsInit = false;

    protected static String mXTime;
    protected static String mGrandPrice;
    protected static String mInRoom;
    protected static String mShutupRoom;
    protected static String mProtectStar;
    protected static String mGuardStar;
    protected static String mRide;
    protected static String mTTShow;
    protected static String mPresent;
    protected static String mUnit;
    protected static String mSpace;
    /**
     * Constant two-space gap; being final, clear cannot touch it.
     */
    final protected static String SPACE_SEPARATION = "  ";
    protected static int mMobileTextColor;
    protected static int mMobileNameColor;
    public static int mMobileNickNameColor;
    protected static int mPurpleColor;
    protected static int mMobileVipNameColor;

    protected static int mMobileGuardNameColor;
    protected static int mMobileSystemColor;
    protected static int mMobileMarqueeColor;
    protected static int mEnterColor;
    protected static int mPrivateAtColor;
    protected static int mMobileGiftNickNameColor;
    protected static int mGiftGetColor;
    protected static int mGameTipColor;

    /**
     * Reads each theme colour from the ThemeColor singleton. A call after a theme change affects
     * only text built afterwards, because spans already created hold the old int values. The two
     * nickname colours are fixed literals, not theme values.
     */
    public static void updateTheme() {
        mMobileTextColor = ThemeColor.getInstance().mMobileTextColor;
        mMobileNameColor = ThemeColor.getInstance().mMobileNameColor;
        mPurpleColor = ThemeColor.getInstance().mPurpleColor;
        mMobileVipNameColor = ThemeColor.getInstance().mMobileVipNameColor;
        mMobileGuardNameColor = ThemeColor.getInstance().mMobileNameColor;
        mMobileSystemColor = ThemeColor.getInstance().mMobileSystemColor;
        mMobileMarqueeColor = ThemeColor.getInstance().mMobileMarqueeColor;
        mEnterColor = ThemeColor.getInstance().mEnterColor;
        mPrivateAtColor = ThemeColor.getInstance().mPrivateAtColor;
        mGiftGetColor = ThemeColor.getInstance().mGiftGetColor;
        mGameTipColor = ThemeColor.getInstance().mGameTipColor;
        mMobileNickNameColor = Color.parseColor("#FFE250");
        mMobileGiftNickNameColor = Color.parseColor("#FFC6DD");
    }

    protected SpannableStringBuilder[] mBuilderArray;
    protected Context mContext;

    public BaseChatString() {
        // Application context, so string lookups don't depend on whoever constructs the instance.
        mContext = BaseApplication.getApplication();
        // Only the first instance, or the first one after clear, loads the strings and colours;
        // the flag is set last, after updateTheme.
        if (!mIsInit) {
            mXTime = mContext.getString(R.string.x_time);
            mGrandPrice = mContext.getString(R.string.grand_price);
            mInRoom = mContext.getString(R.string.in_room);
            mShutupRoom = mContext.getString(R.string.shutup_room);
            mProtectStar = mContext.getString(R.string.protect_star);
            mGuardStar = mContext.getString(R.string.guard_star);
            mRide = mContext.getString(R.string.ride);
            mTTShow = mContext.getString(R.string.show);
            mPresent = mContext.getString(R.string.present);
            mUnit = mContext.getString(R.string.unit_with_space);
            mSpace = " ";
            updateTheme();
            mIsInit = true;
        }
    }

    /**
     * Does nothing unless loaded; once it runs, the next constructor call reloads everything.
     */
    public static void clear() {
        if (mIsInit) {
            mXTime = null;
            mGrandPrice = null;
            mInRoom = null;
            mShutupRoom = null;
            mRide = null;
            mTTShow = null;
            mPresent = null;
            mUnit = null;
            mPurpleColor = 0;
            mMobileNameColor = 0;
            mMobileVipNameColor = 0;
            mMobileGuardNameColor = 0;
            mMobileSystemColor = 0;
            mMobileMarqueeColor = 0;
            mIsInit = false;
        }
    }

    /**
     * Returns the array itself, not a copy, and null while nothing has assigned it.
     */
    public SpannableStringBuilder[] getSpans() {
        return mBuilderArray;
    }
}
