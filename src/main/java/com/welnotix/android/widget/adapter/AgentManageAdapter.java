/*
 * Shows a broker's stars as full-width RecyclerView rows, each with avatar, name, level icon, ID,
 * contract date and three activity totals. onExtendCreateView inflates a row and caches its views
 * in the inner ViewHolder. onExtendBindView turns the adapter position into a data index and reads
 * that entry from the result held by the base class. fillItem then writes every field of the row.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.user.my.AgentManageActivity;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.BrokerStarsListResult;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;

public class AgentManageAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used only to draw the level icon span.
     */
    private Context mContext;
    /**
     * Converted from 48dp to pixels once, when the class loads, and used as both width and height
     * of the avatar request.
     */
    private final static int IMG_SIZE = DisplayUtils.dp2px(48);

    public AgentManageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_agent_manage_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // getDataPosition converts the adapter position into an index into the data list; the raw
        // position is not used for the lookup.
        position = getDataPosition(position);
        // mResult is inherited from the base adapter and cast here, so it must hold a
        // BrokerStarsListResult or the cast throws ClassCastException.
        BrokerStarsListResult result = (BrokerStarsListResult) mResult;
        BrokerStarsListResult.Data data = result.getDataList().get(position);
        fillItem((ViewHolder) holder, data, position);
    }

    private void fillItem(ViewHolder holder, BrokerStarsListResult.Data data, int position) {
        ImageUtils.requestImage(holder.mStarImg, data.getPic(), IMG_SIZE, IMG_SIZE, R.drawable.default_user_bg);
        // Both branches set the name text and the mark visibility because row views are reused;
        // without the else branch a recycled row would keep the previous star's mark.
        if (data.getGreyMark()) {
            holder.mStarName.setText(data.getNickName() + "(灰名单)");
            holder.mGreyMark.setVisibility(View.VISIBLE);
        } else {
            holder.mStarName.setText(data.getNickName());
            holder.mGreyMark.setVisibility(View.GONE);
        }
        Finance finance = data.getFinance();
        // The level icon is set only when finance data is present. Otherwise it is cleared.
        if (finance != null) {
            // The level is narrowed to int, dropping any fractional part, before it is passed to
            // the span helper.
            int level = (int) LevelUtils.getStarLevelInfo(finance).getLevel();
            // The icon is drawn at 14dp; the remaining arguments are passed through unchanged,
            // along with the nickname.
            LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, holder.mStarLevel, level, DisplayUtils.dp2px(14), 10, false, data.getNickName());
        } else {
            // The text is cleared so a recycled row does not show the previous star's level.
            holder.mStarLevel.setText("");
        }

        holder.mStarId.setText("ID : "+ data.getId());
        BrokerStarsListResult.Star starInfo = data.getStar();
        if (starInfo != null) {
            // The contract date is written only when star info exists, using format style 7 with
            // "." as the separator. Otherwise it is cleared.
            String dateString = DateUtils.formatDate(starInfo.getTimestamp(), 7, ".");
            holder.mStarContract.setText("签约时间 : " + dateString);
        } else {
            holder.mStarContract.setText("");
        }
        // All three totals go through the activity's static formatNumber, so they share its
        // formatting.
        holder.mLiveDays.setText(AgentManageActivity.formatNumber(data.getDayTotal()));
        // Seconds become hours as a double; multiplying by 1.0d forces floating-point division, so
        // 5400 seconds gives 1.5 rather than 1.
        holder.mLiveTime.setText(AgentManageActivity.formatNumber(data.getSecondTotal() * 1.0d / 3600));
        holder.mLiveCoins.setText(AgentManageActivity.formatNumber(data.getBeanTotal()));
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every position spans the full row width.
        return true;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView mStarImg;
        private TextView mStarName;
        private TextView mStarLevel;
        private TextView mStarId;
        private TextView mStarContract;
        private TextView mLiveDays;
        private TextView mLiveTime;
        private TextView mLiveCoins;
        private View mGreyMark;

        public ViewHolder(View itemView) {
            super(itemView);
            mStarImg = (ImageView)itemView.findViewById(R.id.id_star_img);
            mStarName = (TextView)itemView.findViewById(R.id.id_star_name);
            mStarLevel = (TextView)itemView.findViewById(R.id.id_star_level);
            mStarId = (TextView)itemView.findViewById(R.id.id_star_id);
            mStarContract = (TextView)itemView.findViewById(R.id.id_star_contract);
            mLiveDays = (TextView)itemView.findViewById(R.id.id_live_days);
            mLiveTime = (TextView)itemView.findViewById(R.id.id_live_time);
            mLiveCoins = (TextView)itemView.findViewById(R.id.id_live_coins);
            mGreyMark = itemView.findViewById(R.id.id_grey_mark);
        }
    }
}
