/*
 * Fills a fixed five-row ranking home list from one RankPageResult. Rows 0 to 2 show a title plus
 * avatars from the star, user and feather day lists, row 3 is a titled gap with the ranking body
 * hidden, and row 4 is a title only. The base adapter's dataResult field holds the result and,
 * through getRankItemCount, decides whether any rows exist. When headerView is set, every row
 * shifts down by one. Tapping a row opens RankMainActivity with the row index or
 * WeekGiftRankActivity, depending on the row.
 */
package com.welnotix.android.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.rank.RankMainActivity;
import com.welnotix.android.activity.rank.WeekGiftRankActivity;
import com.welnotix.android.cloudapi.data.StarRank;
import com.welnotix.android.cloudapi.result.RankPageResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.ItemGapView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜首页列表适配器
 */
public class RankPageNewAdapter extends BaseRecyclerViewAdapter {

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself; every
     * row uses the same layout, and onBindViewHolder reshapes it per index.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RankPageNewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_list_item_view, parent, false));
    }

    /**
     * Casts the shared dataResult field, so it fails with ClassCastException if anything other
     * than a RankPageResult was stored there.
     */
    public RankPageResult getPageResult() {
        return (RankPageResult) dataResult;
    }

    /**
     * The count is fixed at five once data is present, however many entries the day lists hold;
     * with no result or no data it is zero, which also keeps onBindViewHolder from calling
     * getData() on a null result.
     */
    @Override
    public int getRankItemCount() {
        if (dataResult == null || ((RankPageResult) dataResult).getData() == null) {
            return 0;
        }
        return 5;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= getItemCount()) {
            return;
        }

        // 有头部时第 0 项为头部，排行项从 1 开始
        if (headerView != null) {
            // With a header, the valid positions are 1 to 5: position 6 exceeds the count of 5,
            // and position 0 is the header itself.
            if (position > getRankItemCount()) {
                return;
            }
            if (position <= 0) {
                return;
            }
        } else {
            // Without a header, the valid positions are 0 to 4.
            if (position >= getRankItemCount()) {
                return;
            }
        }

        // With the header at position 0, positions 1..5 become rankIndex 0..4; without it,
        // positions 0..4 map directly. The click listener captures this value.
        final int rankIndex = headerView != null ? position - 1 : position;

        RankPageResult.Data pageBean = getPageResult().getData();
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Holders are recycled, and row 3 hides rankItemView and shows the gap, so both are reset
        // to their defaults before each bind.
        viewHolder.spaceGap.setVisibility(View.GONE);
        viewHolder.rankItemView.setVisibility(View.VISIBLE);

        // Stays null for rows 3 and 4, so no avatars are loaded there.
        List<StarRank> starBeans = null;

        if (rankIndex == 0) {
            viewHolder.headImgGroup.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).titleView.setText(((ViewHolder) viewHolder).getContext().getString(R.string.rank_title_at_star));
            starBeans = pageBean.getStarDayList();
        } else if (rankIndex == 1) {
            viewHolder.headImgGroup.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).titleView.setText(((ViewHolder) viewHolder).getContext().getString(R.string.rank_title_at_user));
            starBeans = pageBean.getUserDayList();
        } else if (rankIndex == 2) {
            viewHolder.headImgGroup.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).titleView.setText(((ViewHolder) viewHolder).getContext().getString(R.string.rank_title_at_feather));
            starBeans = pageBean.getFeatherDayList();
        } else if (rankIndex == 3) {
            // Row 3 hides both the avatars and the ranking body, leaving only the title and the
            // gap.
            viewHolder.headImgGroup.setVisibility(View.GONE);
            viewHolder.spaceGap.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).titleView.setText(((ViewHolder) viewHolder).getContext().getString(R.string.rank_title_at_share));
            viewHolder.rankItemView.setVisibility(View.GONE);
        } else if (rankIndex == 4) {
            viewHolder.headImgGroup.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).titleView.setText(((ViewHolder) viewHolder).getContext().getString(R.string.rank_title_at_week_star));
        }

        // Only rows 0 to 2 carry an avatar list.
        if (starBeans != null && rankIndex < 3) {
            bindStarHeads((ViewHolder) viewHolder, starBeans);
        }

        // The listener is replaced on every bind, so a recycled row never keeps an earlier row's
        // target. Rows 0 to 2 pass their index as the public_param_key extra, e.g. the user row
        // sends 1; tapping row 3 does nothing.
        viewHolder.getItemView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (rankIndex < 3) {
                            Intent intent = new Intent(viewHolder.getContext(), RankMainActivity.class);
                            intent.putExtra("public_param_key", rankIndex);
                            viewHolder.getContext().startActivity(intent);
                        } else if (rankIndex == 4) {
                            viewHolder.getContext().startActivity(new Intent(viewHolder.getContext(), WeekGiftRankActivity.class));
                        }
                    }
                });

    }

    /**
     * Loads each non-null entry's picture into the avatar at the same index, requested at 40dp
     * square with default_user_bg as placeholder, and skips null entries. The list must hold at
     * most three entries, because starHeadImgs has three views and get(i) past that throws
     * IndexOutOfBoundsException.
     */
    private void bindStarHeads(ViewHolder holder, List<StarRank> starRanks) {
        for (int i = 0; i < starRanks.size(); i++) {
            StarRank starRank = starRanks.get(i);
            if (starRank != null) {
                ImageUtils.requestImage(holder.starHeadImgs.get(i), starRank.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
            }
        }
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {

        private RelativeLayout headImgGroup;
        private List<RoundImageView> starHeadImgs;
        private TextView titleView;
        private ItemGapView spaceGap;
        private View rankItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            rankItemView = itemView.findViewById(R.id.rank_item_view);
            titleView = (TextView) itemView.findViewById(R.id.item_line_title);
            headImgGroup = (RelativeLayout) itemView.findViewById(R.id.head_img_group);
            // Order matters here: entries 0 to 2 of each ranking list map to star_head_img_1
            // through star_head_img_3.
            starHeadImgs = new ArrayList<>(3);
            starHeadImgs.add((RoundImageView) itemView.findViewById(R.id.star_head_img_1));
            starHeadImgs.add((RoundImageView) itemView.findViewById(R.id.star_head_img_2));
            starHeadImgs.add((RoundImageView) itemView.findViewById(R.id.star_head_img_3));
            spaceGap = (ItemGapView) itemView.findViewById(R.id.view_space_gap);
            spaceGap.setUpBorderHide(true);
        }


    }

}
