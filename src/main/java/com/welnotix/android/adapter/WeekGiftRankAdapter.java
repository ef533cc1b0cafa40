/*
 * Binds each row of a weekly gift ranking: the gift's image and name, the star entry from
 * getmMostUser, and the top user nested inside that entry. Rows come from the WeekGiftRankResult
 * given to setData; onExtendBindView picks the entry by data position and bindRankItem fills a
 * RankItemHolder. A tap on the star area records a tracking event only when a source tag is set,
 * then builds a StarRoomInfo for that star and passes it to ShowUtils.autoEnterLiveOrZone.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.WeekGiftRankResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class WeekGiftRankAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used for strings, level icons and for opening the star's room.
     */
    private Context context;
    private WeekGiftRankResult weekGiftResult;
    /**
     * Prefix for tracking ids; when null or empty, star clicks skip tracking but still open the
     * room.
     */
    private String sourceTag;

    public WeekGiftRankAdapter(Context context) {
        this.context = context;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public int getAdapterItemCount() {
        // Zero rows while no result is set; once set, getGiftWeekList() must be non-null.
        return null == this.weekGiftResult ? 0 : this.weekGiftResult.getGiftWeekList().size();
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int i) {
        int position = getDataPosition(i);
        // The data position must lie within the gift list.
        WeekGiftRankResult.WeekGift giftWeekRank = this.weekGiftResult.getGiftWeekList().get(position);
        bindRankItem((RankItemHolder) holder, giftWeekRank, position);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gift_star_rank, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gift_star_rank, parent, false);
        return new RankItemHolder(view);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private void bindRankItem(RankItemHolder holder, final WeekGiftRankResult.WeekGift giftWeekRank, final int position) {

        holder.giftName.setText(giftWeekRank.getGiftName());
        // All three images are requested at 64 dp square, with default_user_bg as the fallback
        // drawable.
        ImageUtils.requestImage(holder.giftIcon, giftWeekRank.getGiftPicUrl(),
                DisplayUtils.dp2px(64), DisplayUtils.dp2px(64),
                R.drawable.default_user_bg);

        // Binding needs getmMostUser() and its nested getMost_user() to be non-null.
        ImageUtils.requestImage(holder.starHeadIcon, giftWeekRank.getmMostUser().getPic(),
                DisplayUtils.dp2px(64), DisplayUtils.dp2px(64),
                R.drawable.default_user_bg);

        holder.starNickname.setText(giftWeekRank.getmMostUser().getmNickName());

        // The star level comes from the star's finance value through LevelUtils, truncated to int,
        // and is drawn at 14 dp.
        LevelSpanUtils.INSTANCE.setStarLevelIcon(context,
                holder.starLevelIcon,
                (int) LevelUtils.getStarLevelInfo(giftWeekRank.getmMostUser().getmFinance()).getLevel(),
                DisplayUtils.dp2px(14),
                10,
                false,
                giftWeekRank.getmMostUser().getmNickName());

        // The received count is formatted into the gift_week_star_recv string resource.
        holder.starCoin.setText(context.getString(R.string.gift_week_star_recv, "" + giftWeekRank.getmMostUser().getReal_count()));

        ImageUtils.requestImage(holder.userHeadIcon, giftWeekRank.getmMostUser().getMost_user().getPic(),
                DisplayUtils.dp2px(64), DisplayUtils.dp2px(64),
                R.drawable.default_user_bg);
        holder.userNickname.setText(giftWeekRank.getmMostUser().getMost_user().getmNickName());
        // The user level is derived the same way, from the nested user's finance value.
        LevelSpanUtils.setUserLevelSpan(context, holder.userLevelIcon,
                (int) LevelUtils.getUserLevelInfo(giftWeekRank.getmMostUser().getMost_user().getmFinance()).getLevel(),
                DisplayUtils.dp2px(14),
                10);
        // The contribution label, then the count, then a fixed unit suffix.
        holder.userCoin.setText(context.getString(R.string.contribution) + giftWeekRank.getmMostUser().getmMostUserCount() + "个");

        // Only the star area gets a listener; it captures giftWeekRank and position from this
        // bind.
        holder.starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WeekGiftRankAdapter.class);
                if (!StringUtils.isEmpty(sourceTag)) {
                    // The tracking id is sourceTag, the letter "l" and the position formatted with
                    // pattern "000"; the star's number goes along with it.
                    String location = StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, sourceTag + "l" + location, giftWeekRank.getmMostUser().getmMM_No());
                }
                openStarRoom(giftWeekRank);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Replaces the data read by getAdapterItemCount and onExtendBindView; no notify call is made
     * here, so the caller must refresh the list.
     */
    public void setData(WeekGiftRankResult weekGiftRank, String source) {
        this.weekGiftResult = weekGiftRank;
    }

    /**
     * Looks up each row view once, at creation.
     */
    private final class RankItemHolder extends UltimateRecyclerviewViewHolder {
        public View itemView;
        public ImageView giftIcon;
        public TextView giftName;

        public RoundImageView starHeadIcon;
        public TextView starNickname;
        public TextView starLevelIcon;
        public TextView starCoin;

        public RoundImageView userHeadIcon;
        public TextView userNickname;
        public TextView userLevelIcon;
        public TextView userCoin;

        public RelativeLayout starLayout;

        private RankItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.giftIcon = (ImageView) itemView.findViewById(R.id.img_week_gift);
            this.giftName = (TextView) itemView.findViewById(R.id.week_gift_name);
            this.starHeadIcon = (RoundImageView) itemView.findViewById(R.id.star_head_icon);
            this.starNickname = (TextView) itemView.findViewById(R.id.star_nickname);

            this.starLevelIcon = (TextView) itemView.findViewById(R.id.star_level_icon);
            this.starCoin = (TextView) itemView.findViewById(R.id.star_coin);

            this.userHeadIcon = (RoundImageView) itemView.findViewById(R.id.user_head_icon);
            this.userNickname = (TextView) itemView.findViewById(R.id.user_nickname);
            this.userLevelIcon = (TextView) itemView.findViewById(R.id.user_level_icon);
            this.userCoin = (TextView) itemView.findViewById(R.id.user_coin);

            this.starLayout = (RelativeLayout) itemView.findViewById(R.id.id_star_layout);
            RelativeLayout userLayout = (RelativeLayout) itemView.findViewById(R.id.id_user_layout);
        }
    }

    private void openStarRoom(WeekGiftRankResult.WeekGift weekGiftRank) {
        // The star's number fills two of the id arguments; most other text and number arguments
        // are empty strings or zeros.
        StarRoomInfo starRoomInfo = new StarRoomInfo(false,
                weekGiftRank.getmMostUser().getmMM_No(),
                weekGiftRank.getmMostUser().getmMM_No(),
                weekGiftRank.getmStarPic(),
                "",
                weekGiftRank.getmMostUser().getmNickName(),
                0,
                0,
                "",
                0,
                (int) LevelUtils.getStarLevelInfo(weekGiftRank.getmFinance() != null ? weekGiftRank.getmFinance().getBenefitTotal() : 0).getLevel(),
                0L,
                0,
                0,
                weekGiftRank.getmFinance());

        ShowUtils.autoEnterLiveOrZone(context, starRoomInfo);
    }
}
