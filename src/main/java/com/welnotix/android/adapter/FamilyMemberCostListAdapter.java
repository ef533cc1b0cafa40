/*
 * Shows a family's member spending ranking as a sectioned list with at most two sections, one for
 * the result's current list and one for its last list. getSectionCount counts only the lists that
 * are non-empty. Section 0 maps to the current list only when that list has entries; every other
 * case maps to the last list, and getSectionHeaderView, getCountForSection and getItemView all
 * apply this same rule. Each row shows an avatar, a level badge, a name, a medal or rank number,
 * and the spent amount. Tapping the member's info area opens UserZoneActivity for that member.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.cloudapi.data.FamilyMemberCostData;
import com.welnotix.android.cloudapi.result.FamilyMemberCostListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.pinned.SectionedBaseAdapter;
import com.welnotix.android.widget.common.refresh.ZrcAbsListView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FamilyMemberCostListAdapter extends SectionedBaseAdapter {

    private Context context;

    private FamilyMemberCostListResult result;

    public FamilyMemberCostListAdapter(Context context) {
        this.context = context;
    }

    /**
     * position is the index within its section, so the ranking starts again in each section.
     */
    private void bindRank(int position, ViewHolder viewHolder) {
        // When the layout has no rank icon view, the rank text is not touched either.
        if (viewHolder.rankIcon == null) {
            return;
        }
        // Positions 0, 1 and 2 show the first, second and third icons and hide the number, while
        // keeping its space.
        if (0 == position) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankIcon.setImageResource(R.drawable.icon_first);
            viewHolder.rankText.setVisibility(View.INVISIBLE);
        } else if (1 == position) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankIcon.setImageResource(R.drawable.icon_second);
            viewHolder.rankText.setVisibility(View.INVISIBLE);
        } else if (2 == position) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankIcon.setImageResource(R.drawable.icon_third);
            viewHolder.rankText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rankIcon.setVisibility(View.INVISIBLE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            // Positions after the third show a one-based number. Position 3, for example, shows
            // "4".
            viewHolder.rankText.setText(String.valueOf(position + 1));
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A header is a plain TextView built in code, not inflated. It gets padding on the
            // left, top and bottom from item_margin, with zero on the right.
            convertView = new TextView(context);
            if (convertView.getLayoutParams() == null) {
                convertView.setLayoutParams(new ZrcAbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setBackgroundResource(R.drawable.img_light_gray_back);
            }
            int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
            convertView.setPadding(itemMargin, itemMargin, 0, itemMargin);
        }

        if (convertView instanceof TextView) {
            // With no result, the header text is not set, so a recycled header keeps the label it
            // had.
            if (result != null) {
                // This is the same section rule as getCountForSection. When the current list is
                // empty, section 0 is the last list and gets the second label.
                if (0 == section && result.getData().getCurList().size() > 0) {
                    ((TextView) convertView).setText("本周贡献精英");
                } else {
                    ((TextView) convertView).setText("上周贡献精英");
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCountForSection(int section) {
        if (result != null) {
            // Example: current list of 3 and last list of 5 gives 2 sections of sizes 3 and 5. An
            // empty current list with a last list of 5 gives one section, section 0, of size 5.
            if (0 == section && result.getData().getCurList().size() > 0) {
                return result.getData().getCurList().size();
            } else {
                return result.getData().getLastList().size();
            }
        } else {
            return 0;
        }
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
    public View getItemView(int section, int position,
                  View convertView, ViewGroup parent) {
        // A new holder is made and its views are looked up again on every call. Nothing is cached
        // on convertView, so the holder lives only for this bind.
        ViewHolder viewHolder = new ViewHolder();
        FamilyMemberCostData memberCostData = null;
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(context, R.layout.family_member_cost_list_item, null);
        }
        viewHolder.bindViews(convertView);
        if (result != null) {
            if (0 == section && result.getData().getCurList().size() > 0) {
                memberCostData = (FamilyMemberCostData) result.getData().getCurList().get(position);
            } else {
                memberCostData = (FamilyMemberCostData) result.getData().getLastList().get(position);
            }
        }
        // With no result, the freshly inflated or recycled view is returned without being filled.
        if (memberCostData == null) {
            return convertView;
        }
        ImageUtils.requestImage(viewHolder.pic, memberCostData.getPic(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40),
                R.drawable.default_user_bg);


        if (viewHolder.level != null) {
            LevelUtils.LevelInfo level = LevelUtils.getLevelInfo(memberCostData.getFinance().getCoinSpendTotal());
            int rank = (int) level.getLevel();
            int tmpStar = (int) level.getDigitalLevel();
            LevelSpanUtils.setLevelSpan(context, viewHolder.level, rank, DisplayUtils.dp2px(14), tmpStar);
        }

        // An empty or missing nickname is cleared to "" so a recycled row doesn't show the
        // previous member's name.
        if (viewHolder.nameText != null && !StringUtils.isEmpty(memberCostData.getNickName())) {
            viewHolder.nameText.setText(memberCostData.getNickName());
        } else if (viewHolder.nameText != null) {
            viewHolder.nameText.setText("");
        }
        bindRank(position, viewHolder);
        // The formatted spend is followed by a fixed unit suffix.
        String food = StringUtils.formatNumber(memberCostData.getFamilyCost()) + "柠檬";
        if (viewHolder.coinsText != null && !StringUtils.isEmpty(food)) {
            viewHolder.coinsText.setText(food);
        }
        if (viewHolder.infoView != null) {
            // A final copy is needed so the anonymous listener can capture this row's member.
            final FamilyMemberCostData member = memberCostData;
            viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, FamilyMemberCostListAdapter.class);
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("from_user_name", member.getNickName());
                    intent.putExtra("from_user_id", member.getId());
                    intent.putExtra("from_user_pic_url", member.getPic());
                    context.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return convertView;
    }

    @Override
    public int getSectionCount() {
        // Each non-empty list adds one section, so the count is 0, 1 or 2. This matches the index
        // rule used by the other section methods.
        int section = 0;
        if (result != null) {
            if (result.getData().getCurList().size() > 0) {
                section++;
            }
        }
        if (result != null) {
            if (result.getData().getLastList().size() > 0) {
                section++;
            }
        }
        return section;
    }

    /**
     * Only the reference is stored here. The caller must make the list redraw for the new sections
     * to appear.
     */
    public void setResult(FamilyMemberCostListResult result) {
        this.result = result;
    }

    class ViewHolder {
        private View infoView;
        private ImageView pic;
        private TextView level;
        private TextView nameText;
        private TextView rankText;
        private ImageView rankIcon;
        private TextView coinsText;

        /**
         * A null view leaves every field null. The bind code checks most of these fields before
         * use.
         */
        private void bindViews(View convertView) {
            if (convertView != null) {
                infoView = convertView.findViewById(R.id.id_family_member_info);
                pic = (ImageView) convertView.findViewById(R.id.family_member_pic);
                level = (TextView) convertView.findViewById(R.id.family_member_level);
                nameText = (TextView) convertView.findViewById(R.id.family_member_name);
                rankText = (TextView) convertView.findViewById(R.id.txt_family_member_rank);
                rankIcon = (ImageView) convertView.findViewById(R.id.first);
                coinsText = (TextView) convertView.findViewById(R.id.txt_family_member_cost_coins);
            }
        }
    }
}
