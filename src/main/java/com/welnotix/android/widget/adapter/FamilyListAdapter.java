/*
 * Binds a list of families into a recycler view through a base adapter that splits view creation
 * and binding into extension hooks. Each row shows the family picture, the name, a badge styled by
 * the weekly-support flag, the leader line, and the member and star counts. Tapping a row opens
 * the family details screen with the family's fields as extras. The item count comes from the
 * stored result's data list. Binding converts each adapter position to a data position through
 * getDataPosition before reading that list.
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
import com.welnotix.android.cloudapi.data.FamilyData;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FamilyListAdapter extends BaseRecyclerViewAdapter {
    private DataListResult mResult;
    private Context mContext;

    public FamilyListAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void setResult(DataListResult result) {
        mResult = result;
    }

    @Override
    public DataListResult getResult() {
        return mResult;
    }

    @Override
    public int getAdapterItemCount() {
        // Zero when no result is set; assumes a set result has a non-null data list.
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.family_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter position goes through the base class's getDataPosition, and only that
        // converted index is used to read the data list.
        fillItem(getDataPosition(position), (ViewHolder) holder);
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private void fillItem(int position, ViewHolder holder) {
        int size = DisplayUtils.dp2px(40);
        // The cast assumes every list entry is a FamilyData. A null entry leaves the row
        // untouched, so it keeps whatever a recycled view last showed.
        final FamilyData data = (FamilyData) mResult.getDataList().get(position);
        if(data != null) {
            ImageUtils.requestImage(holder.mFamilyPosterImg, data.getFamilyPic(), size, size, R.drawable.default_user_bg);
            holder.mFamilyName.setText(data.getFamilyName());
            holder.mBadgeText.setText(data.getBadgeName());
            // A weekly-support value of exactly 1 selects the first text colour and the
            // week-support background. Any other value selects the second colour and the default
            // badge background.
            holder.mBadgeText.setTextColor(Color.parseColor(data.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
            holder.mBadgeText.setBackgroundResource(data.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
            holder.mManagerName.setText(mContext.getString(R.string.family_manager_name, data.getLeaderName()));

            // One buffer is reused for both counts. setLength(0) empties it between them, so the
            // star count is not appended after the member count. Example: 12 members and 3 stars
            // give "12" and "3", each followed by the same suffix.
            StringBuffer sb = new StringBuffer();
            sb.append(data.getMemberCount());
            sb.append("人");
            holder.mFamilyMemberCount.setText(sb);
            sb.setLength(0);
            sb.append(data.getStarCount());
            sb.append("人");
            holder.mFamilyStarCount.setText(sb);

            // A fresh listener is set on each bind so it captures this row's data. The click
            // passes seven fields as extras under fixed string keys.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    Intent intent = new Intent(mContext, FamilyDetailsActivity.class);
                    intent.putExtra("family_id", data.getId());
                    intent.putExtra("family_name", data.getFamilyName());
                    intent.putExtra("family_leader_name", data.getLeaderName());
                    intent.putExtra("family_badge_name", data.getBadgeName());
                    intent.putExtra("family_badge_pic", data.getFamilyPic());
                    intent.putExtra("family_notice", data.getFamilyNotice());
                    intent.putExtra("family_create_time", data.getTimeStamp());
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * All six views are looked up once, when the holder is created, and are reused on every later
     * bind.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView mFamilyPosterImg;
        private TextView mFamilyName;
        private TextView mBadgeText;
        private TextView mManagerName;
        /**
         * 家族人数
         */
        private TextView mFamilyMemberCount;

        /**
         * 小秘星人数
         */
        private TextView mFamilyStarCount;

        protected ViewHolder(View itemView) {
            super(itemView);

            mFamilyPosterImg = (ImageView) itemView.findViewById(R.id.id_family_poster);
            mFamilyName = (TextView) itemView.findViewById(R.id.id_family_name);
            mBadgeText = (TextView) itemView.findViewById(R.id.family_list_badge_text);
            mManagerName = (TextView) itemView.findViewById(R.id.id_family_manager_info);
            mFamilyMemberCount = (TextView) itemView.findViewById(R.id.id_family_member_count);
            mFamilyStarCount = (TextView) itemView.findViewById(R.id.id_family_star_count);
        }
    }


}
