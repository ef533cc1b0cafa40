/*
 * Shows a weekly gift ranking from a WeekGiftRankResult, one row per gift: the gift's picture and
 * name, the star who received it most with level and received count, and that star's top
 * contributing user with level and contributed count. Tapping a row's star area optionally sends a
 * tracking event and then opens the star's live room or zone through ShowUtils. Data arrives
 * through setResult, and the page id used for tracking through setPageId.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.WeekGiftRankResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;

public class WeekGiftRankAdapter extends BaseRecyclerViewAdapter {
    /**
     * Null until setResult is called, which makes the item count zero; neither setter refreshes
     * the list by itself.
     */
    private WeekGiftRankResult mResult;
    private String mRankId = "week";
    private String[] weekOrder = new String[]{"1st", "2nd", "3rd", "4th", "5th", "6th"};
    private Context mContext;
    private String mPageId;

    public void setPageId(String mPageId) {
        this.mPageId = mPageId;
    }

    public void setResult(WeekGiftRankResult result, String rankId) {
        mResult = result;
        // Replaces the default "week" rank id together with the data.
        mRankId = rankId;
    }

    public WeekGiftRankAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getAdapterItemCount() {
        return mResult == null ? 0 : mResult.getGiftWeekList().size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_star_rank, viewGroup, false);
        return new RankItemHolder(view);
    }

    @Override
    public void onExtendBindView(final RecyclerView.ViewHolder holder, int pos) {
        // Data index rather than adapter position; it selects the list entry and is also passed on
        // as the tracking position.
        final int datapos = getDataPosition(pos);
        final WeekGiftRankResult.WeekGift data = mResult.getGiftWeekList().get(datapos);
        fillRankItem((RankItemHolder) holder, data, datapos);
    }

    private void fillRankItem(RankItemHolder holder, final WeekGiftRankResult.WeekGift data, final int index) {
        holder.mWeekGiftName.setText(data.getGiftName());
        // The gift image and both avatars are requested at 64dp square with the same placeholder
        // drawable.
        ImageUtils.requestImage(holder.mGiftImageView, data.getGiftPicUrl(), DisplayUtils.dp2px(64), DisplayUtils.dp2px(64), R.drawable.default_user_bg);
        // getmMostUser() is the star shown in the row and its getMost_user() is that star's top
        // contributor; both are read without null checks.
        ImageUtils.requestImage(holder.mStarHeadIcon, data.getmMostUser().getPic(), DisplayUtils.dp2px(64), DisplayUtils.dp2px(64), R.drawable.default_user_bg);
        holder.mStarNick.setText(data.getmMostUser().getmNickName());
        // The star's level is derived from its finance value through LevelUtils and drawn as an
        // icon into the text view at 14dp.
        LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, holder.mStarLevelIcon,(int) LevelUtils.getStarLevelInfo(data.getmMostUser().getmFinance()).getLevel(), DisplayUtils.dp2px(14), 10,false,data.getmMostUser().getmNickName());
        holder.mStarCoin.setText(mContext.getString(R.string.gift_week_star_recv, data.getmMostUser().getReal_count() + ""));
        ImageUtils.requestImage(holder.mUserHeadIcon, data.getmMostUser().getMost_user().getPic(), DisplayUtils.dp2px(64), DisplayUtils.dp2px(64), R.drawable.default_user_bg);
        holder.mUserNick.setText(data.getmMostUser().getMost_user().getmNickName());
        LevelSpanUtils.setUserLevelIcon(mContext,holder.mUserLevelIcon,(int) LevelUtils.getUserLevelInfo(data.getmMostUser().getMost_user().getmFinance()).getLevel(),DisplayUtils.dp2px(14), 10);
        // Label is the contribution string followed by the count and the unit 个.
        holder.mUserCoin.setText(mContext.getString(R.string.contribution) + data.getmMostUser().getmMostUserCount() + "个");
        holder.mStarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs only with a non-empty page id; the element id joins the page id,
                // "l" and the index formatted with the pattern "000". Navigation below happens in
                // either case.
                if (!StringUtils.isEmpty(mPageId)) {
                    String pos = StringUtils.formatNumber("000", index);
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, mPageId + "l" + pos, data.getmMostUser().getmMM_No());
                }
                enterLiveOrZone(data);
            }
        });
    }

    private void enterLiveOrZone(final WeekGiftRankResult.WeekGift data) {
        // The star's number fills both id arguments. The level is computed from
        // getmFinance().getBenefitTotal(), with 0 used when finance is null, and the same finance
        // object is passed along.
        StarRoomInfo starRoomInfo = new StarRoomInfo(false, data.getmMostUser().getmMM_No(), data.getmMostUser().getmMM_No()
                , data.getmStarPic(), "", data.getmMostUser().getmNickName()
                , 0, 0, "", 0
                , (int) LevelUtils.getStarLevelInfo(data.getmFinance()!=null? data.getmFinance().getBenefitTotal():0L).getLevel(), 0L, 0, 0, data.getmFinance()
        );
        ShowUtils.autoEnterLiveOrZone(mContext, starRoomInfo);
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every row is reported to the base adapter as a full item.
        return true;
    }

    /**
     * Looks up every view of the rank row once when the holder is created.
     */
    private final class RankItemHolder extends UltimateRecyclerviewViewHolder {
        public ImageView mGiftImageView;
        public TextView mWeekGiftName;
        public RoundImageView mStarHeadIcon;
        public TextView mStarNick;
        public TextView mStarLevelIcon;
        public TextView mStarCoin;
        public RoundImageView mUserHeadIcon;
        public TextView mUserNick;
        public TextView mUserLevelIcon;
        public TextView mUserCoin;
        public RelativeLayout mStarItem;
        public RelativeLayout mUserItem;
        public View mView;

        private RankItemHolder(View view) {
            super(view);
            mView = view;
            mGiftImageView = (ImageView) view.findViewById(R.id.img_week_gift);
            mWeekGiftName = (TextView) view.findViewById(R.id.week_gift_name);
            mStarHeadIcon = (RoundImageView) view.findViewById(R.id.star_head_icon);
            mStarNick = (TextView) view.findViewById(R.id.star_nickname);
            mStarLevelIcon = (TextView) view.findViewById(R.id.star_level_icon);
            mStarCoin = (TextView) view.findViewById(R.id.star_coin);
            mUserHeadIcon = (RoundImageView) view.findViewById(R.id.user_head_icon);
            mUserNick = (TextView) view.findViewById(R.id.user_nickname);
            mUserLevelIcon = (TextView) view.findViewById(R.id.user_level_icon);
            mUserCoin = (TextView) view.findViewById(R.id.user_coin);
            mStarItem = (RelativeLayout) view.findViewById(R.id.id_star_layout);
            mUserItem = (RelativeLayout) view.findViewById(R.id.id_user_layout);

        }
    }
}
