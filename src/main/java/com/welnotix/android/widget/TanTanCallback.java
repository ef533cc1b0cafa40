/*
 * Drives a swipeable card stack on a RecyclerView through the ItemTouchHelper callback hooks of
 * its RenRenCallback base. While a card is dragged, onChildDraw tilts the top card, fades in a
 * like or dislike icon, and grows and shifts the cards beneath it. It also records in isLeftSwipe
 * which side of the list's middle the card's center lies on. The three threshold hooks refuse to
 * dismiss the card while its center stays within mHorizontalDeviation of the list's middle.
 * onSwiped then resets the card and hands the first element of mDatas to the ISwipedState listener
 * as a left or right swipe, using the side saved by the last onChildDraw.
 */
package com.welnotix.android.widget;

import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.List;

public class TanTanCallback extends RenRenCallback {
    //卡牌最大偏转角
    private static final int MAX_ROTATION = 15;
    //水平偏移值
    int mHorizontalDeviation;
    //    是否向左边滑
    private boolean isLeftSwipe;
    /**
     * Receives the dismissed item from onSwiped; when null, swipes are still animated and handled
     * but no one is told.
     */
    public ISwipedState swipedState;

    /**
     * Replaces the list reference rather than copying it, so onSwiped reads its first element from
     * whichever list was passed last.
     */
    public void addDatas(List mDatas) {
        this.mDatas = mDatas;
    }

    public interface ISwipedState {
        public void swipedLeft(Object object);

        public void swipedRight(Object object);

    }

    /**
     * Leaves mHorizontalDeviation at 0. An absolute distance is never below 0, so
     * isTopViewCenterInHorizontal is then always false and the card can be dismissed from any
     * position until setHorizontalDeviation is called.
     */
    public TanTanCallback(int dragDirs, int swipeDirs, RecyclerView mRv, RecyclerView.Adapter mAdapter, List mDatas) {
        super(dragDirs, swipeDirs, mRv, mAdapter, mDatas);
    }

    public TanTanCallback(RecyclerView mRv, RecyclerView.Adapter mAdapter, List mDatas) {
        super(mRv, mAdapter, mDatas);
        // 50dp converted to pixels for the current screen, e.g. 150 px at a density of 3.
        this.mHorizontalDeviation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mRv.getContext().getResources().getDisplayMetrics());
    }

    public int getHorizontalDeviation() {
        return mHorizontalDeviation;
    }

    public TanTanCallback setHorizontalDeviation(int horizontalDeviation) {
        this.mHorizontalDeviation = horizontalDeviation;
        return this;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
//        当最上层view的中心位于列表的水平中心位置时,让卡片不消失
        if (isTopViewCenterInHorizontal(viewHolder.itemView)) {
            // A threshold of Float.MAX_VALUE as a fraction of the width can never be reached, so a
            // card released near the middle springs back.
            return Float.MAX_VALUE;
        }
        return super.getSwipeThreshold(viewHolder);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
//        当最上层view的中心位于列表的水平中心位置时,让卡片不消失
        if (isTopViewCenterInHorizontal(mRv.getChildAt(mRv.getChildCount() - 1))) {
            return Float.MAX_VALUE;
        }
        return super.getSwipeEscapeVelocity(defaultValue);
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
//        当最上层view的中心位于列表的水平中心位置时,让卡片不消失
        if (isTopViewCenterInHorizontal(mRv.getChildAt(mRv.getChildCount() - 1))) {
            return Float.MAX_VALUE;
        }
        return super.getSwipeVelocityThreshold(defaultValue);
    }

    public boolean isTopViewCenterInHorizontal(View view) {
        Log.d("TAG", "getSwipeThreshold() called with: viewHolder.itemView.getX() = [" + view.getX() + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  viewHolder.itemView.getWidth() / 2  = [" + view.getWidth() / 2 + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  mRv.getX() = [" + mRv.getX() + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  mRv.getWidth() / 2 = [" + mRv.getWidth() / 2 + "]");
        // Compares the list's horizontal middle with the card's center, using integer halves.
        // Example: list 1080 px, card 1000 px at x 40 gives 540 - 40 - 500 = 0, inside 150 px, so
        // true; moved to x 300 it gives |-260| = 260, so false.
        return Math.abs(mRv.getWidth() / 2 - view.getX() - view.getWidth() / 2) < mHorizontalDeviation;
    }

    public ISwipedState getSwipedState() {
        return swipedState;
    }

    public void setSwipedState(ISwipedState swipedState) {
        this.swipedState = swipedState;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSwiped(viewHolder, direction);
        //到达阈值，可以进行喜欢或者不喜欢操作
        LogUtils.i("swipecard", "厉害了 isLeftSwipe:" + isLeftSwipe);
        // Clears the tilt from the drag, since RecyclerView may reuse this view for another card.
        viewHolder.itemView.setRotation(0);
//        重置
        if (viewHolder instanceof RecyclerView.ViewHolder) {
            viewHolder.itemView.findViewById(R.id.imLike).setAlpha(0f);
            viewHolder.itemView.findViewById(R.id.imDisLike).setAlpha(0f);
            viewHolder.itemView.findViewById(R.id.imLike).setAlpha(0f);
            viewHolder.itemView.findViewById(R.id.imDisLike).setAlpha(0f);
        }

        if (null != swipedState) {
            //        拿到移除数据
            Object object = this.mDatas.get(0);
            if (isLeftSwipe) {
//                设置左滑
                swipedState.swipedLeft(object);
            } else {
                swipedState.swipedRight(object);
            }
        }
    }

    //    Method：onChildDraw是拖动一次执行多次的方法，包括拖动中和恢复
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        //getSwipeThreshold返回值默认是.5f,代表滑动达到View的宽度的一半,才消失
        double swipValue = Math.sqrt(dX * dX + dY * dY);
        //滑动大于1。表示卡片已经消失，只返回1
        double fraction = swipValue / getThreshold(viewHolder);
        if (fraction > 1) {
            fraction = 1;
        }
        //获取 RecyclerView中可视化的子View的数量
        int childCount = recyclerView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            //后面的View会覆盖前面的View,最上层的View的position最大
            View view = recyclerView.getChildAt(position);
            // Every child is cleared first, so only the top card, set further down, keeps a tilt.
            view.setRotation(0);
            // Level 0 is the top card (highest child index), 1 the card beneath it, and so on.
            int level = childCount - position - 1;
            if (level > 0) {
                // Each lower card grows toward the size of the card above as the drag proceeds: at
                // fraction 1, level 1 gets 1 - gap + gap = 1, the top card's full size. scaleX
                // applies to every level; scaleY and the offset only below MAX_SHOW_COUNT - 1.
                view.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
//                是否显示可见数量,太后面的View就不显示了
                if (level < CardConfig.MAX_SHOW_COUNT - 1) {
//                    越后面view的缩放的越小
                    view.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                    // Offset of -TRANS_Y_GAP per level, shrinking as fraction grows; level 1 at
                    // fraction 1 ends at 0, the top card's place.
                    view.setTranslationY((float) (CardConfig.TRANS_Y_GAP * (-1) * ((level - fraction))));
                }
            } else {
//                获取 RecyclerView中可视化的子View的最上层View的旋转角度
//                        MAX_ROTATION的符号和 Dx 是一致的 ,这样看起来不会很乱
                float temp = dX / getThreshold(viewHolder);
                if (temp > 1) {
                    temp = 1;
                } else if (temp < -1) {
                    temp = -1;
                }
                view.setRotation(MAX_ROTATION * temp);
                //显示leftIcon 和 rightIcon
                //设置透明度
                if (viewHolder instanceof RecyclerView.ViewHolder) {
                    if (dX > 0) {
//                        向右滑动,设置点赞透明度
                        viewHolder.itemView.findViewById(R.id.imLike).setAlpha(temp);

                    } else if (dX < 0) {
//                        向左滑动,设置吐槽透明度,滑动距离越大越清晰
                        viewHolder.itemView.findViewById(R.id.imDisLike).setAlpha(-temp);
                    } else {
//                        防止左右滑动切换时保留透明度
                        viewHolder.itemView.findViewById(R.id.imLike).setAlpha(0f);
                        viewHolder.itemView.findViewById(R.id.imDisLike).setAlpha(0f);
                    }
                }
            }
        }
//        判断卡牌滑动方向
//        手指移动的方向,判断是左滑还是右滑
        float translationX = mRv.getWidth() / 2 - viewHolder.itemView.getX() - viewHolder.itemView.getWidth() / 2;
        if (translationX > 0) {
            isLeftSwipe = true;
        } else if (translationX < 0) {
            isLeftSwipe = false;
        }
    }
}
