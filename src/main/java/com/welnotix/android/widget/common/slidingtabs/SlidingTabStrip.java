/*
 * Styles the tab views held as children of a supplied LinearLayout so that the selected one stands
 * out, without being a View itself. The selected index comes from setFirstSelectedPosition or
 * onViewPagerPageChanged. Each update looks up a label TextView and an icon view inside every
 * child by the ids from setTextViewId. It then applies colours from resources and an icon taken,
 * by child index, from either the icon-font strings or the image resource arrays. setTextViewId
 * and the matching setIconFont or setIconImage call must come before any update, and each array
 * must cover every child index. updateHomeTabState styles one child for a refreshing or idle state
 * and can animate a refresh indicator in or out.
 */
package com.welnotix.android.widget.common.slidingtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.DisplayUtils;

class SlidingTabStrip {

    /**
     * Fallback colour source kept beside an optional custom one; each setter on the strip that
     * takes colours fills this and drops the custom colorizer.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;
        private int[] mDividerColors;

        public final int getIndicatorColor(int position) {
            // The modulo cycles through the palette, e.g. three colours and position 4 give index
            // 1; an unset array throws NullPointerException and an empty one throws
            // ArithmeticException.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        public final int getDividerColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            mDividerColors = colors;
        }
    }

    /**
     * Index of the child drawn as selected; it stays 0 until setFirstSelectedPosition or a page
     * change sets it.
     */
    private int mSelectedPosition;
    private float mSelectionOffset;

    /**
     * Both start at -1 so a caller can tell no scroll state has been reported yet;
     * onViewPagerPageScrollStateChanged shifts current into last before storing the new value.
     */
    private int mCurrentScrollState = -1;
    private int mLastScrollState = -1;

    private SlidingTabLayout.TabColorizer mCustomTabColorizer;
    private final SimpleTabColorizer mDefaultTabColorizer;

    private Context mContext;
    private LinearLayout mRootView;
    private String mNormalIcon[];
    private String mPressedIcon[];
    /**
     * Drawable resource ids used in place of the icon-font strings when mUseIconFont is false.
     */
    private int mNormalIconImg[];
    private int mPressedIconImg[];
    private int mTextViewId;
    private int mIconViewId;
    /**
     * Decides whether the icon view found by mIconViewId is cast to TextView (icon font) or
     * ImageView, so it must match the child layout.
     */
    private boolean mUseIconFont = false;

    public SlidingTabStrip(Context context, LinearLayout rootView) {
        mContext = context;
        mRootView = rootView;
        mDefaultTabColorizer = new SimpleTabColorizer();
    }

    public void setUseIconFont(boolean useIconFont) {
        mUseIconFont = useIconFont;
    }

    public boolean useIconFont() {
        return mUseIconFont;
    }

    public void setFirstSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will
     *              give an even blend, 0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each RGB channel is a weighted sum truncated to int, e.g. red 200 and 40 at ratio 0.25
        // give 50 + 30 = 80; alpha is not blended and the result is opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Keeps the RGB channels of orgColor and replaces only its alpha.
     */
    private static int setColorAlpha(int orgColor, byte alpha) {
        int r = Color.red(orgColor);
        int g = Color.green(orgColor);
        int b = Color.blue(orgColor);
        return Color.argb(alpha, r, g, b);
    }

    public void updateTabState() {
        int childCount = mRootView.getChildCount();
        // With no children nothing is touched, so calling this before tabs are added is harmless.
        if (childCount > 0) {
            int icon_select_color = mContext.getResources().getColor(R.color.color_main_bottom_item_select);
            int icon_normal_color = mContext.getResources().getColor(R.color.color_main_bottom_item_normal);
            int backColor = mContext.getResources().getColor(R.color.sliding_tab_background);

            for (int i = 0; i < childCount; i++) {
                View childView = mRootView.getChildAt(i);
                // Every child gets the same background, so selection is shown only through text
                // colour, weight and icon.
                childView.setBackgroundColor(backColor);
                if (i == mSelectedPosition) {
                    // The label is assumed to exist in every child under mTextViewId; a missing
                    // view here would throw NullPointerException.
                    TextView textView = (TextView) childView.findViewById(mTextViewId);
                    textView.setTextColor(icon_select_color);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    if (mUseIconFont) {
                        TextView tabIcon = (TextView) childView.findViewById(mIconViewId);
                        tabIcon.setTextColor(icon_select_color);
                        // Icons are indexed by child position, so the pressed array needs an entry
                        // for each child.
                        tabIcon.setText(mPressedIcon[i]);
                    } else {
                        ImageView imgView = (ImageView) childView.findViewById(mIconViewId);
                        imgView.setImageResource(mPressedIconImg[i]);
                    }

                } else {
                    TextView textView = (TextView) childView.findViewById(mTextViewId);
                    textView.setTextColor(icon_normal_color);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    if (mUseIconFont) {
                        TextView tabIcon = (TextView) childView.findViewById(mIconViewId);
                        tabIcon.setTextColor(icon_normal_color);
                        tabIcon.setText(mNormalIcon[i]);
                    } else {
                        ImageView imgView = (ImageView) childView.findViewById(mIconViewId);
                        imgView.setImageResource(mNormalIconImg[i]);
                    }
                }
            }
        }
    }

    /**
     * Restyles only the child at refreshIndex, which must be a valid child index. Three cases
     * follow: selected and start, selected and not start, and any other. The first case changes
     * only the text colour, not the typeface or icon content. For example, with selection 0,
     * refreshIndex 0, start true and playAnim false, the refresh layout and image become visible
     * and the icon is hidden at once.
     */
    public void updateHomeTabState(boolean start, boolean playAnim, int refreshIndex) {
        if (mRootView.getChildCount() > 0) {
            int icon_select_color = mContext.getResources().getColor(R.color.color_main_bottom_item_select);
            int icon_normal_color = mContext.getResources().getColor(R.color.color_main_bottom_item_normal);
            int backColor = mContext.getResources().getColor(R.color.sliding_tab_background);
            int live_playing_color = mContext.getResources().getColor(R.color.sliding_tab_live_purple);
            // Looks for extra views by fixed ids, so the child layout must contain the refresh
            // layout, the refresh image and tab_img.
            View childView = mRootView.getChildAt(refreshIndex);
            childView.setBackgroundColor(backColor);
            TextView textView = (TextView) childView.findViewById(mTextViewId);

            TextView tabIcon = null;
            ImageView imgView = null;
            // Only the view matching the icon mode is looked up; the other reference stays null
            // and is never used in that mode.
            if (mUseIconFont) {
                tabIcon = (TextView) childView.findViewById(mIconViewId);
            } else {
                imgView = (ImageView) childView.findViewById(mIconViewId);
            }

            RelativeLayout homeRefreshLayout = (RelativeLayout) childView.findViewById(R.id.id_home_refresh_layout);
            ImageView refreshImg = (ImageView) childView.findViewById(R.id.id_home_refresh);
            ImageView tabImg = (ImageView) childView.findViewById(R.id.tab_img);
            if (refreshIndex == this.mSelectedPosition && start) {
                // 如果是home的，且正在刷新，显示的是准备动画或者移除动画
                textView.setTextColor(live_playing_color);

                if (playAnim) {
                    // Passes whichever icon view exists so the animation can hide it.
                    showRefreshAnimation(mUseIconFont ? tabIcon : imgView, homeRefreshLayout, refreshImg);
                } else {
                    homeRefreshLayout.setVisibility(View.VISIBLE);
                    refreshImg.setVisibility(View.VISIBLE);
                    if (mUseIconFont) {
                        tabIcon.setVisibility(View.GONE);
                    } else {
                        imgView.setVisibility(View.GONE);
                    }
                }
            } else if (refreshIndex == this.mSelectedPosition && !start) {
                // 如果home的，没有刷新，显示主页image
                textView.setTextColor(icon_select_color);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (mUseIconFont) {
                    tabIcon.setTextColor(icon_select_color);
                    tabIcon.setText(mPressedIcon[refreshIndex]);
                } else {
                    imgView.setImageResource(mPressedIconImg[refreshIndex]);
                }
                if (playAnim) {
                    // The selected icon content is set before the animation so it is already
                    // correct when showHomeAnimation makes it visible at the end.
                    showHomeAnimation(mUseIconFont ? tabIcon : imgView,
                            homeRefreshLayout, refreshImg, tabImg, refreshIndex);
                } else {
                    homeRefreshLayout.setVisibility(View.GONE);
                    refreshImg.setVisibility(View.GONE);
                    if (mUseIconFont) {
                        tabIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgView.setVisibility(View.VISIBLE);
                    }
                    // tabImg is hidden in this case and in the unselected one, so it stays visible
                    // only while a refresh is being shown.
                    tabImg.setVisibility(View.GONE);
                }
            } else {
                // Unselected: the refresh views are hidden outright and the normal icon is
                // restored, with no animation even when playAnim is true.
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(icon_normal_color);
                homeRefreshLayout.setVisibility(View.GONE);
                refreshImg.setVisibility(View.GONE);
                if (mUseIconFont) {
                    tabIcon.setTextColor(icon_normal_color);
                    tabIcon.setText(mNormalIcon[refreshIndex]);
                    tabIcon.setVisibility(View.VISIBLE);
                } else {
                    imgView.setImageResource(mNormalIconImg[refreshIndex]);
                    imgView.setVisibility(View.VISIBLE);
                }
                tabImg.setVisibility(View.GONE);
            }
        }
    }

    private void showRefreshAnimation(final View homeView, final View gifLayout, final View refreshImg) {
        // The icon is hidden and the refresh layout shown before any animation starts, so the
        // layout animates in where the icon was.
        homeView.setVisibility(View.GONE);
        gifLayout.setVisibility(View.VISIBLE);

        // This translation is started only from the scale animation's end callback, so the two run
        // one after the other; its own listener does nothing.
        final TranslateAnimation translateAnimation = AnimationUtils.buildTranslateAnimation(0, 0, DisplayUtils.dp2px(24), 0, 300, false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // This scale is built with 0.3f and 1 as its factor pairs and runs on the whole layout
        // first.
        final ScaleAnimation animation1 = AnimationUtils.buildScaleAnimation(0.3f, 1, 0.3f, 1, 200);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The refresh image is kept hidden while its parent layout scales, then shown just
                // as its translation begins.
                refreshImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshImg.setVisibility(View.VISIBLE);
                refreshImg.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gifLayout.startAnimation(animation1);
    }

    private void showHomeAnimation(final View homeView, final View gifLayout, final View gifImg, final ImageView homeImg, int fromTabIndex) {
        // Built with factors going from 1 to 0, so the layout shrinks away; the visibility swap
        // waits for onAnimationEnd, so the icon reappears only after the layout has vanished.
        final ScaleAnimation animation1 = AnimationUtils.buildScaleAnimation(1.00f, 0.00f, 1.00f, 0.0f, 300);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gifLayout.setVisibility(View.GONE);
                gifImg.setVisibility(View.GONE);
                homeView.setVisibility(View.VISIBLE);
                // homeImg is the tab_img view passed by updateHomeTabState; it is hidden together
                // with the refresh views.
                homeImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        gifLayout.startAnimation(animation1);

    }

    /**
     * Both ids are looked up inside every tab child; the second may name a TextView or an
     * ImageView depending on mUseIconFont.
     */
    public void setTextViewId(int viewId, int imgViewId) {
        mTextViewId = viewId;
        mIconViewId = imgViewId;
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        // Each colour setter redraws straight away; updateTabState does nothing when there are no
        // children yet.
        updateTabState();
    }

    void setDividerColors(int... colors) {
        // Clearing the custom colorizer makes the default palette the active source again.
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setDividerColors(colors);
        updateTabState();
    }

    void setSelectedIndicatorColors(int... colors) {
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        updateTabState();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        // positionOffset is stored, but the redraw styles only the whole position, so a partly
        // scrolled page is not blended.
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        updateTabState();
    }

    public void onViewPagerPageScrollStateChanged(int state) {
        mLastScrollState = mCurrentScrollState;
        mCurrentScrollState = state;
    }

    public void setIconFont(String[] normal, String[] pressed) {
        // Arrays are held by reference and read by child index at each update.
        mNormalIcon = normal;
        mPressedIcon = pressed;
    }

    public void setIconImage(int[] normal, int[] pressed) {
        mNormalIconImg = normal;
        mPressedIconImg = pressed;
    }
}
