/*
 * Binds one dynamic post into a card. A post with no room id shows its like count and opens
 * StarDynamicActivity at its index in StarDynamicDataHelper's list. A post with a room id shows a
 * live badge and a preview player, and opens the room. The preview stream starts only when this
 * position equals the one given earlier through setPreViewItemPosition and the network check
 * passes. The click handler keeps the post bound here until the holder is bound again.
 */
package com.welnotix.android.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.activity.StarDynamicActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.MathUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.StarDynamicDataHelper;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

public class StarDynamicViewHolder extends UltimateRecyclerviewViewHolder {

    @BindView(R.id.imgContent)
    ImageView imgContent;
    @BindView(R.id.llLiveStatus)
    LinearLayout llLiveStatus;
    @BindView(R.id.tvPraiseCount)
    DinNumTextView tvPraiseCount;
    @BindView(R.id.llPraise)
    LinearLayout llPraise;
    @BindView(R.id.player)
    PreViewVideoPlayer player;

    @BindView(R.id.imgHeader)
    RoundImageView imgHeader;
    @BindView(R.id.tvStarName)
    TextView tvStarName;
    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.fixedLayout)
    FixedAspectRatioRelativeLayout fixedLayout;
    private int preViewItemPosition;

    public StarDynamicViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void fillData(final StarDynamicResult.DynamicData dynamicData, int position) {

        // Positions 0 and 1 get a 25dp top padding; all other rows reset it to zero, since holders
        // are reused.
        if (position == 0 || position == 1) {
            getView().setPadding(0, DisplayUtils.dp2px(25), 0, 0);
        } else {
            getView().setPadding(0, 0, 0, 0);
        }

        // The two states are set fully in each branch, so a reused holder never keeps the other
        // state's visibility.
        if (TextUtils.isEmpty(dynamicData.getRoomId())) {
            llLiveStatus.setVisibility(View.GONE);
            llPraise.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
        } else {
            llLiveStatus.setVisibility(View.VISIBLE);
            llPraise.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
        }

        // Only the row matching the adapter's preview position starts a stream, and only when the
        // network reports available and type 2.
        if (!TextUtils.isEmpty(dynamicData.getRoomId()) && this.preViewItemPosition == position) {
            if (EnvironmentUtils.Network.isNetWorkAvailable() && EnvironmentUtils.Network.type() == 2)
                StreamPlayerManager.INSTANCE.startPreview(dynamicData.getRoomId(), player);
        }

        tvStarName.setText(dynamicData.getNickName());
        int upCount = dynamicData.getUpCount();
        tvPraiseCount.setText(MathUtils.getCount(upCount));
        // The unit label shows from 10000 up: a count of 9999 hides it, 12000 shows it.
        tvUnit.setVisibility(upCount < 10000 ? View.GONE : View.VISIBLE);

        int width = dynamicData.getWidth();
        int height = dynamicData.getHeight();
        // Unknown sizes give 1; the aspect ratio is capped at 1, so 1600x900 (1.78) becomes 1 and
        // 900x1600 stays 0.5625.
        float defaultRatio = width > 0 && height > 0 ? width / (float) height : 1f;
        fixedLayout.setAspectRatio(Math.min(defaultRatio, 1));
        // The image is requested at the post's own pixel size.
        ImageUtils.requestImage(imgContent, dynamicData.getUrl(), width, height, R.drawable.img_room_def, true, 6);

        // The avatar is requested as a 20dp square.
        int avatarWidth = DisplayUtils.dp2px(20);
        int avatarHeight = avatarWidth;

        ImageUtils.requestImage(imgHeader, dynamicData.getAvatar(), avatarWidth,
                avatarHeight, R.drawable.default_user_bg, false);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dynamicData.getRoomId())) {
                    SensorsAutoTrackUtils.getInstance().clickTrack(getView(), "A136b001");
                    // The post is looked up in the helper's list by indexOf, which gives -1 when
                    // it is absent.
                    StarDynamicActivity.open(v.getContext(), StarDynamicDataHelper.instance().getDynamicList().indexOf(dynamicData));
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrack(getView(), "A136b002");
                    RoomListResult.Data room = new RoomListResult.Data();
                    // Builds a minimal room from the post, parsing its string room id as a long
                    // and marking it live, then hands it to the room-entry routine.
                    room.setRoomId(Long.valueOf(dynamicData.getRoomId()));
                    room.setIsLive(true);
                    room.setStarId(dynamicData.getStarId());
                    ShowUtils.autoEnterLiveOrZone(getContext(), room, "么么圈");
                }
            }
        });
    }

    /**
     * Returns this so it can chain into fillData, as StarDynamicAdapter does.
     */
    public StarDynamicViewHolder setPreViewItemPosition(int preViewItemPosition) {
        this.preViewItemPosition = preViewItemPosition;
        return this;
    }
}
