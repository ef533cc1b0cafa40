/*
 * Shows a ranking of family stars, with a cover picture, nickname and family contribution value in
 * each row. setListResult sets the ranking result, getCount reports its size, and getView binds
 * the item at each position into a row whose views ViewHolder.bindViews looks up once.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyStarRank;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyStarRankListResult;
import com.welnotix.android.utils.ImageUtils;

public class FamilyStarRankListAdapter extends BaseListAdapter {
    private Context context;
    private FamilyStarRankListResult rankListResult;

    public FamilyStarRankListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setListResult(DataListResult rankListResult) {
        this.rankListResult = (FamilyStarRankListResult) rankListResult;
    }

    @Override
    public DataListResult getListResult() {
        return rankListResult;
    }

    @Override
    public int getCount() {
        // Returns zero until a result is set, which keeps getView from reading the null field.
        return rankListResult != null ? rankListResult.getDataList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_family_star_rank, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FamilyStarRank rank = rankListResult.getDataList().get(position);
        ImageUtils.requestImage(holder.coverImage, rank.getPic(), R.drawable.default_user_bg);
        holder.nameText.setText(rank.getNickName());
        // The value is shown with a fixed unit suffix straight after it, so a family value of 1200
        // appears as 1200 followed by that suffix.
        holder.costText.setText(rank.getFamilyVC() + "维C");
        return convertView;
    }

    private class ViewHolder {
        private ImageView coverImage;
        private TextView nameText;
        private TextView costText;

        /**
         * Called once per inflated row; later binds reuse these references from the view tag.
         */
        public void bindViews(View parent) {
            coverImage = (ImageView) parent.findViewById(R.id.star_cover);
            nameText = (TextView) parent.findViewById(R.id.star_name);
            costText = (TextView) parent.findViewById(R.id.txt_family_rank_cost);
        }
    }
}
