/*
 * Shows family member contribution rankings in a sectioned list with at most two sections, one
 * from the current list and one from the last list. The section count and the row counts depend on
 * which lists are non-empty. When the current list is empty, section 0 maps to the last list, so
 * every method repeats the same test on section 0 and the current list size. Each row shows the
 * avatar, level icon, name, a rank medal or number, and the cost with a fixed suffix, and tapping
 * it opens the member's user zone page. setResult only stores the reference.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.cloudapi.data.FamilyMemberCostData;
import com.welnotix.android.cloudapi.result.FamilyMemberCostListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.common.pinned.SectionedBaseAdapter;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FamilyMemberCostListAdapter extends SectionedBaseAdapter {

    private Context mContext;
    /**
     * Assumes that a result, once set, has a non-null data object with non-null current and last
     * lists.
     */
    private FamilyMemberCostListResult mResult;

    public FamilyMemberCostListAdapter(Context context) {
        super();
        this.mContext = context;
    }


    public void setResult(FamilyMemberCostListResult result) {
        this.mResult = result;

    }

    public FamilyMemberCostListResult getResult() {
        return mResult;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Examples: both lists non-empty gives 2, and section 0 is the current list; only the last
        // list non-empty gives 1, and it is shown as section 0; both empty gives 0.
        int section = 0;
        if (mResult != null && mResult.getData().getCurList().size() > 0) {
            section++;
        }
        if (mResult != null && mResult.getData().getLastList().size() > 0) {
            section++;
        }
        return section;
    }

    @Override
    public int getCountForSection(int section) {
        // Section 0 uses the current list when it has entries; every other case, including section
        // 1, uses the last list. Example: with 3 current and 5 last entries, section 0 has 3 rows
        // and section 1 has 5; with an empty current list, section 0 has 5.
        if (mResult != null) {
            if (section == 0 && mResult.getData().getCurList().size() > 0) {
                return mResult.getData().getCurList().size();
            } else {
                return mResult.getData().getLastList().size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        // A new holder is made on every call, and initView looks up the views on the possibly
        // recycled row, so nothing is kept in the view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.family_member_cost_list_item, null);
        }
        holder.initView(convertView);
        FamilyMemberCostData item = null;
        if (mResult != null) {
            // Uses the same section mapping as getCountForSection, with position counted from 0
            // within the section.
            if (section == 0 && mResult.getData().getCurList().size() > 0) {
                item = mResult.getData().getCurList().get(position);
            } else {
                item = mResult.getData().getLastList().get(position);
            }
        }
        // Only reached with no result set, and then the row is returned without being bound.
        if (item == null) {
            return convertView;
        } else {
            int width = DisplayUtils.dp2px(40);
            int height = DisplayUtils.dp2px(40);
            ImageUtils.requestImage(holder.mHeadView, item.getPic(), width, height, R.drawable.default_user_bg);
            // Each view is null-checked, so a row layout without one of these ids is still bound
            // for the rest.
            if (holder.mGradeView != null) {
                com.welnotix.android.utils.LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(item.getFinance().getCoinSpendTotal());
                long userLevel = levelInfo.getLevel();
                LevelSpanUtils.setUserLevelIcon(mContext, holder.mGradeView, (int) userLevel, DisplayUtils.dp2px(14), (int)levelInfo.getDigitalLevel());
            }
            // The name is cleared when absent. The cost is only written when present.
            if (holder.mUserName != null && !StringUtils.isEmpty(item.getNickName())) {
                holder.mUserName.setText(item.getNickName());
            } else if (holder.mUserName != null) {
                holder.mUserName.setText("");
            }
            // The rank comes from the position within the section, so each section starts again at
            // first place.
            setStarTopOrder(position, holder);
            // The fixed suffix means the string is never empty, so whether it is written depends
            // only on whether the cost view exists.
            String costStr = StringUtils.formatNumber(item.getFamilyCost()) + "柠檬";
            if (holder.mCostView != null && !StringUtils.isEmpty(costStr)) {
                holder.mCostView.setText(costStr);
            }
            if (holder.mEntireView != null) {
                // A final copy of the item lets the click listener capture this row's data.
                final FamilyMemberCostData data = item;
                holder.mEntireView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        Intent intent = new Intent(mContext, UserZoneActivity.class);
                        intent.putExtra("from_user_name", data.getNickName());
                        intent.putExtra("from_user_id", data.getId());
                        intent.putExtra("from_user_pic_url", data.getPic());
                        mContext.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Positions 0, 1 and 2 show the first, second and third medal images and hide the number.
     * Every later position hides the medal and shows position + 1, so position 3 shows "4".
     * Returns early when the layout has no medal view. When the medal view exists, the number view
     * is assumed to exist too.
     */
    private void setStarTopOrder(int position, ViewHolder holder) {
        if (holder.mRankImage == null) {
            return;
        }

        if (position == 0) {
            holder.mRankImage.setVisibility(View.VISIBLE);
            holder.mRankImage.setImageResource(R.drawable.icon_first);
            holder.mRankView.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            holder.mRankImage.setVisibility(View.VISIBLE);
            holder.mRankImage.setImageResource(R.drawable.icon_second);
            holder.mRankView.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            holder.mRankImage.setVisibility(View.VISIBLE);
            holder.mRankImage.setImageResource(R.drawable.icon_third);
            holder.mRankView.setVisibility(View.INVISIBLE);
        } else {
            holder.mRankImage.setVisibility(View.INVISIBLE);
            holder.mRankView.setVisibility(View.VISIBLE);
            holder.mRankView.setText((position + 1) + "");
        }

    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        // A header is created only when there is no view to recycle. It is a plain full-width
        // TextView with wrap height, a gray background, and item_margin padding on every side
        // except the right.
        if (convertView == null) {
            convertView = new TextView(mContext);
            if (convertView.getLayoutParams() == null) {

                ZrcAbsListView.LayoutParams params = new ZrcAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
                convertView.setBackgroundResource(R.drawable.img_light_gray_back);
            }
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.item_margin);
            convertView.setPadding(margin, margin, 0, margin);
        }
        if (convertView instanceof TextView) {
            if (mResult != null) {
                // Section 0 gets the current-week title when the current list has entries; every
                // other case gets the last-week title. With no result set, a recycled header keeps
                // its old text.
                if (section == 0 && mResult.getData().getCurList().size() > 0) {
                    ((TextView) convertView).setText("本周贡献精英");
                } else {
                    //getCurList()为空时，只显示上周贡献精英
                    ((TextView) convertView).setText("上周贡献精英");
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView mHeadView;
        private TextView mUserName;
        private TextView mRankView;
        private ImageView mRankImage;
        private TextView mGradeView;
        private TextView mCostView;
        private View mEntireView;

        /**
         * With a null view all fields stay null, which the null checks in getItemView and
         * setStarTopOrder then skip.
         */
        private void initView(View convertView) {
            if (convertView != null) {
                mEntireView = (View) convertView.findViewById(R.id.id_family_member_info);
                mHeadView = (ImageView) convertView.findViewById(R.id.family_member_pic);
                mGradeView = (TextView) convertView.findViewById(R.id.family_member_level);
                mUserName = (TextView) convertView.findViewById(R.id.family_member_name);
                mRankView = (TextView) convertView.findViewById(R.id.txt_item_star_rank);
                mRankImage = (ImageView) convertView.findViewById(R.id.first);
                mCostView = (TextView) convertView.findViewById(R.id.txt_family_member_cost_coins);
            }
        }

    }

}
