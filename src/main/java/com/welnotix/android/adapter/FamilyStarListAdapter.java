/*
 * Binds a list of family stars into rows that show each star's picture, nickname and family badge,
 * and opens the star's live room or zone when a row is tapped. setListResult supplies the result,
 * getCount reads its size, and getView fills a new or reused row from the item at that position
 * through a cached ViewHolder.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;

public class FamilyStarListAdapter extends BaseListAdapter {
    private Context context;
    private FamilyStarListResult listResult;

    public FamilyStarListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setListResult(DataListResult result) {
        // The cast throws ClassCastException if any other DataListResult subtype is passed in.
        this.listResult = (FamilyStarListResult) result;
    }

    @Override
    public DataListResult getListResult() {
        return listResult;
    }

    @Override
    public int getCount() {
        // A null result counts as zero rows, so getView, which reads listResult without a check,
        // is only reached once a result has been set.
        return listResult != null ? listResult.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row pays for inflation and the view lookups; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_family_star_list, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.coverImage = (RoundImageView) convertView.findViewById(R.id.id_star_cover);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.id_star_name);
            viewHolder.badgeText = (TextView) convertView.findViewById(R.id.id_family_star_icon);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final FamilyStar star = listResult.getDataList().get(position);
        viewHolder.nameText.setText(star.getNickName());
        ImageUtils.requestImage(viewHolder.coverImage, star.getPicUrl(), R.drawable.default_user_bg);
        viewHolder.badgeText.setText(star.getFamily().getBadgeName());
        // A week support value of exactly 1 picks the highlighted color and background, and any
        // other value gets the plain pair; both are set on every bind so a recycled row never
        // keeps an old style.
        viewHolder.badgeText.setTextColor(star.getFamily().getWeekSupport() == 1 ?
                Color.parseColor("#FFC107") : Color.parseColor("#46505E"));
        viewHolder.badgeText.setBackgroundResource(star.getFamily().getWeekSupport() == 1 ?
                R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
        // Reattached on every bind and capturing the final star, so a recycled row opens the star
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowUtils.autoEnterLiveOrZone(context, star);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public RoundImageView coverImage;
        public TextView nameText;
        public TextView badgeText;
    }
}
