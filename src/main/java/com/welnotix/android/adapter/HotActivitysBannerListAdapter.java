/*
 * Shows a full-width list of banner images from a BannerResult in a RecyclerView that has a footer
 * row. Each tap turns into navigation plus an analytics event. getAdapterItemCount reports zero
 * until setBannerResult supplies data. onExtendBindView converts the adapter position with
 * getDataPosition and hands off to bindBanner. bindBanner loads the picture and installs a click
 * listener that branches on the banner's goto type. No header holder is created, and every header
 * id is -1.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.GameGridListActivity;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

@Instrumented
public class HotActivitysBannerListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used to start activities and room entry from inside the click listener.
     */
    private Context context;
    private BannerResult bannerResult;

    public HotActivitysBannerListAdapter(Context context) {
        this.context = context;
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
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflates with attachToRoot false because the RecyclerView adds the item view itself.
        return new ViewHolder(
                !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.banner_list_item, viewGroup, false)
                        : XMLParseInstrumentation.inflate(inflater, R.layout.banner_list_item, viewGroup, false));
    }

    @Override
    public void onExtendBindView(final RecyclerView.ViewHolder holder, final int position) {
        bindBanner(getDataPosition(position), (ViewHolder) holder);
    }

    /**
     * dataPosition indexes bannerResult's list directly. The image view's current width and height
     * are passed as the requested image size; before the first layout these can be 0.
     */
    public void bindBanner(final int dataPosition, final ViewHolder holder) {
        int width = holder.bannerImage.getWidth();
        int height = holder.bannerImage.getHeight();
        final Banner banner = bannerResult.getDataList().get(dataPosition);
        ImageUtils.requestImage(holder.bannerImage, banner.getPicUrl(), width, height, R.drawable.img_room_def);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HotActivitysBannerListAdapter.class);
                // Goto type 0 opens BannerActivity with the click URL and title. When the URL is
                // empty, nothing opens and only tracking runs.
                if (banner.getGotoType() == 0) {//普通的clickUrl
                    if (!StringUtils.isEmpty(banner.getClickUrl())) {
                        String clickUrl = banner.getClickUrl();
                        if (!StringUtils.isEmpty(clickUrl) || banner.getType() != BannerType.IFLYTEK_AD.getValue()) {
                            Intent intent = new Intent(context, BannerActivity.class);
                            intent.putExtra("click_url", clickUrl);
                            intent.putExtra("title", banner.getTitle());
                            context.startActivity(intent);
                        }
                    }
                } else if (banner.getGotoType() == 1) {//根据进入直播间jumpValue进入
                    // Goto type 1 parses gotoVale as a numeric id, used for both id fields of
                    // StarRoomInfo. A non-numeric value throws NumberFormatException, which is
                    // swallowed, so the tap only records analytics.
                    try {
                        Integer memeId = Integer.valueOf(banner.getGotoVale());
                        StarRoomInfo enterData = new StarRoomInfo(true, memeId.intValue(), memeId.intValue(), null, "", null, 0, 0, "", 0, 0, 0, 0, banner.getType(), null);
                        ShowUtils.autoEnterLiveOrZone(context, enterData);
                    } catch (NumberFormatException e) {
                    }
                } else if (banner.getGotoType() == 3) {
                    //判断是否是小游戏
                    String jumpValue = banner.getGotoVale();
                    // Goto type 3 expects a value such as "gameid=123". Since startsWith puts the
                    // match at index 0, the substring starts at 7 and yields "123". That id must
                    // pass isMemeNumFormat before GameGridListActivity opens. Other goto types do
                    // nothing but tracking.
                    if (jumpValue != null && jumpValue.startsWith("gameid=")) {
                        // 判断是否包含gameid参数
                        int startIndex = jumpValue.indexOf("gameid=");
                        if (startIndex != -1) {
                            // 截取gameid参数值
                            String gameId = jumpValue.substring(startIndex + "gameid=".length());
                            if (gameId != null && StringUtils.isMemeNumFormat(gameId)) {
                                // 是gameid参数，跳转到g-grid页面
                                Intent intent = new Intent(context, GameGridListActivity.class);
                                intent.putExtra("gameid", gameId);
                                intent.putExtra("title", banner.getTitle());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
                //神策埋点
                try {
                    // Tracking runs on every tap, whatever the navigation did. user_memeid is
                    // added only when getUserId is positive. The event name depends on whether the
                    // banner type equals IFLYTEK_AD. Any exception is caught, so the end hooks
                    // below still run.
                    JSONObject object = new JSONObject();
                    if (UserUtils.getUserId() > 0) {
                        object.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    object.put("positionId", banner.getId());
                    object.put("bannerName", banner.getTitle());
                    if (banner.getType() == BannerType.IFLYTEK_AD.getValue()) {
                        SensorsUtils.track("click_iflytek_banner", object);
                    } else {
                        SensorsUtils.track("click_banner", object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the click measurement opened by onClickEventEnter at the start of
                // onClick.
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every banner row spans the full width.
        return true;
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public int getAdapterItemCount() {
        // Reads getDataList directly once a result is set, so the result's list must be non-null.
        return bannerResult == null ? 0 : bannerResult.getDataList().size();
    }

    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View itemView;
        private ImageView bannerImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bannerImage = (ImageView) itemView.findViewById(R.id.id_banner_image);
        }
    }

    public void setBannerResult(BannerResult bannerResult) {
        // Only stores the reference; no change notification is sent here.
        this.bannerResult = bannerResult;
    }
}
