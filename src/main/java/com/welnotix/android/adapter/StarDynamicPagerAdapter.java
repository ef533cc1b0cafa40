/*
 * Builds one full-screen page per dynamic image: an ImageView sized from the image's aspect ratio,
 * inside a LikeLayout whose touches go to a like listener. updateDynamics grows the list forward
 * or backward. Because getItemPosition marks every page as gone, each change makes the pager
 * rebuild its pages at their new positions. The page last set as primary is kept so callers can
 * reach its image view.
 */
package com.welnotix.android.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.like.LikeLayout;

import java.util.List;

public class StarDynamicPagerAdapter extends PagerAdapter {

    /**
     * Null until the first updateDynamics; the count is zero while checkNull flags it.
     */
    private List<StarDynamicInfoResult.DynamicData> dynamics = null;
    private ViewGroup primaryItem;
    private LikeLayout.LikeClickListener.LikeClickCallBack likeCallback;

    public StarDynamicInfoResult.DynamicData getDynamic(int position) {
        return CheckUtils.checkNull(dynamics) ? null : dynamics.get(position);
    }

    public View getPrimaryView() {
        // Returns the first child, which is the ImageView added in instantiateItem, or the layout
        // itself when it has no children; returns null before any page becomes primary.
        return primaryItem != null && primaryItem.getChildCount() > 0 ?
                primaryItem.getChildAt(0) :
                primaryItem;
    }

    public void updateDynamics(List<StarDynamicInfoResult.DynamicData> dynamics, boolean hasPrevious) {
        if (CheckUtils.checkNull(this.dynamics)) {
            this.dynamics = dynamics;
        } else {
            if (hasPrevious) {
                // New earlier entries go in front: the caller's list receives the old entries and
                // becomes the adapter's list. For example, old [C, D] with new [A, B] gives [A, B,
                // C, D], and the caller's own list is changed.
                dynamics.addAll(this.dynamics);
                this.dynamics = dynamics;
            } else {
                this.dynamics.addAll(dynamics);
            }
        }
        notifyDataSetChanged();
    }

    public void setLikeCallback(LikeLayout.LikeClickListener.LikeClickCallBack likeCallback) {
        this.likeCallback = likeCallback;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity match works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Prepending shifts every position, so all pages are rebuilt rather than kept at stale
        // positions.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryItem = (ViewGroup) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return CheckUtils.checkNull(dynamics) ? 0 : dynamics.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageview = new ImageView(container.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageview.setLayoutParams(params);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        StarDynamicInfoResult.DynamicData dynamic = dynamics.get(position);
        int width = dynamic.getWidth(), height = dynamic.getHeight();
        // The ratio is width over height: 1080 by 1920 gives 0.5625. A missing or zero size falls
        // back to a square ratio of 1.
        float ratio = width > 0 && height > 0 ? width / (float) height : 1f;
        int displayWidth = DisplayUtils.getShortSide();
        // Requests the image at the screen's short side and the matching height; a width of 720
        // with ratio 0.5625 gives 1280.
        float displayHeight = displayWidth / ratio;
        ImageUtils.requestImage(imageview, dynamic.getUrl(), displayWidth, (int) displayHeight, R.drawable.img_default_chat_bg, true);
        RelativeLayout layout = new LikeLayout(container.getContext());
        layout.addView(imageview);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        // Reads likeCallback at this point, so it must be set before pages are created.
        layout.setOnTouchListener(new LikeLayout.LikeClickListener(likeCallback));
        container.addView(layout);
        return layout;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
