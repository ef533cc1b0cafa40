/*
 * Holds the views of one room tile, looked up once from the tile's root view. Setters change the
 * corner tag image and the aspect ratio of the FixedAspectRatioRelativeLayout. setStarTags hides
 * the tag first, then shows and loads the corner image only for a non-null corner whose name is
 * not "头条". A recycled tile therefore never keeps an earlier tag.
 */
package com.welnotix.android.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;

public class RoomSubView {

    private View mDefaultStyle;
    private View mOtherStyle;
    private ImageView mCoverView;
    private TextView mStarNameView;
    private TextView mIsLive;
    private View mRoomView;
    private FixedAspectRatioRelativeLayout mFixedAspectRatio;
    private ImageView mStarTags;

    public RoomSubView(View view) {
        mRoomView = view;
        mCoverView = (ImageView) view.findViewById(R.id.id_image);
        mStarNameView = (TextView) view.findViewById(R.id.id_star_name);
        mStarTags = (ImageView) view.findViewById(R.id.id_start_tags);
        mFixedAspectRatio = (FixedAspectRatioRelativeLayout) view.findViewById(R.id.fixed_aspect_layer);
    }

    public View getRoomView() {
        return mRoomView;
    }

    public ImageView getCoverView() {
        return mCoverView;
    }

    public TextView getStarNameView() {
        return mStarNameView;
    }

    public void setStarTags(RoomListResult.Data.Corner corner) {
        setStarTagVisibility(View.GONE);
        if (null != corner && !TextUtils.equals(corner.getName(), "头条")) {
            setStarTagVisibility(View.VISIBLE);
            // The corner image is requested at 200×100 dp, with 0 passed as the placeholder
            // argument.
            ImageUtils.requestImage(mStarTags, corner.getMobileImg(), DisplayUtils.dp2px(200), DisplayUtils.dp2px(100), 0);
        }
    }

    public void setStarTagVisibility(int visability) {
        mStarTags.setVisibility(visability);
    }

    public void setShowLiveTag(boolean isShow) {
        if (isShow) {
            mIsLive.setVisibility(View.VISIBLE);
        } else {
            mIsLive.setVisibility(View.GONE);
        }
    }

    public void setFixedAspectRatio(float aspectRatio) {
        // The ratio goes to the layout found under fixed_aspect_layer, not to the root view.
        mFixedAspectRatio.setAspectRatio(aspectRatio);
    }
}
