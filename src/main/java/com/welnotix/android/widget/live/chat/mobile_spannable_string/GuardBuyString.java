/*
 * Builds the chat line for a guard purchase. The sender's fields go into a ProcessUserInfo whose
 * builders point at a fresh ten-slot array, processUserType writes into that array, and slot 9
 * then gets a fixed success text.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.LevelUtils;

public class GuardBuyString extends MobileChatString {
    public GuardBuyString(Message.GuardBuyModel model) {
        mBuilderArray = processGuardMessageNew(model);
    }

    private SpannableStringBuilder[] processGuardMessageNew(Message.GuardBuyModel model) {
        mBuilderArray = new SpannableStringBuilder[10];
        From from = model.getData().getFrom();
        // Without a sender, the array is returned with every slot null.
        if (from == null) {
            return mBuilderArray;
        }
        ProcessUserInfo info = new ProcessUserInfo();
        {
            info.id = from.getId();
            info.cuteNum = from.getCuteNum();
            info.setCuteNumType(from.getCuteNumType());
            info.nickName = from.getNickName();
            info.vipType = from.getVipType();
            info.type = from.getType();
            // Level and digital level come from the sender's total coin spend and are narrowed to
            // int.
            LevelUtils.UserLevelInfo finance = LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal());
            info.level = (int) finance.getLevel();
            info.digitalLevel = (int) finance.getDigitalLevel();
            info.mMVip = from.getMVip();
            info.guardType = from.getGroupInfo().getGuardType();
            info.badgeArray = from.getMedalList();
        }
        info.builders = mBuilderArray;
        processUserType(info);
        mBuilderArray[9] = new SpannableStringBuilder(" 成功开通直播间锦衣卫守护");

        return mBuilderArray;
    }


}
