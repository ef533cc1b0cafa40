/*
 * Horizontally scrolling row of text tabs, where each tab is a RelativeLayout holding a centered
 * label, a hidden dot badge, an optional divider, an optional separator line after the first tab
 * and an optional indicator image, all inside one inflated LinearLayout container. Attributes read
 * in the constructor set the default styling, and setTabItems builds the row from mTextArray; the
 * updateTable variants replace texts, ids and icons and rebuild it. selectTab restyles every tab,
 * switches indicator state through setTabSelected and scrolls the row toward the selection. A
 * click runs the before-hook, selectTab, an analytics trace and then the change listener, which
 * the pager binding methods use to drive a ViewPager or ViewPager2 whose page callbacks call
 * selectTab in turn.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.android.framework.R;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;

public class ScrollableTabGroup extends ComputableHorizontalScrollView {
    /**
     * The one container holding all tab items; it stays null until a non-empty text array has been
     * built, and the null-guarded methods return early in that case.
     */
    private LinearLayout mScrollTabLayout;
    private OnTabChangeListener mOnTabChangeListener;
    private onTabChangeBefore mOnTabChangeBefore;
    private CharSequence[] mTextArray;
    /**
     * Parallel to mTextArray by index; entries are sent as the content id in clickAndScrollTrace.
     */
    private CharSequence[] mIdArray;
    /**
     * Index styled as selected when tabs are built, so a rebuilt table starts from this index, not
     * from mSelectedItem.
     */
    private int mFirstSelectedItem;
    private int mSelectedItem;
    private boolean mTabIndicatorOnTop;

    private int mMargin;
    private int mTabDivider;
    private int mTabDividerHeight;
    /**
     * Resource id of the indicator background; 0 means no indicator unless mTabIndicatorDrawable
     * is set.
     */
    private int mTabIndicator;
    private Drawable mTabIndicatorDrawable;
    private String mTabIndicatorSvgaPath;
    private boolean mEnablePivotScroll;
    /**
     * Fraction of this view's width where the selected tab's center is placed in pivot scrolling;
     * 0.5 centers it.
     */
    private float mScrollPivotX = 0.5F;
    private int mTabIndicatorWidth;
    private int mTabIndicatorHeight;
    private int mTabIndicatorMargin;
    private int mTabTextColor;
    private int mTabTextSize;
    private int mSelectedTabTextColor;
    private int mSelectedTabTextSize;
    /**
     * Fixed pixel width for every tab item; 0 keeps the width chosen by mItemGravity.
     */
    private int mtextWidth;

    private Drawable mSelectedTabTextBg;
    private Drawable mTabTextBg;

    private boolean mSelectedTabTextBold;
    private boolean mTabTextBold;
    private boolean mSelectedTabPadding;
    /**
     * Compared with DEFAULT, LEFT and WEIGHT when laying out each tab item; any other value
     * behaves like DEFAULT.
     */
    private int mItemGravity;
    private int tabHeight;
    private int tabPaddingLeft;
    private int tabPaddingRight;
    private ViewPager mViewPager;
    private String[] ids;

    private static final int DEFAULT_TAB_TEXT_SIZE = DisplayUtils.dp2px(16);
    private static final int DEFAULT_TAB_DRAWABLE_SIZE = DisplayUtils.dp2px(18);

    private int drawableWidth;
    private int drawableHeight;

    /**
     * Per-index drawable resource ids shown to the left of the label; an index past the end of the
     * array gets no icon.
     */
    private int[] unSelectDrawableArray;
    private int[] seleceDrawableArray;

    private final int DEFAULT = 0;
    private final int LEFT = 1;
    private final int WEIGHT = 2;

    private boolean addFirstVerticalLine = false;
    /**
     * Dot badge size in dp, converted to pixels only when the dot view is built.
     */
    private int redWidth = DisplayUtils.dp2px(5);
    private int redHeight = DisplayUtils.dp2px(5);
    private int redDrawable;

    /**
     * Indicator views are created only while tabs are being built, so set this before the tabs are
     * built or updated; a tab built with neither this nor a resource has no indicator to show it
     * in.
     */
    public void setTabIndicator(Drawable tabIndicatorDrawable) {
        mTabIndicatorDrawable = tabIndicatorDrawable;
    }

    /**
     * A non-empty path takes priority over both indicator drawable and plain selected state in
     * setTabSelected; the file is decoded again each time a tab is selected.
     */
    public void setTabIndicatorSvgaPath(String svgaPath) {
        this.mTabIndicatorSvgaPath = svgaPath;
    }

    /**
     * When enabled, selectTab centers the selection at mScrollPivotX instead of only revealing its
     * neighbours.
     */
    public void setEnablePivotScroll(boolean enable) {
        mEnablePivotScroll = enable;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public ScrollableTabGroup(final Context context) {
        this(context, null);
    }

    public ScrollableTabGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Fill-viewport lets the tab container stretch to the view width, which gives the weighted
        // tab layouts extra space to share.
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollableTabGroup);
        mMargin = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabMargin, 0);
        mTextArray = typedArray.getTextArray(R.styleable.ScrollableTabGroup_scrollTabItemTextArray);
        mIdArray = typedArray.getTextArray(R.styleable.ScrollableTabGroup_scrollTabItemIdArray);
        mFirstSelectedItem = typedArray.getInt(R.styleable.ScrollableTabGroup_initialSelectedItem, 0);
        // Both indices begin equal; mSelectedItem then follows selectTab while mFirstSelectedItem
        // stays fixed.
        mSelectedItem = mFirstSelectedItem;
        mTabIndicatorOnTop = typedArray.getBoolean(R.styleable.ScrollableTabGroup_scrollTabIndicatorOnTop, false);
        mTabDivider = typedArray.getResourceId(R.styleable.ScrollableTabGroup_scrollTabDivider, 0);
        mTabDividerHeight = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabDividerHeight, 0);
        mTabIndicator = typedArray.getResourceId(R.styleable.ScrollableTabGroup_scrollTabIndicator, 0);
        mTabIndicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabIndicatorWidth, 0);
        mTabIndicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabIndicatorHeight, 0);
        mTabIndicatorMargin = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabIndicatorMargin, 0);
        // The colors are resolved from resources only as defaults for attributes that are absent.
        mTabTextColor = typedArray.getColor(R.styleable.ScrollableTabGroup_scrollTabTextColor, getResources().getColor(R.color.standard_txt));
        mTabTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollableTabGroup_scrollTabTextSize, DEFAULT_TAB_TEXT_SIZE);
        mSelectedTabTextColor = typedArray.getColor(R.styleable.ScrollableTabGroup_selectedTabTextColor, getResources().getColor(R.color.standard_color_yellow));
        mSelectedTabTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollableTabGroup_selectedTabTextSize, DEFAULT_TAB_TEXT_SIZE);
        mtextWidth = typedArray.getDimensionPixelSize(R.styleable.ScrollableTabGroup_textWidth, 0);
        mSelectedTabTextBold = typedArray.getBoolean(R.styleable.ScrollableTabGroup_selectedTabTextBold, false);
        mTabTextBold = typedArray.getBoolean(R.styleable.ScrollableTabGroup_tabTextBold, false);
        mSelectedTabPadding = typedArray.getBoolean(R.styleable.ScrollableTabGroup_selectedTabPadding, true);
        mItemGravity = typedArray.getInt(R.styleable.ScrollableTabGroup_selectedGravity, 0);
        tabHeight = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabHeight, DisplayUtils.dp2px(34));
        tabPaddingLeft = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabPaddingLeft, 0);
        tabPaddingRight = typedArray.getDimensionPixelOffset(R.styleable.ScrollableTabGroup_scrollTabPaddingRight, 0);
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.ScrollableTabGroup_scrollTabTextDrawableWidth, DEFAULT_TAB_DRAWABLE_SIZE);
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.ScrollableTabGroup_scrollTabTextDrawableHeight, DEFAULT_TAB_DRAWABLE_SIZE);

        addFirstVerticalLine = typedArray.getBoolean(R.styleable.ScrollableTabGroup_addFirstVerticalLine, false);

        // Read as plain integers, not dimensions, because they are later treated as dp counts and
        // converted with dp2px.
        redWidth = typedArray.getInt(R.styleable.ScrollableTabGroup_scrollRedWidth, 5);
        redHeight = typedArray.getInt(R.styleable.ScrollableTabGroup_scrollRedHeight, 5);
        redDrawable = typedArray.getResourceId(R.styleable.ScrollableTabGroup_scrollRedDrawable, 0);
        typedArray.recycle();
        // Builds tabs from the XML text array; with none declared nothing is added until
        // updateTable or buildTabItemData supplies texts.
        setTabItems();
    }

    /**
     * Replaces any existing tab change listener, so a tap on a tab moves the pager, and page
     * selection calls selectTab, which does not call the listener back, so the two do not loop.
     */
    public void setupWithViewPager2(ViewPager2 viewPager, boolean isSmooth) {
        if (viewPager == null) {
            return;
        }
        setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(ScrollableTabGroup helper, View current, int selectedIndex) {
                viewPager.setCurrentItem(selectedIndex, isSmooth);
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // An offset of exactly 0 means the pager has settled on a page, so the trace is
                // sent with the page-scroll label for that page.
                if (positionOffset == 0) {
                    clickAndScrollTrace(position, "滑动");
                }

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                // Keeps the tab row in step with swipes; selection from a tap arrives here too
                // after setCurrentItem.
                selectTab(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Same binding as setupWithViewPager2 but keeps the pager in mViewPager and always switches
     * pages with ViewPager's default animation.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(ScrollableTabGroup helper, View current, int selectedIndex) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(selectedIndex);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) {
                    clickAndScrollTrace(position, "滑动");
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                selectTab(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The event is sent only when the position lies inside both the id array and the text array,
     * although only the id is passed on; a null array sends nothing.
     */
    private void clickAndScrollTrace(int position, String type) {
        if (mIdArray != null && position < mIdArray.length && mTextArray != null && position < mTextArray.length) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(mIdArray[position], type, null);
        }
    }

    /**
     * With a null or empty text array nothing is inflated or added; otherwise one item per text is
     * appended to a freshly inflated container.
     */
    private void setTabItems(boolean hasShadow) {
        final int length = mTextArray == null ? 0 : mTextArray.length;
        if (length == 0) {
            return;
        }
        mScrollTabLayout = (LinearLayout) View.inflate(getContext(), R.layout.scrollable_tab, null);
        addView(mScrollTabLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < length; i++) {
            initScrollTabItemView(mScrollTabLayout, i, hasShadow);
        }
    }

    private void setTabItems() {
        setTabItems(false);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the tab container rather than this view, so a tab container must already
        // have been built.
        mScrollTabLayout.setOnClickListener(l);
    }

    /**
     * Removing all views first discards the old container, so the row is rebuilt from scratch and
     * any dot badges or indicator states on the old tabs are lost.
     */
    public void updateTable(final String[] tabString) {
        this.removeAllViews();
        mTextArray = tabString;
        setTabItems();
    }

    public void updateTable(final String[] tabString,String [] idArray) {
        this.removeAllViews();
        mTextArray = tabString;
        mIdArray = idArray;
        setTabItems();
    }

    public void setIds(String[] ids){
        this.ids = ids;
    }

    /**
     * The two drawable arrays are indexed like the text array; they are kept for later calls to
     * setTabTextStyle, so later selections also use them.
     */
    public void updateTable(final String[] tabString, String[] idArray,
                            int[] unSelectDrawableArray,int[] seleceDrawableArray) {
        this.removeAllViews();
        mTextArray = tabString;
        mIdArray = idArray;
        this.unSelectDrawableArray = unSelectDrawableArray;
        this.seleceDrawableArray = seleceDrawableArray;
        setTabItems();
    }

    /**
     * @param tabString
     * @param haShadow  字图是否有阴影
     */
    public void updateTable(final String[] tabString, String[] idArray, boolean haShadow) {
        this.removeAllViews();
        mTextArray = tabString;
        mIdArray = idArray;
        setTabItems(haShadow);
    }

    // 动态设置颜色
    public void setTextColor(int tabTextColor, int tabSelectedTextColor) {
        mTabTextColor = tabTextColor;
        mSelectedTabTextColor = tabSelectedTextColor;
        selectTab(mSelectedItem);
    }

    /**
     * Only stores the sizes; existing tabs change on the next selectTab, unSelectAllTab or
     * rebuild.
     */
    public void setScrollTabTextSize(int tabTextSize, int tabSelectedTextSize) {
        mTabTextSize = tabTextSize;
        mSelectedTabTextSize = tabSelectedTextSize;
    }

    public void setSelectedTabTextBg(Drawable selectedTabTextBg) {
        mSelectedTabTextBg = selectedTabTextBg;
    }

    public void setTabTextBg(Drawable tabTextBg) {
        mTabTextBg = tabTextBg;
    }

    /**
     * Applies to every tab label directly; the next setTabTextStyle call replaces it with the
     * fixed colors.
     */
    public void setTabTextColor(ColorStateList color) {
        int childCount = mScrollTabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mScrollTabLayout.getChildAt(i);
            TextView tabView = (TextView) childAt.findViewById(R.id.tab_group_text_view);
            tabView.setTextColor(color);
        }
    }

    /**
     * TextView.setTextSize without a unit uses sp, while setTabTextStyle later sets pixel sizes,
     * overriding this value on the next restyle.
     */
    public void setTabTextSize(int size) {
        int childCount = mScrollTabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mScrollTabLayout.getChildAt(i);
            TextView tabView = (TextView) childAt.findViewById(R.id.tab_group_text_view);
            tabView.setTextSize(size);
        }
    }

    /**
     * Unlike the updateTable variants this throws on null or empty input instead of building
     * nothing.
     */
    public void buildTabItemData(final String[] data) {
        final int length = data == null ? 0 : data.length;
        if (length == 0) {
            throw new IllegalArgumentException("Illegal Argument, Absolutely Not NULL!");
        }
        mTextArray = data;
        setTabItems();
    }

    /**
     * Called only from the tab click path, before the selection changes.
     */
    public interface onTabChangeBefore {
        void onTabChangedBefore();
    }

    public void setOnTabChangeListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }
    public void setmOnTabChangeBefore(onTabChangeBefore l) {
        mOnTabChangeBefore = l;
    }

    /**
     * Reassigned for every tab built, so once building finishes it refers to the last tab item
     * created.
     */
    RelativeLayout tabView = null;

    private void initScrollTabItemView(LinearLayout root, final int index, boolean hasShadow) {
        tabView = new RelativeLayout(getContext());
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(getContext());
        textView.setId(R.id.tab_group_text_view);
        textView.setGravity(Gravity.CENTER);
        if (index < mTextArray.length) {
            textView.setText(mTextArray[index]);
        }
        if (hasShadow) {
            textView.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_000000_50));
        }
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Styling runs before the indicator is positioned, since the indicator placement below
        // reads the left compound drawable this call may set.
        setTabTextStyle(textView, index == mFirstSelectedItem, index);
        // A text background gets the full tab height so it covers the whole tab rather than only
        // the text.
        if (mTabTextBg != null) {
            textViewParams.height = tabHeight;
        }
        tabView.addView(textView, textViewParams);

        TextView dotView = new TextView(getContext());
        dotView.setId(R.id.tab_group_dot_view);
        // A resource id of 0 from the attribute means none was given, so the built-in round red
        // dot shape is used.
        if (redDrawable > 0) {
            dotView.setBackgroundResource(redDrawable);
        } else {
            dotView.setBackgroundResource(R.drawable.shape_round_red_dot_bg);
        }
        // Starts GONE and is only revealed by showIndexDotView; it sits right of the label,
        // aligned to the label's top.
        dotView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams dotViewParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dp2px(redWidth), DisplayUtils.dp2px(redHeight));
        dotViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_group_text_view);
        dotViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_group_text_view);
        tabView.addView(dotView, dotViewParams);

        // Only the first tab gets this thin separator, 1 by 14 dp, placed right of its label and
        // centered vertically.
        if (addFirstVerticalLine) {
            if (index == 0) {
                TextView lineView = new TextView(getContext());
                lineView.setBackgroundColor(Color.parseColor("#29ffffff"));

                RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(
                        DisplayUtils.dp2px(1), DisplayUtils.dp2px(14));
                lineViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_group_text_view);
                lineViewParams.setMargins(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(2), 0);
                lineViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                tabView.addView(lineView, lineViewParams);
            }
        }


        if (mTabDivider != 0) {
            final View divider = new View(getContext());
            divider.setPadding(0, 0, 0, 0);
            divider.setBackgroundResource(mTabDivider);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTabDividerHeight);
            dividerParams.addRule(mTabIndicatorOnTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The second argument is the child index, and MATCH_PARENT is -1, which appends the
            // divider after the existing children.
            tabView.addView(divider, RelativeLayout.LayoutParams.MATCH_PARENT, dividerParams);
        }
        if (mTabIndicator != 0 || mTabIndicatorDrawable != null) {
            // Always created as an SVGAImageView so setTabSelected can cast it when an SVGA path
            // is configured.
            final ImageView tabIndicator = new SVGAImageView(getContext());

            tabIndicator.setPadding(0, 0, 0, 0);
            // With a drawable set, the indicator gets no background and shows the drawable as its
            // image only while selected.
            if (mTabIndicatorDrawable == null) {
                tabIndicator.setBackgroundResource(mTabIndicator);
            }
            // The indicator is given this id so setTabSelected can find it inside the tab.
            tabIndicator.setId(R.string.meme_id);

            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(mTabIndicatorWidth, mTabIndicatorHeight);
            // A left icon widens the label, so the indicator is aligned to the label's right edge
            // and moved left by half the spare text width: for text measuring 60 px and a 20 px
            // indicator, the right margin is (60 - 20) / 2 = 20 px, centering it under the text
            // part when the label has no right padding.
            Drawable drawableStart = textView.getCompoundDrawables()[0];
            if (mTabIndicatorOnTop) {
                if (drawableStart != null) {
                    indicatorParams.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
                    int right = (int) ((textView.getPaint().measureText(textView.getText().toString()) - mTabIndicatorWidth) / 2f);
                    indicatorParams.setMargins(0, 0, right, mTabIndicatorMargin);
                } else {
                    indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    indicatorParams.setMargins(0, 0, 0, mTabIndicatorMargin);
                }
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                if (drawableStart != null) {
                    indicatorParams.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
                    int right = (int) ((textView.getPaint().measureText(textView.getText().toString()) - mTabIndicatorWidth) / 2f);
                    indicatorParams.setMargins(0, mTabIndicatorMargin, right, 0);
                } else {
                    indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    indicatorParams.setMargins(0, mTabIndicatorMargin, 0, 0);
                }
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // As with the divider, the index -1 appends the indicator as the last child.
            tabView.addView(tabIndicator, RelativeLayout.LayoutParams.MATCH_PARENT, indicatorParams);
        }

        // Uses the initial index, so only the tab at mFirstSelectedItem starts with its indicator
        // shown or its selected state set.
        setTabSelected(tabView, index == mFirstSelectedItem);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A tab already in the selected state ignores the click apart from the analytics
                // calls below.
                if (v.isSelected() == false) {
                    if(mOnTabChangeBefore != null){
                        mOnTabChangeBefore.onTabChangedBefore();
                    }
                    // selectTab runs before the listener, so a listener reading
                    // getSelectedTabIndex already sees the new index.
                    selectTab(index);
                    clickAndScrollTrace(index, "点击");
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabChanged(ScrollableTabGroup.this, v, index);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // LEFT packs tabs at natural width with a right margin; WEIGHT shares the space equally
        // with no margins; anything else shares it equally with margins on both sides.
        if (mItemGravity == LEFT) {
            tabViewParams.setMargins(0, 0, mMargin, 0);
        } else if (mItemGravity == WEIGHT) {
            tabViewParams.weight = 1;
            tabViewParams.gravity = Gravity.CENTER;
        } else {
            tabViewParams.setMargins(mMargin, 0, mMargin, 0);
            tabViewParams.weight = 1;
        }
        // A fixed text width overrides the gravity choice, clearing margins but keeping weight 1,
        // so in a LinearLayout any spare space is still shared on top of that width.
        if (mtextWidth != 0) {
            tabViewParams.setMargins(0, 0, 0, 0);
            tabViewParams.weight = 1;
            tabViewParams.width = mtextWidth;
        }
        root.addView(tabView, tabViewParams);

    }

    /**
     * One callback instance is shared by all tabs; setTabSelected points it at the tab most
     * recently selected before each decode, so a decode that finishes late plays on that tab.
     */
    ScrollIndicatorParseCallBack parseCallBack = new ScrollIndicatorParseCallBack();

    class ScrollIndicatorParseCallBack implements SVGAParser.ParseCompletion {

        private SVGAImageView svgaImageView;

        public SVGAImageView getSvgaImageView() {
            return svgaImageView;
        }

        public void setSvgaImageView(SVGAImageView svgaImageView) {
            this.svgaImageView = svgaImageView;
        }

        /**
         * Plays the decoded animation once and keeps its last frame on screen because clearing
         * after stop is disabled.
         */
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            if (svgaImageView != null) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(false);
                svgaImageView.startAnimation();
            }
        }

        /**
         * Decode failures are ignored, leaving the indicator with no image.
         */
        @Override
        public void onError() {

        }
    }

    /**
     * Three indicator modes in priority order: a non-empty SVGA path animates the indicator, a
     * drawable shows or clears its image, and otherwise the tab's selected state is set, which
     * ViewGroup passes on to its children so state-dependent backgrounds react.
     */
    private void setTabSelected(final View v, final boolean selected) {
        if (!TextUtils.isEmpty(mTabIndicatorSvgaPath)) {
            SVGAImageView tabIndicator = (SVGAImageView) v.findViewById(R.string.meme_id);
            if (tabIndicator != null) {
                if (selected) {
                    try {
                        parseCallBack.setSvgaImageView(tabIndicator);
                        // Decoding runs with the shared parser; exceptions thrown while starting
                        // it are printed and the indicator stays empty.
                        SVGAParser.Companion.shareParser().decodeFromFile(new File(mTabIndicatorSvgaPath),parseCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stopping with clear set to true and dropping the image removes the last
                    // frame that was kept after playback.
                    tabIndicator.stopAnimation(true);
                    tabIndicator.setImageDrawable(null);
                }
            }
        } else if (mTabIndicatorDrawable != null) {
            ImageView tabIndicator = (ImageView) v.findViewById(R.string.meme_id);
            if (tabIndicator != null) {
                if (selected) {
                    tabIndicator.setImageDrawable(mTabIndicatorDrawable);
                } else {
                    tabIndicator.setImageDrawable(null);
                }
            }
        } else {
            v.setSelected(selected);
        }
    }

    public void tabViewSwtich(Boolean isVisable) {
        if (tabView != null) {
            tabView.setVisibility(isVisable ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Sets color, left icon, pixel text size, padding and background for one label; each icon is
     * given drawableWidth by drawableHeight bounds, because setCompoundDrawables draws only within
     * the bounds set on the drawable.
     */
    private void setTabTextStyle(final TextView v, final boolean selected, int position) {
        if (selected) {
            v.setTextColor(mSelectedTabTextColor);
            if (seleceDrawableArray != null && position <= seleceDrawableArray.length - 1) {
                Drawable drawableStart = getResources().getDrawable(seleceDrawableArray[position]);
                drawableStart.setBounds(0, 0, drawableWidth, drawableHeight);
                v.setCompoundDrawables(drawableStart, null, null, null);
            } else {
                v.setCompoundDrawables(null, null, null, null);
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTabTextSize);
            v.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            if (mSelectedTabTextBold) {
                v.getPaint().setFakeBoldText(true);
                // The extra 4 px bottom padding applies only when the selected text is bold and
                // mSelectedTabPadding is set.
                if (mSelectedTabPadding) {
                    v.setPadding(tabPaddingLeft, 0, tabPaddingRight, 4);
                }
            }
            v.setBackground(mSelectedTabTextBg);
        } else {
            v.setTextColor(mTabTextColor);
            if (unSelectDrawableArray != null && position <= unSelectDrawableArray.length - 1) {
                Drawable drawableStart = getResources().getDrawable(unSelectDrawableArray[position]);
                drawableStart.setBounds(0, 0, drawableWidth, drawableHeight);
                v.setCompoundDrawables(drawableStart, null, null, null);
            } else {
                v.setCompoundDrawables(null, null, null, null);
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            v.getPaint().setFakeBoldText(false);
            v.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            v.setBackground(mTabTextBg);
        }
        // Runs after both branches, so tabTextBold makes every tab bold whatever its selection
        // state.
        if (mTabTextBold) {
            v.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * The index is stored even when no tabs exist, and an out-of-range index restyles every tab as
     * unselected, since ViewGroup.getChildAt returns null there and the scroll steps are skipped.
     */
    public void selectTab(final int index) {
        mSelectedItem = index;
        if(mScrollTabLayout == null){
            return;
        }
        final int length = mScrollTabLayout.getChildCount();
        for (int i = 0; i < length; i++) {
            final View v = mScrollTabLayout.getChildAt(i);
            setTabSelected(v, i == index);
            final TextView tabView = (TextView) v.findViewById(R.id.tab_group_text_view);
            setTabTextStyle(tabView, i == index, i);
        }
        if (mEnablePivotScroll) {
            View selectedChild = mScrollTabLayout.getChildAt(index);
            if (null != selectedChild) {
                int left = selectedChild.getLeft();
                int width = selectedChild.getWidth() / 2;
                // Scrolls so the selected tab's center sits at the pivot: with left 400, width
                // 120, view width 360 and pivot 0.5, the target is 400 + 60 - 180 = 280.
                int target = (int) (left + width - (getWidth() * mScrollPivotX));
                smoothScrollTo(target, 0);
            }
        } else {
            // Without pivot scrolling, the previous tab is revealed: with its left at 200 and
            // scrollX at 260, the difference of -60 scrolls 60 px left; index 0 has no previous
            // tab, so the selected tab itself is used.
            View v = mScrollTabLayout.getChildAt(index - 1);
            if (null != v) {
                final int difference = v.getLeft() - getScrollX();
                if (difference < 0) {
                    smoothScrollBy(difference, 0);
                }
            } else {
                if (index == 0) {
                    View v1 = mScrollTabLayout.getChildAt(index);
                    if (null != v1) {
                        final int difference = v1.getLeft() - getScrollX();
                        if (difference < 0) {
                            smoothScrollBy(difference, 0);
                        }
                    }
                }
            }

            // The next tab, or the selected one itself when it is last, is revealed on the right:
            // with right edge 500, scrollX 100 and width 360, it scrolls 40 px right; both this
            // and the left adjustment can run in one call.
            View v2 = mScrollTabLayout.getChildAt(index + 1);
            if (index == length - 1) {
                v2 = mScrollTabLayout.getChildAt(index);
            }
            if (null != v2) {
                final int difference = v2.getRight() - getScrollX() - getWidth();
                if (difference > 0) {
                    smoothScrollBy(difference, 0);
                }
            }
        }
    }

    /**
     * 更新Table中TextView的内容
     *
     * @param params
     */
    public void updateTabItemText(final String... params) {
        // Texts map to tabs by index; null entries leave that tab unchanged, and extra entries
        // beyond the tab count are ignored.
        if (params == null) {
            return;
        }
        int childCount = mScrollTabLayout.getChildCount();
        for (int i = 0; i < childCount && i < params.length; i++) {
            final String text = params[i];
            if (text != null) {
                View childAt = mScrollTabLayout.getChildAt(i);
                TextView tabView = (TextView) childAt.findViewById(R.id.tab_group_text_view);
                tabView.setText(text);
            }
        }
    }

    public int getSelectedTabIndex() {
        return mSelectedItem;
    }

    /**
     * INVISIBLE keeps the dot's layout space, unlike the GONE it starts with, so the label does
     * not shift when the dot is toggled again.
     */
    public void hideIndexDotView(int index) {
        if(mScrollTabLayout == null){
            return;
        }
        View tabItem = mScrollTabLayout.getChildAt(index);
        if (tabItem != null) {
            tabItem.findViewById(R.id.tab_group_dot_view).setVisibility(View.INVISIBLE);
        }
    }

    public void showIndexDotView(int index) {
        if(mScrollTabLayout == null){
            return;
        }
        View tabItem = mScrollTabLayout.getChildAt(index);
        if (tabItem != null) {
            tabItem.findViewById(R.id.tab_group_dot_view).setVisibility(View.VISIBLE);
        }
    }

    public int getTabTextColor() {
        return mTabTextColor;
    }

    public int getSelectedTabTextColor() {
        return mSelectedTabTextColor;
    }

    public int getTabTextSize() {
        return mTabTextSize;
    }

    public int getSelectedTabTextSize() {
        return mSelectedTabTextSize;
    }

    public boolean isSelectedTabTextBold() {
        return mSelectedTabTextBold;
    }

    /**
     * Clears indicator and styling for every tab but leaves mSelectedItem unchanged, so
     * getSelectedTabIndex still reports the last selection.
     */
    public void unSelectAllTab() {
        if(mScrollTabLayout == null){
            return;
        }
        int count = mScrollTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            setTabSelected(mScrollTabLayout.getChildAt(i), false);
            View childAt = mScrollTabLayout.getChildAt(i);
            TextView tabView = (TextView) childAt.findViewById(R.id.tab_group_text_view);
            setTabTextStyle(tabView, false, i);
        }
    }

    /**
     * Invoked only from a tab click on a tab that is not already selected, never from selectTab or
     * page callbacks.
     */
    public static interface OnTabChangeListener {
        void onTabChanged(final ScrollableTabGroup helper, final View current, final int selectedIndex);
    }
}
