package com.welnotix.android.widget.common.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.viewmodel.RefreshMMCircleViewModel;
import com.welnotix.android.widget.common.waterdrop.WaterDrop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * To be used with ViewPager to provide a tab indicator component which give
 * constant feedback as to the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link androidx.fragment.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is
 * being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to
 * provide an array of colors via
 * {@link #setSelectedIndicatorColors(int...)} and
 * {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you
 * complete control over which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling
 * {@link #setCustomTabView(int, int, int, int)}, providing the layout ID of your custom
 * layout.
 */
public class SlidingTabLayout extends LinearLayout
{
    
    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer
    {
        
        /**
         * @return return the color of the indicator used when {@code position}
         *         is selected.
         */
        int getIndicatorColor(int position);
        
        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);
        
    }
    
    public static final String ACTION_TAB_CLICK_WHEN_IN_HERE = "ACTION_TAB_CLICK_WHEN_IN_HERE";

    private static final int TAB_VIEW_PADDING_DIPS = 16;

    /**
     * This text replaces the tab title in the refresh state. updateHomeTabState also compares the
     * current text with it to tell the state.
     */
    private static final String REFRESH_TIPS = "刷新";

    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private static final int TITLE_OFFSET_DIPS = DisplayUtils.dp2px(24);

    private int mTabViewLayoutId;

    private int mTabViewTextViewId;

    private int mTabViewIconViewId;

    private int mUnReadCountViewId;

    private int[] mNormalImage;

    private PagerAdapter mAdapter;

    private String[] mNormalIcon;

    private String[] mPressedIcon;

    private String[] mButtonID;

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;

    public void setUseIconFont(boolean bUseIcon){
        mTabStrip.setUseIconFont(bUseIcon);
    }

    public SlidingTabLayout(Context context)
    {
        this(context, null);
    }
    
    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        
        mTabStrip = new SlidingTabStrip(context, this);
        // The context must be a FragmentActivity, or this cast throws. The view model is scoped to
        // that activity, so a refresh request set on a tab click reaches whatever else in the
        // activity shares it.
        mRefreshMMCircleViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(RefreshMMCircleViewModel.class);
    }
    
    public void buildTabStrip(PagerAdapter adapter, int fragmentSelectedIndex)
    {
        // Old tabs are cleared so that a rebuild does not append duplicates. One tab view is added
        // per adapter page.
        removeAllViews();
        mTabStrip.setFirstSelectedPosition(fragmentSelectedIndex);
        TabClickListener tabClickListener = new TabClickListener();
        mAdapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View tabView = null;
            TextView textView = null;
            TextView textIcon = null;
            ImageView imageIcon = null;
            ImageView tabImg = null;
            if (mTabViewLayoutId != 0)
            {
                // If there is a custom tab view layout id set, try and inflate
                // it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, this, false);
                textView = (TextView) tabView.findViewById(mTabViewTextViewId);
                // Tabs start in the normal state. updateHomeTabState and getTabState cast this tag
                // to boolean, so it must stay a Boolean.
                textView.setTag(false);

                if(mTabStrip.useIconFont()) {
                    textIcon = (TextView) tabView.findViewById(mTabViewIconViewId);
                } else {
                    imageIcon = (ImageView) tabView
                            .findViewById(mTabViewIconViewId);
                }
                tabImg = (ImageView) tabView
                        .findViewById(R.id.tab_img);
            }
            
            if (tabView == null)
            {
                tabView = createDefaultTabView(getContext());
            }
            
            if (textView == null && TextView.class.isInstance(tabView))
            {
                textView = (TextView) tabView;
            }
            
            textView.setText(adapter.getPageTitle(i));
            
            if (tabImg != null)
            {
                tabImg.setVisibility(GONE);
            }
            
            if(mTabStrip.useIconFont()) {
                if (textIcon != null) {
                    // The icon arrays are indexed by tab position. They need an entry for every
                    // page whose tab layout has an icon view.
                    textIcon.setText(mNormalIcon[i]);
                    textIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (imageIcon != null) {
                    imageIcon.setImageResource(mNormalImage[i]);
                    imageIcon.setVisibility(View.VISIBLE);
                }
            }
            
            
            // The tab was inflated with this as parent but not attached, so its params are
            // LinearLayout ones. addView below attaches it.
            LinearLayout.LayoutParams lp = (LayoutParams) tabView.getLayoutParams();
            // Equal weight splits the spare width evenly among the tabs.
            lp.weight = 1.0f;
            
            tabView.setOnClickListener(tabClickListener);
            addView(tabView);
        }
        
        // This runs after every tab is added, so the strip sees the full set.
        mTabStrip.updateTabState();
    }
    
    /*
     * 更新首页Tab状态按钮
     * @param state true:刷新按钮 false:正常显示 animation true:开启动画 false:静止
     */
    public void updateHomeTabState(boolean state, boolean animation, int position)
    {
        // By default the new state is recorded in the tag.
        updateHomeTabState(state, animation, position, true);
    }

    /*
     * 更新首页Tab状态按钮
     * @param state true:刷新按钮 false:正常显示 animation true:开启动画 false:静止
     */
    public void updateHomeTabState(boolean state, boolean animation, int position, boolean forever)
    {
        // position must be an index of a built tab, since getChildAt returns null otherwise. The
        // tab needs a tab_text view carrying the Boolean tag.
        final View tbaitem = getChildAt(position);
        TextView text = (TextView) tbaitem.findViewById(R.id.tab_text);
        // A tab counts as refreshing only when the tag says so and the text still reads
        // REFRESH_TIPS. Nothing changes if that already equals state.
        boolean orgStauts = ((boolean) text.getTag()) && REFRESH_TIPS.equals(text.getText().toString());
        if (mTabStrip != null && orgStauts != state)
        {
            if (state == true)
            {
                text.setText(REFRESH_TIPS);
            }
            else
            {
                text.setText(mAdapter.getPageTitle(position));
            }
            mTabStrip.updateHomeTabState(state, animation, position);
            
            // With forever false, the text and strip change but the tag does not, so getTabState
            // keeps returning the earlier value.
            if(forever){
                text.setTag(state);
            }
        }
    }
    
    public boolean getTabState(int position){
        final View tbaitem = getChildAt(position);
        TextView text = (TextView) tbaitem.findViewById(R.id.tab_text);
        // This reports the recorded tag, not what the text currently shows.
        return (boolean) text.getTag();
    }
    
    /**
     * Create a default view to be used for tabs. This is called if a custom tab
     * view is not set via {@link #setCustomTabView(int, int, int, int)}.
     */
    protected TextView createDefaultTabView(Context context)
    {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // If we're running on Honeycomb or newer, then we can use the
            // Theme's
            // selectableItemBackground to ensure that the View has a
            // pressed state
            TypedValue outValue = new TypedValue();
            // With resolveRefs true, outValue holds a resource id that can be used directly as the
            // background.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // If we're running on ICS or newer, enable all-caps to match the
            // Action Bar tab style
            textView.setAllCaps(true);
        }
        
        // Dips become pixels, e.g. 16 dips at density 2.0 gives 32 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        
        return textView;
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
    }
    
    /**
     * Set the custom layout to be inflated for the tab views.
     * 
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId, int unReadCountViewId)
    {
        // Set this before buildTabStrip. A layout id of 0 makes buildTabStrip fall back to the
        // default text-only tab.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconViewId = iconViewId;
        mUnReadCountViewId = unReadCountViewId;
        mTabStrip.setTextViewId(textViewId, iconViewId);

    }
    
    /**
     * Sets the {@link TabColorizer} that decides the indicator and divider
     * colors for each tab position.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer)
    {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }
    
    /**
     * Sets the colors to be used for tab indicators as an array of ARGB
     * integers. The indicator color returned using this
     * {@code colors} array will
     * be used based on a modulo of the tab position it relates to.
     * 
     * @param colors ARGB integer colors to be used for tab indicators
     */
    public void setSelectedIndicatorColors(int... colors)
    {
        mTabStrip.setSelectedIndicatorColors(colors);
    }
    
    /**
     * Sets the colors to be used for tab dividers as an array of ARGB integers.
     * The divider color returned
     * using this
     * {@code colors} array will be used based on a modulo of the tab position
     * it relates to.
     * 
     * @param colors ARGB integer colors to be used for tab indicators
     */
    public void setDividerColors(int... colors)
    {
        mTabStrip.setDividerColors(colors);
    }

    /**
     * The arrays are indexed by tab position. buttonId gives the click-tracking id per tab, and
     * tabs past its length are not tracked.
     */
    public void setIconFont(String[] nomalIcon, String[] pressedIcon, String[] buttonId){
        mTabStrip.setIconFont(nomalIcon, pressedIcon);
        mNormalIcon = nomalIcon;
        mPressedIcon = pressedIcon;
        mButtonID = buttonId;
    }

    /**
     * This replaces any tracking ids set by setIconFont. The pressed images are kept only by the
     * strip.
     */
    public void setIconImage(int[] nomalImage, int[] pressedImage, String[] buttonId){
        mTabStrip.setIconImage(nomalImage,pressedImage);
        mNormalImage = nomalImage;
        mButtonID = buttonId;
    }

    /**
     * Shows the unread marker on every tab whose count is positive and hides
     * it on the others. Ignored unless there is one count per tab.
     */
    public void showUnreadCount(int[] count)
    {
        if(count == null || mTabStrip == null || count.length != getChildCount()){
            return;
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            // The view at mUnReadCountViewId must be a WaterDrop in every tab.
            WaterDrop number = (WaterDrop) getChildAt(i).findViewById(mUnReadCountViewId);
            if (count[i] > 0) {
                number.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so the tab content does not
                // shift.
                number.setVisibility(View.INVISIBLE);
            }

        }

    }

    public void showUnreadCountAt(int position, int count)
    {
        if(position >= getChildCount() || mTabStrip == null){
            return;
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            final WaterDrop number = (WaterDrop) getChildAt(position).findViewById(mUnReadCountViewId);
            if (count > 0) {
                number.setVisibility(View.VISIBLE);
                // Only the PAGE_MSG tab shows a number. Other tabs just show or hide the marker.
                if (position == MainActivity.PAGE_MSG) {
                    // Counts above 99 are capped, e.g. 150 shows "99+" while 42 shows "42".
                    if (count>99) {
                        number.setText("99+");
                    } else {
                        number.setText(count +"");
                    }
                }
            } else {
                number.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     * 
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        // setViewPager installs its own listener on the pager, so outside listeners must be given
        // here to receive the forwarded events.
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager)
    {
        mViewPager = viewPager;
        if (viewPager != null)
        {
            // This replaces whatever listener the pager had. Page events reach others only through
            // mViewPagerPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        }
    }

    public void setSlideTabSelected(int position){
        // An offset of 0 places the indicator fully on position.
        mTabStrip.onViewPagerPageChanged(position, 0.f);
    }



    @NBSInstrumented
    private class TabClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            NBSActionInstrumentation.onClickEventEnter(v);
            for (int i = 0; i < getChildCount(); i++)
            {
                // One listener is shared by all tabs, so the clicked tab is found by identity
                // among the children.
                if (v == getChildAt(i))
                {
                    if (mButtonID != null && i < mButtonID.length) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, mButtonID[i], "点击");
                    }

                    if (mViewPager != null)
                    {
                        // Clicking the already selected tab asks its page to refresh
                        int currentItem = mViewPager.getCurrentItem();
                        // The current item is read before switching. After setCurrentItem it would
                        // always equal i, and every click would refresh.
                        if (currentItem == i) {
                            mRefreshMMCircleViewModel.setRefreshData(currentItem);
                        }

                        mViewPager.setCurrentItem(i, false);
                    }
                    
                    // Both exit paths must close the click instrumentation opened on entry.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private RefreshMMCircleViewModel mRefreshMMCircleViewModel;

    /**
     * Keeps the strip in step with the pager and forwards each event to the listener given to
     * setOnPageChangeListener.
     */
    @NBSInstrumented
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener
    {
        private int mScrollState;
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            int tabCount = getChildCount();
            // Out-of-range positions are dropped and not forwarded, including any scroll before
            // tabs are built.
            if (tabCount == 0 || position < 0 || position >= tabCount)
            {
                return;
            }
            
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            
            if (mViewPagerPageChangeListener != null)
            {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
            // The state is stored first, so onPageSelected can tell an idle selection from one
            // reported mid-scroll.
            mScrollState = state;
            mTabStrip.onViewPagerPageScrollStateChanged(state);
            
            if (mViewPagerPageChangeListener != null)
            {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
        
        @Override
        public void onPageSelected(int position)
        {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);

            // Only selections reported while the pager is idle move the strip here. During a drag
            // or settle, this callback leaves it alone and onPageScrolled moves it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE)
            {
                mTabStrip.onViewPagerPageChanged(position, 0f);
            }


            if(mViewPagerPageChangeListener != null)
            {
                mViewPagerPageChangeListener.onPageSelected(position);
            }

            NBSActionInstrumentation.onPageSelectedExit();
        }
    }

}
