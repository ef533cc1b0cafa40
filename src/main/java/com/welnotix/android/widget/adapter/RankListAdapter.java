/*
 * Shows a ranking list in a RecyclerView. setResult copies a ranked list of at least three
 * entries, getAdapterItemCount adds one slot for a footer, and getItemViewType maps each adapter
 * position to a ranked row or that footer, shifting by one when a custom header is set.
 * onExtendCreateView inflates the matching layout, and onExtendBindView fills only ranked rows
 * with an order number, avatar, nickname and level icon. Tapping a row may send a tracking click,
 * then sets a room list built from the live entries, and opens the tapped room through ShowUtils.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.StarRank;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Locale;

public class RankListAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type ids for ranked rows and the single trailing footer; onExtendCreateView and
     * onExtendBindView compare the incoming viewType against these two values.
     */
    private final int NORMAL_ITEM_TYPE = 6;
    private final int FOOTER_ITEM_TYPE = 7;

    private Context mContext;
    private Enums.StarRankType mRankType;
    /**
     * Compared with "total" in formatBeanCountToRank to choose all-time totals over the per-period
     * count.
     */
    private String mRankId;

    private StarRankListResult mStarRankListResult;

    /**
     * Prefix of the tracking id sent on row clicks; while it is null or empty, no click is
     * tracked.
     */
    private String mPageId;

    public RankListAdapter(Context context, Enums.StarRankType rankType, String rankId) {
        mContext = context;
        mRankType = rankType;
        mRankId = rankId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    /**
     * A null result or one with fewer than three entries is ignored, and the adapter keeps
     * whatever list it had before, or none. Otherwise the entries are copied into a fresh
     * StarRankListResult, so later additions or removals in the caller's list do not change the
     * rows. Nothing here notifies the view, so the caller must refresh it.
     */
    public void setResult(final StarRankListResult result) {

        if (result == null || result.getDataList().size() < 3) {
            return;
        }

        mStarRankListResult = new StarRankListResult();
        for (final StarRank starRank : result.getDataList()) {
            mStarRankListResult.getDataList().add(starRank);
        }
    }

    /**
     * Returns the number of entries plus one footer slot, so 10 ranks give 11. With no list or an
     * empty list it returns 0, so the footer disappears as well.
     */
    @Override
    public int getAdapterItemCount() {
        // 如果mStarRankListResult为空或者mStarRankListResult每一项都不存在，不显示列表
        //需要加1
        if (mStarRankListResult == null
                || mStarRankListResult.getDataList().size() <= 0
                ) {
            return 0;
        } else {
            return mStarRankListResult.getDataList().size() + 1;
        }
    }

    /**
     * Without a header, positions 0 to count-2 are rows and count-1 is the footer: 10 ranks give
     * rows 0–9 and the footer at 10. With a custom header, position 0 keeps the base type, rows
     * run from 1 to 10 and the footer sits at 11. Before a list is set, and for any unmatched
     * position, the base adapter's type is returned.
     */
    @Override
    public int getItemViewType(int position) {
        int defType = super.getItemViewType(position);

        if (customHeaderView != null) {
            if (mStarRankListResult == null) {
                return defType;
            } else if (position > 0 && position < getAdapterItemCount()) {
                return NORMAL_ITEM_TYPE;
            } else if (position > 0 && position == getAdapterItemCount()) {
                return FOOTER_ITEM_TYPE;
            }
        } else {
            if (mStarRankListResult == null) {
                return defType;
            } else if (position < getAdapterItemCount() - 1) {
                return NORMAL_ITEM_TYPE;
            } else if (position == getAdapterItemCount() - 1) {
                return FOOTER_ITEM_TYPE;
            }
        }

        return defType;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_ITEM_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_rank_list_item, parent, false);
            return new RankViewHolder(view);
        } else if (viewType == FOOTER_ITEM_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_rank_list_footer, parent, false);
            return new FooterHolder(view);
        }

        return null;
    }

    /**
     * The footer needs no data beyond its inflated layout, so only ranked rows are bound.
     */
    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == NORMAL_ITEM_TYPE) {
            perfectRankItem(position, holder);
        }
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private void perfectRankItem(int postion, RecyclerView.ViewHolder holder) {
        // The value from getDataPosition is used as the data-list index. It also drives the order
        // number, the colours and the tracking position.
        final int position = getDataPosition(postion);
        final StarRank starRank = mStarRankListResult.getDataList().get(position);
        RankViewHolder rankHolder = (RankViewHolder) holder;
        setStarTopOrder(position, rankHolder);
        fillRankItem(rankHolder, starRank, position);
    }

    private void setStarTopOrder(final int position, final RankViewHolder holder) {
        String topDisplayStr;
        // Ranks are one-based and padded to at least two digits: index 0 shows "01", index 9 shows
        // "10" and index 99 shows "100".
        int topOrder = position + 1;
        topDisplayStr = "" + topOrder;
        if (topOrder < 10) {
            topDisplayStr = "0" + topDisplayStr;
        }

        holder.mOrderTextView.setText(topDisplayStr);

        // The mTopView marker shows only on the first rank. GONE is set explicitly for the others
        // because holders are recycled.
        if (topOrder == 1) {
            holder.mTopView.setVisibility(View.VISIBLE);
        } else {
            holder.mTopView.setVisibility(View.GONE);
        }
        // 前三名使用不同颜色
        if (position == 0) {
            holder.mOrderTextView.setTextColor(Color.parseColor("#33ffad27"));
        } else if (position == 1) {
            holder.mOrderTextView.setTextColor(Color.parseColor("#33bcbcbc"));
        } else if (position == 2) {
            holder.mOrderTextView.setTextColor(Color.parseColor("#33a67447"));
        } else {
            // Ranks from the fourth on share one colour. Every branch sets a colour, so a recycled
            // holder never keeps a top-three colour.
            holder.mOrderTextView.setTextColor(Color.parseColor("#33abb3cb"));
        }
    }

    private void fillRankItem(RankViewHolder holder, final StarRank rankStarData, final int position) {
        // 设置头像
        ImageUtils.requestImage(holder.mStarHeadIcon, rankStarData
                .getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40),
                R.drawable.icon_room_avatar);

        // 设置昵称
        holder.mStarNameTextView.setText(rankStarData.getNickName());

        // 设置星值等级图标
        if (mRankType == Enums.StarRankType.RANK_WEALTH_TOP) {
            // Wealth ranks take the user level from the total coins spent. Every other rank type
            // takes a star level from the whole finance record. Both branches draw the icon at
            // 14dp and make the view visible.
            int userLevel = (int) LevelUtils.getUserLevelInfo(rankStarData.getFinance().getCoinSpendTotal()).getLevel();
            LevelSpanUtils.setUserLevelIcon(mContext, holder.mStarLevelGifView, userLevel, DisplayUtils.dp2px(14), 10);
            holder.mStarLevelGifView.setVisibility(View.VISIBLE);
        } else {
            int starLevel = (int) LevelUtils.getStarLevelInfo(rankStarData.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, holder.mStarLevelGifView, starLevel, DisplayUtils.dp2px(14), 10, false, rankStarData.getNickName());
            holder.mStarLevelGifView.setVisibility(View.VISIBLE);
        }

        // 设置点击事件，前往房间
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (!StringUtils.isEmpty(mPageId)) {
                    // The tracking id joins the page id, the letter "l" and the data-list index
                    // formatted with the "000" pattern. The star id is sent with it.
                    String listPosition = StringUtils.formatNumber("000", position);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, mPageId + "l" + listPosition, rankStarData.getId());
                }

                // The rank supplies the live state, room id, star id, avatar, nickname, star
                // level, vtype, live type and finance. The remaining arguments are empty strings
                // and zeros.
                StarRoomInfo starRoomInfo = new StarRoomInfo(
                        rankStarData.isLive(),
                        rankStarData.getStar().getRoomId(),
                        rankStarData.getId(),
                        rankStarData.getPicUrl(),
                        "",
                        rankStarData.getNickName(),
                        0,
                        0,
                        "", 0,
                        (int)LevelUtils.getStarLevelInfo(rankStarData.getFinance()).getLevel(),
                        0, rankStarData.getVtype(), rankStarData.getLiveType(), rankStarData.getFinance());

                // setRoomList runs before autoEnterLiveOrZone, so the list is handed to LiveUtils
                // before the room is opened.
                setRoomList(rankStarData);

                ShowUtils.autoEnterLiveOrZone(mContext, starRoomInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 设置星榜&富豪榜
     *
     * @param starRank
     * @return
     */
    @SuppressWarnings("deprecation")
    public String formatBeanCountToRank(StarRank starRank, String decimal) {
        String num = "";

        // For the "total" rank id, star ranks use the all-time bean total and wealth ranks use the
        // all-time coin spend; any other rank type returns "". Other rank ids use the per-period
        // num. Counts of 10000 or more are divided by 10000 and shown with one decimal: 123456
        // gives "12.3" plus decimal. Smaller counts print whole: 9999 gives "9999" plus decimal.
        // The decimal separator follows the default locale.
        if (mRankId.equals("total")) {
            if (mRankType == Enums.StarRankType.RANK_STAR_TOP) {// 星榜
                final long beanCount = starRank.getFinance().getBeanCountTotal();
                if (beanCount >= 10000L) { // 超过万，以万为单位
                    num = String.format(Locale.getDefault(), "%.01f%s", (beanCount / 10000f), decimal);
                } else {
                    num = String.format(Locale.getDefault(), "%d%s", beanCount, decimal);
                }
            } else if (mRankType == Enums.StarRankType.RANK_WEALTH_TOP) {// 富豪榜
                final long beanCount = starRank.getFinance().getCoinSpendTotal();
                if (beanCount >= 10000L) { // 超过万，以万为单位
                    num = String.format(Locale.getDefault(), "%.01f%s", (beanCount / 10000f), decimal);
                } else {
                    num = String.format(Locale.getDefault(), "%d%s", beanCount, decimal);
                }
            }
        } else { // 日榜/周榜/月榜
            final long starCount = starRank.getNum();
            if (starCount >= 10000l) {
                num = String.format(Locale.getDefault(), "%.01f%s", (starCount / 10000f), decimal);
            } else {
                num = String.format(Locale.getDefault(), "%d%s", starCount, decimal);
            }
        }
        return num;
    }

    /**
     * 设置房间列表
     *
     * @param hotStarInfo
     */
    @SuppressWarnings("unchecked")
    private void setRoomList(StarRank hotStarInfo) {
        // Only a live tapped rank builds a list. The list holds every live entry in rank order,
        // including the tapped one, whose id is also passed on its own. Tapping an offline rank
        // sets nothing here.
        if (hotStarInfo.isLive()) {
            ArrayList<RoomListResult.Data> datas = new ArrayList<RoomListResult.Data>();
            for (StarRank starRank : mStarRankListResult.getDataList()) {
                if (starRank.isLive()) {
                    RoomListResult.Data data = new RoomListResult.Data();
                    data.setIsLive(starRank.isLive());
                    data.setStarId(starRank.getId());
                    data.setRoomId(starRank.getStar().getRoomId());
                    data.setPicUrl(starRank.getPicUrl());
                    data.setNickName(starRank.getNickName());
                    data.setCoverUrl(starRank.getCoverUrl());
                    datas.add(data);
                }
            }
            LiveUtils.setScroolDataOutSide(true, hotStarInfo.getId(), datas, "");
        }
    }

    /**
     * Looks up the row's views once at creation, so binding only sets their content.
     */
    private class RankViewHolder extends UltimateRecyclerviewViewHolder {

        private TextView mStarNameTextView; // 用户名&值
        private ImageView mStarHeadIcon; // 头像
        private View mTopView;
        private DinNumTextView mOrderTextView;
        private TextView mStarLevelGifView; // 星值等级动画

        public RankViewHolder(View itemView) {
            super(itemView);
            mTopView = itemView.findViewById(R.id.rank_item_top);
            mOrderTextView = (DinNumTextView) itemView.findViewById(R.id.index_tv);
            mStarHeadIcon = (ImageView) itemView.findViewById(R.id.star_rank_head);
            mStarLevelGifView = (TextView) itemView.findViewById(R.id.star_rank_level);
            mStarNameTextView = (TextView) itemView.findViewById(R.id.star_rank_name);
        }
    }

    /**
     * Holds the footer layout; none of its views are bound.
     */
    private class FooterHolder extends UltimateRecyclerviewViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
