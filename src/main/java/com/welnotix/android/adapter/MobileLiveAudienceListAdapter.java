/*
 * Binds a live room's audience list into RecyclerView rows. Each user becomes a row with avatar,
 * family badge, name, shown id, VIP and number icons, and level. A trailing footer row shows how
 * many visitors are not in the list. setData stores the result and the allLoaded flag, and
 * getAdapterItemCount and getItemViewType work out from them how many rows there are and which
 * position is the footer. onExtendCreateView and onExtendBindView then dispatch on view type 6
 * (user) or 7 (footer). Tapping a row records a click under the screen tag and opens that user's
 * info panel.
 */
package com.welnotix.android.adapter;

import android.content.Context;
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
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 直播中房间观众列表适配器
 */

@Instrumented
public class MobileLiveAudienceListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used to draw level spans and to build the user info dialog opened on row clicks.
     */
    private Context mContext;

    /**
     * Current audience data. While null, the adapter reports zero items and keeps the base view
     * type for every position.
     */
    private AudienceListResult audienceResult;

    /**
     * Prefix for click-tracking tags. When null or empty, a click still opens the dialog but
     * records no tracking event.
     */
    private String mSourceTag;

    /**
     * When true, no footer slot is added, so the last position stays a user row (type 6) instead
     * of the footer (type 7).
     */
    private boolean allLoaded;

    public MobileLiveAudienceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The tag each row's click is tracked under.
     */
    public void setScreenUrl(String screenUrl) {
        mSourceTag = screenUrl;
    }

    /**
     * The admin list is loaded whole, with no visitor footer; the audience list pages on.
     */
    public void setData(AudienceListResult result, boolean allLoaded) {
        // Both fields are only assigned here. Nothing here notifies the RecyclerView, so the list
        // on screen changes only once it is refreshed.
        audienceResult = result;
        this.allLoaded = allLoaded;
    }

    private void bindFooter(FooterHolder footerHolder) {
        // With no result, the footer text keeps whatever it showed before.
        if (audienceResult != null) {
            // Visitors are the total count minus the real-user count. For example, count 500 and
            // realCount 320 give 180, which is formatted into the room_visitor_count string.
            long visitorCount = audienceResult.getData().getCount() - audienceResult.getData().getRealCount();
            String visitorsStr = String.format(BaseApplication.getApplication().getString(R.string.room_visitor_count), StringUtils.formatNumber(visitorCount));
            // The text is hidden for an empty user list. getAdapterItemCount already yields no
            // rows at all in that case.
            if (audienceResult.getData().getUsers().size() > 0) {
                footerHolder.visitorCountText.setText(visitorsStr);
                footerHolder.visitorCountText.setVisibility(View.VISIBLE);
            } else {
                footerHolder.visitorCountText.setVisibility(View.GONE);
            }
        }
    }


    private void bindUser(int position, ViewHolder viewHolder) {

        // position is already a data index from getDataPosition, so it indexes the user list
        // directly.
        final Audience.User user = audienceResult.getData().getUsers().get(position);
        ImageUtils.requestImage(viewHolder.headImage, user.getPicUrl(), R.drawable.default_user_bg);

        // Hidden first because holders are recycled. A row whose user has no family, or an empty
        // badge name, must not keep the previous user's badge.
        viewHolder.familyText.setVisibility(View.GONE);
        if (user.getFamily() != null) {
            Family family = user.getFamily();
            if (!StringUtils.isEmpty(family.getBadgeName())) {
                viewHolder.familyText.setText(family.getBadgeName());
                // A weekSupport of 1 gives the gold text and the week-support background. Any
                // other value gives the grey text and the plain badge background.
                viewHolder.familyText.setTextColor(Color.parseColor(family.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
                viewHolder.familyText.setBackgroundResource(family.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
                viewHolder.familyText.setVisibility(View.VISIBLE);
            }
        }

        // A cute number counts only if it is positive and differs from the id. For example, id
        // 1000 with cuteNum 888 shows （888） and the icon, while cuteNum 0 or 1000 shows （1000）
        // without it.
        final boolean hasCuteNum = (user.getCuteNum() > 0 && user.getCuteNum() != user.getId());
        viewHolder.nameText.setText(user.getNickName());
        final long displayId = hasCuteNum ? user.getCuteNum() : user.getId();
        viewHolder.idText.setText(String.format("（%s）", displayId));
        viewHolder.vipIcon.setVisibility(user.getVipType() == VipType.NONE ? View.GONE : View.VISIBLE);
        viewHolder.cuteNumIcon.setVisibility(hasCuteNum ? View.VISIBLE : View.GONE);

        final long coinSpend = user.getFinance().getCoinSpendTotal();
        // The level is looked up from the user's total coin spend, then cast to int for the span,
        // which is drawn 14 dp wide.
        final long level = LevelUtils.getUserLevelInfo(coinSpend).getLevel();
        final int levelWidth = DisplayUtils.dp2px(14);
        LevelSpanUtils.setUserLevelSpan(mContext, viewHolder.levelText, (int) level, levelWidth, 10);
        viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveAudienceListAdapter.class);
                // The tag is the source tag, the letter l, then the row's data index formatted
                // with the "000" pattern. It is sent together with the user id.
                if (!StringUtils.isEmpty(mSourceTag)) {
                    final String statsKey = StringUtils.formatNumber("000", position);
                    final String statsTag = mSourceTag + "l" + statsKey;
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, statsTag, user.getId());
                }

                new UserInfoDialogNew(mContext).showOperatePanel(user);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Returns 0 when there is no result, no user list or an empty list, so neither rows nor
        // footer appear. Otherwise one footer slot is added unless allLoaded: for example, 20
        // users give 21, or 20 when allLoaded.
        int size = 0;

        if (audienceResult != null && audienceResult.getData().getUsers() != null) {
            if (audienceResult.getData().getUsers().size() > 0)
                size = allLoaded ? audienceResult.getData().getUsers().size() : (audienceResult.getData().getUsers().size() + 1);
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the base class type, so positions not matched below, such as position 0
        // under a header, keep it.
        int type = super.getItemViewType(position);

        // With a header, rows shift by one. For 20 users without allLoaded the count is 21,
        // positions 1 to 20 are users and position 21 is the footer.
        if (customHeaderView != null) {
            if (audienceResult == null || audienceResult.getData().getUsers() == null) {
                return type;
            }

            if (position > 0 && position < getAdapterItemCount()) {
                type = 6;
            } else if (position > 0 && position == getAdapterItemCount()) {
                type = allLoaded ? 6 : 7;
            }
        } else {
            if (audienceResult == null || audienceResult.getData().getUsers() == null) {
                return type;
            }
            // Without a header, for a count of 21, positions 0 to 19 are users and position 20 is
            // the footer, or a user when allLoaded.
            if (position < getAdapterItemCount() - 1) {
                type = 6;
            } else if (position == getAdapterItemCount() - 1) {
                type = allLoaded ? 6 : 7;
            }
        }

        return type;
    }

    private class FooterHolder extends UltimateRecyclerviewViewHolder {

        private TextView visitorCountText;

        public FooterHolder(View itemView) {
            super(itemView);
            visitorCountText = (TextView) itemView.findViewById(R.id.visitor_count);
        }
    }

    /**
     * Holds one audience row's views. itemRoot is the whole row and receives the click listener.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {

        private View itemRoot;

        private ImageView headImage;

        private TextView levelText;

        private TextView familyText;

        private TextView nameText;

        private TextView idText;

        private ImageView vipIcon;

        private ImageView cuteNumIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;

            headImage = (ImageView) itemView.findViewById(R.id.star_rank_head);
            levelText = (TextView) itemView.findViewById(R.id.user_rank_level);
            familyText = (TextView) itemView.findViewById(R.id.star_family_text);
            nameText = (TextView) itemView.findViewById(R.id.star_rank_name);
            idText = (TextView) itemView.findViewById(R.id.star_rank_id);
            vipIcon = (ImageView) itemView.findViewById(R.id.user_vip_view);
            cuteNumIcon = (ImageView) itemView.findViewById(R.id.user_cute_num);
        }
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Type 6 binds a user at the converted data index, and type 7 fills in the visitor footer.
        if (getItemViewType(position) == 6) {
            bindUser(getDataPosition(position), (ViewHolder) holder);
        } else if (getItemViewType(position) == 7) {
            bindFooter((FooterHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View item = null;

        // The view type picks the layout: 6 the audience row, 7 the visitor footer.
        if (viewType == 6) {
            item = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.mobile_live_audience_list_item, parent, false);
            holder = new ViewHolder(item);
        } else if (viewType == 7) {
            item = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.mobile_live_audience_list_footer, parent, false);
            holder = new FooterHolder(item);
        }

        return holder;
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every position, of any type, is reported as a full item.
        return true;
    }

}
