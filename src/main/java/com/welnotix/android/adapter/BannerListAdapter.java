/*
 * Shows a list of banners, each with a cover image and a title, and handles taps on them.
 * setBannerResult supplies the data, and getAdapterItemCount reads its size. onExtendBindView maps
 * the adapter position to a data index, then bindBannerItem fills the row and installs a click
 * listener. A tap navigates by the banner's goto type, to a web page activity, a star's room or a
 * game list, and then sends a click tracking event.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
public class BannerListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Null until setBannerResult is called; the item count is 0 until then.
     */
    private BannerResult bannerResult;

    public BannerListAdapter(Context context) {
        this.context = context;

    }

    public void bindBannerItem(int position, final ViewHolder viewHolder) {
        // The cover's current width and height are passed as the requested image size.
        int width =  viewHolder.coverView.getWidth();
        int height = viewHolder.coverView.getHeight();
        final Banner banner = bannerResult.getDataList().get(position);
        ImageUtils.requestImage(viewHolder.coverView, banner.getPicUrl(), width, height, R.drawable.img_room_def);
        viewHolder.titleView.setText(banner.getTitle());

        // Each bind installs a new listener that captures this bind's banner, so a reused holder
        // does not act on an older banner.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,BannerListAdapter.class);
                // Type 0 opens BannerActivity with the click URL and the title, but only when the
                // URL is not empty; otherwise the tap only records tracking.
                if (banner.getGotoType() == 0) {//0:进入活动详情hybrid(clickUrl跳转地址)
                    String clickUrl = banner.getClickUrl();
                    if (!StringUtils.isEmpty(clickUrl)) {
                        if (StringUtils.isEmpty(clickUrl)
                                && banner.getType() == BannerType.IFLYTEK_AD.getValue()) {
                        } else {
                            Intent intent = new Intent(context, BannerActivity.class);
                            intent.putExtra("click_url", clickUrl);
                            intent.putExtra("title", banner.getTitle());
                            context.startActivity(intent);
                        }
                    }
                } else if (banner.getGotoType() == 1) {
                    //1:进入字段星星id的房间
                    try {
                        // gotoVale must hold a decimal integer. Anything else, null included,
                        // throws NumberFormatException, which is caught and ignored, so no room is
                        // entered but tracking still runs. The parsed id fills both star id
                        // arguments of StarRoomInfo.
                        int starId = Integer.valueOf(banner.getGotoVale());

                        StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0L, 0, banner.getType(), null);
                        ShowUtils.enterRoom(context, starRoomInfo);

                    } catch (NumberFormatException e) {
                    }
                } else if (banner.getGotoType() == 3) {
                    //3:L（游戏） game
                    final String gotoVale = banner.getGotoVale();
                    // The value must start with "gameid=", so indexOf returns 0 and equalsIndex is
                    // 7. For "gameid=123" the substring is "123", which passes the numeric check
                    // and is sent on as a string extra.
                    if(gotoVale!=null&&gotoVale.startsWith("gameid=")){
                        int equalsIndex = gotoVale.indexOf("gameid=")==-1?-1:gotoVale.indexOf("gameid=")+"gameid=".length();
                        if(equalsIndex!=-1){
                            final String gameId=gotoVale.substring(equalsIndex);
                            if(gameId!=null&& StringUtils.isNumeric(gameId)){
                                Intent intent = new Intent(context, GameGridListActivity.class);
                                intent.putExtra("gameid",gameId);
                                intent.putExtra("title",banner.getTitle());
                                context.startActivity(intent);
                            }
                        }
                    }

                }
                // Tracking runs for every goto type, including types that navigate nowhere. The
                // user id is added only when it is above 0, and the event name depends on whether
                // the banner type equals the ad type checked here. Any JSON or tracking failure is
                // printed, so the end-of-click calls below still run.
                try {

                    JSONObject object = new JSONObject();
                    if(UserUtils.getUserId()>0)
                        object.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    object.put("positionId", banner.getId());
                    object.put("bannerName", banner.getTitle());
                    if (banner.getType() == BannerType.IFLYTEK_AD.getValue()){
                        SensorsUtils.track("click_iflytek_banner", object);
                    } else {
                        SensorsUtils.track("click_banner", object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setBannerResult(BannerResult bannerResult) {
        this.bannerResult = bannerResult;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View v) {
        return new UltimateRecyclerviewViewHolder<>(v);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View v) {
        // No header holder is created here.
        return null;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        final int realPosition = this.getDataPosition(position);
        final ViewHolder viewHolder = (BannerListAdapter.ViewHolder) holder;
        bindBannerItem(realPosition, viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        final View context = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_banner_list_item, parent, false);
        return new ViewHolder(context);
    }

    @Override
    public int getAdapterItemCount() {
        return bannerResult == null ? 0 : bannerResult.getDataList().size();
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View rootView;
        private ImageView coverView;
        private TextView titleView;

        public ViewHolder( View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = (ImageView) itemView.findViewById(R.id.id_cover_iv);
            titleView = (TextView) itemView.findViewById(R.id.id_title_tv);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }
}
