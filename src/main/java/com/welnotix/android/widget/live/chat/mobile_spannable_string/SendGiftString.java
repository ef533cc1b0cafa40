/*
 * Builds the styled pieces of a gift-related chat line from a SendGiftModel. The constructor
 * chooses by action: "room_recommend.notify" goes to processRecommend, and any other action goes
 * to processSendGift. Each path starts from a fresh ten-slot array and puts its main text in slot
 * 8. Recommend and award-gift messages also let processUserType write the sender's pieces through
 * info.builders. The award path writes the verb in slot 4 and, when the recipient is not the room
 * star, a clickable recipient name in slot 6, while a win-coin message gets only one slot-8
 * sentence.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;

public class SendGiftString extends MobileChatString {
    public SendGiftString(Message.SendGiftModel model) {
        // equals is called on the action, so the action must be non-null.
        if(model.getAction().equals("room_recommend.notify")) {
            mBuilderArray = processRecommend(model);
        } else {
            mBuilderArray = processSendGift(model);
        }
    }

    /**
     * Builds "sender recommended recipient" with the sender's user pieces and one system-colored
     * text piece in slot 8.
     */
    private SpannableStringBuilder[] processRecommend(Message.SendGiftModel model) {
        mBuilderArray = new SpannableStringBuilder[10];
        ProcessUserInfo info = new ProcessUserInfo();

        String content = "";
        if (model != null) {
            From from = model.getData().getFrom();
            info.id = from.getId();
            info.mMVip = from.getMVip();
            info.type = from.getType();
            info.vipType = from.getVipType();
            // The sender is shown as the mysterious person when either the sender or the message
            // itself is flagged hidden.
            info.isVipHiding = from.isHidden() || model.getData().isHidden();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();
            LevelUtils.UserLevelInfo finance = LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal());
            info.level = finance.getLevel();
            info.digitalLevel = finance.getDigitalLevel();
            info.cuteNum = from.getCuteNum();
            info.setCuteNumType(from.getCuteNumType());
            info.guardType = 0;
            info.type = from.getType();
            info.is24NewUser = from.isIs24NewUser();
            info.honorFans = from.isHonorFans();
            info.luckyStar = from.isLuckyStar();
            info.superNewUser = from.isSuperNewUser();
            info.is48NewUser = from.isIs48NewUser();
            info.payLevel = from.getPayLevel();
            info.weekSpend = from.getWeekSpend();
            info.noble = from.getNoble();
            info.enterRoomName = from.getmEnterRoomName();
            info.enterRoomNameBg = from.getmEnterRoomNameBg();
            info.family = from.getFamily();
            info.broker_grade = from.getBroker_grade();
            info.guild_priv = from.getGuild_priv();
            info.mySticBean = from.getMyStic();
            info.starVip = from.getStarVip();
            info.colourful_name = from.isColourfulName();
            // Content reads "对" + recipient name + "进行了特权推荐"; slot 8 prefixes mSpace and colors
            // all of it with the system color.
            content = "对" + model.getData().getTo().getNickName();
            content += "进行了特权推荐";
        }
        info.builders = mBuilderArray;
        processUserType(info);

        mBuilderArray[8] = new SpannableStringBuilder(mSpace + content);
        mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mBuilderArray[8].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return mBuilderArray;
    }

    /**
     * Three outcomes: a non-empty win-coin array gives a congratulation sentence in slot 8 only;
     * otherwise a non-empty award-gift list gives the sender, verb, recipient and gift pieces;
     * otherwise every slot stays null.
     */
    private SpannableStringBuilder[] processSendGift(Message.SendGiftModel model) {
        mBuilderArray = new SpannableStringBuilder[10];
        From from = model.getData().getFrom();
        String giftName = model.getData().getGift().getName();
        if (model.getData().getWinCoin() != null && model.getData().getWinCoin().length > 0) {
            // Only the first win-coin value is formatted through mXTime.
            String exchangePrice = String.format(mXTime, model.getData().getWinCoin()[0]);
            String content = "恭喜" + mSpace;
            String starName = from.getNickName();
            String ending = mSpace + "赠送" + giftName + "获得" + exchangePrice + mGrandPrice;
            String fullContent = content + starName + ending;

            mBuilderArray[8] = new SpannableStringBuilder(fullContent);
            // Three color runs by length: with content "恭喜" plus a one-character mSpace (3 chars)
            // and the name "Ann", the system color covers 0..3, the text color 3..6 and the system
            // color 6..end.
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileTextColor), content.length(), (content + starName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), (content + starName).length(), fullContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(model.getData().getAwardGift() != null && model.getData().getAwardGift().size() > 0) {
            To to = model.getData().getTo();
            long starId = to.getId();
            String starName = to.getNickName();

            ProcessUserInfo info = new ProcessUserInfo();
            {
                info.id = from.getId();
                info.cuteNum = from.getCuteNum();
                info.setCuteNumType(from.getCuteNumType());
                info.nickName = from.getNickName();
                info.userPic = from.getPic();
                info.vipType = from.getVipType();
                info.mMVip = from.getMVip();
                info.type = from.getType();
                // Level here is computed from the finance object itself, while the recommend path
                // passes the coin spend total.
                LevelUtils.UserLevelInfo finance = LevelUtils.getUserLevelInfo(from.getFinance());
                info.level = finance.getLevel();
                info.is24NewUser = from.isIs24NewUser();
                info.honorFans = from.isHonorFans();
                info.luckyStar = from.isLuckyStar();
                info.is48NewUser = from.isIs48NewUser();
                info.payLevel = from.getPayLevel();
                info.weekSpend = from.getWeekSpend();
                info.noble = from.getNoble();
                info.enterRoomName = from.getmEnterRoomName();
                info.enterRoomNameBg = from.getmEnterRoomNameBg();
                info.digitalLevel = finance.getDigitalLevel();
                info.guardType = from.getGroupInfo().getGuardType();
                info.family = from.getFamily();
                info.badgeArray = from.getMedalList();
                // Set before processUserType runs below, so its output lands in the array returned
                // here.
                info.builders = mBuilderArray;
                info.broker_grade = from.getBroker_grade();
                info.is24NewUser = from.isIs24NewUser();
                info.superNewUser = from.isSuperNewUser();
                info.guild_priv = from.getGuild_priv();
                // Guild name and identity prefer the nested guild info and fall back to the
                // sender's own fields.
                if (from.getGuildInfo() != null) {
                    info.guild_name = from.getGuildInfo().getGuild_name();
                    info.guild_identity = from.getGuildInfo().getGuild_identity();
                } else {
                    info.guild_name = from.getGuild_name();
                    info.guild_identity = from.getGuild_identity();
                }
                info.mySticBean = from.getMyStic();
                info.starVip = from.getStarVip();
                info.colourful_name = from.isColourfulName();
            }
            processUserType(info);

            // Recipient info for the slot-6 click span, built from the recipient's fields; its
            // mystic bean is set from the sender.
            ChatUserInfo chatUserInfo = new ChatUserInfo(starId, to.getCuteNum(), starName, to.getPic(), to.getVipType(), to.getMVip(), to.getType()
                    , LevelUtils.getUserLevelInfo(to.getFinance()).getLevel(), false, to.getFamily());
            chatUserInfo.setMySticBean(from.getMyStic());

            String send = mPresent;
            // When the recipient is the room star, the verb becomes "送出" and slot 6 stays null, so
            // no recipient name appears; otherwise the verb is mPresent and slot 6 holds the
            // clickable name.
            if(LiveCommonData.getStarId() == starId ) {
                send = "送出";
            } else {
                mBuilderArray[6] = new SpannableStringBuilder(starName);
                mBuilderArray[6].setSpan(new ClickMobileSpan(mMobileTextColor, chatUserInfo, false), 0, mBuilderArray[6].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The verb has mSpace on both sides and is colored entirely with the system color.
            mBuilderArray[4] = new SpannableStringBuilder(mSpace + send + mSpace);
            mBuilderArray[4].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mBuilderArray[4].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Slot 8 holds mSpace, count, mUnit and gift name; for example, a count of 3 gives
            // mSpace + "3" + mUnit + name.
            String num = Long.toString(model.getData().getGift().getCount());
            mBuilderArray[8] = new SpannableStringBuilder(mSpace + num + mUnit + giftName);
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mBuilderArray[8].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            long giftId = model.getData().getGift().getId();
            // A positive gift id appends a one-character placeholder drawn as the gift icon at
            // 14dp height; an id of 0 or less adds no icon.
            if(giftId > 0) {
                String giftUrl = GiftUtils.getGiftInfo(giftId).getGiftUrl();
                CenterVerticalImageSpan imageSpan = MessageUtils.getImageSpan(mContext, null, giftUrl, 0, DisplayUtils.dp2px(14));
                SpannableStringBuilder builder = new SpannableStringBuilder(" ");
                builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBuilderArray[8].append(builder);
            }
            // The award gifts' own styled string is always appended after the gift name and any
            // icon.
            SpannableStringBuilder builder = GiftUtils.generateAwardGiftsString(BaseApplication.getApplication(), model.getData().getAwardGift());
            mBuilderArray[8].append(builder);
        }

        return mBuilderArray;
    }
}
