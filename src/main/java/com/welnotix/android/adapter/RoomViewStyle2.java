/*
 * Holds the views of one room card, found once from a root view: cover image, corner tag, live
 * status, nickname, audience count, location and a preview player. The setters fill these views.
 * Each setter touches only its own view, with two exceptions. setLiveStatus also writes the
 * audience text when the room is not live, so call order matters. setLocation also makes the
 * location and its divider line visible.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.ModifyFitCenterImageView;

public class RoomViewStyle2 {
    private ImageView image;
    private ModifyFitCenterImageView starTag;
    private TextView liveStatus;
    private TextView nickName;
    private TextView audienceCount;
    private TextView location;
    private View locationLine;
    private PreViewVideoPlayer previewPlayer;
    private View root;

    public RoomViewStyle2(View root) {
        this.root = root;
        this.image = (ImageView)root.findViewById(R.id.id_image);
        this.starTag = (ModifyFitCenterImageView)root.findViewById(R.id.id_star_tag);
        this.starTag.setScaleByHeight(true);
        // The tag scales to its height, capped at 22dp.
        this.starTag.setMaxHeight(DisplayUtils.dp2px(22));
        this.liveStatus = (TextView)root.findViewById(R.id.id_live_status);
        this.nickName = (TextView)root.findViewById(R.id.star_nick_name);
        this.location = (TextView)root.findViewById(R.id.id_location);
        this.locationLine = root.findViewById(R.id.id_location_line);
        this.audienceCount = (TextView)root.findViewById(R.id.audience_count);
        this.previewPlayer = (PreViewVideoPlayer)root.findViewById(R.id.preview_video_player);
    }

    public Context getContext() {
        return root.getContext();
    }

    public ImageView getImage() {
        return image;
    }

    public PreViewVideoPlayer getPreviewPlayer() {
        return previewPlayer;
    }

    public View getRoot() {
        return root;
    }

    public void setAudienceCount(String count) {
        // A fixed watching suffix is appended to the given count string.
        this.audienceCount.setText(count + "人正在看");
    }

    public void setLocation(String location) {
        // Setting text also shows the location and its line. setLocationVisibility hides them
        // again.
        setLocationVisibility(View.VISIBLE);
        this.location.setText(location);
    }

    public void setLocationVisibility(int visibility) {
        this.location.setVisibility(visibility);
        this.locationLine.setVisibility(visibility);
    }

    /**
     * Not live: hides the status label and puts the resting text into the audience count, which a
     * later setAudienceCount overwrites. Live: leaves the audience text untouched.
     */
    public void setLiveStatus(boolean isLive) {
        if (isLive) {
            this.liveStatus.setText("直播中");
            this.liveStatus.setVisibility(View.VISIBLE);
        } else {
            this.liveStatus.setVisibility(View.GONE);
            this.audienceCount.setText("休息中");
        }
    }

    public void setPreviewVisibility(int visibility) {
        // findViewById returns null when a layout has no preview player, and that case is skipped.
        if (this.previewPlayer != null) {
            this.previewPlayer.setVisibility(visibility);
        }
    }

    public void setNickName(String nickName) {
        this.nickName.setText(nickName);
    }

    public void setStarTagVisibility(int visibility) {
        this.starTag.setVisibility(visibility);
    }

    public void setStarTag(RoomListResult.Data.Corner data) {
        // Hidden first, so a recycled card given a null corner shows no old tag. With data, the
        // image is requested at unbounded width and 22dp height.
        setStarTagVisibility(View.GONE);
        if (data != null) {
            setStarTagVisibility(View.VISIBLE);
            ImageUtils.requestImage(starTag, data.getMobileImg(), Integer.MAX_VALUE, DisplayUtils.dp2px(22), 0);
        }
    }
}
