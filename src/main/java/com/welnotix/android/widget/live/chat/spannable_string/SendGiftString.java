/*
 * Builds chat lines for gift messages, and the constructor picks one of two builders by action.
 * One is a room-recommendation notice with the sender and a fixed recommendation message. The
 * other is a gift line: sender in slot 2, present text in slot 4, receiver in slot 6 and the gift
 * description in slot 8. The gift line passes sender and receiver details to two buildChatSpans
 * calls, then appends a cached gift icon and, when present, a coin prize or the award-gift text.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;

public class SendGiftString extends ChatString {

    public SendGiftString(Message.SendGiftModel sendGiftModel, View view, boolean flag) {
        // getAction() must be non-null, since equals is called on it. A recommendation always
        // passes false to the superclass, whatever flag the caller gave.
        super(sendGiftModel.getAction().equals("room_recommend.notify") ? false : flag, view);

        if(sendGiftModel.getAction().equals("room_recommend.notify")) {

            spans = buildRecommendText(sendGiftModel);
        } else {

            spans = buildGiftText(sendGiftModel);
        }
    }

    private SpannableStringBuilder[] buildRecommendText(Message.SendGiftModel sendGiftModel) {

        // These locals start empty or zero and are filled only when the model is non-null.
        long roomId = 0L;
        String nickName = "";
        String usrPic = "";
        int mVip = 0;

        long cuteNum = 0L;

        VipType vipType = null;
        int type = 0;
        long livingRoomLevel = 0;
        String msgContent = "";
        boolean isGuard = false;

        if (sendGiftModel != null) {

            roomId = sendGiftModel.getData().getRoomId();

            mVip = sendGiftModel.getData().getFrom().getMVip();
            type = sendGiftModel.getData().getFrom().getType();
            vipType = sendGiftModel.getData().getFrom().getVipType();
            // The hidden flag decides the display: a hidden sender is shown as the
            // mysterious-person string and does not go through buildChatSpans.
            isGuard = sendGiftModel.getData().isHidden();
            if (isGuard) {
                nickName = context.getString(R.string.mysterious_person);
            } else {
                nickName = sendGiftModel.getData().getFrom().getNickName();
            }

            // This level comes from the sender's total coin spend, while buildGiftText uses the
            // star-level table.
            livingRoomLevel = LevelUtils.getUserLevelInfo(sendGiftModel.getData().getFrom().getFinance().getCoinSpendTotal()).getLevel();
            cuteNum = sendGiftModel.getData().getFrom().getCuteNum();

            String recommendMsg = context.getString(R.string.welcome_notice_recommend_msg);
            msgContent = String.format(recommendMsg);
            // As a side effect of building the text, the sender is recorded as an audience member
            // of the current room.
            AudienceUtils.updateAudience(sendGiftModel.getData().getFrom().getId(), LiveCommonData.getRoomId());
        }

        spans = new SpannableStringBuilder[10];

        ChatUserInfo info = new ChatUserInfo(roomId, cuteNum, nickName, usrPic, vipType, type, livingRoomLevel, false, null);
        // The audience type is computed against the star id and admin list held in LiveCommonData.
        info.setUserType(AudienceUtils.getAudienceType(roomId, LiveCommonData.getStarId(), LiveCommonData.getAdminResult()));
        String space = "  ";
        // The two leading spaces separate the message from the name, and the hint color spans the
        // whole text, spaces included.
        SpannableStringBuilder recommendMsgSpanater = new SpannableStringBuilder(space + msgContent);

        recommendMsgSpanater.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(R.color.chat_color_hint)), 0, (space + msgContent).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!isGuard) {
            buildChatSpans(true, sendGiftModel.getData().getFrom().getId(), nickName, usrPic, "", 0,
                    cuteNum, type, mVip, vipType, livingRoomLevel, info.isVipHiding(), null, true, true, true, true, spans);
        } else {
            // A hidden sender gets only a plain name in slot 6, colored with the super-user name
            // color and with no click span.
            spans[6] = new SpannableStringBuilder();
            spans[6].append(nickName);
            spans[6].setSpan(new ForegroundColorSpan(superUserNameColor), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spans[8] = new SpannableStringBuilder();

        spans[8].append((recommendMsgSpanater));

        return spans;
    }

    private SpannableStringBuilder[] buildGiftText(Message.SendGiftModel sendGiftModel) {

        From sendGift = sendGiftModel.getData().getFrom();
        To receiveGift = sendGiftModel.getData().getTo();
        long fromId = sendGift.getId();
        String sendUser = sendGift.getNickName();
        long toId = receiveGift.getId();
        String receiveUser = receiveGift.getNickName();

        long itemNum = sendGiftModel.getData().getGift().getId();
        String itemName = sendGiftModel.getData().getGift().getName();
        String itemCount = Long.toString(sendGiftModel.getData().getGift().getCount());

        // A positive MType adds a tag before the count; for example, MType 3 gives [M3专属礼物]. Zero
        // or less adds nothing.
        String strMtype = sendGiftModel.getData().getGift().getMType() > 0? "[M" + sendGiftModel.getData().getGift().getMType() + "专属礼物]" : "";

        ChatUserInfo info = new ChatUserInfo(fromId, sendGift.getCuteNum(), sendUser, sendGift.getPic(), sendGift.getVipType(), sendGift.getMVip(), sendGift.getType(), LevelUtils.getStarLevelInfo(sendGift.getFinance()).getLevel(), false, sendGift.getFamily(),sendGift.isGuard());
        ChatUserInfo info1 = new ChatUserInfo(toId, receiveGift.getCuteNum(), receiveUser, receiveGift.getPic(), receiveGift.getVipType(), receiveGift.getMVip(), receiveGift.getType(), LevelUtils.getStarLevelInfo(receiveGift.getFinance()).getLevel(), false, receiveGift.getFamily());
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(sendUser);
        spans[6] = new SpannableStringBuilder(receiveUser);

        spans[2].setSpan(new ClickSpan(linkedNameColor, info, enabled), 0, spans[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[6].setSpan(new ClickSpan(linkedNameColor, info1, enabled), 0, spans[6].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[4] = new SpannableStringBuilder(" " + present + " ");
        spans[4].setSpan(new ForegroundColorSpan(enterRoomColor), 0, spans[4].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For a count of 5, no tag and gift name X, the text is " 5" + unitWithSpace + "X", all in
        // the gift color. Because the span is exclusive at both ends, it does not stretch over the
        // icon or prize text appended later.
        spans[8] = new SpannableStringBuilder(" " + strMtype + itemCount + unitWithSpace + itemName);
        spans[8].setSpan(new ForegroundColorSpan(giftMessageColor), 0, spans[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both calls work on the same array. The first passes the sender's full details with true
        // flags; the second passes the receiver with false flags and mostly zero values.
        buildChatSpans(true, fromId, sendUser, info.getUserPic(), "", 0,
                info.getCuteNum(), info.getType(), info.getMVip(), info.getVipType(), info.getLevel(), info.isVipHiding(), sendGift.getMedalList(), true, true, true, true, spans);
        buildChatSpans(false, toId, receiveUser, "", "", 0,
                0, 0, 0, info1.getVipType(), 0, false, null, false, false, false, false, spans);
        // A gift id of zero or less skips the icon lookup.
        if (itemNum > 0) {
            SpannableStringBuilder spannableStringBuilder = buildGiftIcon(itemNum);
            spans[8].append(spannableStringBuilder);
        }

        // 中奖金币或奖励礼物
        if (null != sendGiftModel.getData().getWinCoin() && sendGiftModel.getData().getWinCoin().length > 0) {

            // Only the first element of the win-coin array is shown. winSeparator takes the
            // enter-room color and the rest takes the gift color. Coin winnings take priority, so
            // award gifts appear only when there is no non-empty win-coin array.
            int winCoin = sendGiftModel.getData().getWinCoin()[0];
            String coinsWon = String.format(xTime, winCoin);
            SpannableStringBuilder coinsWonSpb = new SpannableStringBuilder(winSeparator + " " + coinsWon + grandPrice);
            coinsWonSpb.setSpan(new ForegroundColorSpan(enterRoomColor), 0, winSeparator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            coinsWonSpb.setSpan(new ForegroundColorSpan(giftMessageColor), winSeparator.length(), coinsWonSpb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[8].append(coinsWonSpb);
        } else if (null != sendGiftModel.getData().getAwardGift() && sendGiftModel.getData().getAwardGift().size() > 0) {

            SpannableStringBuilder giftsWon = GiftUtils.buildAwardGiftText(BaseApplication.getInstance(), sendGiftModel.getData().getAwardGift());
            spans[8].append(giftsWon);
        }

        return spans;
    }

    /**
     * Always returns at least one leading space as a gap. The icon is added only when the cache
     * knows the gift id, the gift has a picture URL and a 16 by 16 dp bitmap comes back.
     */
    private SpannableStringBuilder buildGiftIcon(long itemNum) {
        SpannableStringBuilder starIconSpannable = new SpannableStringBuilder(" ");
        GiftListResult.Gift gift = Cache.getGiftById(itemNum);
        if (gift != null && gift.getPicUrl() != null) {
            Bitmap starIcon = ImageUtils.getBitmap(context, gift.getPicUrl(), DisplayUtils.dp2px(16), DisplayUtils.dp2px(16));
            if (starIcon != null) {
                starIconSpannable.append(" ");
                // The image span covers the appended second space (index 1 to 2), so the first
                // space stays as a gap before the icon.
                starIconSpannable.setSpan(new CenterVerticalImageSpan(context, starIcon), 1, starIconSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return starIconSpannable;
    }

}
