/*
 * Slides views that sit at the top or bottom edge in and out with TranslateAnimations from
 * AnimationUtils.buildTranslateAnimation, and each call picks its direction from the view's
 * current state, so one method both hides and shows. The AfterLayout methods change margins first
 * and then animate from the old place back to zero offset. The BeforeLayout methods and
 * toggleTopView animate first and move the view in onAnimationEnd. The visibility-based methods
 * leave layout alone and switch between VISIBLE and INVISIBLE. One-argument overloads pass
 * view.getHeight(), which is 0 before the first layout pass, so those calls then return without
 * animating.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welnotix.android.R;

public class ToggleAnimationUtils {

    /**
     * Duration used by every animation here except toggleOverflow, which passes 200.
     */
    private static final long ANIMATION_DURATION = 250;

    public static void toggleTopViewWithAnimationAfterLayout(final View view) {
        toggleTopViewWithAnimationAfterLayout(view, view.getHeight());
    }

    /**
     * 隐藏与或显示在顶部的的view
     * 
     * @param view
     *            要隐藏或显示的View
     * @param distance
     *            移动距离（TranslateAnimation的params，最终会使用绝对值）
     */
    public static void toggleTopViewWithAnimationAfterLayout(final View view, int distance) {
        // The sign of distance is dropped; direction comes only from the current margin checked
        // below.
        final int absMove = Math.abs(distance);
        // The layout params must be MarginLayoutParams or this cast throws ClassCastException;
        // null params or a zero distance make the call a no-op.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null || absMove == 0)
            return;
        // Any nonzero topMargin counts as hidden, so this call shows the view; a zero margin
        // counts as visible and the view gets hidden.
        boolean show = layoutParams.topMargin != 0;
        // setMargins overwrites all four margins, so left, right and bottom margins become 0 as
        // well.
        layoutParams.setMargins(0, show ? 0 : -absMove, 0, 0);
        view.requestLayout();
        // The view already sits at its new layout place, so the animation starts at the old place
        // and ends at offset 0. Example with height 120: hiding sets topMargin -120 and passes
        // +120 then 0 as offsets; showing sets topMargin 0 and passes -120 then 0.
        final TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, show ? -absMove
                : absMove, 0, ANIMATION_DURATION, true);
        view.startAnimation(animation);
    }

    public static void toggleBottomViewWithAnimationAfterLayout(final View view) {
        toggleBottomViewWithAnimationAfterLayout(view, view.getHeight());
    }

    /**
     * 隐藏与或显示在底部的的view
     * 
     * @param view
     *            要隐藏或显示的View
     * @param distance
     *            移动距离（TranslateAnimation的params，最终会使用绝对值）
     */
    public static void toggleBottomViewWithAnimationAfterLayout(final View view, int distance) {
        final int absMove = Math.abs(distance);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null || absMove == 0)
            return;
        // Bottom counterpart: any nonzero bottomMargin counts as hidden, and setMargins also
        // zeroes the other three margins.
        boolean show = layoutParams.bottomMargin != 0;
        layoutParams.setMargins(0, 0, 0, show ? 0 : -absMove);
        view.requestLayout();
        // Showing starts at +absMove, below the final place, and hiding starts at -absMove; both
        // end at 0 because the margin change already moved the view.
        final TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, show ? absMove
                : -absMove, 0, ANIMATION_DURATION, true);
        view.startAnimation(animation);
    }

    public static void toggleTopViewWithAnimationBeforeLayout(final View view) {
        toggleTopViewWithAnimationBeforeLayout(view, view.getHeight());
    }

    /**
     * 隐藏与或显示在顶部的的view (使用绝对定位方式)
     * 
     * @param view
     *            要隐藏或显示的View
     * @param distance
     *            移动距离（TranslateAnimation的params，最终会使用绝对值）
     */
    public static void toggleTopViewWithAnimationBeforeLayout(final View view, final int distance) {
        final int absMove = Math.abs(distance);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null || absMove == 0)
            return;
        // State comes from the laid-out top, not the margin: a top of exactly 0 moves the view up
        // by absMove, and any other top moves it down by absMove.
        final boolean show = view.getTop() == 0;
        final TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, 0, show ? -absMove
                : absMove, ANIMATION_DURATION, false);
        // Keeps the starting transformation applied before the animation runs; layout does not
        // change until onAnimationEnd.
        animation.setFillBefore(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first removes the animation's translation, so the view.layout call
                // below places the view without an extra offset.
                view.clearAnimation();
                // Example: top 0 and distance 120 give a new top of -120 and topMargin -120; a
                // second call, starting from top -120, gives top 0 and topMargin 0.
                int top = view.getTop() + (show ? -absMove : absMove);
                // The margin is stored as well, so a later layout pass keeps the position that
                // view.layout sets directly here.
                layoutParams.setMargins(0, show ? -absMove : 0, 0, 0);
                // The bottom edge is set from the view's own measured height.
                view.layout(view.getLeft(), top, view.getRight(), top + view.getMeasuredHeight());
                view.invalidate();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Same animation as toggleTopViewWithAnimationBeforeLayout, but state comes from topMargin (0
     * means visible, so the view moves up), and the final position is applied through a layout
     * pass rather than view.layout; there is no default distance.
     */
    public static void toggleTopView(final View view, final int distance) {
        final int absMove = Math.abs(distance);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null || absMove == 0)
            return;
        final boolean show = layoutParams.topMargin == 0;
        final TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, 0, show ? -absMove
                : absMove, ANIMATION_DURATION, false);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                layoutParams.setMargins(0, show ? -absMove : 0, 0, 0);
                // The view moves only when its parent lays it out again, after the animation has
                // been cleared.
                view.requestLayout();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 隐藏或者显示在底部的view
     * 
     * @param view
     *            要隐藏或显示的View
     */
    public static void toggleBottomViewWithAnimationBeforeLayout(final View view) {
        toggleBottomViewWithAnimationBeforeLayout(view, view.getHeight());
    }

    public static void toggleBottomViewWithAnimationBeforeLayout(final View view, final int distance) {
        final int absMove = Math.abs(distance);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null || absMove == 0)
            return;
        // The view counts as on screen when its bottom edge is at or above
        // DisplayUtils.heightPixels; it is then moved down by absMove, otherwise up by absMove.
        final boolean show = view.getBottom() <= DisplayUtils.heightPixels;
        final TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, 0, show ? absMove
                : -absMove, ANIMATION_DURATION, false);
        animation.setFillBefore(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                int top = view.getTop() + (show ? absMove : -absMove);
                // Moving down stores bottomMargin -absMove and moving up stores 0; the top is set
                // directly, e.g. top 600 and distance 100 give top 700.
                layoutParams.setMargins(0, 0, 0, show ? -absMove : 0);
                view.layout(view.getLeft(), top, view.getRight(), top + view.getMeasuredHeight());
                view.invalidate();
            }
        });
        view.startAnimation(animation);
    }

    public static void toggleTopViewWithAnimation(View view) {
        toggleTopViewWithAnimation(view, view.getHeight());
    }

    /**
     * 隐藏与或显示在顶部的的view
     * 
     * @param view
     *            要隐藏或显示的View
     * @param distance
     *            移动距离（TranslateAnimation的params，最终会使用绝对值）
     */
    public static void toggleTopViewWithAnimation(View view, int distance) {
        // A zero distance returns before any animation; only the absolute value is used below.
        if (distance == 0)
            return;
        final int absMove = Math.abs(distance);
        // Direction comes from visibility: a VISIBLE view is hidden, and an INVISIBLE or GONE view
        // is shown.
        final boolean show = view.getVisibility() != View.VISIBLE;
        // Uses the shared private helper with negative offsets, so the view slides from or to
        // above its place: showing runs -absMove to 0, hiding runs 0 to -absMove. Layout params
        // are never touched.
        toggleBottomViewWithAnimation(view, show ? -absMove : 0, show ? 0 : -absMove, show);
    }

    public static void toggleBottomViewWithAnimation(View view) {
        toggleBottomViewWithAnimation(view, view.getHeight());
    }

    /**
     * 隐藏与或显示在底部的的view
     * 
     * @param view
     *            要隐藏或显示的View
     * @param distance
     *            移动距离（TranslateAnimation的params，最终会使用绝对值）
     */
    public static void toggleBottomViewWithAnimation(View view, int distance) {
        if (distance == 0)
            return;
        final int absMove = Math.abs(distance);
        final boolean show = view.getVisibility() != View.VISIBLE;
        // Positive offsets: showing slides up from +absMove, and hiding slides down to +absMove.
        toggleBottomViewWithAnimation(view, show ? absMove : 0, show ? 0 : absMove, show);
    }

    /**
     * Shared by both visibility-based toggles; fromY and toY are the start and end offsets, and
     * show is the visibility applied at the end.
     */
    private static void toggleBottomViewWithAnimation(final View view, int fromY, int toY, final boolean show) {
        TranslateAnimation animation = AnimationUtils.buildTranslateAnimation(0, 0, fromY, toY,
                ANIMATION_DURATION, true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Makes a hidden view appear as soon as it starts sliding; this runs in both
                // directions.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // Hiding ends INVISIBLE, not GONE, so the view keeps its space in the layout.
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    public static void toggleOverflow(final View overflow) {
        Animation animation;
        // Captured before animating, so the listener flips this value rather than the visibility
        // at the end.
        final int lastVisibility = overflow.getVisibility();
        if (lastVisibility == View.VISIBLE) {
            // The slide distance is the overflow's own height: a visible view slides down out of
            // place, and any other view slides up from one height below.
            animation = AnimationUtils.buildTranslateAnimation(0, 0, 0, overflow.getHeight(), 200, false);
        } else {
            animation = AnimationUtils.buildTranslateAnimation(0, 0, overflow.getHeight(), 0, 200, false);
        }
        overflow.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                overflow.clearAnimation();
                // Only a view that started INVISIBLE ends VISIBLE; one that started VISIBLE or
                // GONE ends INVISIBLE.
                overflow.setVisibility(lastVisibility == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public static void toggleOverPending(Activity context) {
        // Build.VERSION.SDK is the API level as a string, and the zoom transition is applied only
        // above level 5; overridePendingTransition takes effect only right after startActivity or
        // finish.
        if (Integer.valueOf(Build.VERSION.SDK) > 5) {
            context.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }
}
