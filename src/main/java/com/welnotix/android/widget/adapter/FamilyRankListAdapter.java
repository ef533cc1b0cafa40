/*
 * Binds a list of families into full-width RecyclerView rows showing a poster, name, badge, leader
 * and member and star counts. The list comes from the DataListResult handed in through setResult,
 * and each element is read as a FamilyData. Tapping a row opens FamilyDetailsActivity with the
 * family's fields packed into the Intent. Until a result is set, the adapter reports no items.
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

public class FamilyRankListAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * Stays null until setResult is called, and getAdapterItemCount counts null as zero rows. Once
     * a result is set, its getDataList() must be non-null, because the count and the binding both
     * read it without a check.
     */
    private DataListResult mResult;

    public FamilyRankListAdapter(Context context) {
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
        return mResult == null ? 0
                : mResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.family_list_item, parent, false));
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // The RecyclerView position is mapped to an index into the data list through the base
        // adapter's getDataPosition before it is used with getDataList().
        fillItem(getDataPosition(position), (ViewHolder) holder);
    }

    private void fillItem(int position, ViewHolder holder) {

        // Every element is cast to FamilyData, so a list holding any other type throws
        // ClassCastException here.
        final FamilyData data = (FamilyData) mResult.getDataList().get(position);
        // The poster is requested at 40dp square, with default_user_bg as the fallback image.
        ImageUtils.requestImage(holder.mFamilyPosterImg, data.getFamilyPic(), DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40), R.drawable.default_user_bg);

        holder.mFamilyName.setText(data.getFamilyName());
        holder.mBadgeText.setText(data.getBadgeName());
        // Text colour and background are both chosen from getWeekSupport(). A value of exactly 1
        // selects the week-support colour and drawable, and any other value selects the plain
        // badge style.
        holder.mBadgeText.setTextColor(Color.parseColor(data.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
        holder.mBadgeText.setBackgroundResource(data.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);


        holder.mManagerName.setText(mContext.getString(R.string.family_manager_name, data.getLeaderName()));

        // One buffer builds both count texts, and setLength(0) empties it between them. For
        // example, 12 members and 5 stars give "12人" and "5人". Without the reset, the star text
        // would read "12人5人".
        StringBuffer sb = new StringBuffer();

        sb.append(data.getMemberCount());
        sb.append("人");
        holder.mFamilyMemberCount.setText(sb);
        sb.setLength(0);

        sb.append(data.getStarCount());
        sb.append("人");
        holder.mFamilyStarCount.setText(sb);

        // The listener is set again on every bind, so a recycled row opens the family it currently
        // shows rather than an earlier one. The data it sends is the final FamilyData captured
        // above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NBS enter and exit calls bracket the whole handler, with the Sensors click
                // tracking placed just before the exit.
                NBSActionInstrumentation.onClickEventEnter(v);
                Intent intent = new Intent(mContext, FamilyDetailsActivity.class);
                // The values are sent as Intent extras under these string keys, and the activity
                // has to read the same keys.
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

    @Override
    protected boolean isFullItem(int position) {
        // Every position is reported as a full item to the base adapter.
        return true;
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values on views
     * already found.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {

        private ImageView mFamilyPosterImg;
        private TextView mFamilyName;
        private TextView mManagerName;
        private TextView mFamilyMemberCount;
        private TextView mFamilyStarCount;
        private TextView mBadgeText;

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
