/*
 * Shows game award winners as recycler rows with a nickname and a user level badge. The list
 * starts empty, and setData keeps the caller's list and refreshes. getAdapterItemCount returns
 * zero for a null list. onExtendCreateView inflates a GameTvHolder, which gets its views through
 * Butter Knife, and onExtendBindView fills them.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GmTvAwardResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class GameAwardAdapter extends BaseRecyclerViewAdapter {
    private Context context;

    List<GmTvAwardResult.ItemsBean> items;

    public GameAwardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        GameTvHolder tvHolder = (GameTvHolder) holder;
        // The given position is used directly as the index into items.
        GmTvAwardResult.ItemsBean itemsBean = items.get(position);
        tvHolder.tvName.setText(itemsBean.getNick_name());
        // The level comes from the user's total coins spent, so getFinance must not return null.
        // Both the level and the digital level are cast to int for the badge.
        LevelUtils.LevelInfo userInfo = LevelUtils.getUserLevelInfo(itemsBean.getFinance().getCoin_spend_total());
        long level = userInfo.getLevel();
        LevelSpanUtils.setUserLevelSpan(context, tvHolder.tvLevel, (int) level, DisplayUtils.dp2px(14), (int) userInfo.getDigitalLevel());

    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.game_tv_award_adapter, parent, false);
        return new GameTvHolder(view);
    }

    public void setData(List<GmTvAwardResult.ItemsBean> objects) {
        this.items = objects;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every position reports false here.
        return false;
    }


    class GameTvHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvLevel)
        TextView tvLevel;
        @BindView(R.id.tvName)
        TextView tvName;

        public GameTvHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
