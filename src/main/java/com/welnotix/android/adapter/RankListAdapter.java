/*
 * Shows a star ranking as full-width rows followed by a single footer row, on top of
 * BaseRecyclerViewAdapter's header handling. setRankData copies a result that has at least three
 * entries. getAdapterItemCount adds one row for the footer. getItemViewType marks rank rows as 6
 * and the footer as 7, and onExtendCreateView and onExtendBindView use these types to inflate and
 * fill rows. Tapping a row can send a tracking event, passes the live stars to LiveUtils when the
 * tapped star is live, and enters that star's room.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.welnotix.android.cloudapi.data.StarRank;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.config.Enums;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RankListAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * A copy built by setRankData. It stays null until a result with three or more entries
     * arrives.
     */
    private StarRankListResult rankResult;
    /**
     * Chooses the level icon: the wealth ranking shows spend-based user levels, and every other
     * type shows star levels.
     */
    private Enums.StarRankType rankType;

    /**
     * Prefix for click-tracking ids. Null or empty turns row tracking off.
     */
    private String trackPrefix;

    public RankListAdapter(final Context context, final Enums.StarRankType rankType, String trackPrefix) {
        this.context = context;
        this.rankType = rankType;
        this.trackPrefix = trackPrefix;
    }

    public void setTrackPrefix(String trackPrefix) {
        this.trackPrefix = trackPrefix;
    }

    public void setRankData(StarRankListResult result) {

        // A null result, or one with fewer than three entries, is ignored and any earlier data
        // stays in place. This method does not notify the adapter.
        if (result == null || result.getDataList().size() < 3) {
            return;
        }

        // Entries are added one by one into a new StarRankListResult instead of keeping the
        // caller's object.
        this.rankResult = new StarRankListResult();
        for (StarRank starRank : result.getDataList()) {
            rankResult.getDataList().add(starRank);
        }
    }

    @Override
    public int getAdapterItemCount() {

        // With no data there are no rows at all, not even the footer.
        if (rankResult == null || rankResult.getDataList().size() <= 0) {
            return 0;
        }

        // One extra row for the footer: 10 entries give 11 items.
        return rankResult.getDataList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The base type is returned when no data is set and for any position not matched below.
        int type = super.getItemViewType(position);
        if (customHeaderView != null) {
            if (rankResult == null) {
                return type;
            }
            // With a header, position 0 is the header. With 10 entries the count is 11, so rank
            // rows are positions 1 to 10 and the footer is position 11.
            if (position > 0 && position < getAdapterItemCount()) {
                return 6;
            }
            if (position > 0 && position == getAdapterItemCount()) {
                return 7;
            }
        } else {
            if (rankResult == null) {
                return type;
            }
            // Without a header, 10 entries give a count of 11. Positions 0 to 9 are rank rows and
            // position 10 is the footer.
            if (position < getAdapterItemCount() - 1) {
                return 6;
            }
            if (position == getAdapterItemCount() - 1) {
                return 7;
            }
        }

        return type;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Only rank rows are filled; the footer has nothing to bind.
        if (getItemViewType(position) != 6) {
            return;
        }
        // The adapter position is converted with getDataPosition before the lookup. The resulting
        // index drives both the rank number and click tracking.
        int realPosition = getDataPosition(position);
        final StarRank rankData = rankResult.getDataList().get(realPosition);
        RankViewHolder rankViewHolder = (RankViewHolder) holder;
        bindRankIndex(realPosition, rankViewHolder);
        bindRankItem(rankViewHolder, rankData, realPosition);
    }

    private void bindRankItem(RankViewHolder rankViewHolder, final StarRank rankData, final int position) {

        // The avatar is requested at 40dp square, converted to pixels, with the icon_room_avatar
        // resource.
        final int dpSize = DisplayUtils.dp2px(40);
        ImageUtils.requestImage(rankViewHolder.headView, rankData.getPicUrl(), dpSize, dpSize, R.drawable.icon_room_avatar);

        // 设置用户昵称
        rankViewHolder.nameText.setText(rankData.getNickName());

        // 设置用户等级
        if (rankType == Enums.StarRankType.RANK_WEALTH_TOP) {
            // Wealth ranking: the level comes from the star's total coin spend.
            int level = (int) LevelUtils.getUserLevelInfo(rankData.getFinance().getCoinSpendTotal()).getLevel();
            LevelSpanUtils.setUserLevelIcon(context, rankViewHolder.levelText, level, DisplayUtils.dp2px(14), 10);
            rankViewHolder.levelText.setVisibility(View.VISIBLE);
        } else {
            // Other rankings take the star level from the finance data.
            int level = (int) LevelUtils.getStarLevelInfo(rankData.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setStarLevelIcon(context, rankViewHolder.levelText, level, DisplayUtils.dp2px(14), 10, false, rankData.getNickName());
            rankViewHolder.levelText.setVisibility(View.VISIBLE);
        }

        // 点击条目
        rankViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, RankListAdapter.class);
                if (!StringUtils.isEmpty(trackPrefix)) {
                    // The event name is trackPrefix, then "l", then the data index formatted with
                    // the "000" pattern, sent together with the star id.
                    final String name = StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(view, trackPrefix + "l" + name, rankData.getId());
                }
                // Room info is built from this row's data, and its other fields are given empty
                // strings or zeros.
                final StarRoomInfo starRoomInfo = new StarRoomInfo(rankData.isLive(),
                        rankData.getStar().getRoomId(), rankData.getId(),
                        rankData.getPicUrl(), "", rankData.getNickName(), 0,
                        0, "", 0, (int) LevelUtils.getStarLevelInfo(rankData.getFinance()).getLevel(), 0L, rankData.getVtype(), rankData.getLiveType(), rankData.getFinance());
                // The live-room list is handed over first, then the room is entered.
                RankListAdapter.this.openLiveRoomList(rankData);
                ShowUtils.enterRoom(context, starRoomInfo);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Runs only when the tapped star is live. It turns every live star in the ranking, in ranking
     * order, into a room entry and passes the list with the tapped star's id to
     * LiveUtils.setScroolDataOutSide. Tapping a star that is not live sends nothing.
     */
    private void openLiveRoomList(StarRank data) {
        if (data.isLive()) {
            final List<RoomListResult.Data> list = new ArrayList<RoomListResult.Data>();
            for (StarRank star : rankResult.getDataList()) {
                if (star.isLive()) {
                    RoomListResult.Data model = new RoomListResult.Data();
                    model.setIsLive(star.isLive());
                    model.setStarId(star.getId());
                    model.setRoomId(star.getStar().getRoomId());
                    model.setPicUrl(star.getPicUrl());
                    model.setNickName(star.getNickName());
                    model.setCoverUrl(star.getCoverUrl());
                    list.add(model);
                }
            }

            LiveUtils.setScroolDataOutSide(true, data.getId(), list, "");
        }
    }

    /**
     * Shows the one-based rank, zero-padded below 10: index 0 shows "01", index 9 shows "10". Only
     * the first row shows the top divider. The top three get their own colours and all later rows
     * share one. Both visibility and colour are set on every bind because rows are recycled.
     */
    private void bindRankIndex(int position, RankViewHolder rankViewHolder) {
        int showPosition = position + 1;
        String rankIndexStr = showPosition + "";
        if (showPosition < 10) {
            rankIndexStr = "0" + showPosition;
        }
        rankViewHolder.indexText.setText(rankIndexStr);

        if (showPosition == 1) {
            rankViewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            rankViewHolder.topDivider.setVisibility(View.GONE);
        }

        if (position == 0) {
            rankViewHolder.indexText.setTextColor(Color.parseColor("#33ffad27"));
        } else if (position == 1) {
            rankViewHolder.indexText.setTextColor(Color.parseColor("#33bcbcbc"));
        } else if (position == 2) {
            rankViewHolder.indexText.setTextColor(Color.parseColor("#33a67447"));
        } else {
            rankViewHolder.indexText.setTextColor(Color.parseColor("#33abb3cb"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int viewType) {
        // Types 6 and 7 match the values getItemViewType returns for rank rows and the footer. Any
        // other type returns null here.
        if (viewType == 6) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View rankView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.star_rank_list_item, viewGroup, false) : XMLParseInstrumentation.inflate(inflater, R.layout.star_rank_list_item, viewGroup, false);
            return new RankViewHolder(rankView);
        }
        if (viewType == 7) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.star_rank_list_footer, viewGroup, false) : XMLParseInstrumentation.inflate(inflater, R.layout.star_rank_list_footer, viewGroup, false);
            return new FooterHolder(view);
        }

        return null;
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every row spans the full width.
        return true;
    }

    private class RankViewHolder extends UltimateRecyclerviewViewHolder {
        private DinNumTextView indexText;
        private ImageView headView;
        private TextView levelText;
        private TextView nameText;
        private View topDivider;

        public RankViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused by bindRankIndex and bindRankItem on
            // each bind.
            topDivider = itemView.findViewById(R.id.rank_item_top);
            indexText = (DinNumTextView) itemView.findViewById(R.id.index_tv);
            headView = (ImageView) itemView.findViewById(R.id.star_rank_head);
            levelText = (TextView) itemView.findViewById(R.id.star_rank_level);
            nameText = (TextView) itemView.findViewById(R.id.star_rank_name);
        }
    }

    private class FooterHolder extends UltimateRecyclerviewViewHolder {

        /**
         * The footer has no views to fill, so the holder only wraps the inflated view.
         */
        public FooterHolder(View itemView) {
            super(itemView);
        }

    }
}
