/*
 * ViewPager adapter that shows each picture item as a full-width image inside a LikeLayout whose
 * touch listener forwards to the like callback. notifyData merges new items into the list, and
 * every notifyDataSetChanged rebuilds all pages because getItemPosition always answers
 * POSITION_NONE. setPrimaryItem records the page being shown, and getPrimaryItem returns its
 * image. The like callback is captured when a page is created, so it must be set before pages are
 * instantiated.
 */
package com.welnotix.android.widget.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.like.LikeLayout;

import java.util.List;

public class StarDynamicPagerAdapter extends PagerAdapter {

    private List<StarDynamicInfoResult.DynamicData> data = null;
    /**
     * The page last passed to setPrimaryItem.
     */
    private ViewGroup mCurrentView;
    private LikeLayout.LikeClickListener.LikeClickCallBack onClickListener;

    public StarDynamicPagerAdapter() {

    }

    public StarDynamicPagerAdapter(List<StarDynamicInfoResult.DynamicData> data) {
        this.data = data;
    }

    /**
     * The first load adopts the list. A refresh puts the new items first: old [A,B] refreshed with
     * [C] becomes [C,A,B], and the caller's list is extended and kept. Loading more appends
     * instead, giving [A,B,C].
     */
    public void notifyData(List<StarDynamicInfoResult.DynamicData> data, boolean isRefresh) {
        if (CheckUtils.checkNull(this.data)) {
            this.data = data;
        } else {
            if (isRefresh) {
                data.addAll(this.data);
                this.data = data;
            } else {
                this.data.addAll(data);
            }
        }
        this.notifyDataSetChanged();
    }

    public StarDynamicInfoResult.DynamicData getItemData(int position) {
        if (CheckUtils.checkNull(data)) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {

        return CheckUtils.checkNull(data) ? 0 : data.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        StarDynamicInfoResult.DynamicData data = this.data.get(position);
        int width = data.getWidth();
        int height = data.getHeight();
        // The ratio defaults to 1 when either side is unknown, so the image is requested square.
        float f = 1f;
        if (width > 0 && height > 0) {
            f = width / (float) height;
        }
        int widthValue = DisplayUtils.widthPixels;
        // The requested height follows the item's ratio at screen width: a 1080x1920 image has f =
        // 0.5625, so a 1080-pixel screen asks for 1920 pixels of height.
        int heightValue = (int) (widthValue / f);
        ImageUtils.requestImage(imageView, data.getUrl(), widthValue, heightValue, R.drawable.img_default_chat_bg, true);
        LikeLayout likeLayout = new LikeLayout(container.getContext());
        likeLayout.addView(imageView);
        likeLayout.setLayoutParams(imageParams);
        likeLayout.setGravity(Gravity.CENTER);
        // Captures the callback set at this moment; setting a new one later does not reach pages
        // that already exist.
        likeLayout.setOnTouchListener(new LikeLayout.LikeClickListener(onClickListener));
        container.addView(likeLayout);
        // The LikeLayout itself is the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        return likeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnLikeClickListener(LikeLayout.LikeClickListener.LikeClickCallBack onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the shown page as a ViewGroup, which holds because instantiateItem always
        // returns a LikeLayout.
        mCurrentView = (ViewGroup) object;
    }

    public View getPrimaryItem() {
        // Returns the image, which is the first child; it falls back to the layout itself, or null
        // before any page has been shown.
        if (mCurrentView != null && mCurrentView.getChildCount() > 0) {
            return mCurrentView.getChildAt(0);
        }
        return mCurrentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and rebuilt on each change, so prepended items do not
        // leave stale pages.
        return POSITION_NONE;
    }
}
