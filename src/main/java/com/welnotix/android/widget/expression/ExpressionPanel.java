/*
 * Builds a swipeable emoji picker: one ViewPager of 13 ExpressionGridView pages cut from a single
 * string-array resource, with a text tab strip, a row of image tabs and one dot row per group. The
 * four groups (common, meme, pri, vip) sit back to back in the pager. The page-count constants
 * drive both the slicing and every page-to-tab mapping, so onTabChanged, onPageSelected and
 * onClick all find a group's first page from the same sums. Swiping fires onPageSelected, which
 * brings the text tab, the image tab highlight and the dots in line with the page; tapping a tab
 * moves the pager instead. Image tabs past the first open only when the user's level from the user
 * cache reaches 4, 5 or 11, and setVisibility hides the matching lock images.
 */
package com.welnotix.android.widget.expression;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情面板，具有选项卡，可滑动设计。
 *
 * @see ViewPager
 * @see ViewPagerAdapter
 */
@NBSInstrumented
public class ExpressionPanel extends RelativeLayout
        implements ViewPager.OnPageChangeListener,
        ScrollableTabGroup.OnTabChangeListener,
        View.OnClickListener {

    /**
     * Text tab strip; onPageSelected keeps its selection in step with the shown page, and its own
     * tab changes come back through onTabChanged.
     */
    private ScrollableTabGroup mScrollTab;
    private ViewPager mExpressionViewPager;
    /**
     * Pages in pager order: 4 common, 3 meme, 3 pri, then 3 vip, 13 in all. Every index sum in
     * this class assumes this order, and setTextView and setMaxLength fan out over this list.
     */
    private List<ExpressionGridView> mGridViewList;
    /**
     * Row of image tabs; child i opens group i. Each handler sets all children to white and then
     * highlights one with main_bg.
     */
    private LinearLayout mExpressionImageTab;
    /**
     * One dot row per group, and onPageSelected makes one of them VISIBLE. initPoint gives
     * mIndicator 4 dots and the meme, pri and vip rows 3 each; mMPriIndicator gets none.
     */
    private LinearLayout mIndicator;
    private LinearLayout mMeMeIndicator;
    private LinearLayout mVipIndicator;
    private LinearLayout mPriIndicator;
    private LinearLayout mMPriIndicator;
    /**
     * Slots per page for each group. Each grid is built with one cell more than this, so a common
     * page has 21 cells in 7 columns (3 rows), meme and vip pages 15 cells in 5 columns, and pri
     * pages 18 cells in 6 columns.
     */
    private static final int NUM_PER_PAGER = 20;
    private static final int MEME_NUM_PER_PAGER = 14;
    private static final int VIP_NUM_PER_PAGER = 14;
    private static final int PRI_NUM_PER_PAGER = 17;
    private static final int MEME_PAGE_COLUMN = 5;
    private static final int VIP_PAGE_COLUMN = 5;
    private static final int PRI_PAGE_COLUMN = 6;
    private static final int PAGE_COLUMN = 7;
    //各类表情的页数
    private static final int PAGE_COUNT = (int) Math.ceil(80.0 / NUM_PER_PAGER);
    /**
     * With 80, 36, 37 and 38 entries this gives 4, 3, 3 and 3 pages; for example ceil(36.0 / 14) =
     * ceil(2.57) = 3. Changing a group size or per-page count shifts every start page derived from
     * these sums.
     */
    private static final int MEME_PAGE_COUNT = (int) Math.ceil(36.0 / MEME_NUM_PER_PAGER);
    private static final int VIP_PAGE_COUNT = (int) Math.ceil(37.0 / VIP_NUM_PER_PAGER);
    private static final int PRI_PAGE_COUNT = (int) Math.ceil(38.0 / PRI_NUM_PER_PAGER);

    public ExpressionPanel(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when inflated from XML; attrs go only to RelativeLayout, and init does not read them.
     */
    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById. The pager starts on page 0, so the
     * child 0 highlight here and the dot drawn in initPoint set the state that onPageSelected
     * would give page 0.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_expression, this);
        initViewPager();

        mScrollTab = (ScrollableTabGroup) findViewById(R.id.expression_title_tab);
        mScrollTab.setOnTabChangeListener(this);
        mScrollTab.updateTabItemText(getResources().getStringArray(R.array.expression_bottom_classify_title));
        mExpressionImageTab = (LinearLayout) findViewById(R.id.expression_image_tab);
        // Every image tab child routes clicks to onClick, including any child past index 3.
        for (int i = 0; i < mExpressionImageTab.getChildCount(); i++) {
            mExpressionImageTab.getChildAt(i).setOnClickListener(this);
        }
        mExpressionImageTab.getChildAt(0).setBackgroundResource(R.color.main_bg);
        initPoint();

    }

    public void setTabTextColor(ColorStateList color) {
        mScrollTab.setTabTextColor(color);
    }

    public void setTabTextSize(int textSize) {
        mScrollTab.setTabTextSize(textSize);
    }

    /**
     * Slices the all_expression array into pages. The array must hold at least 191 entries,
     * because the pri loop reads up to index 190 and subList throws IndexOutOfBoundsException past
     * the end.
     */
    private void initViewPager() {
        mExpressionViewPager = (ViewPager) findViewById(R.id.viewpager_expression);
        mExpressionViewPager.setOnPageChangeListener(this);

        List<String> totalList = Arrays.asList(getResources().getStringArray(R.array.all_expression));

        mGridViewList = new ArrayList<ExpressionGridView>();
        ExpressionGridView expressionGridView;
        //表情合集0-79 80个
        for (int i = 0; i < PAGE_COUNT; i++) {
            // Page i covers [20i, 20i + 20), so page 3 holds entries 60 to 79. The min caps
            // toIndex at the group's end of 80.
            int fromIndex = i * NUM_PER_PAGER;
            int toIndex = Math.min(fromIndex + NUM_PER_PAGER, 80);

            // Each grid gets the whole list plus its slice; the last argument is the slice start
            // counted from the group's first entry, which for this group is also the absolute
            // index.
            expressionGridView = new ExpressionGridView(getContext(), NUM_PER_PAGER + 1, PAGE_COLUMN);
            expressionGridView.setExpression(totalList, totalList.subList(fromIndex, toIndex), false, false, false, fromIndex);
            mGridViewList.add(expressionGridView);
        }
        //表情合集80-116 36个
        for (int i = 0; i < MEME_PAGE_COUNT; i++) {
            int startIndex = 80;
            // Meme page i starts at 80 + 14i, giving slices 80-93, 94-107 and 108-115, the last
            // with only 8 entries. This is the only loop that passes true as the first flag.
            int fromIndex = startIndex + i * MEME_NUM_PER_PAGER;
            int toIndex = Math.min(fromIndex + MEME_NUM_PER_PAGER, 80 + 36);
            expressionGridView = new ExpressionGridView(getContext(), MEME_NUM_PER_PAGER + 1, MEME_PAGE_COLUMN);
            expressionGridView.setExpression(totalList, totalList.subList(fromIndex, toIndex), true, false, false, fromIndex - startIndex);
            mGridViewList.add(expressionGridView);
        }
        //表情合集153-191 38个
        for (int i = 0; i < PRI_PAGE_COUNT; i++) {
            // The pri entries follow the 37 vip entries in the array (start 153), yet these pages
            // go into the pager before the vip pages. The slices are 153-169, 170-186 and 187-190;
            // only this loop sets the third flag.
            int startIndex = 116 + 37;
            int fromIndex = startIndex + i * PRI_NUM_PER_PAGER;
            int toIndex = Math.min(fromIndex + PRI_NUM_PER_PAGER, startIndex + 38);
            expressionGridView = new ExpressionGridView(getContext(), PRI_NUM_PER_PAGER + 1, PRI_PAGE_COLUMN);
            expressionGridView.setExpression(totalList, totalList.subList(fromIndex, toIndex), false, false, true, fromIndex - startIndex);
            mGridViewList.add(expressionGridView);
        }
        //表情合集116-153 37个
        for (int i = 0; i < VIP_PAGE_COUNT; i++) {
            // Vip slices are 116-129, 130-143 and 144-152 (9 entries); only this loop sets the
            // second flag, and these grids become pager pages 10 to 12.
            int startIndex = 116;
            int fromIndex = startIndex + i * VIP_NUM_PER_PAGER;
            int toIndex = Math.min(fromIndex + VIP_NUM_PER_PAGER, startIndex + 37);
            expressionGridView = new ExpressionGridView(getContext(), VIP_NUM_PER_PAGER + 1, VIP_PAGE_COLUMN);
            expressionGridView.setExpression(totalList, totalList.subList(fromIndex, toIndex), false, true, false, fromIndex - startIndex);
            mGridViewList.add(expressionGridView);
        }
        mExpressionViewPager.setAdapter(new ViewPagerAdapter<ExpressionGridView>(mGridViewList));
    }

    /**
     * Adds one dot per page to each group's row, with 4dp margins on both sides. Only the common
     * row starts with a selected dot; the other rows show all normal until onPageSelected draws
     * them.
     */
    private void initPoint() {
        mIndicator = (LinearLayout) findViewById(R.id.layout_common_expression_indicator);
        mMeMeIndicator = (LinearLayout) findViewById(R.id.layout_meme_expression_indicator);
        mVipIndicator = (LinearLayout) findViewById(R.id.layout_vip_expression_indicator);
        mPriIndicator = (LinearLayout) findViewById(R.id.layout_pri_expression_indicator);
        mMPriIndicator = (LinearLayout) findViewById(R.id.layout_m_pri_expression_indicator);
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.img_expression_point_normal);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            mIndicator.addView(imageView, layoutParams);

        }
        for (int i = 0; i < MEME_PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.img_expression_point_normal);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            mMeMeIndicator.addView(imageView, layoutParams);

        }
        for (int i = 0; i < PRI_PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.img_expression_point_normal);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            mPriIndicator.addView(imageView, layoutParams);

        }
        for (int i = 0; i < VIP_PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.img_expression_point_normal);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            mVipIndicator.addView(imageView, layoutParams);

        }
        drawPoint(mIndicator, 0);
    }

    /**
     * 设置必要参数
     */
    public void setTextView(EditText editText, boolean isFullContentEnable) {
        // Gives the same EditText to all 13 grids. The grids exist from construction on, so this
        // can be called any time after that.
        for (ExpressionGridView gridView : mGridViewList) {
            gridView.setTextView(editText, isFullContentEnable);
        }
    }

    public void setMaxLength(int maxLength) {
        // Passes one limit to every grid, just as setTextView passes the field.
        for (ExpressionGridView gridView : mGridViewList) {
            gridView.setMaxLength(maxLength);
        }
    }

    /**
     * This and onPageScrolled are left empty; only page selection updates the UI.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Maps a text tab to the first page of its group: 0 to 0, 1 to 4, 2 to 7, 3 to 10. It checks
     * no level and sets no highlight itself; when the page changes, onPageSelected does that.
     */
    @Override
    public void onTabChanged(ScrollableTabGroup parent, View view, int position) {
        if (position == 0) {
            mExpressionViewPager.setCurrentItem(0);
        } else if (position == 1) {
            mExpressionViewPager.setCurrentItem(PAGE_COUNT);
        } else if (position == 2) {
            mExpressionViewPager.setCurrentItem(PAGE_COUNT + MEME_PAGE_COUNT);
        } else if (position == 3) {
            mExpressionViewPager.setCurrentItem(PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT);
        } else {
            mExpressionViewPager.setCurrentItem(PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT + VIP_PAGE_COUNT);
        }
    }

    /**
     * Marks the dot at position as selected and all the others as normal. A position outside 0 to
     * childCount - 1 leaves every dot normal, and an empty row stays unchanged.
     */
    private void drawPoint(final LinearLayout parent, int position) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            parent.getChildAt(i).setBackgroundResource((position == i) ? R.drawable.img_expression_point_selected : R.drawable.img_expression_point_normal);
        }
    }

    /**
     * Finds the group by running sums of page counts: 0-3 common, 4-6 meme, 7-9 the pri-loop
     * grids, 10-12 the vip-loop grids. For position 8: it is not below 4 or 7 but is below 10, so
     * tab 2 is selected and dot 8 - 7 = 1 is drawn.
     */
    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Clears every image tab first, so only the tab set in the matching branch keeps main_bg.
        setDefultBg(R.color.white);
        if (position < PAGE_COUNT) {
            mScrollTab.selectTab(0);
            drawPoint(mIndicator, position);
            mIndicator.setVisibility(VISIBLE);
            mMeMeIndicator.setVisibility(INVISIBLE);
            mVipIndicator.setVisibility(INVISIBLE);
            mPriIndicator.setVisibility(INVISIBLE);
            mMPriIndicator.setVisibility(INVISIBLE);
            mExpressionImageTab.getChildAt(0).setBackgroundResource(R.color.main_bg);

        } else if (position >= PAGE_COUNT && position < PAGE_COUNT + MEME_PAGE_COUNT) {
            mScrollTab.selectTab(1);
            drawPoint(mMeMeIndicator, position - PAGE_COUNT);
            mIndicator.setVisibility(INVISIBLE);
            mMeMeIndicator.setVisibility(VISIBLE);
            mPriIndicator.setVisibility(INVISIBLE);
            mVipIndicator.setVisibility(INVISIBLE);
            mMPriIndicator.setVisibility(INVISIBLE);
            mExpressionImageTab.getChildAt(1).setBackgroundResource(R.color.main_bg);

        } else if (position >= PAGE_COUNT + MEME_PAGE_COUNT && position < PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT) {
            // Pages 7 to 9 draw their dots in mVipIndicator, while pages 10 to 12 use
            // mPriIndicator. Both rows hold 3 dots, so each index stays in range.
            mScrollTab.selectTab(2);
            drawPoint(mVipIndicator, position - PAGE_COUNT - MEME_PAGE_COUNT);
            mIndicator.setVisibility(INVISIBLE);
            mMeMeIndicator.setVisibility(INVISIBLE);
            mVipIndicator.setVisibility(VISIBLE);
            mPriIndicator.setVisibility(INVISIBLE);
            mMPriIndicator.setVisibility(INVISIBLE);
            mExpressionImageTab.getChildAt(2).setBackgroundResource(R.color.main_bg);

        } else if (position >= PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT && position < PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT + VIP_PAGE_COUNT) {
            mScrollTab.selectTab(3);
            drawPoint(mPriIndicator, position - PAGE_COUNT - MEME_PAGE_COUNT - PRI_PAGE_COUNT);
            mIndicator.setVisibility(INVISIBLE);
            mMeMeIndicator.setVisibility(INVISIBLE);
            mVipIndicator.setVisibility(INVISIBLE);
            mPriIndicator.setVisibility(VISIBLE);
            mMPriIndicator.setVisibility(INVISIBLE);

            mExpressionImageTab.getChildAt(3).setBackgroundResource(R.color.main_bg);

        } else {
            // Reached only for positions of 13 or more. mMPriIndicator has no dots, so drawPoint
            // changes nothing there.
            mScrollTab.selectTab(4);
            drawPoint(mMPriIndicator, position - PAGE_COUNT - MEME_PAGE_COUNT - PRI_PAGE_COUNT - VIP_PAGE_COUNT);
            mIndicator.setVisibility(INVISIBLE);
            mMeMeIndicator.setVisibility(INVISIBLE);
            mVipIndicator.setVisibility(INVISIBLE);
            mPriIndicator.setVisibility(INVISIBLE);
            mMPriIndicator.setVisibility(VISIBLE);

            mExpressionImageTab.getChildAt(4).setBackgroundResource(R.color.main_bg);

        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onClick(View v) {
        // The level is read on every click, so a new level applies at once. Tab 1 needs level 4
        // and opens page 4, tab 2 needs 5 and opens page 7, and tab 3 needs 11 and opens page 10;
        // tab 0 always opens page 0.
        NBSActionInstrumentation.onClickEventEnter(v);
        setDefultBg(R.color.white);
        // Highlights the tapped tab right away; when the page changes, onPageSelected redraws the
        // highlight from the page index.
        v.setBackgroundResource(R.color.main_bg);
        long level = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel();
        if (v == mExpressionImageTab.getChildAt(0)) {
            mExpressionViewPager.setCurrentItem(0);
        } else if (v == mExpressionImageTab.getChildAt(1) && level >= 4) {//4级解锁
            mExpressionViewPager.setCurrentItem(PAGE_COUNT);
        } else if (v == mExpressionImageTab.getChildAt(2) && level >= 5) {//5级解锁
            mExpressionViewPager.setCurrentItem(PAGE_COUNT + MEME_PAGE_COUNT);
        } else if (v == mExpressionImageTab.getChildAt(3) && level >= 11) {//11级解锁
            mExpressionViewPager.setCurrentItem(PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT);
        } else {
            // Reached for a locked tab or for child 4 and beyond. No page change occurs, so the tab
            // of the shown page is highlighted again.
            v.setBackgroundResource(R.color.white);
            int current = mExpressionViewPager.getCurrentItem();
            // Picks the tab of the current page by the same sums; for current page 5 (not below 4,
            // below 7) child 1 is highlighted again.
            mExpressionImageTab.getChildAt(current < PAGE_COUNT ? 0
                    : current < PAGE_COUNT + MEME_PAGE_COUNT ? 1
                    : current < PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT ? 2
                    : current < PAGE_COUNT + MEME_PAGE_COUNT + PRI_PAGE_COUNT + VIP_PAGE_COUNT ? 3 : 4)
                    .setBackgroundResource(R.color.main_bg);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sets one background on every image tab; callers pass white and then highlight a single tab.
     */
    private void setDefultBg(int img) {
        for (int i = 0; i < mExpressionImageTab.getChildCount(); i++) {
            mExpressionImageTab.getChildAt(i).setBackgroundResource(img);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hides the lock images for levels 4, 5 and 11 each time the panel is made VISIBLE,
        // matching onClick's gates. This code never shows them again, so once hidden they stay
        // gone for this view.
        if (visibility == VISIBLE) {
            long level =
                    LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel();
            if (level >= 4) {
                findViewById(R.id.imgLeve4).setVisibility(GONE);
            }
            if (level >= 5) {
                findViewById(R.id.imgLeve5).setVisibility(GONE);
            }
            if (level >= 11) {
                findViewById(R.id.imgLeve11).setVisibility(GONE);
            }
        }
    }
}
