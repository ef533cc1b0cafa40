/*
 * Binds a list of search rank entries into rows that together form one rounded card, and each row
 * shows the entry's rank name. Rows are styled by position: the first row gets rounded top corners
 * and a visible top section. The last row gets rounded bottom corners, a visible bottom section
 * and no divider line, and a single row gets both. A tap reports a click built from the row's
 * position and, when the entry has a non-empty rank id, opens RankListActivity with that id.
 */
package com.welnotix.android.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.RankListActivity;
import com.welnotix.android.cloudapi.result.SearchRankResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

class SearchRankListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Null until supplied; getAdapterItemCount treats null and empty alike as zero rows.
     */
    private List<SearchRankResult.RankInfo> list;
    private Context mContext;

    public SearchRankListAdapter(Context context){
        mContext = context;
    }
    public SearchRankListAdapter(List<SearchRankResult.RankInfo> list,Context context) {
        this.list = list;
        mContext = context;
    }

    /**
     * Only replaces the reference and does not ask the view to redraw, so redrawing is left to the
     * caller.
     */
    public void setResult(List<SearchRankResult.RankInfo> list){
        this.list = list;
    }

    @Override
    public int getAdapterItemCount() {
        if(list != null && list.size() > 0){
            return list.size();
        }else{
            return 0;
        }

    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_search_item,parent,false);
        return new SearchRankHolder(view);
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // The holder position is mapped through getDataPosition before indexing list. Any index at
        // or past the end is skipped, so the holder keeps whatever it showed before.
        int pos = getDataPosition(position);
        if(pos >= list.size()){
            return;
        }
        SearchRankHolder rankHolder = (SearchRankHolder)holder;
        rankHolder.textView.setText(list.get(pos).getRank_name());
        fillRankList(rankHolder,pos);
        // The listener captures pos at bind time, and a recycled holder gets a new listener on its
        // next full bind.
        rankHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The click id joins a fixed prefix with pos formatted by the "000" pattern, and
                // the rank name goes along as the event's label.
                String s = StringUtils.formatNumber("000", pos);
                String id = "A014t03l" + s;
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, id, list.get(pos).getRank_name());
                String rank_id = list.get(pos).getRank_id();
                // An entry without a rank id is still tracked but opens nothing.
                if(!TextUtils.isEmpty(rank_id)){
                    Intent intent = new Intent(mContext,RankListActivity.class);
                    intent.putExtra("INTENT_KEY_RANK_ID",rank_id);
                    mContext.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Both branches set every property they touch because holders are recycled, so a row that was
     * once first must have its top corners squared again. For example, with three items, row 0
     * gets rounded top corners and row 2 gets rounded bottom corners with no line. Row 1 gets
     * square corners and keeps its line. With one item, row 0 gets all four corners rounded and
     * both sections shown.
     */
    private void fillRankList(SearchRankHolder holder,int position){
        // The corner radius is 4dp (the round view's delegate takes its radii in dp).
        int cornerRadius = 4;
        if (position == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.mlayout.getDelegate().setTopLeftRadius(cornerRadius);
            holder.mlayout.getDelegate().setTopRightRadius(cornerRadius);
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.mlayout.getDelegate().setTopLeftRadius(0);
            holder.mlayout.getDelegate().setTopRightRadius(0);
        }
        if (position == getAdapterItemCount() -1) {
            holder.lineView.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.mlayout.getDelegate().setBottomLeftRadius(cornerRadius);
            holder.mlayout.getDelegate().setBottomRightRadius(cornerRadius);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.mlayout.getDelegate().setBottomLeftRadius(0);
            holder.mlayout.getDelegate().setBottomRightRadius(0);
        }
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Caches the row's views, looked up once by id from home_search_item, so binding repeats no
     * lookups.
     */
    public class SearchRankHolder extends UltimateRecyclerviewViewHolder {

        public TextView textView;
        public View lineView;
        public RoundRelativeLayout mlayout;
        public View topLayout;
        public View bottomLayout;
        public final View rootView;

        public SearchRankHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView)itemView.findViewById(R.id.text_desc);
            lineView = (View)itemView.findViewById(R.id.id_rank_line);
            mlayout = (RoundRelativeLayout) itemView.findViewById(R.id.id_rank_layout);
            topLayout = (View)itemView.findViewById(R.id.id_rank_top);
            bottomLayout = (View)itemView.findViewById(R.id.id_rank_bottom);
        }

    }
}
