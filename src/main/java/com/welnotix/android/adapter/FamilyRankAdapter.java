/*
 * Shows a ranked list of families in a RecyclerView. Each row has a zero-padded rank number
 * coloured by podium place, the family picture, name and badge, and a click that opens the
 * family's detail page. The caller supplies the data with setRoomList and an optional tracking
 * prefix with setTrackPrefix. onExtendBindView turns the adapter position into a data position,
 * then fills the row with bindRankNumber followed by bindRoomData. The list and prefix are only
 * read at bind or click time, so changes take effect on the next redraw.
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
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FamilyRankAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Null means no rows. Once set, the list is read by data position on every bind.
     */
    private FamilyRoomListResult roomList;
    /**
     * Stays null until setTrackPrefix is called, and null or empty turns off click tracking.
     */
    private String trackPrefix;

    public FamilyRankAdapter(Context context, Enums.StarRankType rankType, String trackPrefix) {
        this.context = context;
    }

    @Override
    public int getAdapterItemCount() {
        if (roomList == null) {
            return 0;
        }
        return roomList.getDataList().size();
    }

    public void setTrackPrefix(String trackPrefix){
        this.trackPrefix = trackPrefix;
    }

    /**
     * Only stores the list. The caller must trigger a redraw.
     */
    public void setRoomList(FamilyRoomListResult roomList) {
        this.roomList = roomList;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int i) {
        // i is the adapter position. getDataPosition from the base class gives the index into
        // roomList, and this index is used for both the rank and the tracking id.
        final int position = getDataPosition(i);
        final FamilyRoom room = roomList.getDataList().get(position);
        RankViewHolder rankHolder = (RankViewHolder) holder;

        bindRankNumber(position, rankHolder);

        bindRoomData(rankHolder, room, position);

    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The declared type makes the instanceof test true for a non-null inflater, so the
        // monitored inflate is the path taken. Passing false keeps RecyclerView in charge of
        // attaching the row.
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.star_rank_list_item, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.star_rank_list_item, parent, false);
        return new RankViewHolder(view);
    }

    /**
     * Turns the 0-based position into a 1-based rank and pads ranks below 10. Position 0 shows
     * "01", position 9 shows "10", and position 11 shows "12". Only rank 1 shows the top divider.
     */
    private void bindRankNumber(int position, RankViewHolder holder) {
        position += 1;
        String indexString = position + "";
        if (position < 10) {
            indexString = "0"+position;
        }
        holder.indexText.setText(indexString);
        if (position == 1) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        //更改index文字颜色
        if ((position - 1) == 0) {
            // The first three places each get their own colour and all later ranks share a fourth.
            // In each colour, the leading 33 is the alpha byte.
            holder.indexText.setTextColor(Color.parseColor("#33ffad27"));
        } else if ((position - 1) == 1) {
            holder.indexText.setTextColor(Color.parseColor("#33bcbcbc"));
        } else if ((position - 1) == 2) {
            holder.indexText.setTextColor(Color.parseColor("#33a67447"));
        } else {
            holder.indexText.setTextColor(Color.parseColor("#33abb3cb"));
        }
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    private void bindRoomData(final RankViewHolder holder, final FamilyRoom room, final int position) {

        ImageUtils.requestImage(holder.headImage, room.getFamily_pic(), DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        holder.nameText.setText(room.getFamilyName());

        holder.levelText.setText(room.getBadgeName());
        holder.levelText.setTextSize(14);
        // weekSupport 1 selects the yellow text and the week-support background. Any other value
        // uses the default badge style.
        holder.levelText.setTextColor(Color.parseColor(room.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
        holder.levelText.setBackgroundResource(room.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
        holder.levelText.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, FamilyRankAdapter.class);
                // The tracking id is the prefix, the letter l, and the 0-based data position
                // formatted with the pattern 000. The family id is passed as extra data.
                if(!StringUtils.isEmpty(trackPrefix)) {
                    String posId = StringUtils.formatNumber("000",position);
                    String trackId = trackPrefix + "l"+posId;
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, trackId,room.getId());
                }
                Intent intent = new Intent(context, FamilyDetailsActivity.class);

                // FamilyDetailsActivity receives the family id, name, leader name, badge name and
                // picture under these keys.
                intent.putExtra("family_id", room.getId());
                intent.putExtra("family_name", room.getFamilyName());
                intent.putExtra("family_leader_name", room.getLeader_name());
                intent.putExtra("family_badge_name",room.getBadgeName());
                intent.putExtra("family_badge_pic",room.getFamily_pic());
                context.startActivity(intent);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Looks up the row's views once so that binding a recycled row does no findViewById calls.
     */
    private class RankViewHolder extends UltimateRecyclerviewViewHolder {
        private DinNumTextView indexText;
        private ImageView headImage;
        private TextView levelText;
        private TextView nameText;
        private View topDivider;

        public RankViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.rank_item_top);
            indexText = (DinNumTextView) itemView.findViewById(R.id.index_tv);
            headImage = (ImageView) itemView.findViewById(R.id.star_rank_head);
            levelText = (TextView) itemView.findViewById(R.id.star_rank_level);
            nameText = (TextView) itemView.findViewById(R.id.star_rank_name);
        }
    }
}
