/*
 * Shows banners as clickable rows of a cover image and title, and turns a click into navigation.
 * The adapter keeps its own BannerResult, set through setResult, and getAdapterItemCount and
 * fillItem read from it. fillItem binds the image and title, then installs a click listener that
 * calls the static bannerClick and sends an analytics event. bannerClick picks the target from the
 * banner's goto type: 0 opens a web-page screen, 1 enters a live room and 3 opens a game list. Any
 * other goto type does nothing.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BannerListAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * This class's own result field. It must be set through setResult before rows are bound; while
     * it is null the item count is 0.
     */
    private BannerResult mResult;

    public BannerListAdapter(Context context) {
        this.mContext = context;
    }

    public void setResult(BannerResult result) {
        mResult = result;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // Returns 0 until setResult is called, and afterwards the size of the banner list.
        return (mResult == null) ? 0 : mResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new BannerListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        fillItem(getDataPosition(position), (ViewHolder) holder);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns the same header id, -1, for every position.
        return -1;
    }

    public void fillItem(int position, final ViewHolder viewHolder) {
        // Reads the image view's current size so the image request matches it.
        final int width = viewHolder.mImageView.getWidth();
        final int height = viewHolder.mImageView.getHeight();
        // Declared final so the click listener keeps this row's banner after the method returns.
        final Banner banner = mResult.getDataList().get(position);
        ImageUtils.requestImage(viewHolder.mImageView, banner.getPicUrl(), width, height, R.drawable.img_room_def);
        viewHolder.mTitleView.setText(banner.getTitle());
        viewHolder.mRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Navigation runs first. The event is built and sent inside a try block, so any
                // exception there is printed and the click handler still finishes.
                bannerClick(banner, mContext);

                try {
                    JSONObject properties = new JSONObject();
                    // The user id property is added only when the id is greater than zero.
                    if (UserUtils.getUserId() > 0) {
                        properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    properties.put("positionId", banner.getId());
                    properties.put("bannerName", banner.getTitle());
                    // Banners whose type equals BannerType.IFLYTEK_AD are tracked under a separate
                    // event name from all other banners.
                    if (banner.getType() == BannerType.IFLYTEK_AD.getValue()) {//讯飞banner
                        SensorsUtils.track("click_iflytek_banner", properties);
                    } else {
                        SensorsUtils.track("click_banner", properties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Static and uses no adapter state, so its result depends only on the banner and the context
     * passed in.
     */
    public static void bannerClick(Banner banner, Context context) {
        // Goto type 0 starts BannerActivity with the click URL and title as extras, but only when
        // the click URL is non-empty.
        if (banner.getGotoType() == 0) { // HTML页面
            if (!StringUtils.isEmpty(banner.getClickUrl())) {
                String clickUrl = banner.getClickUrl();
                // 若是讯飞的Banner且跳转地址为空则不处理
                if (!StringUtils.isEmpty(clickUrl) || banner.getType() != BannerType.IFLYTEK_AD.getValue()) {
                    Intent intent = new Intent(context, BannerActivity.class);
                    intent.putExtra("click_url", clickUrl);
                    intent.putExtra("title", banner.getTitle());
                    context.startActivity(intent);
                }
            }
        } else if (banner.getGotoType() == 1) { //跳转直播间
            try {
                // The goto value is parsed as an int and widened to long. For example, "12345"
                // becomes 12345, while "abc" or a number outside int range throws
                // NumberFormatException, which is caught below, so no navigation happens.
                long starId = Integer.valueOf(banner.getGotoVale());
                int isHot = banner.getExtensionType();
                // The same star id fills both id slots; the banner type and the extension type are
                // also passed into the room info.
                ShowUtils.autoEnterLiveOrZone(context, new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0L, 0, banner.getType(), null, isHot));
            } catch (NumberFormatException ex) {
                // 跳转值不是数字时忽略
            }
        } else if (banner.getGotoType() == 3) {
            // Goto type 3 needs a value starting with "gameid=". The text after that prefix must
            // pass StringUtils.isMemeNumFormat, and is then passed on as a string; for example,
            // "gameid=12" sends "12" as the gameid extra.
            String url = banner.getGotoVale();
            if (url != null && url.startsWith("gameid=")) {
                int index = url.indexOf("gameid=");
                if (index != -1) {
                    url = url.substring(index + "gameid=".length());
                    if ((url != null) && (StringUtils.isMemeNumFormat(url))) {
                        Intent intent = new Intent(context, GameGridListActivity.class);
                        intent.putExtra("gameid", url);
                        intent.putExtra("title", banner.getTitle());
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The whole row view is kept as the click target; the image and title views are looked up
     * once.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View mRoomView;
        private ImageView mImageView;
        private TextView mTitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoomView = itemView;
            mImageView = (ImageView) itemView.findViewById(R.id.id_cover_iv);
            mTitleView = (TextView) itemView.findViewById(R.id.id_title_tv);
        }
    }
}
