// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: a ViewGroup that wraps one content
// view with a header above and a footer below. Pulling down at the top past the header's height
// (or calling autoRefresh) starts a refresh and calls the refresh listener; pulling up at the
// bottom past the footer's height starts a load-more and calls the load-more listener;
// finishRefresh / finishLoadMore show the finished state and slide the header or footer away.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    private final int touchSlop;
    private float downY;
    private int dragging; // 0 none, 1 pulling down, -1 pulling up
    private int spinner;
    private ValueAnimator animator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(true);
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshInternal)) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    /** With auto load-more, scrolling the content to its end starts a load-more. */
    private void onContentScrolled() {
        if (enableAutoLoadMore && state == RefreshState.None && dragging == 0 && content != null
                && content.canScrollVertically(-1) && canPullUp()) {
            setState(RefreshState.PullUpToLoad);
            startLoadMore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void replace(RefreshInternal old, RefreshInternal now) {
        if (old != null && old.getView().getParent() == this) {
            removeView(old.getView());
        }
        if (now != null) {
            View view = now.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (primaryColors != null) {
                now.setPrimaryColors(primaryColors);
            }
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        replace(this.header, header);
        this.header = header;
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        replace(this.footer, footer);
        this.footer = footer;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return footer;
    }

    // ---- settings ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isEnableAutoLoadMore() {
        return enableAutoLoadMore;
    }

    /** Colour resources: the background first, then the text colour, handed to header and footer. */
    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getContext().getColor(colorIds[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ---- measuring ----

    private int headerHeight() {
        int h = header == null ? 0 : header.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int h = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (RefreshInternal edge : new RefreshInternal[] {header, footer}) {
            if (edge != null) {
                View v = edge.getView();
                LayoutParams lp = v.getLayoutParams();
                int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : wrap;
                v.measure(childWidth, hSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
        }
        applySpinner();
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner);
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner);
        }
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        applySpinner();
        if (value >= 0 && header != null) {
            int h = headerHeight();
            header.onMoving(isDragging, value / (float) h, value, h, h * 2);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderMoving(header, isDragging, value / (float) h, value, h, h * 2);
            }
        }
        if (value <= 0 && footer != null) {
            int h = footerHeight();
            footer.onMoving(isDragging, -value / (float) h, -value, h, h * 2);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterMoving(footer, isDragging, -value / (float) h, -value, h, h * 2);
            }
        }
    }

    private void animateSpinner(int target, final Runnable then) {
        if (animator != null) {
            animator.cancel();
        }
        final ValueAnimator a = ValueAnimator.ofInt(spinner, target);
        a.setDuration(ANIMATION_MS);
        a.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                }
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    // ---- refreshing and loading ----

    private void startRefresh() {
        int h = headerHeight();
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onReleased(this, h, h * 2);
            header.onStartAnimator(this, h, h * 2);
        }
        animateSpinner(h, null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        int h = footerHeight();
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onReleased(this, h, h * 2);
            footer.onStartAnimator(this, h, h * 2);
        }
        animateSpinner(-h, null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
    }

    /** Slides the header in and starts a refresh, if refreshing is enabled and nothing is running. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        int delay = header == null ? 0 : header.onFinish(this, success);
        if (multiPurposeListener != null && header != null) {
            multiPurposeListener.onHeaderFinish(header, success);
        }
        setState(RefreshState.RefreshFinish);
        handler.postDelayed(() -> animateSpinner(0, () -> {
            if (state == RefreshState.RefreshFinish) {
                setState(RefreshState.None);
            }
        }), Math.max(0, delay));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading) {
            return this;
        }
        int delay = footer == null ? 0 : footer.onFinish(this, success);
        if (multiPurposeListener != null && footer != null) {
            multiPurposeListener.onFooterFinish(footer, success);
        }
        setState(RefreshState.LoadFinish);
        handler.postDelayed(() -> animateSpinner(0, () -> {
            if (state == RefreshState.LoadFinish) {
                setState(RefreshState.None);
            }
        }), Math.max(0, delay));
        return this;
    }

    // ---- touch ----

    private boolean canPullDown() {
        return enableRefresh && header != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && footer != null && (content == null || !content.canScrollVertically(1));
    }

    /**
     * This stub can start a drag only by intercepting touches, because it has no nested scrolling.
     * The library's layout also takes pulls from nested-scrolling children such as RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && state == RefreshState.None) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canPullDown()) {
                        dragging = 1;
                        downY = ev.getY();
                    } else if (dy < -touchSlop && canPullUp()) {
                        dragging = -1;
                        downY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return state == RefreshState.None && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragging == 0 && state == RefreshState.None) {
                    if (dy > touchSlop && canPullDown()) {
                        dragging = 1;
                    } else if (dy < -touchSlop && canPullUp()) {
                        dragging = -1;
                    }
                    downY = ev.getY();
                    return dragging != 0;
                }
                if (dragging == 1) {
                    // The spinner follows half the finger movement with no limit, so a 300 px pull
                    // moves it 150 px however far the finger goes. The library instead damps the
                    // pull, so it slows and stays below its maximum drag height.
                    int value = (int) Math.max(0, dy * DRAG_RATE);
                    setState(value >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(value, true);
                } else if (dragging == -1) {
                    int value = (int) Math.min(0, dy * DRAG_RATE);
                    setState(-value >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveSpinner(value, true);
                }
                return dragging != 0;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int was = dragging;
                dragging = 0;
                if (was == 1) {
                    if (state == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setState(RefreshState.PullDownCanceled);
                        animateSpinner(0, () -> setState(RefreshState.None));
                    }
                } else if (was == -1) {
                    if (state == RefreshState.ReleaseToLoad && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        setState(RefreshState.PullUpCanceled);
                        animateSpinner(0, () -> setState(RefreshState.None));
                    }
                }
                return was != 0;
            }
            default:
                return dragging != 0;
        }
    }
}
