/*
 * Implements a vertical container that hides a header above its content and shows a footer below
 * it, and drives pull-down refresh and pull-up loading by changing only the header's top margin. A
 * more negative margin slides the content up to reveal the footer, and a margin above minus the
 * header height reveals the header. Move events from the content view are checked against the
 * content's scroll edges, turned into state changes on the header or footer, and consumed while a
 * drag is active. On release, a Handler animates the margin back in fixed steps and later ends the
 * refreshing or loading state. Listeners are told when refresh or load starts, and callers must
 * call stopRefresh or stopLoad, or wait for the ten second timeout.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 下拉刷新，上拉加载父容器
 * 1.此容器中默认有三个子视图：1.headerView，2.contentView,3.footerView
 * 2.headerView的topMargin会随着滑动被修改
 * 3.根据拖动幅度的大小及方向来设置headerView状态，footerView状态，还有headerView最终刷新完之后的文本更改
 */
public class DragRefreshPullLoadView extends LinearLayout implements DragHeaderView.OnStartRefreshListener {

    /**
     * Always child 0; its LayoutParams.topMargin is the single position value for the whole drag,
     * read and written through getHeaderTopMargin and setHeaderTopMargin.
     */
    private DragHeaderView mHeaderView;
    /**
     * Created in onFinishInflate, so the footer label setters and setPullLoadEnabled need an
     * inflated view.
     */
    private PullFooterView mFooterView;
    /**
     * Child 1 of the inflated layout; it must be an AdapterView, ScrollView or WebView, and it
     * receives the touch listener.
     */
    private View mContentView;

    private OnDragRefreshListener mOnDragRefreshListener;
    private OnPullLoadListener mOnPullLoadListener;
    /**
     * When unset, isAllLoaded reports true, so a full footer pull always ends in RELEASE_TO_END.
     */
    private DataProvider mDataProvider;

    /**
     * Measured once, before layout; a resting margin of minus this value hides the header exactly.
     */
    private int mHeaderViewHeight;// headerView初始化高度
    private int mFooterViewHeight;// footerView初始化高度
    /**
     * Raw screen Y of the last touch point, set on ACTION_DOWN by onInterceptTouchEvent and on
     * each move by the content listener.
     */
    private int mLastMotionY = -1;// 最近的Touch点，Y轴坐标
    /**
     * Holds PULL_DOWN_STATE or PULL_UP_STATE from the last drag detected by isDragging; it is not
     * reset when a gesture ends, so the release handler reads the most recent direction.
     */
    private int mPullState = -1;// 区分上下拉动
    private boolean mDragRefreshEnabled = true;// 下拉刷新，默认启用
    private boolean mPullLoadEnabled = true;// 上拉加载，默认启用
    /**
     * Starts true, so after a refresh showEmptyView shows the failure text unless
     * setRequestDataFailed(false) was called first.
     */
    private boolean mRequestDataFailed = true;//列表请求数据失败状态开关

    /**
     * Delay in milliseconds between animation steps; with VELOCITY each step moves the margin 35
     * px, about 700 px per second.
     */
    private final static int REBOUND_EFFECT_INTERVAL = 50;
    private final static int DRAG_BACK_TO_REFRESHING_MSG_ID = 0x01;// 下拉回到正在刷新状态信息ID
    private final static int DRAG_BACK_TO_NORMAL_MSG_ID = 0x02;// 下拉回到常态信息ID
    private final static int STOP_REFRESH_MSG_ID = 0x03;// 停止刷新状态信息ID
    private final static int PULL_BACK_TO_LOADING_MSG_ID = 0x04;// 上拉回到正在加载状态信息ID
    private final static int PULL_BACK_TO_NORMAL_MSG_ID = 0x05;// 上拉回到常态信息ID
    private final static int STOP_LOADING_MSG_ID = 0x06;// 停止加载状态信息ID
    private final static int REFRESHING_OR_LOADING_TIME_OUT_MSG_ID = 0x07;// 刷新或者加载超时信息ID
    private final static long REFRESHING_TIME_OUT = 10 * 1000;// 刷新或者加载超时时间，10s
    /**
     * Downward drags on the header and upward drags on the footer move the margin by half the
     * finger travel.
     */
    private static final float RATIO = 0.5F;
    private static final int VELOCITY = 35;
    private Context mContext;
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_NORMAL = -1;
    private boolean mShowEmptyView = true;//是否显示默认的EmptyView

    public enum State {
        /**
         * 重置或者常态
         */
        NORMAL,
        /**
         * header->下拉刷新 ；footer->上拉加载
         */
        PULL_TO_REFRESH,
        /**
         * header->松开进行刷新 ；footer->松开进行加载
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新或者加载
         */
        REFRESHING,
        /**
         * 已经全部加载完毕
         */
        RELEASE_TO_END
    }

    /**
     * The only constructor takes attributes; index 0 of the styleable array controls the default
     * empty view and defaults to true when absent.
     */
    public DragRefreshPullLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragRefreshPullLoadView);
            mShowEmptyView = ta.getBoolean(0, true);
            ta.recycle();
        }
        mContext = context;
        // init adds the header before the XML children are attached, which makes the header child
        // 0 and the first XML child index 1.
        init();
    }

    /**
     * @return true if the header is refreshing else false.
     */
    public boolean isRefreshing() {
        // Header and footer share the State enum; REFRESHING means refreshing for the header and
        // loading for the footer.
        return (mHeaderView.getState() == State.REFRESHING);
    }

    /**
     * @return true if the footer is loading else false.
     */
    public boolean isLoading() {
        return (mFooterView.getState() == State.REFRESHING);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        addHeaderView();
    }

    /**
     * 添加headerView
     */
    private void addHeaderView() {
        // Passing this registers the container as the header's OnStartRefreshListener, which leads
        // to onRefreshStarted scheduling the timeout.
        mHeaderView = new DragHeaderView(mContext,this);
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mHeaderViewHeight);
        // A negative margin equal to the height pushes the header fully above the top edge.
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    /**
     * 添加footerView
     */
    private void addFooterView() {
        // The footer is appended after the content and any empty view, so it sits last and is
        // revealed only when the header margin drops below minus the header height.
        mFooterView = new PullFooterView(mContext,this);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mFooterView.getMeasuredHeight());
        addView(mFooterView, params);
        int childCount = getChildCount();
        // Header, content and footer make three, so fewer children here means the XML supplied no
        // content view.
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
    }

    /**
     * set footerview pull text str when pull to refresh
     *
     * @param resId
     */
    public void setPullToRefreshLabel(int resId) {
        mFooterView.setPullToRefreshLabel(resId);
    }

    /**
     * set footerview release text str when release to refresh
     *
     * @param resId
     */
    public void setReleaseToRefreshLabel(int resId) {
        mFooterView.setReleaseToRefreshLabel(resId);
    }

    /**
     * set footerview refreshing text str when is refreshing
     *
     * @param resId
     */
    public void setRefreshingLabel(int resId) {
        mFooterView.setRefreshingLabel(resId);
    }

    /**
     * set footerview all data loaded text str when all data loaded
     *
     * @param resId
     */
    public void setAllDataLoadedLabel(int resId) {
        mFooterView.setAllDataLoadedLabel(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be found before the footer is added, because addFooterView relies on
        // the child count and on the content being at index 1.
        initContentView();
        addFooterView();
    }

    /**
     * init child contentView
     */
    private void initContentView() {
        mContentView = getChildAt(1);
        if (mContentView == null || (!(mContentView instanceof AdapterView) &&
                !(mContentView instanceof ScrollView) && !(mContentView instanceof WebView))) {
            throw new IllegalArgumentException(
                    "must contain a AdapterView or ScrollView or WebView in this layout!");
        } else if (mShowEmptyView && (mContentView instanceof AdapterView)) {
            // The empty view is added to this container and registered with the AdapterView, which
            // then toggles its visibility against the adapter contents.
            View emptyView = View.inflate(getContext(), R.layout.drag_pull_empty_view, null);
            addView(emptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ((AdapterView) mContentView).setEmptyView(emptyView);
            View btnFail = findViewById(R.id.request_fail_button);
            btnFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button reuses the programmatic refresh path, which moves the
                    // header to margin 0 and notifies the refresh listener.
                    startRefresh();
                }
            });
        }
        mContentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y is used so the delta stays in screen coordinates while the content itself
                // moves with the margin.
                int eventY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // ACTION_DOWN never reaches this switch because onInterceptTouchEvent
                        // already stored the start point for it.
                        processOnTouchUpEvent();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move is measured from the previous event, not from the gesture
                        // start, so deltaY is a per-event step.
                        int deltaY = eventY - mLastMotionY;
                        int newTopMargin = getHeaderTopMargin() + deltaY;
                        // 正在刷新
                        if (deltaY < 0 && getHeaderState() == State.REFRESHING) {
                            if (newTopMargin < -mHeaderViewHeight) {
                                newTopMargin = -mHeaderViewHeight;
                            }
                            setHeaderTopMargin(newTopMargin);
                        }
                        // 正在加载
                        if (deltaY > 0 && mFooterView.getState() == State.REFRESHING) {
                            if (newTopMargin > -mHeaderViewHeight) {
                                newTopMargin = -mHeaderViewHeight;
                            }
                            setHeaderTopMargin(newTopMargin);
                        }
                        mLastMotionY = eventY;
                        if (isDragging(deltaY)) {// 更新headerView及footerView
                            if (mPullState == PULL_DOWN_STATE && mDragRefreshEnabled) {
                                headerPrepareToRefresh(deltaY);
                            } else if (mPullState == PULL_UP_STATE && mPullLoadEnabled) {
                                footerPrepareToRefresh(deltaY);
                            }
                            // Consuming the event keeps the content from scrolling while the
                            // container moves instead.
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置是否使用下拉刷新功能
     *
     * @param dragRefreshEnabled true if support drag refresh
     */
    public void setDragRefreshEnabled(boolean dragRefreshEnabled) {
        mDragRefreshEnabled = dragRefreshEnabled;
    }

    /**
     * 设置是否使用上拉加载功能
     *
     * @param pullLoadEnabled true if support pull load
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        // Hiding the footer with GONE also removes its space from the layout, and the flag blocks
        // the pull-up branches in the touch and release handling.
        mPullLoadEnabled = pullLoadEnabled;
        mFooterView.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
    }

    /**
     * 重置
     */
    public void resetDragPullView() {
        if (getHeaderState() == State.REFRESHING) {
            stopRefresh();
        }
        if (getFooterState() == State.REFRESHING) {
            stopLoad();
        }
    }

    /**
     * 测量view
     *
     * @param view
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of size 0 in UNSPECIFIED mode leaves the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int childHeightSpec;
        int lpHeight = params.height;
        // A positive layout height is used exactly; MATCH_PARENT or WRAP_CONTENT fall back to
        // UNSPECIFIED so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int eventY = (int) ev.getRawY();
        int action = ev.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            mLastMotionY = eventY;
        }
        return false;
    }

    /**
     * Decides on release from the last pull direction and the current margin whether to start work
     * or animate back.
     */
    private void processOnTouchUpEvent() {
        int topMargin = getHeaderTopMargin();
        if (mPullState == PULL_DOWN_STATE && mDragRefreshEnabled) {// 下拉刷新操作
            // With H=100, release at margin 30 starts refresh; release at -40 animates back to
            // -100 without notifying anyone.
            if (topMargin >= 0) {// 开始刷新
                headerRefreshing();
            } else {// 还没有执行刷新，重新隐藏
                mHandler.sendMessage(Message.obtain(mHandler, DRAG_BACK_TO_NORMAL_MSG_ID));
            }
        } else if (mPullState == PULL_UP_STATE && mPullLoadEnabled) {// 上拉加载操作
            //上拉刷新并且全部已经加载完成
            if (mFooterView.getState() == State.RELEASE_TO_END) {
                // When everything is loaded the footer only springs back; the load listener is not
                // called.
                stopLoad();
            } else if (Math.abs(topMargin) >= (mHeaderViewHeight + mFooterViewHeight)) {
                footerRefreshing();
            } else {// 还没有执行刷新，重新隐藏
                mHandler.sendMessage(Message.obtain(mHandler, PULL_BACK_TO_NORMAL_MSG_ID));
            }
        }
    }

    /**
     * @param state 设置刷新状态
     */
    private void setHeaderState(State state) {
        mHeaderView.setState(state);
        if (state == State.REFRESHING) {
            // Entering refresh hides both empty-view texts so only the header indicates progress.
            hideEmptyView();
        }
    }

    /**
     * @param state 设置footerView的状态
     */
    private void setFooterState(State state) {
        mFooterView.setState(state);
    }

    /**
     * 当滑动达到相应条件时将状态置为滑动中，区分上拉加载及下拉刷新
     *
     * @param deltaY header移动偏移量
     * @return
     */
    private boolean isDragging(int deltaY) {
        boolean isDragging = false;
        if (null == mContentView) {
            return false;
        }
        // An already revealed header keeps the gesture as a pull-down whatever the content's
        // scroll position, as long as no refresh is running.
        if (getHeaderTopMargin() > -mHeaderViewHeight && getHeaderState() != State.REFRESHING) {// 下拉刷新时，header未完全隐藏且不在刷新
            isDragging = true;
            mPullState = PULL_DOWN_STATE;
            return isDragging;
        }
        else if (getHeaderTopMargin() < -mHeaderViewHeight && getFooterState() != State.REFRESHING) {// 上拉加载时，footer未完全隐藏且不在加载
            isDragging = true;
            mPullState = PULL_UP_STATE;
            return isDragging;
        }
        // 更新header及footerView
        if (mContentView instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) mContentView;
            // 下拉刷新
            if (deltaY > 0) {// adapterView已经滚动到顶部
                View child = adapterView.getChildAt(0);
                // An AdapterView with no child views counts as a pull in the move's direction; the
                // enabled flags are checked by the caller.
                if (child == null) {
                    // 如果AdapterView中没有数据,直接视为下拉
                    mPullState = PULL_DOWN_STATE;
                    return true;
                } else {
                    // Pull-down needs the first item at position 0 with its top not scrolled above
                    // the list's top edge, and no load running.
                    if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= 0
                            && mDragRefreshEnabled && mFooterView.getState() != State.REFRESHING) {
                        isDragging = true;
                        mPullState = PULL_DOWN_STATE;
                    }
                }
            }
            // 上拉加载更多
            else if (deltaY < 0) {
                // With no visible children the index is -1, so getChildAt returns null and the
                // empty branch handles it.
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    // 如果AdapterView中没有数据,直接视为上拉
                    mPullState = PULL_UP_STATE;
                    return true;
                } else {
                    // 最后一个子视图的Bottom小于父视图的高度说明数据不满一屏幕
                    if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1 && mPullLoadEnabled && getHeaderState() != State.REFRESHING) {
                        isDragging = true;
                        mPullState = PULL_UP_STATE;
                    }
                }
            }
        } else if (mContentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mContentView;
            View child = scrollView.getChildAt(0);
            // A ScrollView without a child never starts a pull in either direction.
            if (child == null) {
                // 如果ScrollView中没有数据,不拦截
                return false;
            }
            // 如果滚动到最顶部
            if (deltaY > 0 && scrollView.getScrollY() == 0 && mDragRefreshEnabled && mFooterView.getState() != State.REFRESHING) {
                isDragging = true;
                mPullState = PULL_DOWN_STATE;
            } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY() && mPullLoadEnabled && getHeaderState() != State.REFRESHING) {
                isDragging = true;
                mPullState = PULL_UP_STATE;
            }
        } else if (mContentView instanceof WebView) {
            WebView webView = (WebView) mContentView;
            // 如果滚动到最顶部
            if (deltaY > 0 && webView.getScrollY() == 0 && mDragRefreshEnabled && mFooterView.getState() != State.REFRESHING) {
                isDragging = true;
                mPullState = PULL_DOWN_STATE;
            } else if (deltaY < 0 && webView.getContentHeight() * webView.getScale() <= getHeight() + webView.getScrollY() && mPullLoadEnabled && getHeaderState() != State.REFRESHING) {
                isDragging = true;
                mPullState = PULL_UP_STATE;
            }
        }
        // A deltaY of 0 falls through every edge check and returns false.
        return isDragging;
    }


    /**
     * 添加后拉到refreshing状态
     *
     * @param deltaY header移动偏移量
     */
    private void headerPrepareToRefresh(int deltaY) {
        // Downward moves are halved and upward moves applied in full, so with a 100 px header the
        // finger must travel 200 px to reach margin 0.
        int newTopMargin = changingHeaderViewTopMargin(deltaY > 0 ? (int) (deltaY * RATIO) : deltaY);
        // 当header已经完全显示出来或者超出
        if (newTopMargin >= 0 && getHeaderState() == State.PULL_TO_REFRESH) {
            setHeaderState(State.RELEASE_TO_REFRESH);
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {// 拖动时没有释放
            if (getHeaderState() == State.NORMAL || getHeaderState() == State.RELEASE_TO_REFRESH) {
                setHeaderState(State.PULL_TO_REFRESH);
            }
        }
    }

    /**
     * 当消息列表已经全部加载完成
     *
     * @return boolean
     */
    private boolean isAllLoaded() {
        if (mDataProvider != null) {
            return mDataProvider.isAllLoaded(this);
        }
        return true;
    }

    /**
     * footer drag to refresh
     *
     * @param deltaY
     */
    private void footerPrepareToRefresh(int deltaY) {
        // Upward moves are halved here; downward moves apply in full, subject to the direction
        // guard in changingHeaderViewTopMargin.
        int newTopMargin = changingHeaderViewTopMargin(deltaY < 0 ? (int) (deltaY * RATIO) : deltaY);
        // 如果header头已到这松开
        if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight) && (getFooterState() == State.PULL_TO_REFRESH || getFooterState() == State.RELEASE_TO_END)) {
            if (isAllLoaded()) {
                setFooterState(State.RELEASE_TO_END);
            } else {
                setFooterState(State.RELEASE_TO_REFRESH);
            }
        } else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight) && (getFooterState() == State.NORMAL || getFooterState() == State.RELEASE_TO_REFRESH)) {
            setFooterState(State.PULL_TO_REFRESH);
        }
    }

    /**
     * 动态修改HeaderView的topMargin
     *
     * @param deltaY
     * @return int
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        float newTopMargin = params.topMargin + deltaY;

        // 这里对上拉做一下限制,因为当前上拉后然后不释放手指直接下拉，会把下拉刷新给触发了
        // 表示如果是在上拉后一段距离,然后直接下拉
        if (deltaY < 0 && (mPullState == PULL_DOWN_STATE) && newTopMargin < -mHeaderViewHeight) {
            return params.topMargin;
        }
        // 这里对下拉做一下限制,因为当前下拉后然后不释放手指直接上拉，会把上拉刷新给触发了
        // 表示如果是在下拉后一段距离,然后直接上拉
        if (deltaY > 0 && mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            return params.topMargin;
        }
        // The float sum is truncated back to an int pixel margin.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * 头部刷新
     */
    private void headerRefreshing() {
        // The snap-back animation is started on every release past the threshold; the state change
        // and the listener call happen only on the first transition.
        mHandler.sendMessage(Message.obtain(mHandler, DRAG_BACK_TO_REFRESHING_MSG_ID));
        // A repeated release while already refreshing therefore does not notify the listener
        // again.
        if (getHeaderState() != State.REFRESHING) {
            setHeaderState(State.REFRESHING);
            if (mOnDragRefreshListener != null) {
                mOnDragRefreshListener.onRefreshStarted(this);
            }
        }
    }

    /**
     * 底部加载
     */
    private void footerRefreshing() {
        // Same pattern as headerRefreshing: the footer snaps to full height, and the load listener
        // runs only when the footer was not already loading.
        mHandler.sendMessage(Message.obtain(mHandler, PULL_BACK_TO_LOADING_MSG_ID));
        if (getFooterState() != State.REFRESHING) {
            setFooterState(State.REFRESHING);
            if (mOnPullLoadListener != null) {
                mOnPullLoadListener.onLoadMoreStarted(this);
            }
        }
    }

    /**
     * 设置header视图的上margin
     *
     * @param topMargin 新的margin值
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        if (mDragRefreshEnabled) {
            // Jumps the header straight to fully visible without animation; there is no check of
            // the current state, so each call notifies the listener.
            setHeaderTopMargin(0);
            setHeaderState(State.REFRESHING);
            if (mOnDragRefreshListener != null) {
                mOnDragRefreshListener.onRefreshStarted(this);
            }
        }
    }

    /**
     * 开始加载
     */
    public void startLoad() {
        if (mPullLoadEnabled) {
            // Margin -(H+F) places the footer fully on screen, matching the release threshold in
            // processOnTouchUpEvent.
            setHeaderTopMargin(-mHeaderViewHeight - mFooterViewHeight);
            setFooterState(State.REFRESHING);
            if (mOnPullLoadListener != null) {
                mOnPullLoadListener.onLoadMoreStarted(this);
            }
        }
    }

    /**
     * 刷新完毕，set header view state to normal.
     */
    public void stopRefresh() {
        // Cancels any pending timeout first so it cannot fire on a later refresh.
        mHandler.removeMessages(REFRESHING_OR_LOADING_TIME_OUT_MSG_ID);
        mHandler.sendMessage(Message.obtain(mHandler, STOP_REFRESH_MSG_ID));
        // The %tR conversion formats the current time as 24-hour hours and minutes.
        mHeaderView.setLastRefreshText(getContext().getString(R.string.last_refresh_time) + String.format("%tR", System.currentTimeMillis()));
        // The header becomes NORMAL at once while the STOP_REFRESH message slides it away over the
        // following steps.
        setHeaderState(State.NORMAL);
        showEmptyView();
    }

    /**
     * 内容加载完毕,set footer view state to normal.
     */
    public void stopLoad() {
        mHandler.removeMessages(REFRESHING_OR_LOADING_TIME_OUT_MSG_ID);
        // Unlike stopRefresh, the footer stays REFRESHING until the STOP_LOADING animation reaches
        // minus the header height.
        mHandler.sendMessage(Message.obtain(mHandler, STOP_LOADING_MSG_ID));
    }

    /**
     * 获取HeaderView的topMargin
     *
     * @return int
     */
    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        return params.topMargin;
    }

    /**
     * Controlling Msg
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int topMargin = getHeaderTopMargin();
            switch (msg.what) {
                case DRAG_BACK_TO_REFRESHING_MSG_ID:
                    // Steps the margin down 35 px per 50 ms and clamps it at 0; with margin 80 it
                    // goes 45, 10, 0 and then stops.
                    if (topMargin > 0) {
                        topMargin -= VELOCITY;
                        if (topMargin < 0) {
                            topMargin = 0;
                        }
                        setHeaderTopMargin(topMargin);
                        // Removing queued copies first keeps a single animation chain even when a
                        // new release sends the same message again.
                        mHandler.removeMessages(DRAG_BACK_TO_REFRESHING_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, DRAG_BACK_TO_REFRESHING_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    }
                    break;
                case DRAG_BACK_TO_NORMAL_MSG_ID:
                    // Slides the header back to fully hidden after a release that was not far
                    // enough to refresh.
                    if (topMargin > -mHeaderViewHeight) {
                        topMargin -= VELOCITY;
                        if (topMargin < -mHeaderViewHeight) {
                            topMargin = -mHeaderViewHeight;
                        }
                        setHeaderTopMargin(topMargin);
                        mHandler.removeMessages(DRAG_BACK_TO_NORMAL_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, DRAG_BACK_TO_NORMAL_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    }
                    break;
                case STOP_REFRESH_MSG_ID:
                    // When the header is fully hidden the chain ends and the header state is set
                    // NORMAL again.
                    if (topMargin > -mHeaderViewHeight) {
                        topMargin -= VELOCITY;
                        if (topMargin < -mHeaderViewHeight) {
                            topMargin = -mHeaderViewHeight;
                        }
                        setHeaderTopMargin(topMargin);
                        mHandler.removeMessages(STOP_REFRESH_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, STOP_REFRESH_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    } else {
                        setHeaderState(State.NORMAL);
                    }
                    // falls through to the loading rebound check
                case PULL_BACK_TO_LOADING_MSG_ID:
                    // The loading rebound target is the fully revealed footer; the margin rises 35
                    // px per step until it reaches -(H+F).
                    int topMagin = -(mHeaderViewHeight + mFooterViewHeight);
                    if (topMargin < topMagin) {
                        topMargin += VELOCITY;
                        if (topMargin > topMagin) {
                            topMargin = topMagin;
                        }
                        setHeaderTopMargin(topMargin);
                        mHandler.removeMessages(PULL_BACK_TO_LOADING_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, PULL_BACK_TO_LOADING_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    }
                    break;
                case PULL_BACK_TO_NORMAL_MSG_ID:
                    // Raises the margin back to minus the header height after a pull-up released
                    // short of the threshold.
                    if (topMargin < -mHeaderViewHeight) {
                        topMargin += VELOCITY;
                        if (topMargin > -mHeaderViewHeight) {
                            topMargin = -mHeaderViewHeight;
                        }
                        setHeaderTopMargin(topMargin);
                        mHandler.removeMessages(PULL_BACK_TO_NORMAL_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, PULL_BACK_TO_NORMAL_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    }
                    break;
                case STOP_LOADING_MSG_ID:
                    // With H=100 from margin -160, the steps are -125 and then -100 after
                    // clamping, and the following message sets the footer NORMAL.
                    if (topMargin < -mHeaderViewHeight) {
                        topMargin += VELOCITY;
                        if (topMargin > -mHeaderViewHeight) {
                            topMargin = -mHeaderViewHeight;
                        }
                        setHeaderTopMargin(topMargin);
                        mHandler.removeMessages(STOP_LOADING_MSG_ID);
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, STOP_LOADING_MSG_ID), REBOUND_EFFECT_INTERVAL);
                    } else {
                        setFooterState(State.NORMAL);
                    }
                    break;
                case REFRESHING_OR_LOADING_TIME_OUT_MSG_ID:// 刷新或者加载超时
                    // Ends whichever of the two is active, the header first; the stop methods
                    // cancel the timeout again.
                    mHandler.removeMessages(REFRESHING_OR_LOADING_TIME_OUT_MSG_ID);
                    if (getHeaderState() == State.REFRESHING) {
                        stopRefresh();
                    } else if (mFooterView.getState() == State.REFRESHING) {
                        stopLoad();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 设置下拉刷新监听器
     *
     * @param onDragRefreshListener
     */
    public void setOnDragRefreshListener(
            OnDragRefreshListener onDragRefreshListener) {
        // Null is rejected, so a listener cannot be cleared through this setter.
        if (onDragRefreshListener == null) {
            throw new IllegalArgumentException("OnDragRefreshListener can not be null");
        }
        mOnDragRefreshListener = onDragRefreshListener;
    }

    /**
     * 设置上拉加载监听器
     *
     * @param onPullLoadListener
     */
    public void setOnPullLoadListener(OnPullLoadListener onPullLoadListener) {
        if (onPullLoadListener == null) {
            throw new IllegalArgumentException("OnPullLoadListener can not be null");
        }
        mOnPullLoadListener = onPullLoadListener;
    }

    /**
     * 设置数据提供器
     *
     * @param dataProvider DataProvider
     */
    public void setDataProvider(DataProvider dataProvider) {
        // The provider is asked only when a pull-up passes the full-footer threshold.
        mDataProvider = dataProvider;
    }

    /**
     * Public accessors used by the touch code and by callers; both need the header and footer
     * views to exist.
     */
    public State getHeaderState() {
        return mHeaderView.getState();
    }

    public State getFooterState() {
        return mFooterView.getState();
    }

    /**
     * 数据是否加载完毕
     */
    public interface DataProvider {
        /**
         * 当数据已经全部加载完毕
         *
         * @return boolean
         */
        boolean isAllLoaded(View view);
    }

    /**
     * onRefreshStarted receives this container, from either a release past the header threshold or
     * a startRefresh call.
     */
    public interface OnDragRefreshListener {
        /**
         * Will call when drag refresh is started.
         *
         * @param v
         */
        void onRefreshStarted(View v);
    }

    /**
     * onLoadMoreStarted receives this container, from either a release past the footer threshold
     * or a startLoad call.
     */
    public interface OnPullLoadListener {
        /**
         * Will call when pull load is started.
         *
         * @param v
         */
        void onLoadMoreStarted(View v);
    }

    /**
     * Callback from DragHeaderView.OnStartRefreshListener; it schedules the ten second timeout
     * that the Handler uses to end a stuck refresh or load.
     */
    @Override
    public void onRefreshStarted() {
        /**
         * 如果超过10s钟刷新还没有消失，那么自动恢复
         */
        mHandler.sendMessageDelayed(Message.obtain(mHandler, REFRESHING_OR_LOADING_TIME_OUT_MSG_ID), REFRESHING_TIME_OUT);
    }

    /**
     * The empty view is only created for AdapterView content, and findViewById searches this
     * container's subtree, so either text may be missing.
     */
    private void hideEmptyView() {
        if (mContentView instanceof AdapterView) {
            View dataEmptyView = findViewById(R.id.no_data_text);
            View failEmptyView = findViewById(R.id.request_fail_text);
            if (dataEmptyView != null)
                dataEmptyView.setVisibility(GONE);
            if (failEmptyView != null)
                failEmptyView.setVisibility(GONE);
        }
    }

    /**
     * After a refresh ends, exactly one of the two texts is visible, chosen by mRequestDataFailed.
     */
    private void showEmptyView() {
        if (mContentView instanceof AdapterView) {
            View emptyView = findViewById(R.id.no_data_text);
            View failView = findViewById(R.id.request_fail_text);
            if (failView != null)
                failView.setVisibility(mRequestDataFailed ? VISIBLE : GONE);
            if (emptyView != null)
                emptyView.setVisibility(mRequestDataFailed ? GONE : VISIBLE);
        }
    }

    /**
     * 列表数据请求是否失败
     * @param requestDataFailed
     */
    public void setRequestDataFailed(boolean requestDataFailed) {
        // Read only when a refresh stops, so it should be set before calling stopRefresh.
        this.mRequestDataFailed = requestDataFailed;
    }

    /**
     * Resource overloads resolve the string and delegate to the String versions below.
     */
    public void setNoDataHint(int noDataHintResource) {
        setNoDataHint(getContext().getString(noDataHintResource));
    }

    public void setRequestDataFailedHint(int requestDataFailedHintResource) {
        setRequestDataFailedHint(getContext().getString(requestDataFailedHintResource));
    }

    public void setNoDataHint(String hint) {
        // Finds nothing when no empty view was added, and then the hint is ignored.
        TextView noDataView = ((TextView) findViewById(R.id.no_data_text));
        if (noDataView != null) {
            noDataView.setText(hint);
        }
    }

    public void setRequestDataFailedHint(String hint) {
        // The failure text view is cast to Button here, so the layout must use a Button for that
        // id.
        Button loadFailView = (Button) findViewById(R.id.request_fail_text);
        if (loadFailView != null) {
            loadFailView.setText(hint);
        }
    }
}
