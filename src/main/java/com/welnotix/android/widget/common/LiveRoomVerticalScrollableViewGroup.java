/*
 * Drives a three-slot vertical pager over a list of live rooms. The middle child holds the room
 * content, and children 0 and 2 show blurred covers of the previous and next rooms. setDataList
 * finds the starting room, inserts the two image views and wires the view-changed listener. Each
 * settle on slot 0 or 2 moves the static mItemIndex, notifies OnRoomChangedListener and passes
 * true to setPauseScroll; showContentView later selects slot 1 and passes false again. Settling on
 * slot 1 refreshes both blurred neighbours.
 */
package com.welnotix.android.widget.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FastBlur;
import com.welnotix.android.utils.PromptUtils;

import java.util.List;

/**
 * 纵向上下滑动ViewPager
 * 
 * @ClassName: LiveRoomVerticalScrollableViewGroup
 */
public class LiveRoomVerticalScrollableViewGroup extends VerticalScrollableViewGroup {

   
    public interface OnRoomChangedListener {
        void onRoomChanged(RoomListResult.Data roomData);
    }

    /**
     * Room list held by reference to the caller's object; when it is null or empty, most public
     * calls return early.
     */
    private List<RoomListResult.Data> mList = null;

    /**
     * Edge length in pixels that covers are decoded to before blurring, set to 20dp in every
     * constructor.
     */
    private int mBlurPicSize = 0;

    private OnRoomChangedListener mOnRoomChangedListener;
    /**
     * Position of the current room in mList; being static, it is one value shared by every
     * instance of this class.
     */
    public static int mItemIndex;

    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * Last direction moved: SCROLL_UP after advancing to the next room, SCROLL_DOWN after stepping
     * back; changePage repeats it.
     */
    private int scrollStatue = SCROLL_DOWN;
    

    /**
     * Set once addScrollTransitViews has inserted the blur images; until then updateDataList only
     * stores the list.
     */
    private boolean initFlag = false;

    public LiveRoomVerticalScrollableViewGroup(Context context) {
        super(context);
        mBlurPicSize = DisplayUtils.dp2px(20);
    }

    public LiveRoomVerticalScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBlurPicSize = DisplayUtils.dp2px(20);
    }

    public LiveRoomVerticalScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBlurPicSize = DisplayUtils.dp2px(20);
    }

    public boolean isInited() {
        return initFlag;
    }

    public void setOnRoomChangedListener(OnRoomChangedListener mOnRoomChangedListener) {
        this.mOnRoomChangedListener = mOnRoomChangedListener;
    }

    /**
     * Passing false to setPauseScroll undoes the true that the view-changed listener passes after
     * each room change.
     */
    public void showContentView() {
        setCurrentView(1);
        setPauseScroll(false);
    }

    /**
     * Indices wrap at both ends: with 5 rooms and mItemIndex 0, child 0 shows room 4 and child 2
     * shows room 1; with mItemIndex 4, the next index wraps to room 0.
     */
    private void handleBlurTransitViews() {
        if (mList == null || mList.size() <= 0) {
            return;
        }

        final ImageView prevImage = (ImageView) getChildAt(0);
        final ImageView nextImage = (ImageView) getChildAt(2);

        int index = mItemIndex;

        int prevIndex = index - 1;
        int nextIndex = index + 1;

        if (prevIndex >= 0 && prevIndex < mList.size()) {
        } else {
            if (prevIndex < 0) {
                prevIndex = mList.size() - 1;
            } else if (prevIndex >= mList.size()) {
                prevIndex = 0;
            }
        }

        if (nextIndex >= 0 && nextIndex < mList.size()) {

        } else {
            if (nextIndex < 0) {
                nextIndex = mList.size() - 1;
            } else if (nextIndex >= mList.size()) {
                nextIndex = 0;
            }
        }

        // If either index is still outside the list, neither image is touched.
        if (prevIndex < 0 || nextIndex < 0 || prevIndex >= mList.size() || nextIndex >= mList.size()) {
            return;
        }

        RoomListResult.Data prevData = mList.get(prevIndex);
        RoomListResult.Data nextData = mList.get(nextIndex);

        setBackGroundBlur(prevImage, prevData.getPicUrl());
        setBackGroundBlur(nextImage, nextData.getPicUrl());

    }


    /**
     * Decodes picUrl to an mBlurPicSize square bitmap, showing the loading drawable meanwhile, and
     * blurs it on arrival. An empty URL shows the loading drawable directly. Nothing is requested
     * when the view's activity is missing or finishing, and exceptions thrown while starting the
     * load are only printed.
     */
    private void setBackGroundBlur(final ImageView imageView, final String picUrl) {
        if (imageView == null) {
            return;
        }
        if (!StringUtils.isEmpty(picUrl)) {
            Activity activity = ActivityManager.scanForActivity(imageView.getContext());
            if (null == activity || activity.isFinishing()) {
                return;
            }
            try {
                GlideApp.with(imageView.getContext())
                        .asBitmap()
                        .load(picUrl)
                        .placeholder(R.drawable.mobile_live_loading_bg)
                        .override(mBlurPicSize, mBlurPicSize)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A recycled bitmap is skipped, and the view keeps its
                                // placeholder.
                                if (!resource.isRecycled()) {
                                    setBitmapForImage(imageView, resource);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            imageView.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    /**
     * Blurs with radius 8; on running out of memory or any exception, the view falls back to the
     * loading drawable.
     */
    private void setBitmapForImage(final ImageView imageView, final Bitmap image) {
        try {
            Bitmap blurImage = FastBlur.doBlur(image, 8, false);
            imageView.setImageBitmap(blurImage);
        } catch (OutOfMemoryError e) {
            imageView.setImageResource(R.drawable.mobile_live_loading_bg);
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    /**
     * Reports the room at index only when the list has at least two rooms and index lies within
     * it; a null entry is not reported.
     */
    private void handlePageChange(int index) {
        int size = mList.size();
        if (mList == null || size < 2 || index >= size) {
            return;
        }

        RoomListResult.Data roomData = mList.get(index);

        if (roomData == null) {
            return;
        }

        if (mOnRoomChangedListener != null) {
            mOnRoomChangedListener.onRoomChanged(roomData);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Scrolling in both directions and the view-changed listener stay off until initRoomList
        // turns them on.
        super.onFinishInflate();
        setEnableHorizontalListener(false);
        setEnableDownScroll(false);
        setEnableUpScroll(false);
        setOnCurrentViewChangedListener(null);
    }

    /**
     * 更新数据，不切换当前页面
     * 
     * @param list
     */
    public void updateDataList(List<RoomListResult.Data> list, long currentRoomId) {
        mList = list;

        // Only after setDataList has inserted the views does this re-find the current room and
        // refresh child 0, without moving slots.
        if (mList == null || !initFlag) {
            return;
        }

        mItemIndex = findCurrentIndex(currentRoomId);

        initRoomList(false);
    }

    public void setDataList(List<RoomListResult.Data> list, long currentRoomId) {

        mList = list;

        if (mList == null || mList.size() <= 0) {
            return;
        }

        mItemIndex = findCurrentIndex(currentRoomId);

        // Each call inserts the two blur image views; initRoomList(true) then shows the current
        // cover in child 0 and selects slot 0.
        addScrollTransitViews();

        initRoomList(true);
    }

    /**
     * The listener is detached before setCurrentView(0) and reattached only afterwards. Scrolling
     * and the listener are enabled only when there is more than one room.
     */
    private void initRoomList(boolean needChangeView) {
        setOnCurrentViewChangedListener(null);

        if (mList == null || mList.isEmpty()) {
            return;
        }

        final ImageView currentImage = (ImageView) getChildAt(0);
        setBackGroundBlur(currentImage, mList.get(mItemIndex).getPicUrl());

        if (needChangeView) {
            setCurrentView(0);
        }

        if (mList.size() > 1) {
            setEnableDownScroll(true);
            setEnableUpScroll(true);
            setOnCurrentViewChangedListener(mViewChangedListener);
        } else {
            setEnableDownScroll(false);
            setEnableUpScroll(false);
            setOnCurrentViewChangedListener(null);
        }
    }

    private OnCurrentViewChangedListener mViewChangedListener = new OnCurrentViewChangedListener() {

        @Override
        public void onCurrentViewChanged(View view, int viewIndex) {

            // Settling back on the middle slot, or having no list, only refreshes the neighbour
            // images and reports no room change.
            if (viewIndex == 1 || mList == null) {
                handleBlurTransitViews();
                return;
            }

            // 0: 上方视图, 2: 下方视图
            if (viewIndex == 0) {
                // Stepping back wraps from the first room to the last, e.g. from 0 to size-1.
                mItemIndex--;
                scrollStatue = SCROLL_DOWN;
                if (mItemIndex < 0) {
                    mItemIndex = mList.size() - 1;
                }
                setEnableUpScroll(true);
            }
            else if (viewIndex == 2) {
                // Advancing stops at the last room. With 5 rooms, moving from 3 to 4 reaches
                // size-1, so upward scrolling is turned off and a loading toast appears; the index
                // never wraps forward.
                mItemIndex++;
                scrollStatue = SCROLL_UP;
                if (mItemIndex >= (mList.size() - 1)) {
                    mItemIndex = mList.size() - 1;
                    setEnableUpScroll(false);
                    PromptUtils.showToast("更多数据加载中...");
                }
            }

            // 添加锁定机制
            setPauseScroll(true);

            handlePageChange(mItemIndex);

            LogUtils.e("LiveRoomVerticalScroll", "mItemIndex=" + mItemIndex + "   size=" + mList.size());
        }
    };

    /**
     * Returns the index of the first non-null room with a matching id, or 0 when none matches or
     * the list is null.
     */
    private int findCurrentIndex(long roomId) {
        int result = 0;
        if (mList != null) {
            final int size = mList.size();
            RoomListResult.Data roomData = null;
            for (int i = 0; i < size; ++i) {
                roomData = mList.get(i);
                if (roomData == null) {
                    continue;
                }
                if (roomData.getId() == roomId) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 添加滑动模糊图层
     * 
     */
    private void addScrollTransitViews() {

        // Inserting at 0 shifts the existing children down, so the view inserted at 2 lands right
        // after whatever now sits at position 1. Both views fill the parent, crop to centre, and
        // show the loading drawable until a blur arrives.
        ImageView image1 = new ImageView(this.getContext());
        addView(image1, 0);
        ViewGroup.LayoutParams layoutParams1 = image1.getLayoutParams();
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        image1.setLayoutParams(layoutParams1);
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image1.setImageResource(R.drawable.mobile_live_loading_bg);

        ImageView image2 = new ImageView(this.getContext());
        addView(image2, 2);
        ViewGroup.LayoutParams layoutParams2 = image2.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        image2.setLayoutParams(layoutParams2);
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2.setImageResource(R.drawable.mobile_live_loading_bg);

        initFlag = true;
    }

    /**
     * Clears the very list object the caller passed in, so the caller's list is emptied too;
     * because mItemIndex is static, the reset applies to every instance.
     */
    public void resetRoomData() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mItemIndex = 0;
    }

    /**
     * Selects slot 2; when the listener receives that settle, it advances mItemIndex by one.
     */
    public void changeToNextPage() {
        if (mList == null || mList.size() <= 0) {
            return;
        }

        setCurrentView(2);
    }

    public void changeToPerviousPage() {
        if (mList == null || mList.size() <= 0) {
            return;
        }

        setCurrentView(0);
    }
    
    /**
     * After an advance this selects the next slot, otherwise the previous one, including before
     * any move, because scrollStatue starts as SCROLL_DOWN.
     */
    public void changePage(){
        if(scrollStatue == SCROLL_UP){
            changeToNextPage();
        }else{
            changeToPerviousPage();
        }
    }
}
