/*
 * Binds a ranked list of gift spenders into full-width rows. setData and setGiftName store the
 * result and the label text, and getAdapterItemCount reads the stored list's size. Each bind maps
 * the adapter position through getDataPosition, then shows either a top-three badge or a numeric
 * rank, and fills the avatar, name, count, level and click handler from the entry at that index.
 * Clicking a row whose user id is positive builds an Audience.User from the entry and opens the
 * user panel dialog.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 用户礼物排行榜
 */
@Instrumented
public class MobileLiveFreeGiftListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Context used to build the level span and to create the user dialog opened on click.
     */
    private Context context;

    /**
     * Null until setData is called; while null the item count is 0, so no bind reads it.
     */
    private RankSpendResult spendRank;

    /**
     * Prefix written before the full-width colon in each row's count text; it is set through
     * setGiftName.
     */
    private String label;

    public MobileLiveFreeGiftListAdapter(Context context) {
        this.context = context;
    }

    public void setGiftName(String giftName) {
        label = giftName;
    }

    /**
     * Only stores the reference; this method makes no notify call itself.
     */
    public void setData(RankSpendResult result) {
        spendRank = result;
    }

    @Override
    public int getAdapterItemCount() {
        // The RankSpendResult is read through its DataListResult type. A null result counts as
        // zero rows; otherwise the count is the size of getDataList().
        DataListResult rank = spendRank;
        return rank == null ? 0 : rank.getDataList().size();
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder viewHolder, int positionb) {
        // The same mapped index drives both the badge and the entry lookup, so the two always
        // describe one row.
        final int position = getDataPosition(positionb);
        final ViewHolder itemViewHolder = (ViewHolder) viewHolder;
        applyRankBadge(position, itemViewHolder);
        bindGiftRankItem(position, itemViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // inflation goes through the monitoring SDK's instrumented path
        return new ViewHolder(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.mobile_live_fans_rank_list_item, viewGroup, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.mobile_live_fans_rank_list_item, viewGroup, false));
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every position reports true.
        return true;
    }

    /**
     * Holders are recycled, so both branches set the visibility of both the icon view and the
     * number view; leaving one out would keep the badge from the row this holder last showed.
     */
    private void applyRankBadge(final int position, ViewHolder itemViewHolder) {
        if (position < 3) {
            // Initial border colour, kept for index 0; indexes 1 and 2 replace it below.
            int headImageBorderColor = 0xFFFFE128;
            int rankResId;
            // Example: index 1 picks rank_group2 with border 0xFF2E63C5, index 2 picks rank_group3
            // with 0xFF93C244, and index 0 falls to rank_group1 with the initial colour.
            switch (position) {
                case 1:
                    rankResId = R.drawable.rank_group2;
                    headImageBorderColor = 0xFF2E63C5;
                    break;
                case 2:
                    headImageBorderColor = 0xFF93C244;
                    rankResId = R.drawable.rank_group3;
                    break;
                case 0:
                default:
                    rankResId = R.drawable.rank_group1;
                    break;
            }
            itemViewHolder.rankIcon.setImageResource(rankResId);
            itemViewHolder.rankIcon.setVisibility(View.VISIBLE);
            itemViewHolder.rankNumber.setVisibility(View.GONE);
            // The top three get a 2dp border, converted to pixels.
            itemViewHolder.headImage.setBorderWidth(DisplayUtils.dp2px(2));
            itemViewHolder.headImage.setBorderColor(ColorStateList.valueOf(headImageBorderColor));
        } else {
            // Indexes are zero-based, so index 3 shows "4" and index 9 shows "10"; only the border
            // width is reset here, not its colour.
            itemViewHolder.rankNumber.setText(String.valueOf(position + 1));
            itemViewHolder.rankNumber.setVisibility(View.VISIBLE);
            itemViewHolder.rankIcon.setVisibility(View.GONE);
            itemViewHolder.headImage.setBorderWidth(0);
        }
    }

    private void bindGiftRankItem(final int position, ViewHolder itemViewHolder) {
        // Requires spendRank to be set and the index to be within getDataList(). Both hold when
        // the index comes from a count taken from the same list.
        final RankSpendResult.Data data = spendRank.getDataList().get(position);
        // Loads the avatar, with default_user_bg as the placeholder resource.
        ImageUtils.requestImage(itemViewHolder.headImage, data.getPicUrl(),
                R.drawable.default_user_bg);
        itemViewHolder.nameView.setText(data.getNickName());
        // The text is the label, a full-width colon, then the entry's count formatted by
        // StringUtils.formatNumber.
        itemViewHolder.coinView.setText(
                label + "："
                        + StringUtils.formatNumber(data.getCont()));
        // The level is derived from the total coin spend in the entry's finance data and narrowed
        // to int for setUserLevelSpan. That call also receives a 14dp size in pixels and the value
        // 10.
        final long level = LevelUtils.getUserLevelInfo(data.getFinance().getCoinSpendTotal()).getLevel();
        LevelSpanUtils.setUserLevelSpan(context, itemViewHolder.levelView,
                (int) level, DisplayUtils.dp2px(14), 10);

        // A new listener is set on every bind, so the recycled row captures this entry and index
        // rather than an earlier one.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // MethodInfo.onClickEventEnter and onClickEventEnd bracket the handler body, and
                // the Sensors trackViewOnClick call runs after them.
                MethodInfo.onClickEventEnter(v, MobileLiveFreeGiftListAdapter.class);
                // The track key is the zero-based index formatted with the "000" pattern and
                // appended to a fixed prefix; the entry's user id is sent with it.
                String trackKey = com.welnotix.android.sdk.lib.util.StringUtils.formatNumber("000", position);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A053t01l" + trackKey, data.getId());
                // Entries with an id of 0 or less are still tracked but open no dialog.
                if (data.getId() > 0) {
                    // The dialog takes an Audience.User, so the fields it needs are copied over
                    // from the rank entry.
                    Audience.User u = new Audience.User();
                    u.setId(data.getId());
                    u.setNickName(data.getNickName());
                    u.setVip(data.getVip());
                    u.setType(data.getType());
                    u.setFinance(data.getFinance());
                    u.setPicUrl(data.getPicUrl());
                    new UserInfoDialogNew(context).showOperatePanel(u);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Caches the row's child views, which are looked up once when the holder is created.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private TextView coinView;
        private RoundImageView headImage;
        private TextView levelView;
        private TextView nameView;
        private TextView rankNumber;
        private ImageView rankIcon;
        /**
         * Shares its name with RecyclerView.ViewHolder's public itemView and is set to the same
         * view.
         */
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rankNumber = (TextView) itemView.findViewById(R.id.user_rank_number);
            rankIcon = (ImageView) itemView.findViewById(R.id.user_rank_icon);
            headImage = (RoundImageView) itemView.findViewById(R.id.star_rank_head);
            levelView = (TextView) itemView.findViewById(R.id.user_rank_level);
            nameView = (TextView) itemView.findViewById(R.id.star_rank_name);
            // The count text goes into the view with id star_coin.
            coinView = (TextView) itemView.findViewById(R.id.star_coin);
        }
    }
}
