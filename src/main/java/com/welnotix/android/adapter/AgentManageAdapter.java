/*
 * Binds a broker's star list into RecyclerView rows, one row per star. onExtendCreateView inflates
 * the row layout and caches its child views in a holder. onExtendBindView maps the adapter
 * position to a data index and fills the row from the matching BrokerStarsListResult entry held in
 * mResult. The row shows the avatar, a grey-list mark, the level, the id, the contract date and
 * live totals.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.user.my.AgentManageActivity;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.BrokerStarsListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

@Instrumented
public class AgentManageAdapter extends BaseRecyclerViewAdapter {

    /**
     * Computed once when the class loads; avatars are requested at 48 dp square.
     */
    private static final int avatarSize = DisplayUtils.dp2px(48);

    private Context context;

    public AgentManageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // getDataPosition turns the adapter position into an index into the result's data list.
        // mResult must hold a BrokerStarsListResult, or the cast fails.
        final int realPosition = this.getDataPosition(position);
        BrokerStarsListResult.Data data = ((BrokerStarsListResult) mResult).getDataList().get(realPosition);

        ViewHolder viewHolder = (ViewHolder) holder;

        bindStarItem(viewHolder, data, realPosition);
    }

    private void bindStarItem(ViewHolder holder, BrokerStarsListResult.Data data, int position) {
        ImageUtils.requestImage(holder.avatarView, data.getPic(), avatarSize, avatarSize, R.drawable.default_user_bg);
        // Both branches set the text and the visibility because holders are reused. A row that
        // showed the grey mark must hide it again for an unmarked star.
        if (data.getGreyMark()) {
            holder.nameView.setText(data.getNickName()+"(灰名单)");
            holder.greyMarkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(data.getNickName());
            holder.greyMarkView.setVisibility(View.GONE);
        }

        Finance finance = data.getFinance();

        // Without finance data the level text is cleared, so a recycled row shows no stale level.
        if (finance != null) {
            int level = (int) LevelUtils.getStarLevelInfo(finance).getLevel();
            LevelSpanUtils.INSTANCE.setLevelSpan(context, holder.levelView, level, DisplayUtils.dp2px(14), 10, false, data.getNickName());
        } else {
            holder.levelView.setText("");
        }

        holder.idView.setText("ID : " + data.getId());

        BrokerStarsListResult.Star star = data.getStar();
        if (star != null) {
            // The date is formatted from the star's timestamp with format code 7 and "." as the
            // separator. Without a star, the field is cleared for the same reuse reason.
            String date = DateUtils.formatDate(star.getTimestamp(), 7, ".");
            holder.contractView.setText("签约时间 : " + date);
        } else {
            holder.contractView.setText("");
        }


        holder.liveDaysView.setText(AgentManageActivity.formatNumber(data.getDayTotal()));
        // Seconds are divided by 3600.0 to give fractional hours before formatting; for example,
        // 5400 seconds becomes 1.5.
        holder.liveTimeView.setText(AgentManageActivity.formatNumber(data.getSecondTotal() / 3600.0));
        holder.liveCoinsView.setText(AgentManageActivity.formatNumber(data.getBeanTotal()));
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the view itself.
        final View context = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_agent_manage_list_item, parent, false);
        return new ViewHolder(context);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView levelView;
        private TextView idView;
        private TextView contractView;

        private TextView liveDaysView;
        private TextView liveTimeView;
        private TextView liveCoinsView;

        private View greyMarkView;


        /**
         * Looks up each child view once per holder, so later binds do not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.id_star_img);
            nameView = (TextView) itemView.findViewById(R.id.id_star_name);
            levelView = (TextView) itemView.findViewById(R.id.id_star_level);
            idView = (TextView) itemView.findViewById(R.id.id_star_id);
            contractView = (TextView) itemView.findViewById(R.id.id_star_contract);

            liveDaysView = (TextView) itemView.findViewById(R.id.id_live_days);
            liveTimeView = (TextView) itemView.findViewById(R.id.id_live_time);
            liveCoinsView = (TextView) itemView.findViewById(R.id.id_live_coins);
            greyMarkView = itemView.findViewById(R.id.id_grey_mark);
        }
    }
}
