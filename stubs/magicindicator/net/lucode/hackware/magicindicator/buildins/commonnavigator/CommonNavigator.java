// Stand-in for MagicIndicator's CommonNavigator: a tab strip that lays the adapter's titles out in
// a row (in a HorizontalScrollView unless adjust mode spreads them over the width), draws the
// adapter's indicator beneath them, and hands the pager's events on to titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MagicIndicator's CommonNavigator, this stub has no follow-touch, skim-over,
 * reselect-on-layout, pivot-scroll or padding settings and no navigator helper. Each scroll event
 * passes every title an enter or a leave directly, and the strip scrolls only during a drag or on
 * selection.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private static final int SCROLL_STATE_DRAGGING = 1;

    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private final FrameLayout layers;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean indicatorOnTop;
    private boolean smoothScroll = true;
    private float scrollPivotX = 0.5f;
    private boolean attached;
    private int currentIndex;
    private int scrollState;
    private float lastScroll = -1;
    private boolean positionsDirty = true;
    private final List<PositionData> positions = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(context);
        layers = new FrameLayout(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentIndex = 0;
        if (attached) {
            rebuild();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public FrameLayout getIndicatorContainer() {
        return indicatorContainer;
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) {
            rebuild();
        }
    }

    public boolean isIndicatorOnTop() {
        return indicatorOnTop;
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        this.indicatorOnTop = indicatorOnTop;
        if (attached) {
            rebuild();
        }
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** Where in the strip's width (0..1) the selected title's centre is scrolled to. */
    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        rebuild();
    }

    private void rebuild() {
        detach(titleContainer);
        detach(indicatorContainer);
        detach(layers);
        removeAllViews();
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        positions.clear();
        positionsDirty = true;
        lastScroll = -1;
        indicator = null;

        if (indicatorOnTop) {
            layers.addView(titleContainer, matchParent());
            layers.addView(indicatorContainer, matchParent());
        } else {
            layers.addView(indicatorContainer, matchParent());
            layers.addView(titleContainer, matchParent());
        }
        if (adjustMode) {
            scrollView = null;
            addView(layers, matchParent());
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setFillViewport(true);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(layers, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, matchParent());
        }
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int count = adapter.getCount();
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                            adapter.getTitleWeight(context, i));
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, matchParent());
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (title != null) {
                if (i == currentIndex) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
        }
        requestLayout();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        List<PositionData> fresh = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            fresh.add(data);
        }
        // Here positions reach the indicator only when the layout or a title's bounds change,
        // followed by an instant scroll to the current index. The library's CommonNavigator passes
        // them on every layout and reselects the current page while the pager is idle.
        if (changed || positionsDirty || !samePositions(fresh)) {
            positionsDirty = false;
            positions.clear();
            positions.addAll(fresh);
            if (indicator != null) {
                indicator.onPositionDataProvide(positions);
                indicator.onPageScrolled(currentIndex, 0, 0);
            }
            scrollToIndex(currentIndex, 0, false);
        }
    }

    private boolean samePositions(List<PositionData> fresh) {
        if (fresh.size() != positions.size()) {
            return false;
        }
        for (int i = 0; i < fresh.size(); i++) {
            PositionData a = fresh.get(i);
            PositionData b = positions.get(i);
            if (a.mLeft != b.mLeft || a.mRight != b.mRight || a.mTop != b.mTop || a.mBottom != b.mBottom
                    || a.mContentLeft != b.mContentLeft || a.mContentRight != b.mContentRight) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the strip so that the point between title index and the next sits at the pivot. */
    private void scrollToIndex(int index, float offset, boolean smooth) {
        if (scrollView == null || positions.isEmpty() || scrollView.getWidth() == 0) {
            return;
        }
        PositionData current = positions.get(Math.max(0, Math.min(index, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(index + 1, positions.size() - 1)));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int target = Math.max(0, (int) (center - scrollView.getWidth() * scrollPivotX));
        if (smooth) {
            scrollView.smoothScrollTo(target, 0);
        } else {
            scrollView.scrollTo(target, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleContainer.getChildCount();
        float now = position + positionOffset;
        boolean leftToRight = lastScroll < 0 || now >= lastScroll;
        lastScroll = now;
        if (positionOffset > 0 && position + 1 < count) {
            IPagerTitleView here = getPagerTitleView(position);
            IPagerTitleView next = getPagerTitleView(position + 1);
            for (int i = 0; i < count; i++) {
                IPagerTitleView other = getPagerTitleView(i);
                if (other != null && i != position && i != position + 1) {
                    other.onLeave(i, count, 1f, leftToRight);
                }
            }
            if (leftToRight) {
                if (here != null) {
                    here.onLeave(position, count, positionOffset, true);
                }
                if (next != null) {
                    next.onEnter(position + 1, count, positionOffset, true);
                }
            } else {
                if (next != null) {
                    next.onLeave(position + 1, count, 1f - positionOffset, false);
                }
                if (here != null) {
                    here.onEnter(position, count, 1f - positionOffset, false);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                IPagerTitleView title = getPagerTitleView(i);
                if (title == null) {
                    continue;
                }
                if (i == position) {
                    title.onEnter(i, count, 1f, leftToRight);
                } else {
                    title.onLeave(i, count, 1f, leftToRight);
                }
            }
        }
        // Here the strip follows the pager only while it is being dragged. The library's
        // CommonNavigator, with follow-touch on by default, follows every scroll event.
        if (scrollState == SCROLL_STATE_DRAGGING) {
            scrollToIndex(position, positionOffset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // This stub always scrolls to the selected title, smoothly if set. The library does so on
        // selection only when follow-touch is off and adjust mode is not used.
        scrollToIndex(position, 0, smoothScroll);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
