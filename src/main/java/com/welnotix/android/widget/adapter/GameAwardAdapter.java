/*
 * Shows award entries in a RecyclerView, one row per entry, with the user's nickname and a level
 * icon derived from the user's total coin spend. setData replaces the list and redraws. The base
 * adapter then asks for the item count, creates each row from a layout and binds it by position.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GmTvAwardResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameAwardAdapter extends BaseRecyclerViewAdapter {

    List<GmTvAwardResult.ItemsBean> mData;
    private Context mContext;

    public GameAwardAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list gives a count of zero.
     */
    public void setData(List<GmTvAwardResult.ItemsBean> items){
        mData = items;
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_tv_award_adapter, parent, false);
        return new GameTvHolder(view);
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        GameTvHolder gameTvHolder = (GameTvHolder) holder;

        GmTvAwardResult.ItemsBean itemsBean = mData.get(position);

        gameTvHolder.tvName.setText(itemsBean.getNick_name());
        // The level and the digital level passed to the icon both come from the same total-spend
        // value, and each is narrowed from long to int.
        LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(itemsBean.getFinance().getCoin_spend_total());
        long level = levelInfo.getLevel();

        // The icon size is 14 dp converted to pixels for the current screen.
        LevelSpanUtils.setUserLevelIcon(mContext, gameTvHolder.tvLevel, (int) level, DisplayUtils.dp2px(14),(int) levelInfo.getDigitalLevel());
    }

    class GameTvHolder extends RecyclerView.ViewHolder {

        /**
         * These ids come from com.valmenix.rtc.R and must exist in game_tv_award_adapter, because
         * binding them is required.
         */
        @BindView(com.valmenix.rtc.R.id.tvLevel)
         TextView tvLevel;
        @BindView(com.valmenix.rtc.R.id.tvName)
         TextView tvName;

        public GameTvHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
