/*
 * Shows a list of HistoryWonderGift entries in a RecyclerView, one row per entry: the gift's icon,
 * name and date, then three star slots and three fan slots. setResult stores the result, dropping
 * its head entry when that entry has neither star2 nor star. getDataSize and onBindViewHolder both
 * read that stored list, so no row binds until setResult has run. onBindViewHolder turns an
 * adapter position into a list index, skipping a header, and bindItem fills the gift, star and fan
 * rows in turn. Each slot falls back to the entry's generic star or fan when its own tier field is
 * null, is made invisible when both are null, and on tap opens a star room through ShowUtils or
 * UserZoneActivity for a fan.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.cloudapi.data.HistoryWonderGift;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.HistoryWonderGiftResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads headerView from BaseRecyclerViewAdapter to decide whether adapter position 0 is a header
 * rather than a data row.
 */
public class WonderGiftStarAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used for colors, strings and starting activities; the click listeners set during binding
     * hold on to it.
     */
    Context context;
    /**
     * Null until setResult is called, and while null getDataSize reports 0.
     */
    private HistoryWonderGiftResult result;

    public WonderGiftStarAdapter(Context context) {
        this.context = context;
    }

    /**
     * A non-null result must return a non-null data list, since its size is read without a check.
     * An empty list is stored as is, and only the first entry is ever inspected here.
     */
    public void setResult(HistoryWonderGiftResult result) {

        if (result != null && result.getDataList().size() > 0) {
            HistoryWonderGift giftData = result.getDataList().get(0);
            HistoryWonderGift.WonderStar star = giftData.getStar2();
            if (star == null) {
                star = giftData.getStar();
            }

            // Only star2 and star decide removal, so a head entry with just star3 or star4 set is
            // still dropped. Entries after the first are kept even with no stars; their star slots
            // are then made invisible.
            if (star == null) {
                result.getDataList().remove(0);
            }
        }

        this.result = result;
    }

    @Override
    public int getDataSize() {
        // The same list bounds onBindViewHolder's range checks, so both must agree on which list
        // is current.
        return result != null ? result.getDataList().size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row because viewType is ignored. Passing parent with
        // attachToRoot false lets the inflated view use the parent's layout params without being
        // added to it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wonder_rank_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: with a header and three entries, positions 1 to 3 bind list indexes 0 to 2,
        // while position 0 and positions of 4 or more fall into the empty branches. Without a
        // header, positions 0 to 2 bind and 3 onward are skipped.
        if (position >= getItemCount()) {
            return;
        } else if (headerView != null && position > getDataSize()) {
            // do nothing
        } else if (headerView == null && position >= getDataSize()) {
            // do nothing
        } else if (headerView != null && position <= 0) {
            // do nothing
        } else {
            // Out-of-range and header positions are left unbound; otherwise the adapter position,
            // less one when a header is shown, is used as the list index.
            HistoryWonderGift it = result.getDataList().get(headerView != null ? position - 1 : position);
            // onCreateViewHolder here builds only ViewHolder, which this cast relies on.
            bindItem((ViewHolder) holder, it);
        }
    }

    /**
     * The star and fan binders set each slot's visibility and click listener on every call, so a
     * recycled holder does not keep an earlier entry's slots or taps there.
     */
    private void bindItem(ViewHolder holder, HistoryWonderGift it) {
        bindGiftRow(holder, it);
        bindStarRow(holder, it);
        bindFanRow(holder, it);
    }

    private void bindGiftRow(ViewHolder holder, HistoryWonderGift it) {
        // 48 dp is converted to pixels and used as both request width and height; the star and fan
        // heads use 42 dp instead.
        int imageSize = DisplayUtils.dp2px(48);
        GiftListResult.Gift gift = it.getGift();
        if (gift != null) {
            ImageUtils.requestImage(holder.giftIcon, gift.getPicUrl(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.giftName.setText("奇迹礼物:" + gift.getName());
        }
        // The entry id is read as a date in yyyyMMdd form. An eight-digit id YYYYMMDD is parsed,
        // then the same formatter is switched to yyyy-MM-dd and prints YYYY-MM-DD.
        String time = it.getId();

        if (time != null) {
            // A fresh formatter on each bind keeps its state local to this call, which matters
            // because applyPattern changes the instance between parsing and formatting.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                Date mDate = simpleDateFormat.parse(time);
                simpleDateFormat.applyPattern("yyyy-MM-dd");
                time = simpleDateFormat.format(mDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.giftDate.setText(time);
    }

    /**
     * Slots 1, 2 and 3 read star2, star3 and star4, each falling back to star. Example: with only
     * star set, the same star fills all three slots; with star3 and star set, slot 2 shows star3
     * and slots 1 and 3 show star.
     */
    private void bindStarRow(ViewHolder holder, HistoryWonderGift it) {
        int imageSize = DisplayUtils.dp2px(42);
        HistoryWonderGift.WonderStar queenStar = it.getStar2();
        if (it.getGift() != null) {
            it.getGift().getCoinPrice();
        }
        if (queenStar == null) {
            queenStar = it.getStar();
        }
        // Label text, tag icon and border color are set on each bind because the three slots share
        // one layout and differ only in these values.
        if (queenStar != null) {
            holder.starLayout1.setVisibility(View.VISIBLE);
            holder.level1Text.setText(R.string.level1_star);
            holder.star1HeadTag.setImageResource(R.drawable.level1_star);
            holder.star1Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.rank_text_color_ff)));
            ImageUtils.requestImage(holder.star1Head, queenStar.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.star1Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.color_wonder_queen_level)));
            holder.star1Name.setText(queenStar.getNickName());
            holder.star1GiftCount.setText(context.getString(R.string.gift_week_star_recv, "" + queenStar.getCount()));
            // Star levels come from the bean-count total through getStarLevelInfo, while fan levels
            // use the coin-spend total through getUserLevelInfo. The level stays 0 when finance is
            // null.
            long level = 0;
            if (queenStar.getFinance() != null) {
                level = LevelUtils.getStarLevelInfo(queenStar.getFinance().getBeanCountTotal()).getLevel();
            }
            // The long level is narrowed to int for the icon helper; a star with no finance is
            // shown at level 0.
            LevelSpanUtils.INSTANCE.setStarLevelIcon(context, holder.star1Level, (int) level, DisplayUtils.dp2px(14), 10);
            setLiveFlag(queenStar, holder.star1LiveFlag);
            // The anonymous listener needs an effectively final variable, and queenStar is
            // reassigned above, so it gets a final copy. Replacing the listener on each bind makes
            // a recycled row open the star it now shows.
            final HistoryWonderGift.WonderStar star = queenStar;
            holder.starLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The level is worked out again at tap time from the same bean-count total,
                    // with 0 standing in when finance is null, so it matches the level shown in
                    // the row.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getId(),
                            star.getId(), star.getPic(), "", star.getNickName(), 0, 0, "", 0,
                            (int) LevelUtils.getStarLevelInfo(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0).getLevel(), star.getFollowers(), 0, star.getLiveType(), star.getFinance());
                    ShowUtils.a(context, starRoomInfo);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the other two slots stay in
            // their places.
            holder.starLayout1.setVisibility(View.INVISIBLE);
        }

        // Slot 2 reads star3 first, with the same fallback to star and the same visibility, level
        // and tap handling as slot 1.
        HistoryWonderGift.WonderStar diamondStar = it.getStar3();
        if (diamondStar == null) {
            diamondStar = it.getStar();
        }
        if (diamondStar != null) {
            holder.starLayout2.setVisibility(View.VISIBLE);
            holder.level2Text.setText(R.string.level2_star);
            holder.star2HeadTag.setImageResource(R.drawable.level2_star);
            holder.star2Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.rank_text_color_dd)));
            ImageUtils.requestImage(holder.star2Head, diamondStar.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.star2Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.color_wonder_diamond_level)));
            holder.star2Name.setText(diamondStar.getNickName());
            holder.star2GiftCount.setText(context.getString(R.string.gift_week_star_recv, "" + diamondStar.getCount()));
            long level = 0;
            if (diamondStar.getFinance() != null) {
                level = LevelUtils.getStarLevelInfo(diamondStar.getFinance().getBeanCountTotal()).getLevel();
            }
            LevelSpanUtils.INSTANCE.setStarLevelIcon(context, holder.star2Level, (int) level, DisplayUtils.dp2px(14), 10);
            setLiveFlag(diamondStar, holder.star2LiveFlag);
            final HistoryWonderGift.WonderStar star = diamondStar;
            holder.starLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getId(),
                            star.getId(), star.getPic(), "", star.getNickName(), 0, 0, "", 0,
                            (int) LevelUtils.getStarLevelInfo(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0).getLevel(), star.getFollowers(), 0, star.getLiveType(), star.getFinance());
                    ShowUtils.a(context, starRoomInfo);
                }
            });
        } else {
            holder.starLayout2.setVisibility(View.INVISIBLE);
        }

        // Slot 3 reads star4 first, again falling back to star.
        HistoryWonderGift.WonderStar godStar = it.getStar4();
        if (godStar == null) {
            godStar = it.getStar();
        }
        if (godStar != null) {
            holder.starLayout3.setVisibility(View.VISIBLE);
            holder.level3Text.setText(R.string.level3_star);
            holder.star3HeadTag.setImageResource(R.drawable.level3_star);
            holder.star3Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.rank_text_color_99)));
            ImageUtils.requestImage(holder.star3Head, godStar.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.star3Head.setBorderColor(ColorStateList.valueOf(context.getResources().getColor(R.color.color_wonder_star_level)));
            holder.star3Name.setText(godStar.getNickName());
            holder.star3GiftCount.setText(context.getString(R.string.gift_week_star_recv, "" + godStar.getCount()));
            long level = 0;
            if (godStar.getFinance() != null) {
                level = LevelUtils.getStarLevelInfo(godStar.getFinance().getBeanCountTotal()).getLevel();
            }
            LevelSpanUtils.INSTANCE.setStarLevelIcon(context, holder.star3Level, (int) level, DisplayUtils.dp2px(14), 10);
            setLiveFlag(godStar, holder.star3LiveFlag);
            final HistoryWonderGift.WonderStar star = godStar;
            holder.starLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getId(),
                            star.getId(), star.getPic(), "", star.getNickName(), 0, 0, "", 0,
                            (int) LevelUtils.getStarLevelInfo(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0).getLevel(), star.getFollowers(), 0, star.getLiveType(), star.getFinance());
                    ShowUtils.a(context, starRoomInfo);
                }
            });
        } else {
            holder.starLayout3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for every star slot despite the parameter name. INVISIBLE keeps the flag's space, so
     * the name and count do not shift when a star goes offline.
     */
    private void setLiveFlag(HistoryWonderGift.WonderStar diamondStar, View starLiveFlag) {
        if (diamondStar.isLive()) {
            starLiveFlag.setVisibility(View.VISIBLE);
        } else {
            starLiveFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fan slots 1, 2 and 3 read fan2, fan3 and fan4, each falling back to fan, the same way the
     * star row does. A slot with neither is made invisible and keeps its space.
     */
    private void bindFanRow(ViewHolder holder, HistoryWonderGift it) {
        int imageSize = DisplayUtils.dp2px(42);
        HistoryWonderGift.WonderFan teaCaptionFan = it.getFan2();

        if (it.getGift() != null) {
            it.getGift().getCoinPrice();
        }
        if (teaCaptionFan == null) {
            teaCaptionFan = it.getFan();
        }
        if (teaCaptionFan != null) {
            holder.userLayout1.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(holder.user1Head, teaCaptionFan.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.user1Name.setText(teaCaptionFan.getNickName());
            // The text is the contribution string, the raw count, then a fixed suffix literal,
            // joined with no separator.
            holder.user1GiftCount.setText(context.getString(R.string.contribution) + teaCaptionFan.getCount() + "个");
            long level = 0;
            if (teaCaptionFan.getFinance() != null) {
                // Fan levels come from the coin-spend total, not the bean-count total used for
                // stars; without finance the level stays 0.
                level = LevelUtils.getUserLevelInfo(teaCaptionFan.getFinance().getCoinSpendTotal()).getLevel();
            }
            // setLevelSpan also pins the badge's bottom edge to the name view's bottom in the same
            // call.
            setLevelSpan(holder.user1Level, holder.user1Name, (int) level);

            final HistoryWonderGift.WonderFan fan = teaCaptionFan;
            holder.userLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras use plain string keys, so renaming one changes what the started
                    // activity receives for that fan.
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("from_user_name", fan.getNickName());
                    intent.putExtra("from_user_id", fan.getId());
                    intent.putExtra("from_user_pic_url", fan.getPic());

                    context.startActivity(intent);
                }
            });
        } else {
            holder.userLayout1.setVisibility(View.INVISIBLE);
        }
        // Slot 2 reads fan3 first, then fan, with the same binding and tap handling as slot 1.
        HistoryWonderGift.WonderFan riceFan = it.getFan3();
        if (riceFan == null) {
            riceFan = it.getFan();
        }
        if (riceFan != null) {
            holder.userLayout2.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(holder.user2Head, riceFan.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.user2Name.setText(riceFan.getNickName());
            holder.user2GiftCount.setText(context.getString(R.string.contribution) + riceFan.getCount() + "个");
            long level = 0;
            if (riceFan.getFinance() != null) {
                level = LevelUtils.getUserLevelInfo(riceFan.getFinance().getCoinSpendTotal()).getLevel();
            }
            setLevelSpan(holder.user2Level, holder.user2Name, (int) level);

            final HistoryWonderGift.WonderFan fan = riceFan;
            holder.userLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("from_user_name", fan.getNickName());
                    intent.putExtra("from_user_id", fan.getId());
                    intent.putExtra("from_user_pic_url", fan.getPic());

                    context.startActivity(intent);
                }
            });
        } else {
            holder.userLayout2.setVisibility(View.INVISIBLE);
        }
        // Slot 3 reads fan4 first, then fan.
        HistoryWonderGift.WonderFan honeyFan = it.getFan4();
        if (honeyFan == null) {
            honeyFan = it.getFan();
        }
        if (honeyFan != null) {
            holder.userLayout3.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(holder.user3Head, honeyFan.getPic(), imageSize, imageSize, R.drawable.default_user_bg);
            holder.user3Name.setText(honeyFan.getNickName());
            holder.user3GiftCount.setText(context.getString(R.string.contribution) + honeyFan.getCount() + "个");
            long level = 0;
            if (honeyFan.getFinance() != null) {
                level = LevelUtils.getUserLevelInfo(honeyFan.getFinance().getCoinSpendTotal()).getLevel();
            }
            setLevelSpan(holder.user3Level, holder.user3Name, (int) level);

            final HistoryWonderGift.WonderFan fan = honeyFan;
            holder.userLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("from_user_name", fan.getNickName());
                    intent.putExtra("from_user_id", fan.getId());
                    intent.putExtra("from_user_pic_url", fan.getPic());

                    context.startActivity(intent);
                }
            });
        } else {
            holder.userLayout3.setVisibility(View.INVISIBLE);
        }
    }

    private void setLevelSpan(TextView levelView, TextView nameView, int level) {
        LevelSpanUtils.a(context, levelView, level, DisplayUtils.dp2px(14), 10);
        // The cast needs the level view's parent to be a RelativeLayout; another parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelView.getLayoutParams();
        // addRule keeps one value per verb, so running this on every bind just overwrites the same
        // rule rather than piling up rules.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameView.getId());
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * Holds every view of one row, looked up once when the holder is created and reused on each
     * bind.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView giftIcon;
        private TextView giftName;
        private TextView giftDate;

        private TextView level1Text;
        private TextView level2Text;
        private TextView level3Text;

        private View starLayout1;
        private RoundImageView star1Head;
        private ImageView star1HeadTag;
        private TextView star1Name;
        private TextView star1GiftCount;
        private View star1LiveFlag;
        private TextView star1Level;

        private View starLayout2;
        private RoundImageView star2Head;
        private ImageView star2HeadTag;
        private TextView star2Name;
        private TextView star2GiftCount;
        private View star2LiveFlag;
        private TextView star2Level;

        private View starLayout3;
        private RoundImageView star3Head;
        private ImageView star3HeadTag;
        private TextView star3Name;
        private TextView star3GiftCount;
        private View star3LiveFlag;
        private TextView star3Level;

        private View userLayout1;
        private ImageView user1Head;
        private TextView user1Name;
        private TextView user1GiftCount;
        private TextView user1Level;

        private View userLayout2;
        private ImageView user2Head;
        private TextView user2Name;
        private TextView user2GiftCount;
        private TextView user2Level;

        private View userLayout3;
        private ImageView user3Head;
        private TextView user3Name;
        private TextView user3GiftCount;
        private TextView user3Level;

        public ViewHolder(View itemView) {
            super(itemView);

            giftIcon = (ImageView) itemView.findViewById(R.id.rank_gift_icon);
            giftName = (TextView) itemView.findViewById(R.id.rank_gift_name);
            giftDate = (TextView) itemView.findViewById(R.id.date);

            level1Text = (TextView) itemView.findViewById(R.id.level_text_view_01);
            level2Text = (TextView) itemView.findViewById(R.id.level_text_view_02);
            level3Text = (TextView) itemView.findViewById(R.id.level_text_view_03);

            // All three star slots use the same child ids, so each lookup is scoped to its own
            // slot layout. Searching itemView instead would keep finding the first slot's child.
            starLayout1 = itemView.findViewById(R.id.star_layout_01);
            star1Head = (RoundImageView) starLayout1.findViewById(R.id.star_head);
            star1HeadTag = (ImageView) starLayout1.findViewById(R.id.star_head_tag);
            star1Name = (TextView) starLayout1.findViewById(R.id.star_name);
            star1GiftCount = (TextView) starLayout1.findViewById(R.id.star_gift_count);
            star1LiveFlag = starLayout1.findViewById(R.id.id_live_flag);
            star1Level = (TextView) starLayout1.findViewById(R.id.star_level);

            starLayout2 = itemView.findViewById(R.id.star_layout_02);
            star2Head = (RoundImageView) starLayout2.findViewById(R.id.star_head);
            star2HeadTag = (ImageView) starLayout2.findViewById(R.id.star_head_tag);
            star2Name = (TextView) starLayout2.findViewById(R.id.star_name);
            star2GiftCount = (TextView) starLayout2.findViewById(R.id.star_gift_count);
            star2LiveFlag = starLayout2.findViewById(R.id.id_live_flag);
            star2Level = (TextView) starLayout2.findViewById(R.id.star_level);

            starLayout3 = itemView.findViewById(R.id.star_layout_03);
            star3Head = (RoundImageView) starLayout3.findViewById(R.id.star_head);
            star3HeadTag = (ImageView) starLayout3.findViewById(R.id.star_head_tag);
            star3Name = (TextView) starLayout3.findViewById(R.id.star_name);
            star3GiftCount = (TextView) starLayout3.findViewById(R.id.star_gift_count);
            star3LiveFlag = starLayout3.findViewById(R.id.id_live_flag);
            star3Level = (TextView) starLayout3.findViewById(R.id.star_level);

            // Fan slots repeat the same child ids as one another, so their lookups are likewise
            // scoped to each user layout.
            userLayout1 = itemView.findViewById(R.id.user_layout_01);
            user1Head = (ImageView) userLayout1.findViewById(R.id.user_head);
            user1Name = (TextView) userLayout1.findViewById(R.id.user_name);
            user1GiftCount = (TextView) userLayout1.findViewById(R.id.user_gift_count);
            user1Level = (TextView) userLayout1.findViewById(R.id.user_level);


            userLayout2 = itemView.findViewById(R.id.user_layout_02);
            user2Head = (ImageView) userLayout2.findViewById(R.id.user_head);
            user2Name = (TextView) userLayout2.findViewById(R.id.user_name);
            user2GiftCount = (TextView) userLayout2.findViewById(R.id.user_gift_count);
            user2Level = (TextView) userLayout2.findViewById(R.id.user_level);


            userLayout3 = itemView.findViewById(R.id.user_layout_03);
            user3Head = (ImageView) userLayout3.findViewById(R.id.user_head);
            user3Name = (TextView) userLayout3.findViewById(R.id.user_name);
            user3GiftCount = (TextView) userLayout3.findViewById(R.id.user_gift_count);
            user3Level = (TextView) userLayout3.findViewById(R.id.user_level);
        }
    }
}
