/*
 * Stacks its children vertically, one screen height apart, and pages between them with vertical
 * swipes, wrapping from the last child to the first and back. onInterceptTouchEvent decides
 * whether a vertical drag inside the top touch band belongs to this view. onTouchEvent drags the
 * content with scrollBy and, on release, picks a target by fling speed or by position;
 * snapToScreen then starts a Scroller animation toward it. computeScroll replays that animation
 * frame by frame and, once it ends, commits mNextScreen as mCurrentScreen and tells the listener.
 * While anything moves, dispatchDraw paints the cached bitmap of the wrapped-around child beyond
 * the first or last child, as mPaintFlag selects, so a wrap looks continuous.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.fragment.live.IJKPlayerManager;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.UserUtils;

/**
 * Child i is shown when the vertical scroll offset equals i * getHeight().
 */
public class VerticalScrollableViewGroup extends FrameLayout {

    public static int MARGIN_TOP = 70;
    public static int MARGIN_BOTTOM = 230;
    // 用于打印log
    private static final String LOG_TAG = "ScrollableViewGroup";

    /**
     * Means no snap is pending in mNextScreen; snapToDestination also passes it as the target
     * above the first child, which snapToScreen wraps to the last.
     */
    private static final int INVALID_SCREEN = -1;

    private Scroller mScroller;

    private VelocityTracker mVelocityTracker;

    private int mCurrentScreen;

    /**
     * Home index for isDefaultViewShowing and moveToDefaultScreen; nothing in this class assigns
     * it, so it is 0.
     */
    private int mDefaultScreen;

    /**
     * Target of the running snap, set by snapToScreen and committed then reset by computeScroll;
     * dispatchDraw treats any other value than INVALID_SCREEN as moving.
     */
    private int mNextScreen = INVALID_SCREEN;

    // 手势有效范围
    public static int TouchMaxY;//直播播放区域的高度

    /**
     * When true the content follows the finger during a drag; when false onTouchEvent never
     * scrolls on move, and onInterceptTouchEvent needs a drag longer than an eighth of the height.
     */
    private boolean mEnableRuntimeScrollMotion = true;

    /**
     * -1 paints the last child's bitmap above the first child, 1 paints the first child's bitmap
     * below the last, 0 paints neither.
     */
    private int mPaintFlag = 0;

    /**
     * True only while the current gesture began above TouchMaxY; moves from other touches are
     * ignored.
     */
    private boolean mIsTouch = false;


    private boolean mEnableManualScroll = true;

    /**
     * Snap animation length in ms; 0 makes it one ms per pixel of travel.
     */
    private int mScrollDuration = 100;

    private boolean isEnableLayout = true;

    private boolean isEnableUpScroll = true;
    private boolean isEnableDownScroll = true;

    /**
     * Vertical speed in pixels per second measured in onInterceptTouchEvent.
     */
    private int initialVelocity;

    public void setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go top to bottom at x 0 with their measured sizes, ignoring the given bounds
        // and padding; GONE children take no space, which setEnableLayout relies on.
        int childTop = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childHeight = child.getMeasuredHeight();
                child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight);
                childTop += childHeight;
            }
        }
    }

    public VerticalScrollableViewGroup(Context context) {
        super(context);
        initViewGroup();
    }

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewGroup();
    }

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewGroup();
    }

    private void initViewGroup() {
        // The decelerate interpolator slows each snap as it nears its target.
        mScroller = new Scroller(this.getContext(), new DecelerateInterpolator());
        // 当前第一屏幕
        mCurrentScreen = mDefaultScreen;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The slop is doubled, so a drag must travel twice the platform slop to count as moved.
        // TouchMaxY is static and recomputed by every new instance: a 1080 px wide display gives
        // 810 plus the pixel size of 48dp.
        mTouchSlop = configuration.getScaledTouchSlop() << 1;

        // 计算手势有效范围的高度
        TouchMaxY = (int) (DisplayUtils.widthPixels * 0.75f) + DisplayUtils.dp2px(48);
    }

    public boolean isDefaultViewShowing() {
        return mCurrentScreen == mDefaultScreen;
    }

    public int getCurrentView() {
        return mCurrentScreen;
    }

    public void setCurrentView(int iViewIndex) {
        // Clamps to a valid index (0 with no children) and jumps without animation, unlike
        // snapToScreen; the listener fires even when the index did not change.
        iViewIndex = Math.max(0, Math.min(iViewIndex, getChildCount() - 1));
        scrollTo(0, iViewIndex * getHeight());
        mCurrentScreen = iViewIndex;
        if (mOnCurrentViewChangedListener != null) {
            mOnCurrentViewChangedListener.onCurrentViewChanged(this, mCurrentScreen);
        }
        invalidate();
    }

    /**
     * Only used when we do scrolling motion
     */
    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current position, and scrollTo triggers
        // the next redraw; when the position has not changed, invalidate keeps frames coming until
        // the animation ends.
        if (mScroller.computeScrollOffset()) {
            final int oldX = mScroller.getCurrX();
            final int oldY = mScroller.getCurrY();

            if (oldX != getScrollX() || oldY != getScrollY()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            } else {
                invalidate();
            }
        } else if (mNextScreen != INVALID_SCREEN) {
            // A wrap snap ends at a virtual offset beside the end, so this exact scrollTo jumps to
            // the real child. Example: 3 children of height 1000 snapping past the last finish at
            // 3000, then jump to 0 for child 0.
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
            mNextScreen = INVALID_SCREEN;

            // This also resets mPaintFlag, so the wrapped child's bitmap stops being painted.
            clearChildrenCache();

            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int y = mCurrentScreen * getHeight();
            if (oldY != y) {
                this.scrollTo(oldX, y);
            }

            if (mOnCurrentViewChangedListener != null) {
                mOnCurrentViewChangedListener.onCurrentViewChanged(this, mCurrentScreen);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();

        if (count == 0) return;

        final boolean moving = (mTouchState == TOUCH_STATE_SCROLLING) || (mNextScreen != INVALID_SCREEN);

        // At rest only the current child is drawn, even if the offset would show part of another;
        // a failing draw is logged instead of thrown.
        if (!moving) {

            final View currentScreen = getChildAt(mCurrentScreen);
            if (currentScreen != null) {
                try {
                    drawChild(canvas, currentScreen, getDrawingTime());
                } catch (Exception e) {
                    LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                }

            }
            return;

        }

        // Draw only the current page and the neighbouring page.
        final long drawingTime = getDrawingTime();
        // Adjacent targets and wrap snaps draw only the current and target child; for a wrap the
        // target's cached bitmap goes where the animation heads, -height above the first child or
        // count * height below the last.
        if (mNextScreen >= 0 && mNextScreen < getChildCount()
                && (Math.abs(mCurrentScreen - mNextScreen) == 1 || mPaintFlag != 0)) {

            final View currentScreen = getChildAt(mCurrentScreen);
            final View otherScreen = getChildAt(mNextScreen);
            if (currentScreen == null)
                return;
            drawChild(canvas, currentScreen, drawingTime);
            if (mPaintFlag == 0) {
                drawChild(canvas, otherScreen, drawingTime);
            } else {
                final Paint paint = new Paint();
                if (mPaintFlag < 0) {
                    if (otherScreen.getDrawingCache() != null)
                        canvas.drawBitmap(otherScreen.getDrawingCache(), otherScreen.getLeft(), -otherScreen.getHeight(), paint);
                } else {
                    if (otherScreen.getDrawingCache() != null)
                        canvas.drawBitmap(otherScreen.getDrawingCache(), otherScreen.getLeft(), (getHeight() * getChildCount()), paint);
                }
            }

        } else {

            // Otherwise, as during a finger drag where no target is set yet, every child is drawn,
            // plus the last child's bitmap above the top when dragging past the first, or the
            // first child's bitmap below the bottom when dragging past the last.
            for (int i = 0; i < count; i++) {
                drawChild(canvas, getChildAt(i), drawingTime);
            }

            if (mPaintFlag != 0) {
                final Paint paint = new Paint();
                if (mPaintFlag < 0) {
                    final View childView = getChildAt(getChildCount() - 1);
                    if (childView.getDrawingCache() != null) {
                        canvas.drawBitmap(childView.getDrawingCache(), childView.getLeft(), -childView.getHeight(), paint);
                    }
                } else {
                    final View childView = getChildAt(0);
                    if (childView.getDrawingCache() != null) {
                        canvas.drawBitmap(childView.getDrawingCache(), childView.getLeft(), getHeight() * getChildCount(), paint);
                    }
                }
            }

        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        int screen = indexOfChild(child);
        if (screen != mCurrentScreen || !mScroller.isFinished()) {
            snapToScreen(screen);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning false keeps focus requests from being passed down to children.
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Left and right focus moves page to the previous or next child without wrapping; other
        // directions, and moves at either end, fall back to the default.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentView() > 0) {
                snapToScreen(getCurrentView() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentView() < getChildCount() - 1) {
                snapToScreen(getCurrentView() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        boolean intercept = false;

        // Never intercepts while LiveCommonData reports getLiveState or isOnLiveSelf, or while
        // InputMethodUtils reports the input method showing; otherwise it claims the gesture once
        // mTouchState leaves TOUCH_STATE_REST.
        boolean isLive = LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf() || InputMethodUtils.isInputMethodShowing();

        if (isLive) {
            intercept = false;
        } else {
            if (!mEnableManualScroll)
                return false;

            // The callback sees every event that gets this far, before any decision, whether or
            // not this view takes the gesture.
            if (mEnableHorizontalListener && mTouchCallback != null) {
                mTouchCallback.onTouch(ev);
            }


            // A drag already in progress is claimed without further checks.
            if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
                return true;
            }

            final float x = ev.getX();
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (mIsTouch) {
                        final int xDiff = (int) Math.abs(x - mLastMotionX);
                        final int yDiff = (int) Math.abs(y - mLastMotionY);
                        final boolean xMoved = xDiff > mTouchSlop;
                        final boolean yMoved = yDiff > mTouchSlop;

                        // A fresh tracker is made and recycled within each move, so the speed
                        // comes only from this event's samples, including its batched history.
                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        }
                        mVelocityTracker.addMovement(ev);
                        if (mVelocityTracker != null) {
                            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                            initialVelocity = (int) (1.0F * mVelocityTracker.getYVelocity(ev.getPointerId(ev.getActionIndex())));
                        }

                        // A move counts as a page swipe only when it passed the slop, is faster
                        // than the minimum fling speed, and is more vertical than horizontal.
                        // Example: with slop 32, 10 px across and 60 px down qualifies if fast
                        // enough.
                        if ((xMoved || yMoved) && Math.abs(initialVelocity) > mMinimumVelocity && yDiff > xDiff) {
                            if (yMoved) {
                                if (mEnableRuntimeScrollMotion) {
                                    mTouchState = TOUCH_STATE_SCROLLING;
                                    enableChildrenCache();
                                } else {
                                    // Without runtime motion, only a drag longer than an eighth of
                                    // the height counts, e.g. more than 250 px on a 2000 px tall
                                    // view.
                                    if (yDiff > (getHeight() >> 3)) {
                                        mTouchState = TOUCH_STATE_SCROLLING;
                                    } else {
                                        mTouchState = TOUCH_STATE_REST;
                                    }
                                }
                            }
                            // Once the swipe is recognised, a pending long press on the current
                            // child is cancelled.
                            if (mAllowLongPress) {
                                mAllowLongPress = false;
                                final View currentScreen = getChildAt(mCurrentScreen);
                                currentScreen.cancelLongPress();
                            }
                        }
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    // A touch that lands while a snap is still animating is claimed at once.
                    mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    // Only touches above TouchMaxY arm the gesture.
                    if (checkRange(y)) {
                        mAllowLongPress = true;
                        mIsTouch = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Release the drag.
                    mTouchState = TOUCH_STATE_REST;
                    mAllowLongPress = false;
                    mIsTouch = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mTouchState = TOUCH_STATE_REST;
                    mAllowLongPress = false;
                    mIsTouch = false;
                    break;
            }

            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Keeps ancestors from taking the gesture away while it may still become a page
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            intercept = (mTouchState != TOUCH_STATE_REST);

        }
        return intercept;
    }

    /**
     * Turns on each child's drawing cache so dispatchDraw can paint the wrapped child as a bitmap;
     * runs when a swipe is recognised and before each snap.
     */
    void enableChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View layout = getChildAt(i);
            layout.setDrawingCacheEnabled(true);
            if (layout instanceof ViewGroup) {
                ((ViewGroup) layout).setAlwaysDrawnWithCacheEnabled(true);
            }
        }
    }

    void clearChildrenCache() {
        // Resets mPaintFlag and stops group children from drawing from their cache; the drawing
        // cache itself stays enabled.
        mPaintFlag = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View layout = getChildAt(i);
            if (layout instanceof ViewGroup) {
                ((ViewGroup) layout).setAlwaysDrawnWithCacheEnabled(false);
            }
        }
    }

    private int mTouchState = TOUCH_STATE_REST;

    /**
     * Fling threshold, set once when the class loads, in pixels per 250 ms as onTouchEvent
     * measures; a 1920 px tall screen gives 640, i.e. 2560 px per second.
     */
    private static final int SNAP_VELOCITY = DisplayUtils.heightPixels / 3;

    private int mTouchSlop;

    private float mLastMotionX;

    private float mLastMotionY;

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    private boolean mAllowLongPress;

    private int mMinimumVelocity;

    private int mMaximumVelocity;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike interception, the soft keyboard does not block handling here; fewer than two
        // children leave the event to FrameLayout.
        final boolean isLive = LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf();
        //如果在直播 放回 false
        if (isLive) return false;


        if (mPauseScroll)
            return false;

        if (getChildCount() <= 1) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float y = ev.getY();
        final float x = ev.getX();
        switch (action) {
            // A down outside the touch band returns false, so the rest of this gesture is not
            // delivered here.
            case MotionEvent.ACTION_DOWN:
                // 当手势触发在有效范围内才起作用
                if (!checkRange(y)) {
                    mIsTouch = false;
                    return false;
                }
                mIsTouch = true;
                // Ends any running snap; the next computeScroll then commits its pending target.
                mScroller.abortAnimation();
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsTouch && mEnableManualScroll && mEnableRuntimeScrollMotion) {
                    // When interception did not take the gesture, the first move only sets the
                    // scrolling state below, and the next move's delta is measured from the down
                    // position.
                    if (mTouchState == TOUCH_STATE_SCROLLING) {
                        // Negative means the finger moved down, toward earlier children; positive
                        // means up, toward later ones.
                        final int deltaY = (int) (mLastMotionY - y);
                        mLastMotionY = y;

                        if (deltaY < 0) {
                            // With down scrolling disabled, a drag may still proceed while the
                            // offset stays at least one height. Starting at or above the top sets
                            // mPaintFlag so the last child's bitmap shows above the first.
                            if (getScrollY() + deltaY >= getHeight() || isEnableDownScroll) {
                                if (getScrollY() <= 0) {
                                    mPaintFlag = -1;
                                }
                                scrollBy(0, deltaY);
                                mSlideToDown = true;
                                mSlideToUp = false;
                                mSlideToUpSended = false;
                                // The ISSUE_PRE_PLAY_NEXT_VIDEO notice (0 for down, 1 for up) is
                                // sent once per direction; switching direction or resetSlideData
                                // re-arms it.
                                if (!mSlideToDownSended) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, 0);
                                    mSlideToDownSended = true;
                                }
                            }
                        } else if (deltaY > 0 && (getScrollY() + deltaY <= getHeight() || isEnableUpScroll)) {
                            // Upward travel is limited to what lies below the visible area; once
                            // the last child's bottom is reached, mPaintFlag selects the first
                            // child below, and two more heights are allowed. Example: 3 children
                            // of height 1000 at scrollY 2000 give delta 0, then 2000, so a 40 px
                            // move scrolls 40.
                            final View bottomChild = getChildAt(getChildCount() - 1);
                            final int bottomEdge = bottomChild.getBottom();
                            final int height = getHeight();
                            final int screenBottom = getScrollY() + (height << 0);
                            int delta = bottomEdge - screenBottom;
                            if (delta <= 0) {
                                mPaintFlag = 1;
                                delta += height << 1;
                            }

                            if (delta > 0) {
                                scrollBy(0, Math.min(delta, deltaY));
                                mSlideToUp = true;
                                mSlideToDown = false;
                                mSlideToDownSended = false;
                                if (!mSlideToUpSended) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, 1);
                                    mSlideToUpSended = true;
                                }
                            }
                        }
                    }

                }
                mTouchState = TOUCH_STATE_SCROLLING;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mEnableManualScroll && mTouchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per 250 ms, to compare with SNAP_VELOCITY; positive means
                    // the finger moved down, toward the previous child.
                    velocityTracker.computeCurrentVelocity(250);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (velocityY > SNAP_VELOCITY) {
                        // Fling hard enough to move to the previous screen

                        if (isEnableDownScroll) {
                            snapToScreen(mCurrentScreen - 1);
                        }
                    } else if (velocityY < -SNAP_VELOCITY) {
                        // Fling hard enough to move to the next screen

                        if (isEnableUpScroll) {
                            snapToScreen(mCurrentScreen + 1);
                        }
                    } else {
                        // Slow releases pick the target by position instead.
                        snapToDestination();
                    }
                    if (mVelocityTracker != null) {
                        // The offset jumps to the current child's position. After a snap starts,
                        // computeScroll replays the Scroller from where the finger left off; after
                        // a fling refused because its direction is disabled, this jump alone
                        // brings the page back.
                        this.scrollTo(0, mCurrentScreen * getHeight());
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                }

                // Every up or cancel ends the gesture and re-arms the one-shot notices, even when
                // no drag happened.
                mTouchState = TOUCH_STATE_REST;
                mIsTouch = false;

                //*************滑动结束******************
                resetSlideData();
                if(UserUtils.useIJKPlayer){
                    IJKPlayerManager.getInstance().resetSlideParam();
                }
                break;
        }
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * One-shot guards for the direction notices in onTouchEvent; mSlideToDown and mSlideToUp only
     * record the last drag direction.
     */
    private boolean mSlideToDownSended;
    private boolean mSlideToUpSended;
    private boolean mSlideToDown;
    private boolean mSlideToUp;


    public void resetSlideData(){
        mSlideToDownSended = false;
        mSlideToUpSended = false;
        mSlideToDown = false;
        mSlideToUp = false;
    }
    /**
     * 检验是否滑动位置在有效范围内
     */
    private boolean checkRange(float y) {
        // Only the band of the view above TouchMaxY starts page swipes.
        if (y < TouchMaxY) {
            return true;
        }
        return false;
    }

    public void setTouchMaxY(int touchMaxY) {
        // TouchMaxY is static, so this changes the band for every instance until another instance
        // is constructed and recomputes it.
        TouchMaxY = touchMaxY;
    }

    /**
     * Picks the target from where the view's middle sits: beyond the top wraps to the last child,
     * and beyond the bottom (the initial value, the child count) wraps to the first. Otherwise,
     * resting more than a quarter height from the current child picks that neighbour. Example:
     * height 1000, current 1, scrollY 1300 is 300 past, over 250, so child 2; at scrollY 1200 it
     * stays on 1.
     */
    private void snapToDestination() {
        int screenHeight = getHeight();
        int whichScreen = getChildCount();

        int scrollY = getScrollY() + (screenHeight >> 1);
        if (scrollY < 0) {
            whichScreen = INVALID_SCREEN;
        } else if (scrollY <= getChildCount() * screenHeight) {
            int y = mCurrentScreen * screenHeight;
            int d = screenHeight / 4;
            if (getScrollY() < y) {
                whichScreen = (y - getScrollY()) > d ? (mCurrentScreen - 1) : mCurrentScreen;
            } else if (getScrollY() > y && (getScrollY() - y) > d) {
                whichScreen = mCurrentScreen + 1;
            } else {
                whichScreen = mCurrentScreen;
            }
        }
        snapToScreen(whichScreen);
    }

    /**
     * Targets below 0 wrap to the last child with mPaintFlag -1, and targets past the last wrap to
     * child 0 with mPaintFlag 1. The distance is computed before wrapping, so the animation heads
     * for the virtual offset beside the end, and computeScroll later jumps to the real child.
     */
    public void snapToScreen(int whichScreen) {
        if (!mScroller.isFinished())
            mScroller.abortAnimation();

        final boolean changingScreens = (whichScreen != mCurrentScreen);
        // Despite its name, this holds the last child index.
        final int childHeight = getChildCount() - 1;
        int delta = whichScreen * getHeight() - getScrollY();
        // Nothing to do when already resting on the target.
        if (!changingScreens && delta == 0) {
            return;
        }
        enableChildrenCache();
        if (whichScreen < 0) {
            mPaintFlag = -1;
            whichScreen = childHeight;
        } else if (whichScreen > childHeight) {
            mPaintFlag = 1;
            whichScreen = 0;
        } else {
            mPaintFlag = 0;
        }

        mNextScreen = whichScreen;

        View focusedChild = getFocusedChild();
        // Focus is dropped from the child being left.
        if (focusedChild != null && changingScreens && focusedChild == getChildAt(mCurrentScreen)) {
            focusedChild.clearFocus();
        }

        // With mScrollDuration 0 the time in ms equals the distance, e.g. 700 px takes 700 ms.
        mScroller.startScroll(0, getScrollY(), 0, delta, mScrollDuration == 0 ? Math.abs(delta) : mScrollDuration);
        invalidate();
    }

    public void moveToDefaultScreen() {
        snapToScreen(mDefaultScreen);
        // The default child gets focus at once, before the animation ends.
        getChildAt(mDefaultScreen).requestFocus();
    }

    public boolean isScrollFinish() {
        // With runtime motion, finished means no drag and no pending snap; without it, only the
        // Scroller is checked.
        return (mEnableRuntimeScrollMotion && mTouchState != TOUCH_STATE_SCROLLING && mNextScreen == INVALID_SCREEN) || (!mEnableRuntimeScrollMotion && mScroller.isFinished());
    }

    public void setPauseScroll(boolean isPause) {
        mPauseScroll = isPause;
    }

    /**
     * When true, onTouchEvent ignores every event, but interception still runs.
     */
    private boolean mPauseScroll = false;

    public interface OnCurrentViewChangedListener {
        /**
         * Called after setCurrentView and after each snap animation ends; currentView is this
         * group, not the child.
         */
        void onCurrentViewChanged(View currentView, int currentIndex);
    }

    private OnCurrentViewChangedListener mOnCurrentViewChangedListener;

    public OnCurrentViewChangedListener getOnCurrentViewChangedListener() {
        return mOnCurrentViewChangedListener;
    }

    public void setOnCurrentViewChangedListener(OnCurrentViewChangedListener onCurrentViewChangedListener) {
        mOnCurrentViewChangedListener = onCurrentViewChangedListener;
    }

    public void setEnableRuntimeScrollMotion(boolean enableRuntimeScrollMotion) {
        this.mEnableRuntimeScrollMotion = enableRuntimeScrollMotion;
    }

    public boolean isEnableRuntimeScrollMotion() {
        return this.mEnableRuntimeScrollMotion;
    }

    public void setEnableManualScroll(boolean enableManualScroll) {
        this.mEnableManualScroll = enableManualScroll;
    }

    /**
     * When set, the touch callback receives the events seen by onInterceptTouchEvent.
     */
    private boolean mEnableHorizontalListener = false;

    public void setEnableHorizontalListener(boolean enableHorizontalListener) {
        this.mEnableHorizontalListener = enableHorizontalListener;
    }

    public interface OnTouchListener {
        /**
         * 触摸事件回调
         */
        void onTouch(MotionEvent ev);
    }

    private OnTouchListener mTouchCallback;

    public void setOnTouchCallback(OnTouchListener touchCallback) {
        mTouchCallback = touchCallback;
    }

    public void setEnableLayout(boolean enableLayout) {
        // With more than two children, children 0 and 2 are shown or made GONE; since onLayout
        // skips GONE children, hiding them moves child 1 to the top. Disabling also resets the
        // offset to 0, leaving mCurrentScreen unchanged.
        isEnableLayout = enableLayout;

        int count = getChildCount();
        if (count > 2) {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (i == 0 || i == 2) {
                    if (isEnableLayout)
                        view.setVisibility(VISIBLE);
                    else
                        view.setVisibility(GONE);
                }
            }
        }
        if (!enableLayout)
            scrollTo(0, 0);
    }

    public void setEnableUpScroll(boolean enableUpScroll) {
        // The up and down flags are read by onTouchEvent for drag limits and fling snaps;
        // snapToDestination does not check them.
        isEnableUpScroll = enableUpScroll;
    }

    public void setEnableDownScroll(boolean enableDownScroll) {
        isEnableDownScroll = enableDownScroll;
    }
}
