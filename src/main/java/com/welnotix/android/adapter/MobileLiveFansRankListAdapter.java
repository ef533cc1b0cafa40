/*
 * Binds a live room's ranking list into RecyclerView rows, and always appends a footer row after a
 * non-empty list. setRankResult supplies the entries, while the other setters change how rows
 * look. limited with rankLimit, and showRank and visible, hide the value text or the rank badge.
 * intimacyMode and guardMode change the value label and level icon, and guardMode also turns
 * entries with id 3 or -1 into a label row or an empty placeholder. onExtendBindView picks each
 * row's form from its entry, then applyRankBadge draws the top-three icons or NO. text and
 * bindRankItem fills the content and click handler.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 直播中粉丝/排行榜列表适配器
 */

@Instrumented
public class MobileLiveFansRankListAdapter extends BaseRecyclerViewAdapter {

    private Context mContext;

    /**
     * Formatted into the label row's online text. It is read only when a label row is bound.
     */
    private int onlineCount;
    /**
     * Entries to show, indexed by data position in every bind method. While null, the adapter
     * reports zero items.
     */
    private RankSpendResult rankResult;

    /**
     * When true, rows at data position rankLimit or beyond hide both the value text and the rank
     * badge.
     */
    private boolean limited = false;
    /**
     * Controls only the value text. The rank badge follows visible instead.
     */
    private boolean showRank = true;
    /**
     * Controls only the rank badge and avatar border, not the value text.
     */
    private boolean visible = true;
    /**
     * Checked before guardMode in bindRankItem, so when both are set the row shows the intimacy
     * value and the group level icon.
     */
    private boolean intimacyMode = false;
    private boolean guardMode = false;
    /**
     * Passed to the love-group level icon in intimacy mode.
     */
    private String rankTag = "";

    /**
     * Prefix for click-tracking tags. When null or empty, no tracking event is recorded.
     */
    private String trackKey;

    public MobileLiveFansRankListAdapter(Context context) {
        mContext = context;
    }

    private void bindRankItem(int position, ViewHolder viewHolder) {
        final RankSpendResult.Data data = rankResult.getDataList().get(position);

        ImageUtils.requestImage(viewHolder.headImage, data.getPicUrl(), R.drawable.default_user_bg);
        viewHolder.nameText.setText(data.getNickName());

        // Hidden past the limit or when ranks are switched off. For example, with limited true and
        // rankLimit 10, position 10 (the eleventh entry) shows no value.
        if ((limited && (position >= rankLimit)) || !showRank) {
            viewHolder.coinText.setVisibility(View.GONE);
        } else {
            viewHolder.coinText.setVisibility(View.VISIBLE);
            if(intimacyMode) {
                // Intimacy mode shows getOther() as is. The other two modes format the coin spend
                // and add a guard or star money suffix.
                viewHolder.coinText.setText(data.getOther() + " 亲密值");
            } else if(guardMode) {
                viewHolder.coinText.setText(StringUtils.formatNumber(data.getCoinSpend()) + " 守护值");
            } else {
                viewHolder.coinText.setText(StringUtils.formatNumber(data.getCoinSpend()) + " " + mContext.getString(R.string.star_money));
            }
        }
        if(intimacyMode) {
            // Intimacy mode draws the group level from spendRank with rankTag. Otherwise the level
            // comes from total coin spend, drawn 14 dp wide.
            LevelSpanUtils.setLoveGroupLevelIcon(mContext, viewHolder.levelText, data.getSpendRank(), DisplayUtils.dp2px(14), 8, rankTag);
        } else {
            final long coinSpend = data.getFinance().getCoinSpendTotal();
            final long level = LevelUtils.getUserLevelInfo(coinSpend).getLevel();
            final int levelWidth = DisplayUtils.dp2px(14);
            LevelSpanUtils.setUserLevelSpan(mContext, viewHolder.levelText, (int) level, levelWidth, 10);
        }

        viewHolder.vipIcon.setVisibility(data.getVipType() == VipType.NONE ? View.GONE : View.VISIBLE);

        // Reset first because holders are recycled, so a row without a badge does not keep the
        // previous entry's badge. weekSupport 1 picks the gold style.
        viewHolder.familyText.setVisibility(View.GONE);
        if (data.getFamily() != null) {
            Family family = data.getFamily();
            if (!StringUtils.isEmpty(family.getBadgeName())) {
                viewHolder.familyText.setText(family.getBadgeName());
                viewHolder.familyText.setTextColor(Color.parseColor(family.getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
                viewHolder.familyText.setBackgroundResource(family.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
                viewHolder.familyText.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveFansRankListAdapter.class);
                // The tag is the key, the letter l and the data index formatted with the "000"
                // pattern, sent with the entry id.
                if (!StringUtils.isEmpty(trackKey)) {
                    final String statsKey = StringUtils.formatNumber("000", position);
                    final String statsTag = trackKey + "l" + statsKey;
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, statsTag, data.getId());
                }

                // Only entries with a positive id open the dialog. The dialog takes an
                // Audience.User, so one is built from the entry's fields.
                if (data.getId() > 0) {
                    Audience.User user = new Audience.User();
                    user.setId(data.getId());
                    user.setNickName(data.getNickName());
                    user.setVip(data.getVip());
                    user.setType(data.getType());
                    user.setFinance(data.getFinance());
                    user.setPicUrl(data.getPicUrl());
                    user.setBroker(data.getBroker());

                    new UserInfoDialogNew(mContext).showOperatePanel(user);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void applyRankBadge(int position, ViewHolder vh) {
        // Badge and border are cleared for limited or hidden rows. The NO. branch also resets the
        // border to 0, since a recycled avatar may still carry a top-three border.
        if ((limited && (position >= rankLimit)) || !visible) {
            vh.rankIcon.setVisibility(View.GONE);
            vh.rankNumberText.setVisibility(View.GONE);
            vh.headImage.setBorderWidth(0);
        } else {
            // Positions 0, 1 and 2 get their own icon and border color. The first entry's values
            // are the default, overridden for positions 1 and 2.
            if (position < 3) {
                int resId = R.drawable.rank_group1;
                int borderColor = 0xffffe128;
                if (1 == position) {
                    resId = R.drawable.rank_group2;
                    borderColor = 0xff2e63c5;
                } else if (2 == position) {
                    resId = R.drawable.rank_group3;
                    borderColor = 0xff93c244;
                }

                vh.rankIcon.setImageResource(resId);
                vh.rankIcon.setVisibility(View.VISIBLE);
                vh.rankNumberText.setVisibility(View.GONE);

                vh.headImage.setBorderWidth(DisplayUtils.dp2px(2));
                vh.headImage.setBorderColor(ColorStateList.valueOf(borderColor));
            } else {
                // Positions 3 and up show a one-based number; for example, position 4 shows NO.5.
                vh.rankNumberText.setText(("NO." + (position + 1)));
                vh.rankNumberText.setVisibility(View.VISIBLE);
                vh.rankIcon.setVisibility(View.GONE);

                vh.headImage.setBorderWidth(0);
            }
        }

    }

    public void setOnlineCount(int count) {
        onlineCount = count;
    }

    public void setRankResult(RankSpendResult rankSpendResult) {
        rankResult = rankSpendResult;
    }

    /**
     * Works together with rankLimit, which defaults to 0. With that default, every row is past the
     * limit.
     */
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public void setGuardMode(boolean guardMode) {
        this.guardMode = guardMode;
    }

    /**
     * One layout carries the normal content, the label text, the guard placeholder and the guard
     * background. onExtendBindView toggles which of these parts are visible.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View realContentLayout;
        private View guardEmptyItem;
        private TextView rankNumberText;
        private TextView audienceNumText;
        private ImageView rankIcon;
        private RoundImageView headImage;
        private TextView levelText;
        private TextView nameText;
        private TextView coinText;
        private ImageView vipIcon;
        private TextView familyText;
        private View bottomGap;
        private ImageView guardBg;

        public ViewHolder(View itemView) {
            super(itemView);

            realContentLayout = itemView.findViewById(R.id.real_content_layout);
            guardEmptyItem = itemView.findViewById(R.id.guard_empty_item);
            rankNumberText = (TextView) itemView.findViewById(R.id.no_text);
            audienceNumText = (TextView) itemView.findViewById(R.id.all_audiance_num);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon);
            headImage = (RoundImageView) itemView.findViewById(R.id.star_rank_head);
            levelText = (TextView) itemView.findViewById(R.id.user_rank_level);
            nameText = (TextView) itemView.findViewById(R.id.star_rank_name);
            coinText = (TextView) itemView.findViewById(R.id.star_coin);
            vipIcon = (ImageView) itemView.findViewById(R.id.user_vip_view);
            familyText = (TextView) itemView.findViewById(R.id.star_family_text);
            bottomGap = itemView.findViewById(R.id.bottom_gap);
            guardBg = (ImageView) itemView.findViewById(R.id.guard_bg);
        }
    }

    @Override
    public int getAdapterItemCount() {
        int size = 0;

        // Null or empty results give 0 rows. Otherwise one slot after the entries holds the
        // footer; for example, 10 entries give 11.
        if (rankResult != null && rankResult.getDataList().size() > 0) {
            size = rankResult.getDataList().size() + 1;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the base class type, so positions not matched below keep it.
        int type = super.getItemViewType(position);

        // With a header, positions 1 to the entry count are entries and the next position is the
        // footer. Unlike the audience list, this footer is never turned into an entry row.
        if (customHeaderView != null) {
            if (rankResult == null) {
                return type;
            }

            if (position > 0 && position < getAdapterItemCount()) {
                type = 6;
            } else if (position > 0 && position == getAdapterItemCount()) {
                type = 7;
            }
        } else {
            if (rankResult == null) {
                return type;
            }
            // Without a header, for 10 entries the count is 11: positions 0 to 9 are entries and
            // position 10 is the footer.
            if (position < getAdapterItemCount() - 1) {
                type = 6;
            } else if (position == getAdapterItemCount() - 1) {
                type = 7;
            }
        }

        return type;
    }

    public void setIntimacyMode(boolean intimacyMode){
        this.intimacyMode = intimacyMode;
    }

    public void setRankTag(String rankTag) {
        this.rankTag = rankTag;
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Read only while limited is true.
     */
    private int rankLimit;

    public void setRankLimit(int rankLimit) {
        this.rankLimit = rankLimit;
    }

    /**
     * The footer binds no data and only shows its inflated layout.
     */
    private class FooterHolder extends UltimateRecyclerviewViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 6) {
            // Converted index into the entry list. It is used to fetch the entry and to choose its
            // badge and background.
            final int dataPosition = getDataPosition(position);
            final RankSpendResult.Data data = rankResult.getDataList().get(dataPosition);
            if(guardMode) {
                // In guard mode, an entry with id 3 becomes the label row showing onlineCount, and
                // an entry with id -1 becomes the empty guard placeholder. Neither goes through
                // bindRankItem.
                if(data.getId() == 3) {
                    ((ViewHolder)holder).audienceNumText.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).realContentLayout.setVisibility(View.GONE);
                    ((ViewHolder)holder).guardEmptyItem.setVisibility(View.GONE);
                    ((ViewHolder)holder).bottomGap.setVisibility(View.GONE);
                    ((ViewHolder)holder).audienceNumText.setText("锦衣卫（" + StringUtils.formatNumber(onlineCount) + " 人）");
                } else if(data.getId() == -1){
                    ((ViewHolder)holder).audienceNumText.setVisibility(View.GONE);
                    ((ViewHolder)holder).guardEmptyItem.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).bottomGap.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).realContentLayout.setVisibility(View.GONE);
                } else {
                    ((ViewHolder)holder).audienceNumText.setVisibility(View.GONE);
                    ((ViewHolder)holder).guardEmptyItem.setVisibility(View.GONE);
                    ((ViewHolder)holder).bottomGap.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).realContentLayout.setVisibility(View.VISIBLE);
                    // Regular guard entries get the badge and, at data positions 0 to 3, one of
                    // four backgrounds. Later positions clear the background with resource 0, so
                    // recycled rows lose it.
                    applyRankBadge(dataPosition, ((ViewHolder)holder));
                    if(dataPosition == 0) {
                        ((ViewHolder)holder).guardBg.setBackgroundResource(R.drawable.live_shouhu_bg_1);
                    } else if(dataPosition == 1) {
                        ((ViewHolder)holder).guardBg.setBackgroundResource(R.drawable.live_shouhu_bg_2);
                    } else if(dataPosition == 2) {
                        ((ViewHolder)holder).guardBg.setBackgroundResource(R.drawable.live_shouhu_bg_3);
                    } else if(dataPosition == 3) {
                        ((ViewHolder)holder).guardBg.setBackgroundResource(R.drawable.live_shouhu_bg_4);
                    } else {
                        ((ViewHolder)holder).guardBg.setBackgroundResource(0);
                    }
                    bindRankItem(dataPosition, (ViewHolder) holder);
                }
            } else {
                // Outside guard mode, only an entry with id 1 becomes the label row with the
                // all-online count. Every other entry is a regular row.
                if (data.getId() == 1) {
                    ((ViewHolder) holder).audienceNumText.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).realContentLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).bottomGap.setVisibility(View.GONE);
                    ((ViewHolder) holder).audienceNumText.setText("全部在线（" + StringUtils.formatNumber(onlineCount) + " 人）");
                } else {
                    ((ViewHolder) holder).audienceNumText.setVisibility(View.GONE);
                    ((ViewHolder) holder).realContentLayout.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).bottomGap.setVisibility(View.VISIBLE);
                    applyRankBadge(dataPosition, ((ViewHolder) holder));
                    bindRankItem(dataPosition, (ViewHolder) holder);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View item = null;
        // Type 6 inflates the rank row layout used for every entry form, and type 7 the footer.
        if (viewType == 6) {
            item = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.mobile_live_fans_rank_list_item, parent, false);
            holder = new ViewHolder(item);
        } else if (viewType == 7) {
            item = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.live_rank_list_footer, parent, false);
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
