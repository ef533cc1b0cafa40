/*
 * Binds a list of families to RecyclerView rows, with each row showing its poster, name, badge,
 * leader, member and star counts. Data comes from the DataListResult stored by setResult. The base
 * adapter turns each adapter position into a data index with getDataPosition before bindItem reads
 * that entry. Tapping a row opens FamilyDetailsActivity and passes the family's fields as intent
 * extras, with instrumentation calls placed around the launch.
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
public class FamilyListAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    private DataListResult dataResult;

    public FamilyListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected boolean isFullItem(int position) {
        // Returning true for every position means the base adapter treats each row as a full item.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated with the parent so its layout params are resolved, but it is not
        // attached here, because the RecyclerView adds it itself.
        View v = XMLParseInstrumentation.inflate(inflater,R.layout.family_list_item, parent, false);
        return new ViewHolder(v);
    }

    private void bindItem(int position, final ViewHolder holder) {
        int dimen = DisplayUtils.dp2px(40);
        final FamilyData familyData = (FamilyData) dataResult.getDataList().get(position);
        // A null entry leaves the holder exactly as it was last bound, including its click
        // listener, so a recycled row may still show another family.
        if (familyData != null) {
            ImageUtils.requestImage(holder.poster, familyData.getFamilyPic(), dimen, dimen, R.drawable.default_user_bg);
            holder.name.setText(familyData.getFamilyName());
            holder.badgeText.setText(familyData.getBadgeName());
            // Only a week-support value of 1 selects the highlighted text color and background.
            // Any other value, 0 included, gets the plain pair.
            holder.badgeText.setTextColor(Color.parseColor(familyData.getWeekSupport()==1?"#FFC107":"#46505E"));
            holder.badgeText.setBackgroundResource(  familyData.getWeekSupport()==1? R.drawable.family_week_support_badage_bg:R.drawable.family_badge_bg );
            holder.managerInfo.setText(context.getString(R.string.family_manager_name, familyData.getLeaderName()));
            StringBuffer info = new StringBuffer();
            info.append(familyData.getMemberCount());
            info.append("人");
            holder.memberCount.setText(info);
            // The buffer is cleared before reuse. Without this, the star count text would start
            // with the member count, for example "12人" followed by "5人".
            info.setLength(0);
            info.append(familyData.getStarCount()).append("人");
            holder.starCount.setText(info);
            // The listener captures this row's familyData. It is replaced on every bind, so a
            // recycled row opens the family it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, FamilyListAdapter.class);
                    Intent intent = new Intent(context, FamilyDetailsActivity.class);
                    intent.putExtra("family_id", familyData.getId());
                    intent.putExtra("family_name", familyData.getFamilyName());
                    intent.putExtra("family_leader_name", familyData.getLeaderName());
                    intent.putExtra("family_badge_name", familyData.getBadgeName());
                    intent.putExtra("family_badge_pic", familyData.getFamilyPic());
                    intent.putExtra("family_notice", familyData.getFamilyNotice());
                    intent.putExtra("family_create_time", familyData.getTimeStamp());
                    context.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The raw adapter position can differ from the data index, so the translated index is what
        // indexes the data list.
        final int pos = getDataPosition(position);
        bindItem(pos, viewHolder);
    }

    @Override
    public int getAdapterItemCount() {
        return dataResult == null ? 0 : dataResult.getDataList().size();
    }

    @Override
    public void setResult(DataListResult result) {
        // Only the reference is stored here. Nothing in this method tells the adapter to refresh.
        this.dataResult = result;
    }

    @Override
    public DataListResult getResult(){
        return dataResult;
    }

    /**
     * Each view is looked up once when its holder is created, and bindItem then writes to the
     * cached references.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView poster;
        private TextView name;
        private TextView managerInfo;
        private TextView memberCount;
        private TextView starCount;
        private TextView badgeText;


        protected ViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.id_family_poster);
            name = (TextView) itemView.findViewById(R.id.id_family_name);
            badgeText = (TextView) itemView.findViewById(R.id.family_list_badge_text);
            managerInfo = (TextView) itemView.findViewById(R.id.id_family_manager_info);
            memberCount = (TextView) itemView.findViewById(R.id.id_family_member_count);
            starCount = (TextView) itemView.findViewById(R.id.id_family_star_count);
        }
    }
}
