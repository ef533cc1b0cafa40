/*
 * Shows a list of families in a RecyclerView. Each row shows the poster, name, badge, leader name,
 * member count and star count, and a click opens the family's detail page. The base class reads
 * and replaces the data through the getResult and setResult overrides, and the count is 0 while no
 * result is set. For each row, onExtendBindView turns the adapter position into a data position
 * and hands it to bindFamilyItem.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.data.FamilyData;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FamilyRankListAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Kept as a raw DataListResult, so each item is cast to FamilyData at bind time. An element of
     * any other type fails that cast.
     */
    private DataListResult resultList;

    public FamilyRankListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getAdapterItemCount() {
        if (resultList == null) {
            return 0;
        }
        return resultList.getDataList().size();
    }

    @Override
    public DataListResult getResult() {
        return resultList;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // getDataPosition from the base class converts the adapter position into an index into
        // resultList.
        bindFamilyItem(getDataPosition(position), (ViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The declared type makes the instanceof test true for a non-null inflater, so the
        // monitored inflate is used. Passing false leaves attaching the row to RecyclerView.
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.family_list_item, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.family_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void setResult(DataListResult list) {
        // Only stores the list. Redrawing is left to the caller or the base class.
        this.resultList = list;
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Looks up the row's views once per holder so recycled rows bind without repeated lookups.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView posterImage;
        private TextView nameText;
        private TextView badgeText;
        private TextView managerText;
        private TextView memberCountText;
        private TextView starCountText;

        protected ViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.id_family_poster);
            nameText = (TextView) itemView.findViewById(R.id.id_family_name);
            badgeText = (TextView) itemView.findViewById(R.id.family_list_badge_text);
            managerText = (TextView) itemView.findViewById(R.id.id_family_manager_info);
            memberCountText = (TextView) itemView.findViewById(R.id.id_family_member_count);
            starCountText = (TextView) itemView.findViewById(R.id.id_family_star_count);
        }
    }

    private void bindFamilyItem(int position, ViewHolder holder) {
        final FamilyData family = (FamilyData) resultList.getDataList().get(position);
        ImageUtils.requestImage(holder.posterImage, family.getFamilyPic(), DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        holder.nameText.setText(family.getFamilyName());

        holder.badgeText.setText(family.getBadgeName());
        // weekSupport 1 selects the yellow text and the week-support background. Any other value
        // uses the default badge look.
        holder.badgeText.setTextColor(Color.parseColor(family.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
        holder.badgeText.setBackgroundResource(family.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);

        // The leader name is put into a formatted string resource instead of being shown raw.
        holder.managerText.setText(context.getString(R.string.family_manager_name, family.getLeaderName()));

        // Each count gets the suffix 人, so 25 members shows "25人". The same buffer is emptied with
        // setLength(0) before the star count is built.
        StringBuffer result = new StringBuffer();
        result.append(family.getMemberCount());
        result.append("人");
        holder.memberCountText.setText(result);
        result.setLength(0);
        result.append(family.getStarCount());
        result.append("人");
        holder.starCountText.setText(result);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, FamilyRankListAdapter.class);
                // Passes the notice and creation time as well as the fields FamilyRankAdapter
                // sends, so the detail page has more to show straight away.
                Intent intent = new Intent(context, FamilyDetailsActivity.class);
                intent.putExtra("family_id",family.getId());
                intent.putExtra("family_name",family.getFamilyName());
                intent.putExtra("family_leader_name",family.getLeaderName());
                intent.putExtra("family_badge_name",family.getBadgeName());
                intent.putExtra("family_badge_pic",family.getFamilyPic());
                intent.putExtra("family_notice",family.getFamilyNotice());
                intent.putExtra("family_create_time",family.getTimeStamp());
                context.startActivity(intent);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
