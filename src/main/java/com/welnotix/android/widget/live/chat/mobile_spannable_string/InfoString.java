/*
 * Turns live-room chat events such as follows, shut-ups, kicks, red packets, broadcasts, gift and
 * game tips and announcements into styled Android text. Each constructor passes its model to one
 * private process method, which usually allocates a fresh ten-slot SpannableStringBuilder array in
 * the inherited mBuilderArray and returns it for the constructor to store. Slot 8 carries the
 * message body; the broadcast path also fills slot 0 and the red-packet draw path fills slot 2.
 * Methods that describe a sender fill a ProcessUserInfo and pass it to the inherited
 * processUserType, with the same array in info.builders. Colors, context, spacing and format
 * strings come from inherited fields, while room, star and current-user facts come from static
 * helpers such as LiveCommonData, UserUtils and FollowedStarUtils.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.CollectMultiRoom;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.FollowStarMessage;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.NoticeRecomm;
import com.welnotix.android.cloudapi.data.StarLiveOnTips;
import com.welnotix.android.cloudapi.result.GodOfWealth;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;
import com.welnotix.android.widget.live.chat.spannable_event.JoinGroupClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.LoginSpan;
import com.welnotix.android.widget.live.chat.spannable_event.PublicityInfoClickSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All text is built inside the constructors, so nothing further has to be called after
 * construction to populate mBuilderArray.
 */
public class InfoString extends MobileChatString {

    /**
     * 24 × 60 = 1440. processShutUp shows a duration above this value in days and anything up to
     * it in minutes, so the value is used as the number of minutes in a day.
     */
    private static long DAY = 24 * 60;

    /**
     * 普通文本信息
     */
    public InfoString(String info) {
        // Uses the inherited mMobileSystemColor as the default; the two-argument overload lets the
        // caller choose the color instead.
        mBuilderArray = processString(info, mMobileSystemColor);
    }

    public InfoString(String info, int color) {
        mBuilderArray = processString(info, color);
    }

    /**
     * 新关注
     */
    public InfoString(Message.FollowMessageModel model) {
        // A null model yields an empty ten-slot array rather than an exception, because
        // processFollowMessageString returns before reading it.
        mBuilderArray = processFollowMessageString(model);
    }

    /**
     * 明星上线提醒
     */
    public InfoString(StarLiveOnTips model) {
        // The star info and its nickname are read without null checks, so the model must carry
        // star info.
        mBuilderArray = processStarLiveOnTipsString(model);
    }

    /**
     * 禁言信息
     */
    public InfoString(Message.ShutUpModel model) {
        // For a null model processShutUp allocates nothing and returns whatever mBuilderArray
        // already holds.
        mBuilderArray = processShutUp(model);
    }

    /**
     * 踢出房间信息
     */
    public InfoString(Message.KickModel model) {
        // processKick calls getData() on the model first, so the model itself must be non-null;
        // missing data gives an all-null array.
        mBuilderArray = processKick(model);
    }

    /**
     * 抢到红包
     */
    public InfoString(Message.DrawRedPacketSuccessMessage model) {
        // Overload resolution on the static argument type picks the DrawRedPacketSuccessMessage
        // variant of processRedPacketString, which fills slots 2 and 8.
        mBuilderArray = processRedPacketString(model);
    }

    /**
     * 有人送红包
     */
    public InfoString(Message.SendRedPacketFromSomeoneMessage model) {
        // Picks the SendRedPacketFromSomeoneMessage variant, which passes the sender to
        // processUserType and puts the invitation in slot 8.
        mBuilderArray = processRedPacketString(model);
    }

    /**
     * 广播信息
     */
    public InfoString(Message.BroadCastModel model, View view) {
        // super(view) must be the first statement; the same view is then handed to
        // processBroadCastString, which passes it on to EmoticonUtils.loadEmoticon.
        super(view);
        mBuilderArray = processBroadCastString(model, view);
    }

    /**
     * 加入组织信息
     */
    public InfoString(Message.JoinGroupTipString model) {
        // The whole tip becomes one clickable run.
        mBuilderArray = processJoinGroupString(model);
    }

    /**
     * 送礼通知信息
     */
    public InfoString(Message.GiftTipString tipString) {
        // The sender part is built only when the tip has a From; the tip body in slot 8 is written
        // either way.
        mBuilderArray = processGiftTipString(tipString);
    }

    /**
     * 游戏提示信息
     */
    public InfoString(Message.GameTipString tipString) {
        mBuilderArray = processGameTipString(tipString);
    }

    /**
     * 真爱粉任务成功信息
     */
    public InfoString(Message.LoveGroupTaskMessage model) {
        // The message data must be non-null; only a null nickname is tolerated and replaced by a
        // space.
        mBuilderArray = processLoveGroupTaskString(model);
    }

    /**
     * 送礼物信息
     */
    public InfoString(Message.SendGiftForPKMessage model) {
        mBuilderArray = processPkString(model);
    }

    /**
     * 关注跳转信息
     */
    public InfoString(FollowStarMessage model) {
        // The sender in the message is not used; the current room's star, read from
        // LiveCommonData, is presented as the speaker.
        mBuilderArray = processFollowStar(model);
    }

    /**
     * 分享信息
     */
    public InfoString(Message.ShareMessageModel model) {
        // procesShareStar returns an empty ten-slot array for a null model.
        mBuilderArray = procesShareStar(model);
    }

    /**
     * 抽奖中奖信息
     */
    public InfoString(GodOfWealth.AwardUser model) {
        // Integer.valueOf inside processAwardUserInfo requires the coin amount's text form to fit
        // in an int.
        mBuilderArray = processAwardUserInfo(model);
    }

    /**
     * 推荐公聊
     */
    public InfoString(NoticeRecomm model) {
        mBuilderArray = processNoticeRecomm(model);
    }

    /**
     * 房间禁言(对象名字)
     */
    public InfoString(Object model) {
        // Java picks the most specific matching constructor at compile time, so only arguments
        // whose static type matches no other overload land here; processShutupRoom then checks the
        // runtime type for its two supported classes and otherwise shows a placeholder text.
        mBuilderArray = processShutupRoom(model);
    }

    /**
     * 用户行为
     */
    public InfoString(String model1, String model2) {
        // The first string is treated as the name and the second as the text that follows it; they
        // are joined with no separator.
        mBuilderArray = processUserAction(model1, model2);
    }

    /**
     * 公告
     */
    public InfoString(PublicInformResult.Data data) {
        // Null data or an empty message leaves slot 8 as an empty builder.
        mBuilderArray = processAnnouncementString(data);
    }

    /**
     * 房间公告
     */
    public InfoString(RoomAnnouncementResult.AnnouncementContent data) {
        // Null data or an empty message leaves slot 8 as an empty builder; otherwise bracketed
        // words, colors and optional side icons are applied.
        mBuilderArray = processRoomAnnouncementString(data);
    }

    /**
     * 明星发私信
     */
    public InfoString(Message.PrivateMessageFromStarToUser data) {
        mBuilderArray = processStarToUserString(data);
    }

    /**
     * 收藏房间
     */
    public InfoString(CollectMultiRoom collectMultiRoom) {
        // The model, its data and its user must be non-null, because
        // processCollectRoomMessageString logs the model and then dereferences the chain.
        mBuilderArray = processCollectRoomMessageString(collectMultiRoom);
    }

    /**
     * 添加房管
     */
    public InfoString(Message.ManagerAddModel model) {
        // The model and its data must be non-null, since getData() is called before the user is
        // checked.
        mBuilderArray = processAddAdminString(model);
    }

    /**
     * 删除房管
     */
    public InfoString(Message.ManagerDelModel model) {
        // Same precondition as the add-admin constructor: the model and its data are dereferenced
        // before the user null check.
        mBuilderArray = processDelAdminString(model);
    }

    /**
     * 获取文本信息, 个性文字颜色
     *
     * @param message 内容
     * @param color   颜色
     * @return 构造器
     */
    private SpannableStringBuilder[] processString(String message, int color) {
        // Replaces any earlier array; only slot 8 is set, so the other nine slots stay null.
        mBuilderArray = new SpannableStringBuilder[10];
        SpannableStringBuilder subBuilder = new SpannableStringBuilder();
        // For a null or empty message no span is set and slot 8 ends up as an empty builder.
        if (!StringUtils.isEmpty(message)) {
            subBuilder.append(message);
            subBuilder.setSpan(new ForegroundColorSpan(color), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appending a Spanned into the new slot builder carries the color span set on subBuilder
        // along with the text.
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processCollectRoomMessageString(CollectMultiRoom collectMultiRoom) {
        mBuilderArray = new SpannableStringBuilder[10];
        // Logs the model's toString before any field access.
        LogUtils.d("processCollectRoomMessageString", collectMultiRoom.toString());
        String match = collectMultiRoom.getData().getUser().getNickName();
        // Example: nickname Ann in room Lobby gives "Ann收藏房间 [Lobby]"; the nickname starts at
        // index 0, which the color and click spans below rely on.
        String main = match + "收藏房间" + " [";
        String message = main + LiveCommonData.getRoomName() + "]";
        // The tip starts as "感谢 level "; the "level " placeholder is either covered by a badge
        // span or deleted below.
        String tip = "感谢 " + "level ";

        SpannableStringBuilder subBuilderTip = new SpannableStringBuilder(tip);
        SpannableStringBuilder subBuilderLevel = new SpannableStringBuilder(message);
        // indexOf gives 3 here because "感谢 " has three characters; Math.max keeps the index at 0
        // or above.
        final int level_text_index = Math.max(0, subBuilderTip.toString().indexOf("level "));


        ProcessUserInfo info = getUserInfo(collectMultiRoom.getData().getUser());
        int level = (int) info.level;
        Object levelSpan = null;
        // A super new user gets the span from getSuperNewUserSpan; otherwise the older-user badge
        // is used only for level 0 users flagged as new, and any other user gets no badge span.
        boolean superNewUser = collectMultiRoom.getData().getSuperNewUser();
        if (superNewUser) {
            levelSpan = LevelSpanUtils.getSuperNewUserSpan(mContext, -1, null, DisplayUtils.dp2px(14));
        } else if (level == 0 && collectMultiRoom.getData().getNewUser()) {
            levelSpan = LevelSpanUtils.getOldUserLevel(mContext, -1, null, DisplayUtils.dp2px(18), (int) info.digitalLevel);
        }

        if (levelSpan != null) {
            // Covers indices 3 to 8, which is "level" without its trailing space, so a space stays
            // between the badge image and the message that follows.
            subBuilderTip.setSpan(levelSpan, level_text_index, level_text_index + "level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a badge the six placeholder characters are deleted, leaving just "感谢 ".
            subBuilderTip.replace(level_text_index, level_text_index + "level ".length(), "");
        }

        // The " 我也收藏" button is offered only when the current user has not already collected this
        // room; its last four characters, 我也收藏, are drawn as the collect icon.
        if (!FollowedStarUtils.isMyFavStageRoom()) {
            message += " 我也收藏";
            subBuilderLevel = new SpannableStringBuilder(message);
            subBuilderLevel.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils.getBitmap(R.drawable.bg_icon_collect, DisplayUtils.dp2px(16))), message.length() - 4, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Colors the first nickname-length characters, relying on message starting with the
        // nickname; these spans are set after the builder may have been rebuilt inside the if
        // above, otherwise they would be lost with the old builder.
        subBuilderLevel.setSpan(new ForegroundColorSpan(getNameColor(info)), 0, collectMultiRoom.getData().getUser().getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ChatUserInfo is filled from the same ProcessUserInfo, with the sticker data and cute
        // number type copied separately, so the click span carries that user's data.
        ChatUserInfo chatUserInfo = new ChatUserInfo(info.id, info.cuteNum, info.nickName, info.userPic, info.vipType, info.type, info.level, false, info.family);
        chatUserInfo.setMySticBean(info.mySticBean);
        chatUserInfo.setCuteNumType(info.getCuteNumType());
        ClickMobileSpan clickMobileSpan = new ClickMobileSpan(getNameColor(info), chatUserInfo, false);
        clickMobileSpan.setClick(true);
        subBuilderLevel.setSpan(clickMobileSpan, 0, info.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilderTip);
        mBuilderArray[8].append(subBuilderLevel);

        return mBuilderArray;
    }

    /**
     * 关注跳转信息
     */
    private SpannableStringBuilder[] processFollowMessageString(Message.FollowMessageModel model) {
        mBuilderArray = new SpannableStringBuilder[10];
        if (model == null) return mBuilderArray;
        // Only the model is null-checked; data is read without a check.
        Message.FollowMessageModel.FollowData data = model.getData();
        // message and id start as the notification's own nickname and id, and are replaced by the
        // nested user's values in the stage-room branch.
        String message = data.getmNickName();
        long id = data.getId();
        String message2;
        long starId = LiveCommonData.getStarId();
        long stage_room_id = data.getStage_room_id();
        int starLength = 0;
        Message.FollowMessageModel.NotifyData star = null;
        ProcessUserInfo info = null;
        // A positive stage_room_id makes both the follower and the followed star come from the
        // nested user and star objects. Example: Ann following Bo gives "Ann 关注了Bo" with
        // starLength 7, the index where Bo starts.
        if (stage_room_id > 0) {
            info = getUserInfo(data.getUser());
            id = data.getUser().getId();
            starId = data.getStar().getId();
            message = data.getUser().getNickName();
            star = data.getStar();
            message2 = message + " 关注了";
            starLength = message2.length();
            message2 += star.getmNickName();
            info = getUserInfo(data.getUser());
            info.superNewUser = data.isSuperNewUser();
            info.is24NewUser = data.ismIs24NewUser();
        } else {
            // Outside a stage room the flat fields are copied into a NotifyData so
            // getUserInfo(NotifyData) can be reused, and the star name comes from the current
            // room.
            Message.FollowMessageModel.NotifyData userData = new Message.FollowMessageModel.NotifyData();
            userData.setFinance(data.getFinance());
            userData.setmId(data.getId());
            userData.setmNickName(data.getmNickName());
            userData.setPic(data.getPic());
            userData.setVip(data.getVip());
            info = getUserInfo(userData);
            info.superNewUser = data.isSuperNewUser();
            info.is24NewUser = data.ismIs24NewUser();
            // Example: Ann following in a room whose star is Bo gives "Ann 关注了Bo"; starLength
            // stays 0, so no star click span is added later.
            message2 = message + " 关注了" + LiveCommonData.getStarName();
        }

        int level = (int) info.level;
        int level_text_index = 0;
        Object levelSpan = null;
        // Here the tip holds only the placeholder, so level_text_index is 0.
        SpannableStringBuilder subBuilderTip = new SpannableStringBuilder("level ");
        level_text_index = Math.max(0, subBuilderTip.toString().indexOf("level "));
        // isMyStar is true when the follow event's id equals the logged-in user's id; in both
        // branches that id belongs to the follower.
        boolean isMyStar = id == UserUtils.getUserId();
        // 显示主播等级的主播本人不加新用户等级图标
        if (!(info.isShowStarLevel && info.id == starId) && level == 0 && data.ismIs24NewUser()) {
            levelSpan = LevelSpanUtils.getOldUserLevel(mContext, -1, null, DisplayUtils.dp2px(18), (int) info.digitalLevel);
        }

        if (levelSpan != null) {
            // As in the collect path, the span stops one character short so a space follows the
            // badge; without a badge the placeholder is removed entirely.
            subBuilderTip.setSpan(levelSpan, level_text_index, level_text_index + "level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subBuilderTip.replace(level_text_index, level_text_index + "level ".length(), "");
        }

        SpannableStringBuilder subBuilderLevel = new SpannableStringBuilder(message2);
        // The follow button is added only when the follower is not the logged-in user, the star is
        // not already followed, and LiveCommonData.isSelfRoomLive() is false; the last two
        // characters, 关注, become the follow icon.
        if (!(isMyStar || FollowedStarUtils.isMyFavStar(starId) || LiveCommonData.isSelfRoomLive())) {
            message2 += "我也 关注";
            subBuilderLevel = new SpannableStringBuilder(message2);
            subBuilderLevel.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils
                    .getBitmap(R.drawable.icon_feed_follow,
                            DisplayUtils.dp2px(21))), message2.length() - 2, message2.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Name color over index 0 to the nickname length, which depends on message2 starting with
        // the nickname.
        subBuilderLevel.setSpan(new ForegroundColorSpan(getNameColor(info)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subBuilderLevel.setSpan(new ForegroundColorSpan(mMobileSystemColor), message2
                .length() - 4, message2.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ChatUserInfo chatUserInfo = new ChatUserInfo(info.id, info.cuteNum, info.nickName, info.userPic, info.vipType, info.type, info.level, false, info.family);
        ClickMobileSpan clickMobileSpan = new ClickMobileSpan(getNameColor(info), chatUserInfo, false);
        chatUserInfo.setCuteNumType(info.getCuteNumType());
        clickMobileSpan.setClick(true);
        // The follower's name is clickable; in the stage branch a second click span covers the
        // star's name starting at starLength.
        subBuilderLevel.setSpan(clickMobileSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (starLength > 0) {
            // info2 is built from the star's NotifyData so that the span over the star name
            // carries the star's data, drawn in the system color.
            ProcessUserInfo info2 = getUserInfo(star);
            chatUserInfo = new ChatUserInfo(info2.id, info2.cuteNum, info2.nickName, info2.userPic, info2.vipType, info2.type, info2.level, false, info2.family);
            ClickMobileSpan starClickSpan = new ClickMobileSpan(mMobileSystemColor, chatUserInfo, false);
            chatUserInfo.setCuteNumType(info2.getCuteNumType());
            clickMobileSpan.setClick(true);
            subBuilderLevel.setSpan(starClickSpan, starLength, starLength + star.getmNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilderTip);
        mBuilderArray[8].append(subBuilderLevel);
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processStarLiveOnTipsString(StarLiveOnTips starOnTipsString) {
        mBuilderArray = new SpannableStringBuilder[10];
        StarLiveOnTips.StarInfo starInfo = starOnTipsString.getStarInfo();
        // The text ends with " 去看看", whose last three characters are drawn as the go-to-room icon;
        // the nickname occupies index 0 up to its length.
        String message = starInfo.getNickname() + " 回到自己的直播间开播啦，快去看看吧 去看看";
        SpannableStringBuilder subBuilderLevel = new SpannableStringBuilder(message);
        subBuilderLevel.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils
                .getBitmap(R.drawable.icon_to_star_room,
                        DisplayUtils.dp2px(21))), message.length() - 3, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The star is described only by uid, nickname and picture; cute number, type and level are
        // zero, VIP type NONE and family null.
        ChatUserInfo chatUserInfo = new ChatUserInfo(starInfo.getUid(), 0, starInfo.getNickname(), starInfo.getPic(), VipType.NONE, 0, 0, false, null);
        ClickMobileSpan clickMobileSpan = new ClickMobileSpan(mMobileSystemColor, chatUserInfo, false);
        clickMobileSpan.setClick(true);
        subBuilderLevel.setSpan(clickMobileSpan, 0, starInfo.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        chatUserInfo = new ChatUserInfo(starInfo.getUid(), 0, starInfo.getNickname(), starInfo.getPic(), VipType.NONE, 0, 0, false, null);
        // A second span over the icon uses the same user data but passes true as the third
        // argument, so the name and the icon get differently configured ClickMobileSpan instances.
        clickMobileSpan = new ClickMobileSpan(mMobileSystemColor, chatUserInfo, true);
        clickMobileSpan.setClick(true);
        subBuilderLevel.setSpan(clickMobileSpan, message.length() - 3, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilderLevel);
        return mBuilderArray;
    }

    /**
     * 分享信息
     */
    private SpannableStringBuilder[] procesShareStar(Message.ShareMessageModel model) {
        mBuilderArray = new SpannableStringBuilder[10];
        if (model == null) return mBuilderArray;
        Message.FollowMessageModel.NotifyData data = model.getData();
        ProcessUserInfo info = getUserInfo(data);
        // Example: nickname Ann gives "感谢 Ann" followed by mSpace and "的分享"; the nickname starts
        // at index 3 because "感谢 " has three characters, which the name color span uses.
        String message = "感谢 " + data.getNickName() + mSpace + "的分享";

        SpannableStringBuilder subBuilderLevel = new SpannableStringBuilder(message);
        // The share button is added only when the sharer is not the logged-in user; " 我也分享" ends
        // the text and its last four characters become the share icon.
        if (data.getId() != UserUtils.getUserId()) {
            message += " 我也分享";
            subBuilderLevel = new SpannableStringBuilder(message);
            subBuilderLevel.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils
                    .getBitmap(R.drawable.icon_feed_share,
                            DisplayUtils.dp2px(21))), message.length() - 4, message.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 跳转文字,跟玩家昵称
        subBuilderLevel.setSpan(new ForegroundColorSpan(getNameColor(info)), 3, 3
                + data.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subBuilderLevel.setSpan(new ForegroundColorSpan(mMobileSystemColor), message.length() - 4,
                message.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilderLevel);
        return mBuilderArray;
    }

    /**
     * 关注,分享信息类型
     */
    private ProcessUserInfo getUserInfo(Message.FollowMessageModel.NotifyData data) {
        // Copies picture, id and nickname, sets isShowVip for any nonzero vip value and looks up
        // the group level for the current room; level fields are not set here.
        ProcessUserInfo info = new ProcessUserInfo();
        info.userPic = data.getPic();
        info.id = data.getId();
        info.nickName = data.getNickName();
        // getGroupInfo() is dereferenced without a check, so the NotifyData must carry group info.
        info.guardType = data.getGroupInfo().getGuardType();
        if (data.vip != 0) {
            info.isShowVip = true;
        }
        // The long id is narrowed to int for the lookup, so an id outside the int range would wrap
        // to a different value.
        info.groupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getRoomId(), (int) data
                .getId());

        return info;
    }

    /**
     * 禁言信息
     */
    private SpannableStringBuilder[] processShutUp(Message.ShutUpModel model) {

        if (model != null) {
            Message.ShutUpModel.Data data = model.getData();
            // Both names pass through html2String before being placed in the text.
            String name = StringUtils.html2String(data.getFromName());
            String hostName = StringUtils.html2String(data.getToName());
            long proIntValue = data.getTime();
            mBuilderArray = new SpannableStringBuilder[10];
            String message, time;// 禁言时间

            // Example: 2880 becomes 2880 / 1440 = 2, shown as 2天; 2000 becomes 1天 because integer
            // division drops the remainder; exactly 1440 is not greater than DAY and stays 1440分钟.
            if (proIntValue > DAY) {// 天
                proIntValue = proIntValue / DAY;
                time = "天";

            } else {// 一般时间,分钟
                time = "分钟";
            }
            // Example: "Bo 被 Ann 禁言 2天"; the muted user's name comes first, which the color ranges
            // below depend on.
            message = hostName + " 被 " + name + " 禁言 " + proIntValue + time;

            mBuilderArray[8] = new SpannableStringBuilder(
                    message);
            // 被禁言者及其后文字的颜色
            mBuilderArray[8].setSpan(new ForegroundColorSpan(
                    mMobileSystemColor), 0, hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilderArray[8].setSpan(new ForegroundColorSpan(
                            mMobileSystemColor), (hostName + mSpace).length(),
                    mBuilderArray[8].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;
    }

    /**
     * 踢出房间信息
     */
    private SpannableStringBuilder[] processKick(Message.KickModel model) {
        // Returns a fresh all-null array without touching mBuilderArray; the constructor then
        // stores it.
        if (model.getData() == null) {
            return new SpannableStringBuilder[10];
        }
        mBuilderArray = new SpannableStringBuilder[10];

        if (model.getData() != null) {

            Message.KickModel.Data data = model.getData();// data

            String name = data.getFromName();// 发信息的人
            String hostName = data.getToName();// 要踢出房间的人
            // Minutes are multiplied by 60000 as a long to give milliseconds for
            // TimeUtils.formatTime, keeping the product in long arithmetic. Example: 5 minutes
            // becomes 300000.
            String minute = TimeUtils.formatTime(data.getMinute() * 60000L); // 要踢出房间的时间
            String message = hostName + mSpace + " 被 " + mSpace + name + mSpace + " 踢出房间 " + minute;// 显示的信息

            // No span is set on this text.
            mBuilderArray[8] = new SpannableStringBuilder(message);
        }
        return mBuilderArray;
    }

    /**
     * 抢到红包信息
     */
    private SpannableStringBuilder[] processRedPacketString(Message.DrawRedPacketSuccessMessage redPacketMessage) {

        // The server text goes to slot 2 in the system color and the fixed "抢到了1个红包" suffix to
        // slot 8 in mGiftGetColor; msg1 must be non-null because its length is read.
        String msg1 = redPacketMessage.getMessage();
        String msg2 = mSpace + "抢到了1个红包 ";

        mBuilderArray = new SpannableStringBuilder[10];

        mBuilderArray[2] = new SpannableStringBuilder(msg1);
        mBuilderArray[8] = new SpannableStringBuilder(msg2);

        mBuilderArray[2].setSpan(new ForegroundColorSpan(
                mMobileSystemColor), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8].setSpan(new ForegroundColorSpan(
                mGiftGetColor), 0, msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processAddAdminString(Message.ManagerAddModel model) {
        mBuilderArray = new SpannableStringBuilder[10];

        // Only a missing user is tolerated; in that case slot 8 stays null.
        if (model.getData().getUser() != null) {

            Message.ManagerAddModel.Data.User user = model.getData().getUser();// 新房管的基本信息

            ProcessUserInfo info = new ProcessUserInfo();// 用户个人信息model

            // isVipHiding is read from a freshly created ProcessUserInfo, so it holds whatever
            // that class initialises it to.
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person)
                    : user.getNickName();// 用户名

            // A new Finance carrying only the coin spend total is passed to LevelUtils to derive
            // the level and digital level.
            Finance finance = new Finance();// 用户金钱消费model
            finance.setCoinSpendTotal(user.getFinance().getCoinSpendTotal());// 用户总消费

            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance);// 用户等级model

            info.level = userLevelInfo.getLevel();
            info.digitalLevel = userLevelInfo.getDigitalLevel();
            info.is24NewUser = user.isIs24NewUser();
            info.superNewUser = user.isSuperNewUser();
            info.payLevel = user.getPayLevel();
            info.isShowSpendMost = false;
            // info.builders is the same array this method returns, handed to processUserType
            // before slot 8 is written.
            info.builders = mBuilderArray;
            info.nickNameColor = mMobileNickNameColor;
            processUserType(info);

            // user.getNickName() is used directly rather than info.nickName, followed by two
            // spaces and the localized add-admin string.
            String message = user.getNickName() + "  " + mContext.getString(R.string.add_box_admin);
            mBuilderArray[8] = new SpannableStringBuilder(
                    message);// 显示的信息

            // 整段文字的颜色
            mBuilderArray[8].setSpan(new ForegroundColorSpan(
                            mMobileSystemColor), 0, mBuilderArray[8].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processDelAdminString(Message.ManagerDelModel model) {
        mBuilderArray = new SpannableStringBuilder[10];

        // Mirrors processAddAdminString; only the trailing string resource differs.
        if (model.getData().getUser() != null) {

            Message.ManagerDelModel.Data.User user = model.getData().getUser();// 被删除房管的基本信息

            ProcessUserInfo info = new ProcessUserInfo();// 用户个人信息model

            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person)
                    : user.getNickName();// 用户名

            Finance finance = new Finance();// 用户金钱消费model
            finance.setCoinSpendTotal(user.getFinance().getCoinSpendTotal());// 用户总消费

            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance);// 用户等级model

            info.level = userLevelInfo.getLevel();
            info.digitalLevel = userLevelInfo.getDigitalLevel();
            info.is24NewUser = user.isIs24NewUser();
            info.superNewUser = user.isSuperNewUser();
            info.payLevel = user.getPayLevel();
            info.isShowSpendMost = false;
            info.builders = mBuilderArray;
            info.nickNameColor = mMobileNickNameColor;
            processUserType(info);

            // Same layout as the add case: raw nickname, two spaces, then the localized removal
            // string, all in the system color.
            String message = user.getNickName() + "  " + mContext.getString(R.string.del_box_admin_verb);
            mBuilderArray[8] = new SpannableStringBuilder(
                    message);// 显示的信息

            // 整段文字的颜色
            mBuilderArray[8].setSpan(new ForegroundColorSpan(
                            mMobileSystemColor), 0, mBuilderArray[8].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processRedPacketString(Message.SendRedPacketFromSomeoneMessage redPacketMessage) {

        mBuilderArray = new SpannableStringBuilder[10];

        From from = redPacketMessage.getFrom();
        // Without a sender all ten slots stay null.
        if (from != null) {
            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person)
                    : from.getNickName();
            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(from
                    .getFinance());
            info.level = userLevelInfo.getLevel();
            info.digitalLevel = userLevelInfo.getDigitalLevel();
            info.cuteNum = from.getCuteNum();
            info.setCuteNumType(from.getCuteNumType());
            info.family = from.getFamily();
            info.is24NewUser = from.isIs24NewUser();
            info.honorFans = from.isHonorFans();
            info.luckyStar = from.isLuckyStar();
            info.superNewUser = from.isSuperNewUser();
            info.payLevel = from.getPayLevel();
            info.weekSpend = from.getWeekSpend();
            // getGroupInfo() is dereferenced, so the sender must carry group info.
            info.guardType = from.getGroupInfo().getGuardType();
            info.badgeArray = from.getMedalList();
            info.builders = mBuilderArray;
            info.is48NewUser = from.isIs48NewUser();
            info.nickNameColor = mMobileNickNameColor;
            processUserType(info);

            // Example: total 5 and name Lucky give "  送给大家5个\"Lucky\"红包，赶紧来抢啊！", which is then
            // colored as a whole.
            String subStr = "  送给大家" + redPacketMessage.getRedPacketTotal() + "个\"" + redPacketMessage.getRedPacketName() + "\"红包，赶紧来抢啊！";
            mBuilderArray[8] = new SpannableStringBuilder(subStr);
            mBuilderArray[8].setSpan(new ForegroundColorSpan
                    (mMobileSystemColor), 0, mBuilderArray[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mBuilderArray;
    }

    /**
     * 获取广播信息
     */
    @SuppressWarnings("ConstantConditions")
    private SpannableStringBuilder[] processBroadCastString(Message.BroadCastModel broadCastModel, View view) {
        mBuilderArray = new SpannableStringBuilder[10];
        // 广播信息
        if (broadCastModel != null) {
            Message.BroadCastModel.Data data = broadCastModel.getData();// 广播信息model

            // mSpace is appended to the sender name before the optional cute id suffix.
            String sendUserName = data.getFrom().getNickName() + mSpace;// 发信息的用户

            boolean isCuteNameVisible;// id是否显示判断
            // The cute id is shown only when it is positive and differs from the real id. Example:
            // cute number 8888 with id 123 appends "(ID:8888)"; cute number 123 with id 123
            // appends nothing.
            if (data.getFrom().getCuteNum() > 0
                    && data.getFrom().getCuteNum() != data.getFrom().getId()) {
                isCuteNameVisible = true;// 可显示
            } else {
                isCuteNameVisible = false;// 不可显示
            }
            if (isCuteNameVisible) {
                String cuteName = "(ID:" + data.getFrom().getCuteNum() + ")";
                sendUserName += cuteName;
            }

            String from = " " + mContext.getString(R.string.from);
            String fromLiveRoom;// 来自
            // Star and mobile rooms are named after the star; any other room type uses the room
            // name.
            if (data.getRoomType() == RoomType.STAR || data.getRoomType() == RoomType.MOBILE) {
                fromLiveRoom = data.getStarName();// 来自该直播间
            } else {
                fromLiveRoom = data.getRoomName();// 房间名
            }
            String message = mContext.getString(R.string.live_broadcast_mobile_tail);
            String infoStr = data.getMessage();// 接受的信息
            // Slot 0 holds the "广播: " prefix; its four characters are all covered by the marquee
            // color span.
            mBuilderArray[0] = new SpannableStringBuilder(
                    "广播: ");
            mBuilderArray[0].setSpan(
                    new ForegroundColorSpan(mMobileMarqueeColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The body is the message, a "———" separator, the sender with optional id, the
            // localized from text, the room or star name and the localized tail, all in one
            // string.
            infoStr += "———" + sendUserName + from + fromLiveRoom + message;

            mBuilderArray[8] = new SpannableStringBuilder();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(infoStr);
            // The system color covers the whole body first; loadEmoticon then processes the same
            // range with the marquee color and the view.
            spanBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, spanBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            EmoticonUtils.loadEmoticon(mContext, view, spanBuilder, 0, spanBuilder.length(), mMobileMarqueeColor,
                    R.array.all_expression, false);
            mBuilderArray[8].append(spanBuilder);
        }
        return mBuilderArray;
    }

    /**
     * 加入组织信息
     */
    private SpannableStringBuilder[] processJoinGroupString(Message.JoinGroupTipString joinGroupTipString) {
        // tipStr must be non-null; one color span and one JoinGroupClickSpan both cover every
        // character.
        String tipStr = joinGroupTipString.getmShowTipString();
        SpannableStringBuilder tipBuilder = new SpannableStringBuilder(tipStr);
        tipBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, tipStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipBuilder.setSpan(new JoinGroupClickSpan(), 0, tipStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The array is allocated after the tip is built; nothing earlier in this method touches
        // mBuilderArray.
        mBuilderArray = new SpannableStringBuilder[10];
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(tipBuilder);

        return mBuilderArray;
    }

    /**
     * 送礼物提示信息
     */
    private SpannableStringBuilder[] processGiftTipString(Message.GiftTipString giftTipString) {
        mBuilderArray = new SpannableStringBuilder[10];

        From from = giftTipString.getFrom();
        if (from != null) {
            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.noble = from.getNoble();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person)
                    : from.getNickName();
            Finance finance = from.getFinance();
            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance);
            info.level = userLevelInfo.getLevel();
            info.digitalLevel = userLevelInfo.getDigitalLevel();
            info.cuteNum = from.getCuteNum();
            info.setCuteNumType(from.getCuteNumType());
            info.family = from.getFamily();
            info.guardType = from.getGroupInfo().getGuardType();
            info.badgeArray = from.getMedalList();
            info.builders = mBuilderArray;
            info.enterRoomName = from.getmEnterRoomName();
            info.enterRoomNameBg = from.getmEnterRoomNameBg();
            info.is48NewUser = from.isIs48NewUser();
            info.is24NewUser = from.isIs24NewUser();
            info.honorFans = from.isHonorFans();
            info.luckyStar = from.isLuckyStar();
            info.superNewUser = from.isSuperNewUser();
            info.payLevel = from.getPayLevel();
            info.weekSpend = from.getWeekSpend();
            info.groupLevel = from.getGroupInfo().getGroupLevel();
            info.groupName = from.getGroupInfo().getGroupName();
            // Gift tips use mMobileGiftNickNameColor for the sender, while the red-packet, game
            // and admin paths use mMobileNickNameColor.
            info.nickNameColor = mMobileGiftNickNameColor;
            // Guild privilege, broker grade and guild name and identity each prefer the nested
            // object when present and fall back to the flat field on From otherwise.
            if (from.getGuild() != null) {
                info.guild_priv = from.getGuild().getGuild_priv();
            } else {
                info.guild_priv = from.getGuild_priv();
            }
            if (from.getBroker() != null)
                info.broker_grade = from.getBroker().getGrade();
            else
                info.broker_grade = from.getBroker_grade();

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
            processUserType(info);
        }

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();

        String giftTipStr = giftTipString.getGiftTipString();
        if (!StringUtils.isEmpty(giftTipStr)) {
            subBuilder.append(giftTipStr);

            String url = giftTipString.getGiftPicUrl();
            // Without a gift picture url the whole tip is one system-color run.
            if (TextUtils.isEmpty(url)) {
                subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, giftTipStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The first literal "icon" marks where the gift picture goes; its four characters
                // are covered by the image span and everything after it is colored #FE4D85.
                // Example: "送出icon x1" puts the image over indices 2 to 6.
                int startIndex = giftTipStr.indexOf("icon");
                int endIndex = giftTipStr.indexOf("icon") + 4;
                CenterVerticalImageSpan centerVerticalImageSpan = MessageUtils.getImageSpan(mContext,
                        null, url, 0, DisplayUtils.dp2px(14));
                centerVerticalImageSpan.setAddBackground(false);
                subBuilder.setSpan(
                        centerVerticalImageSpan,
                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subBuilder.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FE4D85")),
                        endIndex, giftTipStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With gift details, the receiver's name and the gift name are recolored at their
                // first occurrence; each is applied only when found inside the builder, so a
                // missing name is skipped.
                Message.SendGiftModel giftModel = giftTipString.getGift();
                if (giftModel != null) {
                    // getData(), getTo() and getGift() are dereferenced without checks once
                    // giftModel is non-null.
                    String toName = giftModel.getData().getTo().getNickName();
                    startIndex = giftTipStr.indexOf(toName);
                    endIndex = startIndex + toName.length();
                    if (startIndex >= 0 && endIndex <= subBuilder.length()) {
                        subBuilder
                                .setSpan(
                                        new ForegroundColorSpan(Color
                                                .parseColor("#FFFFFFFF")),
                                        startIndex, endIndex,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String giftNameStr = giftModel
                            .getData().getGift().getName();
                    startIndex = giftTipStr.indexOf(giftNameStr);
                    endIndex = startIndex + giftNameStr.length();
                    if (startIndex >= 0 && endIndex <= subBuilder.length()) {
                        subBuilder
                                .setSpan(
                                        new ForegroundColorSpan(Color
                                                .parseColor("#FE4D85")),
                                        startIndex, endIndex,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Slot 8 is written whether or not the tip was empty, so it is non-null on return.
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    private SpannableStringBuilder[] processGameTipString(Message.GameTipString gameTipString) {
        mBuilderArray = new SpannableStringBuilder[10];

        From from = gameTipString.getFrom();
        if (from != null) {
            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person)
                    : from.getNickName();
            Finance finance = from.getFinance();
            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance);
            info.level = userLevelInfo.getLevel();
            info.cuteNum = from.getCuteNum();
            info.setCuteNumType(from.getCuteNumType());
            info.family = from.getFamily();
            info.guardType = from.getGroupInfo().getGuardType();
            info.badgeArray = from.getMedalList();
            info.builders = mBuilderArray;
            // Broker grade and guild privilege come only from From's flat fields here, with no
            // nested-object fallback.
            info.broker_grade = from.getBroker_grade();
            info.guild_priv = from.getGuild_priv();
            info.mySticBean = from.getMyStic();
            info.starVip = from.getStarVip();
            info.nickNameColor = mMobileNickNameColor;
            processUserType(info);
        }

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();

        // A null or empty tip leaves slot 8 as an empty builder.
        String gameTipStr = gameTipString.getGameTipString();
        if (!StringUtils.isEmpty(gameTipStr)) {
            subBuilder.append(gameTipStr);
            subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, gameTipStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    /**
     * 关注主播提示信息
     */
    private SpannableStringBuilder[] processFollowStar(FollowStarMessage message) {
        mBuilderArray = new SpannableStringBuilder[10];

        long starId = LiveCommonData.getStarId();
        String starName = LiveCommonData.getStarName();
        String starPic = LiveCommonData.getStarPic();
        long starLevel = LiveCommonData.getStarLevel();
        VipType chatVipType = VipType.NONE;
        // Picks the VipType whose value is 0, keeping NONE when none matches; if several had value
        // 0 the last in declaration order would win.
        for (VipType vipType : VipType.values()) {
            if (vipType.getValue() == 0) {
                chatVipType = vipType;
            }
        }
        // The room's star is presented as the speaker with its star level shown, type 0 and no
        // family or guard.
        ProcessUserInfo info = new ProcessUserInfo();
        info.id = starId;
        info.type = 0;
        info.userPic = starPic;
        info.vipType = chatVipType;
        info.nickName = starName;
        info.isShowStarLevel = true;
        info.starLevel = starLevel;
        info.family = null;
        info.guardType = 0;
        info.builders = mBuilderArray;
        processUserType(info);

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();

        // The "@我 " prefix is three characters, so the 0 to 3 color span covers exactly it; the
        // follow text after it gets no span here.
        String followStr = "@我 " + message.getFollowStr();
        if (!StringUtils.isEmpty(followStr)) {
            subBuilder.append(followStr);
            // "@我" 的颜色
            subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    /**
     * 真爱粉升级信息
     */
    private SpannableStringBuilder[] processLoveGroupTaskString(Message.LoveGroupTaskMessage message) {

        String nickName = message.getData().getNickName();
        // A null nickname becomes a single space so the length-based ranges below still work.
        if (nickName == null) {
            nickName = " ";
        }

        // Example: nickname Bo and level 5 give "恭喜 Bo 成功升级为5级真爱粉"; the spans cover 0 to 3, 3 to 5
        // and 5 to 16, the last ending at the text length because " 成功升级为" has six characters.
        String groupName = message.getData().getLevel() + "级真爱粉";
        String sendInfoStr = "恭喜 " + nickName + " 成功升级为" + groupName;// 显示的信息

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                sendInfoStr);
        // "恭喜" 的颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 昵称的颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileNickNameColor), 3, 3
                + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "成功升级为"+Lvgi+"级真爱粉 "这段的颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), nickName.length()
                + 3, 3 + nickName.length() + 6 + groupName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray = new SpannableStringBuilder[10];
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(spannableStringBuilder);

        return mBuilderArray;
    }

    /**
     * 火拼比赛贡献信息
     */
    private SpannableStringBuilder[] processPkString(Message.SendGiftForPKMessage message) {

        String nickName = message.getNickName();
        // Example: nickname Ann and juice 20 give "Ann 为火拼比赛贡献了 20 柠檬汁"; both spans use the system
        // color, split at the end of the name.
        String juiceNumber = message.getJuice() + " 柠檬汁";

        String sendInfoStr = nickName + " 为火拼比赛贡献了 " + juiceNumber;// 显示的信息

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                sendInfoStr);
        //人名颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 字体颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), nickName.length(),
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray = new SpannableStringBuilder[10];
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(spannableStringBuilder);

        return mBuilderArray;
    }

    /**
     * 公告信息
     */
    private SpannableStringBuilder[] processAnnouncementString(PublicInformResult.Data announcement) {
        mBuilderArray = new SpannableStringBuilder[10];

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();
        if (announcement != null && !StringUtils.isEmpty(announcement.getMsg())) {
            StringBuilder stringBuilder = new StringBuilder();
            String msg = announcement.getMsg();
            stringBuilder.append(msg);
            subBuilder = new SpannableStringBuilder(stringBuilder);
            // The first mTTShow.length() characters get the system color, so msg is expected to be
            // at least that long.
            subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mTTShow.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The link range starts one past mTTShow, skipping one separator character, and runs
            // to the end. Example: if mTTShow has 4 characters, the link covers index 5 to the
            // end.
            int start = mTTShow.length() + 1;
            int end = stringBuilder.length();
            // Only with a url is the tail underlined, made clickable with PublicityInfoClickSpan
            // and recolored; without one it gets no span.
            if (!StringUtils.isEmpty(announcement.getUrl())) {
                subBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                PublicityInfoClickSpan clickSpan = new PublicityInfoClickSpan(announcement.getUrl());
                subBuilder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subBuilder.setSpan(new ForegroundColorSpan
                                (mMobileSystemColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }


    /**
     * 房间公告设置
     */
    private SpannableStringBuilder[] processRoomAnnouncementString(RoomAnnouncementResult.AnnouncementContent data) {
        mBuilderArray = new SpannableStringBuilder[10];
        SpannableStringBuilder subBuilder = new SpannableStringBuilder();
        if (data != null && !StringUtils.isEmpty(data.getMsg())) {
            String msg = data.getMsg();
            // The server color replaces the default only when longer than six characters, so
            // "#FFFFFF" (seven) is used but "FFFFFF" (six) is not.
            String color = "#B3FFFFFF";//默认颜色
            if (!TextUtils.isEmpty(data.getMsg_color()) && data.getMsg_color().length() > 6)
                color = data.getMsg_color();
            // The lookbehind pattern matches the text after each "[" up to the next "]". Example:
            // "see [rules] now" yields "rules" and becomes "see rules now" after the replace loop.
            String regular = "(?<=\\[)[^\\]]+";
            Pattern p = Pattern.compile(regular);
            Matcher m = p.matcher(msg);
            // groupCount() is 0 because the pattern has no capturing groups, so this is only an
            // initial capacity.
            List<String> url = new ArrayList<>(m.groupCount());
            while (m.find()) {
                url.add(m.group());
            }

            for (String u : url) {
                // replace removes every occurrence of the bracketed form, not only the first.
                msg = msg.replace("[" + u + "]", u);
            }
            StringBuilder stringBuilder = new StringBuilder();

            // isLeftEmpty is true when an hour icon url is present; the "-" added then is a
            // placeholder later covered by that icon at index 0.
            boolean isLeftEmpty = !TextUtils.isEmpty(data.getHour_icon());
            if (isLeftEmpty) {
                stringBuilder.append("-");
            }
            stringBuilder.append(msg);

            // Likewise a "-" is appended for the final image button and later covered by that
            // image at the last index.
            boolean isRightEmpty = !TextUtils.isEmpty(data.getFinal_img_btn());
            if (isRightEmpty) {
                stringBuilder.append("-");
            }

            subBuilder = new SpannableStringBuilder(stringBuilder);
            // Underlines need both a url and at least one bracketed word; each goes on the first
            // occurrence of the word in the built text, placeholder included. Example: "-see rules
            // now" underlines 5 to 10.
            if (!TextUtils.isEmpty(data.getUrl()) && url.size() > 0) {
                for (String u : url) {
                    int first = stringBuilder.indexOf(u);
                    subBuilder.setSpan(new UnderlineSpan(), first, u.length() + first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Color.parseColor throws IllegalArgumentException for a malformed color, and the
            // catch falls back to the system color over the same range.
            try {
                subBuilder.setSpan(new ForegroundColorSpan
                                (Color.parseColor(color)), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } catch (Exception e) {
                subBuilder.setSpan(new ForegroundColorSpan
                                (mMobileSystemColor), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            if (isLeftEmpty) {
                // The hour icon span replaces the placeholder at 0 to 1, with the drawable
                // icon_announcement_hint also passed to getImageSpan.
                subBuilder.setSpan(MessageUtils
                                .getImageSpan(mContext, null, data.getHour_icon(), 0,
                                        DisplayUtils.getDimensionPixelSize(R.dimen.mobile_user_level_height), R.drawable.icon_announcement_hint), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            if (isRightEmpty) {
                subBuilder.setSpan(MessageUtils
                                .getImageSpan(mContext, null, data.getFinal_img_btn(), 0,
                                        DisplayUtils.getDimensionPixelSize(R.dimen.mobile_user_level_height), R.drawable.icon_announcement_open), stringBuilder.length() - 1,
                        stringBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    private SpannableStringBuilder[] processNoticeRecomm(NoticeRecomm noticeRecomm) {
        mBuilderArray = new SpannableStringBuilder[10];

        // The first four characters, "icon", are covered by the broadcast icon span and the space
        // after it stays as text. Example: rank 3 gives "( No.3 )" in the middle.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("icon " + noticeRecomm.getNickName()
                + ",你的直播间已提升到平台推荐位( No."
                + noticeRecomm.getRank() + " ),位置稀有,请好好把握.");

        // Uses BaseApplication.mContext rather than the inherited mContext for this image span.
        spannableStringBuilder.setSpan(new CenterVerticalImageSpan(BaseApplication.mContext, R.drawable.icon_broadcast), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The builder is stored in slot 8 directly instead of being appended into a new one.
        mBuilderArray[8] = spannableStringBuilder;

        return mBuilderArray;
    }

    private SpannableStringBuilder[] processStarToUserString(Message.PrivateMessageFromStarToUser privateMessageFromStarToUser) {
        // Example: "hi" becomes "hi，点击查看"; clickStart is 3 and clickEnd 7, so only 点击查看 is
        // underlined and given the LoginSpan.
        String message = privateMessageFromStarToUser.getMessage() + "，";
        String clickMessage = "点击查看";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message + clickMessage);
        int clickStart = message.length();
        int clickEnd = message.length() + clickMessage.length();
        // The message part uses mMobileTextColor; the link colors are passed to LoginSpan instead
        // of a separate color span.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mMobileTextColor), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new LoginSpan(mMobileSystemColor, mMobileTextColor), clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray = new SpannableStringBuilder[10];
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(spannableStringBuilder);

        return mBuilderArray;
    }

    /**
     * 用户行为信息
     */
    private SpannableStringBuilder[] processUserAction(String name, String message) {
        mBuilderArray = new SpannableStringBuilder[10];

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();

        // Example: name Ann and text " 进入房间" split at index 3; both halves use the system color,
        // and name must be non-null since its length is read.
        String userNameStr = name + message;
        subBuilder.append(userNameStr);
        subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), name.length(), userNameStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    /**
     * 抽奖奖品信息
     */
    private SpannableStringBuilder[] processAwardUserInfo(GodOfWealth.AwardUser awardUser) {
        mBuilderArray = new SpannableStringBuilder[10];

        SpannableStringBuilder subBuilder = new SpannableStringBuilder();

        String nickName = awardUser.getUser().getNickName();
        String currentuser = awardUser.getCurrentUser();
        // The coin count is turned into text and parsed back with Integer.valueOf for the format
        // argument, so it must be a whole number in int range or valueOf throws
        // NumberFormatException.
        String bonusNum = awardUser.getObtainCoin() + "";

        String msg1 = mContext.getString(R.string.god_of_wealth1);
        String msg2 = mContext.getString(R.string.god_of_wealth2, Integer.valueOf(bonusNum));

        // Example: "Ann 被 Bo " plus msg1, a space and msg2; the nickname at the start gets the
        // nickname color and everything after it the system color.
        String result = nickName + " 被 " + currentuser + " " + msg1 + " " + msg2;
        if (!StringUtils.isEmpty(result)) {
            subBuilder.append(result);

            subBuilder.setSpan(new ForegroundColorSpan(mMobileNickNameColor), 0, nickName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            subBuilder.setSpan(new ForegroundColorSpan(mMobileSystemColor), nickName.length(), result.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilder);

        return mBuilderArray;
    }

    // 房间禁言信息
    private SpannableStringBuilder[] processShutupRoom(Object object) {
        mBuilderArray = new SpannableStringBuilder[10];

        String name1 = "";
        // The literal "processShutupRoom" is what appears when the object is null, of another
        // type, or a ShutUp without user info.
        String message = "processShutupRoom";
        long level = 0;
        long cuteNum = 0;
        if (object != null) {
            if (object instanceof Message.ShutupRoom) {
                Message.ShutupRoom shutupRoom = (Message.ShutupRoom) object;
                Message.ShutupRoom.From from = shutupRoom.getData().getFrom();

                name1 = from.getNickname();
                // cuteNum holds the user's id in both branches and becomes info.id below.
                cuteNum = from.getId();
                // The level is derived from the total coin spend alone.
                LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal());
                level = userLevelInfo.getLevel();
                // mShutupRoom is an inherited format string filled with the time-to-live value.
                message = String.format(mShutupRoom, shutupRoom.getData().getTtl());
            } else if (object instanceof RoomStarResult.ShutUp) {
                RoomStarResult.ShutUp shutUp = (RoomStarResult.ShutUp) object;
                if (shutUp.getUserInfo() != null) {
                    name1 = shutUp.getUserInfo().getNickName();
                    cuteNum = shutUp.getUserInfo().getId();
                    level = LevelUtils.getUserLevelInfo(shutUp.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
                    message = String.format(mShutupRoom, shutUp.getTTL());
                }
            }
        }
        // Same search as in processFollowStar: the VipType with value 0, else NONE.
        VipType chatVipType = VipType.NONE;
        for (VipType vipType : VipType.values()) {
            if (vipType.getValue() == 0) {
                chatVipType = vipType;
            }
        }
        // The muted user is described with no picture, family or guard at the computed level, and
        // passed to processUserType with the shared array.
        ProcessUserInfo info = new ProcessUserInfo();
        info.id = cuteNum;
        info.type = 0;
        info.userPic = "";
        info.vipType = chatVipType;
        info.nickName = name1;
        info.level = level;
        info.family = null;
        info.guardType = 0;
        info.builders = mBuilderArray;
        processUserType(info);

        // Two leading spaces precede the message, and the whole line, spaces included, is
        // system-colored.
        SpannableStringBuilder subBuilderLevel = new SpannableStringBuilder("  " + message);
        subBuilderLevel.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0,
                ("  " + message).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(subBuilderLevel);
        return mBuilderArray;
    }

}
