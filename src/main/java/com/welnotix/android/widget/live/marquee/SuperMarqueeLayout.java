/*
 * Shows one child view at a time and scrolls it leftward in timed phases driven by a Scroller.
 * setContent builds a new child through the listener, measures it and places it just past the
 * right edge. It then jumps the scroll by 80% of the width and starts a fade-in scroll of 15% more
 * (state 1). computeScroll moves between phases. After the fade-in, a child narrower than the view
 * finishes at once, while a wider one pauses 800 ms and then scrolls until its right edge meets
 * the view's right edge (state 2). Each path reports completion one second later. reset clears the
 * scroll and pause flags between messages.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.welnotix.android.utils.DisplayUtils;

public class SuperMarqueeLayout extends ViewGroup {

    private Scroller scroller;

    private OnChildViewBuildListener childViewBuildListener;
    private OnScrollCompletedListener scrollCompletedListener;

    /**
     * 屏幕密度
     */
    private final float density;
    /**
     * 滚动速度
     */
    private int velocity;
    final float fadeRatio = 0.5f;
    private float startX;
    /**
     * 渐显阶段的滚动距离
     */
    private float fadeDistance;
    private int childWidth;
    /**
     * 滚动状态：0 空闲，1 渐显滚动，2 滚出
     */
    private int state;
    /**
     * Set 800 ms after a wide child finishes fading in; this ends the pause and lets the state 2
     * scroll start.
     */
    private boolean edgeReached;

    public SuperMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Its final x is the single source of the scroll position that every phase starts from.
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());

        // The default speed is 50 dp per second in pixels; at density 2 this is 100 px/s.
        density = context.getResources().getDisplayMetrics().density;
        // 设置默认滚动速度
        velocity = (int) (50 * density + 0.5f);
    }

    public SuperMarqueeLayout(Context context) {
        this(context, null);
    }

    /**
     * 设置默认的速度,单位dip
     *
     * @param velocity 非零
     */
    public void setVelocityInDip(int velocity) {
        // Zero is ignored because velocity is the divisor in startScroll.
        if (velocity != 0) {
            this.velocity = (int) (velocity * density);
        }
    }

    /**
     * 设置默认的速度,相对默认速度,如0.5是默认速度一半慢
     *
     * @param rate
     */
    public void setVelocityMultiple(float rate) {
        // The rate scales the default. For example, at density 2, a rate of 0.5 gives (100.5 *
        // 0.5) truncated to 50 px/s.
        this.velocity = (int) ((50 * density + 0.5f) * rate);
    }

    public void setBuildChildViewListener(OnChildViewBuildListener listener) {
        this.childViewBuildListener = listener;
    }

    public void setOnScrollCompletedListener(OnScrollCompletedListener scrollCompletedListener) {
        this.scrollCompletedListener = scrollCompletedListener;
    }

    /**
     * 设置新的广播消息
     *
     * @param content
     */
    public void setContent(Object content) {
        addChildView(content);

        scrollOut();
    }

    /**
     * Throws if no build listener was set. Any previous child is removed first, so there is never
     * more than one child.
     */
    private void addChildView(Object data) {
        if (childViewBuildListener == null) {
            throw new IllegalArgumentException("need a listener of BuildChildViewListener");
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        View view = childViewBuildListener.buildChildView(data, null);
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout attaches the child without requesting a new layout pass; the child is
        // measured and placed by hand below.
        addViewInLayout(view, 0, lp);

        // A width without a fixed size is measured UNSPECIFIED, so the child can be wider than the
        // view.
        view.measure(measureWidthSpec(getInnerWidth(), view), measureHeightSpec(getInnerHeight(), view));
        childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();
        layoutChild(view, childWidth, childHeight);
    }

    /**
     * 计算widthMeasureSpec,充分考虑onMeasure未调用前,无法获取控件尺寸的情况
     */
    private int measureWidthSpec(int parentWidth, View view) {
        LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.width <= 0) {
            // With no fixed child width, the parent width in the spec is only a hint; UNSPECIFIED
            // lets the child take its natural width.
            return MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.UNSPECIFIED);
        } else {
            return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
    }

    private int getInnerWidth() {
        int innerWidth = getMeasuredWidth();

        if (innerWidth == 0) {
            // Before measuring, falls back to the width in the layout params, else
            // DisplayUtils.widthPixels.
            innerWidth = getLayoutParams() != null && getLayoutParams().width > 0 ?
                    getLayoutParams().width : DisplayUtils.widthPixels;
        }

        return innerWidth;
    }

    private int measureHeightSpec(int parentHeight, View view) {
        LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.height <= 0) {
            // With no fixed child height, the child is forced to the view's full height.
            return MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
    }

    private int getInnerHeight() {
        int innerHeight = getMeasuredHeight();

        if (innerHeight == 0) {
            // Before measuring, this falls back to the height in the layout params, or else 30 dp.
            innerHeight = getLayoutParams() != null && getLayoutParams().height > 0 ?
                    getLayoutParams().height : DisplayUtils.dp2px(30);
        }

        return innerHeight;
    }

    private void layoutChild(View view, int childWidth, int childHeight) {
        int leftOffset = getInnerWidth();
        // The child's left edge sits exactly at the view's right edge, so it starts out of sight.
        // With a width of 1000, the child is placed at x 1000.
        view.layout(leftOffset, 0, leftOffset + childWidth, 0 + childHeight);
    }

    /**
     * 将view移出显示区域，并且触发滚动事件
     */
    private void scrollOut() {
        // Jumps 80% of the width at once. With a width of 1000, the child's left edge moves from
        // 1000 to 200 on screen.
        scrollBy((int) (getInnerWidth() * 0.8f), 0);
        scroller.setFinalX(getScrollX());
        startFadeScroll();
    }

    private void startFadeScroll() {
        state = 1;
        startX = scroller.getFinalX();
        // The fade-in scroll covers 15% of the width. With a width of 1000, it moves 150 px, and
        // the child's left edge ends at 50.
        fadeDistance = getInnerWidth() * 0.15f;

        startScroll((int) fadeDistance);
    }

    private void scrollOffScreen() {
        state = 2;
        // Targets an absolute scroll x equal to the child width. For a 1500 px child after the 950
        // px already scrolled, it moves 550 px more, so the child's right edge stops at the view's
        // right edge.
        scrollByDistance(childWidth);
    }

    private void finishAfterDelay() {
        // Leaves phases 1 and 2 at once so that later redraws do not post another runnable.
        state = 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports completion one second after the last scroll stops.
                state = 0;
                if (scrollCompletedListener != null) {
                    scrollCompletedListener.onScrollCompleted();
                }
            }
        }, 1000);
    }

    /**
     * 滚动到指定的横坐标
     *
     * @param targetX
     */
    private void scrollByDistance(int targetX) {
        // Turns the absolute target into a distance from the scroller's current final x.
        startScroll(targetX - scroller.getFinalX());
    }

    private void startScroll(int distance) {
        // Duration follows from distance over speed: 150 px at 100 px/s takes 1500 ms.
        int duration = Math.abs(distance * 1000 / velocity);
        scroller.startScroll(scroller.getFinalX(), 0, distance, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            if (getChildCount() > 0) {
                if (state == 1) {
                    // The child's alpha follows the fraction of the fade distance covered. Halfway
                    // through the 150 px fade-in, the child is at 0.5 alpha.
                    float ratio = (scroller.getCurrX() - startX) / fadeDistance;
                    ratio = Math.abs(ratio);
                    getChildAt(0).setAlpha(ratio);
                } else {
                    getChildAt(0).setAlpha(1f);
                }
            }

            // Keeps calling computeScroll on each frame while the scroller runs.
            postInvalidate();
        } else if (state == 1) {
            // 消息宽度小于控件宽度时，无需继续滚出
            if (childWidth < getInnerWidth()) {
                // A child narrower than the view is already fully visible after the fade-in, so no
                // further scroll is needed.
                finishAfterDelay();
            } else if (edgeReached) {
                scrollOffScreen();
            } else {
                // 进入完整显示一条消息的状态，并暂停
                if (!oscillatorStart) {
                    // Posted only once per message; oscillatorStart stops a new 800 ms timer on
                    // every frame.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edgeReached = true;
                        }
                    }, 800);
                    oscillatorStart = true;
                }
                // Keeps redrawing during the pause, so computeScroll can see edgeReached turn
                // true.
                postInvalidate();
            }
        } else if (state == 2) {
            finishAfterDelay();
        }
    }

    /**
     * Records that the pause timer for the current message has been posted; reset clears it.
     */
    private boolean oscillatorStart;

    /**
     * 为了复用view，通过该方法重置其状态
     */
    public void reset() {
        // Restores scroll, phase and pause flags for the next message. setContent does not call
        // this itself.
        state = 0;
        // Without this reset, the next setContent would add its 80% jump on top of the old scroll
        // position.
        setScrollX(0);
        scroller.setFinalX(0);
        edgeReached = false;
        oscillatorStart = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth = MeasureSpec.getSize(widthMeasureSpec);
        int curHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Takes both spec sizes as they are. With an unbounded spec, the size may be 0, and the
        // getInner methods then fall back to the layout params.
        setMeasuredDimension(curWidth, curHeight);
    }

    /**
     * Left empty because the single child is placed by layoutChild when it is added, and layout
     * passes must not move it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public interface OnChildViewBuildListener {
        View buildChildView(Object data, View convertView);
    }

    public interface OnScrollCompletedListener {
        void onScrollCompleted();
    }
}
