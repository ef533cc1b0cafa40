/*
 * Builds the styled pieces of the chat line shown when a user enters the live room, from an
 * EnterRoomModel message. The constructor runs processRoomChanged once and keeps its result in the
 * inherited mBuilderArray. Sender fields are copied into a ProcessUserInfo whose builders field
 * points at that same array, so whatever processUserType writes through it ends up in the returned
 * array. Slot 8 then gets the entry-source text with the mount piece inserted, slot 0 a single
 * space, and slot 9 an optional tappable "want too" tag. processUserMount supplies the mount piece
 * and is called only for users who are not hidden.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.config.EnterFrom;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MountInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.live.chat.spannable_event.MountWantClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.TagImageSpan;

public class EntryRoomString extends MobileChatString {
    /**
     * Value of getVipHidingFlag that marks a hidden VIP; any other value shows the user normally.
     */
    public final static int VIP_HIDING = 1;
    private MountWantClickSpan mountWantClickSpan;

    public EntryRoomString(Message.EnterRoomModel model) {
        mBuilderArray = processRoomChanged(model);
    }

    /**
     * Returns a ten-slot array; this method itself writes only slots 0, 8 and 9, and other slots
     * are left to processUserType or stay null.
     */
    private SpannableStringBuilder[] processRoomChanged(Message.EnterRoomModel model) {

        long mountId = 0;
        ProcessUserInfo info;
        String carName = "";
        // A user id of 0 short-circuits: only slot 0 is filled, with a plain welcome line built
        // from the name, and there is no user styling, source text or mount.
        if(model.getData().getUserId() == 0){
            // 没有用户 id 时的默认欢迎消息
            mBuilderArray = new SpannableStringBuilder[10];
            mBuilderArray[0] = new SpannableStringBuilder("欢迎 "+ model.getData().getName()+" 进入直播间");
            return mBuilderArray;

        }else {
            info = new ProcessUserInfo();
            if (model != null) {
                Message.EnterRoomModel.Data data = model.getData();
                info.infoType = 1;
                info.isFromUserFlag = true;
                info.id = data.getUserId();
                info.userPic = data.getUserPic();
                info.noble = data.getNoble();
                info.enterRoomNameBg= data.getEnterRoomNameBg();
                info.groupLevel = model.getData().getGroupInfo().getGroupLevel();
                info.groupName = model.getData().getGroupInfo().getGroupName();
                // Maps the numeric vip code to a VipType by scanning all values; if none matches,
                // info.vipType keeps the value ProcessUserInfo starts with, and if several match,
                // the last one wins.
                int vipType = data.getVip();
                VipType[] values = VipType.values();
                for (VipType item : values) {
                    if (item.getValue() == vipType) {
                        info.vipType = item;
                    }
                }
                info.mMVip = data.getMVip();
                info.type = data.getUserType();
                info.guardType = data.getGroupInfo().getGuardType();
                // A hidden VIP gets the mysterious-person string as nick name and later skips the
                // mount piece.
                info.isVipHiding = data.getVipHidingFlag() != VIP_HIDING ? false : true;
                info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : data.getNickName();
                LevelUtils.UserLevelInfo finance = LevelUtils.getUserLevelInfo(data.getSpend());
                info.level = finance.getLevel();
                info.digitalLevel = finance.getDigitalLevel();

                info.cuteNum = data.getCuteNum();
                info.setCuteNumType(data.getCuteNumType());
                info.badgeArray = data.getMedalList();
                info.family = data.getFamily();
                info.noble = data.getNoble();
                info.is48NewUser = data.isIs48NewUser();
                info.is24NewUser = data.ismIs24NewUser();
                info.honorFans = data.isHonorFans();
                info.luckyStar = data.isLuckyStar();
                info.superNewUser = data.isSuperNewUser();
                info.payLevel = data.getPayLevel();
                info.weekSpend = data.getWeekSpend();
                info.broker_grade = data.getBroker_grade();
                info.guild_priv = data.getGuild_priv();
                info.guild_name = data.getGuild_name();
                info.guild_identity = data.getGuild_identity();
                info.s = data.getS();
                info.enter_from = data.getEnterFrom();
                info.mySticBean = model.getData().getMySticBean();
                info.starVip = model.getData().getStarVip();
                info.colourful_name = model.getData().isColourfulName();
                carName = data.getCarName();
                // A guard with a positive guard card id shows that card in place of the mount; for
                // example, a guard with card 12 and mount 5 gives mountId 12, and a non-guard
                // gives 5.
                mountId = (data.isGuard() && data.getGuardCardId() > 0) ?
                        data.getGuardCardId() : data.getMountId();
                info.starLevel = LevelUtils.getStarLevelInfo(model.getData().getBenefit_total()).getLevel();
            }
        }
        Message.EnterRoomModel.Data data = model.getData();
        String from = "";
        String entryFrom = data.getEnterFrom();
        // Resolves the enter-from key to an EnterFrom. The home party source appends the option
        // text, and the follow and private-message party sources also append " 了".
        EnterFrom enterFrom = EnterFrom.DEFAULT.findEnterFrom(entryFrom);
        from = enterFrom.getFromStr();
        if (enterFrom == EnterFrom.ENTER_HOME_PARTY) {//首页派对
            from = from + data.getEnterFromOptions();
        } else if (enterFrom == EnterFrom.ENTER_FOLLOW_PARTY || enterFrom == EnterFrom.ENTER_IM_PARTY) {//关注派对、私信派对
            from = from + data.getEnterFromOptions() + " 了";
        }
        mBuilderArray = new SpannableStringBuilder[10];
        // Two leading spaces come before the source text, and the whole piece is colored with the
        // system color before the mount text is inserted.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + from);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Must be set before processUserType runs, so that its output goes into the array returned
        // here.
        info.builders = mBuilderArray;
        processUserType(info);

        if (!info.isVipHiding) {
            SpannableStringBuilder builder2 = processUserMount(mountId, carName);
            // Places the mount piece after the two leading spaces: for "  X", indexOf("X") is 2;
            // if from is empty, indexOf returns 0 and the mount lands before the spaces.
            builder.insert(builder.toString().indexOf(from), builder2);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        // 判断是否同时符合逻辑存在座驾以及新手任务座驾
        mBuilderArray[0] = new SpannableStringBuilder(" ");
        // The tag appears only when the mount is a daily-task car, the entering user is not the
        // current user, and the room supports the new-user task.
        if (PropertiesUtils.getDailyTaskCars().contains(mountId) &&
                model.getData().getUserId() !=UserUtils.getUserId()&&
                LiveCommonData.isSupportNewUserTaskRoom()){
            //我也想要
            SpannableStringBuilder newTaskBuilder =
                    new SpannableStringBuilder(wantToo);
            // The click span is created once per instance and reused, and its data object is set
            // to 2 before it is attached.
            if (mountWantClickSpan == null) {
                mountWantClickSpan = new MountWantClickSpan();
            }
            if (mountWantClickSpan != null) {
                //设置点击事件数据
                mountWantClickSpan.setObj(2);
                //设置 newTaskBuilder的点击事件
                newTaskBuilder.setSpan(mountWantClickSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.round_line_pink_red);//背景图
            TagImageSpan depositSpan = new TagImageSpan(drawable, wantToo, mContext.getResources().getColor(R.color.colorWhite), 10,DisplayUtils.dp2px(14));
            // The four characters of wantToo are replaced by the same text, then a TagImageSpan
            // over 0..4 draws them on the round pink-red drawable at 14dp height.
            newTaskBuilder.replace(0,4,wantToo);
            newTaskBuilder.setSpan(depositSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilderArray[9] = newTaskBuilder;
        }
        return mBuilderArray;
    }

    /**
     * Four characters long; the spans at 0..4 above depend on this length.
     */
    private static final String wantToo ="我也想要";

    /**
     * Returns an empty builder when mountId is 0 or no MountInfo exists for it; otherwise the
     * enter text, a space, the name and a space, optionally followed by an icon.
     */
    private SpannableStringBuilder processUserMount(long mountId, String entryName) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if (mountId == 0) {
            return builder;
        }

        MountInfo mountInfo = MountInfo.getMountInfoFromMountId(mountId);
        // mRide is the fallback enter text when the mount's enter info is empty.
        String mount = mRide;
        if (mountInfo != null) {
            if (!StringUtils.isEmpty(mountInfo.getEnterInfo())) {
                mount = mountInfo.getEnterInfo();
            }

            // An empty carName falls back to the mount's own name when that name is non-null.
            entryName = StringUtils.isEmpty(entryName) && mountInfo.getMountName() != null ? mountInfo.getMountName() : entryName;
            builder.append(mount + mSpace + entryName + mSpace);
            int appendEnd = builder.length();
            if (mountInfo.getMountPicUrl() != null) {
                builder.append("icon ");
                // Only the span from the end of the enter text to appendEnd (the name and its
                // spaces) gets the system color; the image span covers the placeholder "icon" and
                // leaves its trailing space out.
                builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), mount.length(), appendEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(MessageUtils.getImageSpan(mContext, null, mountInfo.getMountPicUrl(), 0, DisplayUtils.dp2px(14)), appendEnd, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), mount.length(), appendEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
