/*
 * Binds one dynamic into a feed row: star name, avatar, formatted praise count, and a content
 * image whose aspect ratio is capped at 1. Depending on whether the dynamic has a room id, the row
 * shows either a praise area or a live status and preview player. The adapter sets currentPosition
 * before binding, and only the row whose position matches it starts a stream preview, and only on
 * a connected network of type 2. A click opens the dynamic screen at the entry's index in the
 * shared helper list, or enters a live room built from the dynamic's room and star ids.
 */
package com.welnotix.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.activity.StarDynamicActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.MathUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.StarDynamicDataHelper;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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

    /**
     * Set through setCurrentPosition before each bind and compared with the bound position to gate
     * the preview.
     */
    private int currentPosition;

    public StarDynamicViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView; without this call they stay null.
        ButterKnife.bind(this, itemView);
    }

    public void bindDynamic(final StarDynamicResult.DynamicData dynamic, int position) {
        // The first two positions get 25dp of top padding. Every other row resets its padding to
        // zero, so a reused view does not keep the extra space.
        if (position == 0 || position == 1) {
            getItemView().setPadding(0, DisplayUtils.dp2px(25), 0, 0);
        } else {
            getItemView().setPadding(0, 0, 0, 0);
        }

        // An empty room id marks a plain dynamic: praise is shown, and live status and player are
        // hidden. Any room id shows the reverse.
        if (TextUtils.isEmpty(dynamic.getRoomId())) {
            llLiveStatus.setVisibility(View.GONE);
            llPraise.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
        } else {
            llLiveStatus.setVisibility(View.VISIBLE);
            llPraise.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
        }

        // All four conditions must hold, with the network type compared against the fixed value 2.
        // A holder whose position does not match currentPosition starts nothing here.
        if (!TextUtils.isEmpty(dynamic.getRoomId()) && currentPosition == position &&
                EnvironmentUtils.Network.isConnected() && EnvironmentUtils.Network.getType() == 2)
            StreamPlayerManager.INSTANCE.startPreview(dynamic.getRoomId(), player);
        tvStarName.setText(dynamic.getNickName());
        int upCount = dynamic.getUpCount();
        tvPraiseCount.setText(MathUtils.formatCount(upCount));
        // The unit label appears only from 10000 up: 9999 hides it and 12000 shows it.
        tvUnit.setVisibility(upCount < 10000 ? View.GONE : View.VISIBLE);

        int height = dynamic.getHeight(), width = dynamic.getWidth();
        // The ratio is width over height, capped at 1 in the next line, so wide images are shown
        // square. 1200 by 800 gives 1.5, clamped to 1, while 600 by 900 gives about 0.67; zero or
        // negative sizes fall back to 1.
        float ratio = height > 0 && width > 0 ? width / (float) height : 1f;
        fixedLayout.setAspectRatio(Math.min(ratio, 1f));
        ImageUtils.requestImage(imgContent, dynamic.getUrl(), width, height, R.drawable.img_room_def, true, 6);

        int dp20 = DisplayUtils.dp2px(20);
        ImageUtils.requestImage(imgHeader, dynamic.getAvatar(), dp20, dp20, R.drawable.default_user_bg, false);
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StarDynamicViewHolder.class);
                if (TextUtils.isEmpty(dynamic.getRoomId())) {
                    SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(StarDynamicViewHolder.this.getItemView(), "A136b001");
                    // Opens the dynamic screen at this entry's index in the helper's shared list,
                    // found with indexOf.
                    StarDynamicActivity.open(v.getContext(), StarDynamicDataHelper.getInstance().getDynamics().indexOf(dynamic));
                } else {
                    SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(StarDynamicViewHolder.this.getItemView(), "A136b002");
                    RoomListResult.Data data = new RoomListResult.Data();
                    // Long.valueOf throws NumberFormatException for a non-numeric room id. Only
                    // the room id, live flag and star id are filled before entering the room.
                    data.setRoomId(Long.valueOf(dynamic.getRoomId()));
                    data.setIsLive(true);
                    data.setStarId(dynamic.getStarId());
                    ShowUtils.autoEnterLiveOrZone(StarDynamicViewHolder.this.getContext(), data, "\u4e48\u4e48\u5708");
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns this so the call can be chained before bindDynamic.
     */
    public StarDynamicViewHolder setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }
}
