/*
 * Shows a vertical list of banner images and turns a tap on a banner into navigation plus an
 * analytics event. setResult stores the banner result that both the item count and binding read
 * from. fillItem loads each banner's picture and installs a click handler that branches on the
 * banner's goto type. Type 0 opens a web page activity, type 1 enters a live room or zone by
 * numeric id, type 3 opens a game list for a numeric game id, and any other type navigates
 * nowhere. Every tap, whatever its type, is then reported with the banner's id and title.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.GameGridListActivity;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class HotActivitysBannerListAdapter extends BaseRecyclerViewAdapter {

    private BannerResult mResult;
    private Context mContext;

    public HotActivitysBannerListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the result without notifying the view of a change.
     */
    public void setResult(BannerResult result) {
        mResult = result;
    }

    @Override
    public int getAdapterItemCount() {
        // A null result counts as zero rows; a non-null result is read as having a data list.
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Maps the adapter position to a data index before the banner list is indexed.
        fillItem(getDataPosition(position), (ViewHolder) holder);
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View mRoomView;
        private ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mRoomView = view;
            mImageView = (ImageView) mRoomView.findViewById(R.id.id_banner_image);
        }

    }

    public void fillItem(int index, ViewHolder holder) {
        // The image view's size is read at bind time. On a view not yet laid out, both values are
        // zero, and those zeros are what the image request receives.
        int width = holder.mImageView.getWidth();
        int height = holder.mImageView.getHeight();
        final Banner banner = mResult.getDataList().get(index);

        ImageUtils.requestImage(holder.mImageView, banner.getPicUrl(), width,
                height, R.drawable.img_room_def);

        // Each bind installs a new listener that captures this banner, so a recycled row acts for
        // the banner it currently shows.
        holder.mRoomView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Type 0 navigates only when the click URL is non-empty, and it passes the URL and
                // the banner title as extras.
                if (banner.getGotoType() == 0) {
                    if (!StringUtils.isEmpty(banner.getClickUrl())) {
                        String clickUrl = banner.getClickUrl();
                        if (!StringUtils.isEmpty(clickUrl) || banner.getType() != BannerType.IFLYTEK_AD.getValue()) {
                            Intent intent = new Intent(mContext, BannerActivity.class);
                            intent.putExtra("click_url", clickUrl);
                            intent.putExtra("title", banner.getTitle());
                            mContext.startActivity(intent);
                        }
                    }
                } else if(banner.getGotoType() == 1) {
                    try {
                        // The goto value must parse as an int. A value such as "abc" throws
                        // NumberFormatException, which is caught here, so that tap is only
                        // tracked.
                        long zone = Integer.valueOf(banner.getGotoVale());

                        // The same parsed number fills the first two id arguments, and the banner
                        // type is passed near the end; the other arguments are empty, null or
                        // zero.
                        StarRoomInfo starRoomInfo = new StarRoomInfo(true, zone, zone, null, "", null, 0, 0, "", 0, 0, 0, 0, banner.getType(), null);
                        ShowUtils.autoEnterLiveOrZone(mContext, starRoomInfo);
                    }catch (NumberFormatException e) {
                    }
                } else if(banner.getGotoType() == 3) {
                    String value = banner.getGotoVale();
                    if(value != null && value.startsWith("gameid=")) {
                        // For "gameid=42", indexOf returns 0 and adding the prefix length 7 gives
                        // 7, so substring(7) yields "42".
                        int index = value.indexOf("gameid=");
                        if(index != -1) {
                            // skip past the "gameid=" prefix
                            index += 7;
                            String gameId = value.substring(index);
                            if(gameId != null) {
                                // Only an id that passes isMemeNumFormat opens the game list, and
                                // the id is passed on as a string.
                                boolean isNumeric = StringUtils.isMemeNumFormat(gameId);
                                if (isNumeric) {
                                    Intent intent = new Intent(mContext, GameGridListActivity.class);
                                    intent.putExtra("gameid", gameId);
                                    intent.putExtra("title", banner.getTitle());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }

                }
                // Tracking runs after navigation for every goto type, including taps that
                // navigated nowhere. Any exception here is printed and swallowed, so the exit
                // hooks below still run.
                try {
                    JSONObject object = new JSONObject();
                    // The user id is included only when it is positive.
                    if(UserUtils.getUserId() > 0){
                        object.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    object.put("positionId", banner.getId());
                    object.put("bannerName", banner.getTitle());
                    // Banners whose type equals this ad enum value are reported under a separate
                    // event name from all others.
                    if (banner.getType() == BannerType.IFLYTEK_AD.getValue()) {
                        SensorsUtils.track("click_iflytek_banner", object);
                    }
                    else {
                        SensorsUtils.track("click_banner", object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
