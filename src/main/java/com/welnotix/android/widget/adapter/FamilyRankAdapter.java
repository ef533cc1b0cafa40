/*
 * Binds a family ranking list into a RecyclerView, one full-width row per family, showing its rank
 * number, picture, name and badge. onExtendBindView turns the adapter position into a data index.
 * setStarTopOrder then styles the rank number, and fillRankItem fills the other views and sets up
 * the click. A click records a tracking event if a page id was set through setPageId, then opens
 * FamilyDetailsActivity with the family's id, name, leader name, badge name and picture.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;

/**
 * 公会排行榜数据适配器
 */
public class FamilyRankAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * Replaced by setResult, which doesn't refresh the view by itself.
     */
    private FamilyRoomListResult mStarRankListResult;
    private Enums.StarRankType  mRankType;
    private String mRankId;
    /**
     * sensor Id
     */
    private String mPageId;


    public FamilyRankAdapter(Context context, Enums.StarRankType rankType, String rankId) {
        mContext = context;
        mRankType = rankType;
        mRankId = rankId;

    }



    /**
     * While this is null or empty, row clicks skip tracking.
     */
    public void setPageId(String mPageId) {
        this.mPageId = mPageId;
    }

    public void setResult(FamilyRoomListResult result) {
        mStarRankListResult = result;
    }

    @Override
    public int getAdapterItemCount() {
        return mStarRankListResult == null ? 0 : mStarRankListResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_rank_list_item, parent, false);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Rank number, colors and tracking all use this data index, not the raw adapter position.
        position = getDataPosition(position);
        final FamilyRoom rankStarData = mStarRankListResult.getDataList().get(position);
        RankViewHolder rankHolder = (RankViewHolder) holder;

        //前3位数字显示颜色
        setStarTopOrder(position, rankHolder);

        //设置子项目填充数据
        fillRankItem(rankHolder, rankStarData, position);
    }

    private void setStarTopOrder(int position, RankViewHolder rankHolder) {

        // Ranks are 1-based and padded to two digits: position 0 gives "01", 8 gives "09", 9 gives
        // "10" and 99 gives "100".
        String rankOrder = (position + 1) + "";

        //不足两位时前面补0
        if ((position + 1) < 10) {
            rankOrder = "0" + rankOrder;
        }

        rankHolder.mOrderTextView.setText(rankOrder);

        //只有第一名显示高亮区
        if ((position + 1) == 1) {
            rankHolder.mTopView.setVisibility(View.VISIBLE);
        } else {
            rankHolder.mTopView.setVisibility(View.GONE);
        }


        //序号颜色
        if (position == 0) {
            // The first three ranks each get their own color, and every later rank shares the
            // fourth.
            rankHolder.mOrderTextView.setTextColor(Color.parseColor("#33ffad27"));
        } else if (position == 1) {
            rankHolder.mOrderTextView.setTextColor(Color.parseColor("#33bcbcbc"));
        } else if (position == 2) {
            rankHolder.mOrderTextView.setTextColor(Color.parseColor("#33a67447"));
        } else {
            rankHolder.mOrderTextView.setTextColor(Color.parseColor("#33abb3cb"));
        }

    }

    private void fillRankItem(RankViewHolder rankHolder, final FamilyRoom rankStarData, final int position) {

        ImageUtils.requestImage(rankHolder.mStarHeadIcon, rankStarData.getFamily_pic(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        rankHolder.mStarNameTextView.setText(rankStarData.getFamilyName());

        //徽章
        rankHolder.mStarLevelGifView.setText(rankStarData.getBadgeName());
        // The single-argument setTextSize is in scaled pixels.
        rankHolder.mStarLevelGifView.setTextSize(14);
        //本周应援
        rankHolder.mStarLevelGifView.setTextColor(Color.parseColor(rankStarData.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
        // A weekSupport of 1 switches both the text color and the background to the highlighted
        // pair; any other value uses the plain pair.
        rankHolder.mStarLevelGifView.setBackgroundResource(rankStarData.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
        rankHolder.mStarLevelGifView.setVisibility(View.VISIBLE);


        //跳转到公会详情
        rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking id joins the page id, the letter "l" and the data index formatted
                // with the "000" pattern; the index is the one captured when the row was bound.
                if(!StringUtils.isEmpty(mPageId)){
                    String position1=StringUtils.formatNumber("000",position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(view,mPageId+"l"+position1,rankStarData.getId());
                }

                // The extras carry the clicked row's family data under fixed keys.
                Intent intent = new Intent(mContext, FamilyDetailsActivity.class);
                //公会ID
                intent.putExtra("family_id", rankStarData.getId());
                //公会名称
                intent.putExtra("family_name", rankStarData.getFamilyName());
                //团长姓名
                intent.putExtra("family_leader_name", rankStarData.getLeader_name());
                //公会徽章
                intent.putExtra("family_badge_name", rankStarData.getBadgeName());
                //公会头像
                intent.putExtra("family_badge_pic", rankStarData.getFamily_pic());
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    protected boolean isFullItem(int position) {
        // Every position spans the full row.
        return true;
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding doesn't repeat
     * findViewById.
     */
    private class RankViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * 加粗背景
         */
        private View mTopView;
        /**
         * 数字
         */
        private DinNumTextView mOrderTextView;

        /**
         * 头像
         */
        private ImageView mStarHeadIcon;
        /**
         * 徽章
         */
        private TextView mStarLevelGifView;

        /**
         * 昵称
         */
        private TextView mStarNameTextView;

        public RankViewHolder(View view) {
            super(view);
            mTopView = view.findViewById(R.id.rank_item_top);
            mOrderTextView = (DinNumTextView) view.findViewById(R.id.index_tv);
            mStarHeadIcon = (ImageView) view.findViewById(R.id.star_rank_head);
            mStarLevelGifView = (TextView) view.findViewById(R.id.star_rank_level);
            mStarNameTextView = (TextView) view.findViewById(R.id.star_rank_name);

        }
    }
}
