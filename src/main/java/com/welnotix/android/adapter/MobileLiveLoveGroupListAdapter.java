/*
 * Binds a ranked list of love group members into full-width rows. setData stores the result, and
 * getAdapterItemCount reads its list size. Each bind maps the adapter position through
 * getDataPosition, shows a badge icon for the first three indexes or the one-based number
 * otherwise, then fills the avatar, name, intimacy text and group level icon. The unit string
 * given to the constructor goes into every level icon. Clicking a row whose id is positive opens
 * the user panel for an Audience.User built from the entry.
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
import com.welnotix.android.cloudapi.result.RankGroupResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class MobileLiveLoveGroupListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Context used to build level icons and to create the user dialog.
     */
    private Context context;

    /**
     * Null until setData is called; while null the item count is 0.
     */
    private RankGroupResult loveGroupRank;
    /**
     * Fixed for the adapter's lifetime and forwarded to setLoveGroupLevelIcon on every bind.
     */
    private String unit;

    public MobileLiveLoveGroupListAdapter(Context context, String unit) {
        this.context = context;
        this.unit = unit;
    }

    /**
     * Stores the reference only; this method makes no notify call.
     */
    public void setData(RankGroupResult result) {
        loveGroupRank = result;
    }

    @Override
    public int getAdapterItemCount() {
        // A null result gives zero rows; otherwise the count is the size of getDataList().
        DataListResult rank = loveGroupRank;
        return rank == null ? 0 : rank.getDataList().size();
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder viewHolder, int positionb) {
        // One mapped index feeds both the badge and the data lookup.
        final int position = getDataPosition(positionb);
        final ViewHolder itemViewHolder = (ViewHolder) viewHolder;
        applyLoveGroupRankBadge(position, itemViewHolder);
        bindLoveGroupItem(position, itemViewHolder);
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
        // All positions return true.
        return true;
    }

    /**
     * Both branches set the visibility of the icon and number views, because a recycled holder may
     * still show the other one from its last row.
     */
    private void applyLoveGroupRankBadge(final int position, ViewHolder itemViewHolder) {
        // Indexes 0 to 2 use drawables and a 2dp coloured avatar border; any higher index shows
        // text instead.
        if (position < 3) {
            int headImageBorderColor = 0xFFFFE128;
            int rankResId;
            // Index 0 keeps the initial colour with rank_group1, index 1 uses rank_group2 with
            // 0xFF2E63C5, and index 2 uses rank_group3 with 0xFF93C244.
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
            itemViewHolder.headImage.setBorderWidth(DisplayUtils.dp2px(2));
            itemViewHolder.headImage.setBorderColor(ColorStateList.valueOf(headImageBorderColor));
        } else {
            // Example: index 7 shows "8".
            itemViewHolder.rankNumber.setText(String.valueOf(position + 1));
            itemViewHolder.rankNumber.setVisibility(View.VISIBLE);
            itemViewHolder.rankIcon.setVisibility(View.GONE);
            // The width is set to 0 while any colour from an earlier top-three bind stays set.
            itemViewHolder.headImage.setBorderWidth(0);
        }
    }

    private void bindLoveGroupItem(final int position, ViewHolder itemViewHolder) {
        // Requires loveGroupRank to be non-null and the index to be in range; the count taken from
        // the same list ensures both during a bind.
        final RankGroupResult.Data data = loveGroupRank.getDataList().get(position);
        ImageUtils.requestImage(itemViewHolder.headImage, data.getPicUrl(),
                R.drawable.default_user_bg);
        itemViewHolder.nameView.setText(data.getNickName());
        // Shows the raw intimacy value followed by a fixed suffix, without the number formatting
        // the gift list applies.
        itemViewHolder.intimateView.setText(
                data.getLoveGroupIntimate() + "亲密值");
        // The icon is built from the entry's group level, a 14dp size in pixels, the value 8 and
        // the unit string.
        LevelSpanUtils.setLoveGroupLevelIcon(context, itemViewHolder.levelView,
                data.getLoveGrouplevel(),
                DisplayUtils.dp2px(14), 8, unit);

        // A fresh listener on each bind ties the captured entry and index to this row.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The handler body runs between the MethodInfo enter and end calls, and the
                // Sensors call comes last.
                MethodInfo.onClickEventEnter(v, MobileLiveLoveGroupListAdapter.class);
                // The track key is the zero-based index formatted with the "000" pattern after a
                // fixed prefix, sent with the entry id.
                String trackKey = com.welnotix.android.sdk.lib.util.StringUtils.formatNumber("000", position);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A060t01l" + trackKey, data.getId());
                // An id of 0 or less is tracked but opens no dialog.
                if (data.getId() > 0) {
                    // Copies the id, name, vip, type, finance and picture into an Audience.User,
                    // the type showOperatePanel receives here.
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
     * Holds the row's child views, found once per holder.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private RoundImageView headImage;
        private TextView levelView;
        private TextView nameView;
        private TextView intimateView;
        private TextView rankNumber;
        private ImageView rankIcon;
        /**
         * Shares its name with the base class's itemView and is set to the same view.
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
            // The intimacy text uses the view with id star_coin in the shared rank row layout.
            intimateView = (TextView) itemView.findViewById(R.id.star_coin);
        }
    }

}
