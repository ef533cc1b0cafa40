/*
 * Builds one chat line for a user's message as ten SpannableStringBuilder slots, each holding one
 * piece of the line, filled once when the object is constructed. processUserMessage copies the
 * sender's data from the message's From into a ProcessUserInfo and hands it, with the same slot
 * array, to processUserType. When the message names a target, the "@" wording, an optional star
 * icon and the target's name go into slots 4, 5 and 6. The message text, with emoticons and a
 * click span, goes into slot 8, and level-up messages also get a congratulation prefix in slot 0.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;

/**
 * 普通用户发言消息 :<br>
 * 用户等级+用户昵称+说:+消息<br>
 */
public class UserMessageString extends MobileChatString {
    /**
     * Without a listener the content span gets a null ChatViewCallListener, so ClickMobileSpan
     * skips both the link callback and the double-click enlarge callback for this line.
     */
    public UserMessageString(Message.ReceiveModel message, View view) {
        super(view);
        mBuilderArray = processUserMessage(message, view, null);
    }

    /**
     * 通过构造函数传入供聊天列表使用的参数
     *
     * @param message
     * @param view
     * @param listener
     */
    public UserMessageString(Message.ReceiveModel message, View view, ChatViewCallListener listener) {
        // The listener reaches the slot 8 ClickMobileSpan, which calls clickLink when the message
        // has a redirect URL and setLargeChatView on a quick double tap otherwise.
        super(view);
        mBuilderArray = processUserMessage(message, view, listener);
    }


    /**
     * 处理用户发言
     *
     * @param message
     * @param view
     * @param listener
     */
    private SpannableStringBuilder[] processUserMessage(Message.ReceiveModel message, final View view, ChatViewCallListener listener) {
        // A null message yields ten null slots; the field holds them only because the constructor
        // assigns the returned array.
        if (message == null) {
            return new SpannableStringBuilder[10];
        }
        // Assigned first because processUserType receives this same array through builders, and
        // the later steps write slots 0, 4, 5, 6 and 8 into it, so every piece ends up in one
        // array.
        mBuilderArray = new SpannableStringBuilder[10];

        //用户名称
        if (message.getFrom() != null) {
            From from = message.getFrom();
            ProcessUserInfo processUserInfo = new ProcessUserInfo();
            //1.处理发言人等级
            if (message.getLevel() >= 0) {
                //1.1发言人信息
                if (from != null) {
                    //等级 标志是来自发言人
                    processUserInfo.isFromUserFlag = true;
                    processUserInfo.id = from.getId();
                    processUserInfo.level = message.getLevel();
                    processUserInfo.userPic = from.getPic();
                    processUserInfo.vipType = from.getVipType();
                    processUserInfo.mMVip = from.getMVip();
                    processUserInfo.isShowStarLevel = true;
                    processUserInfo.type = from.getType();
                    // getGroupInfo() here and getDecorator() further down are dereferenced
                    // directly, so the From must carry both objects.
                    processUserInfo.guardType = from.getGroupInfo().getGuardType();
                    //1.1.1如果是隐身，则显示"神秘人"
                    processUserInfo.nickName = processUserInfo.isVipHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();
                    //自己是否@别人的私聊消息，如果是则显示"您"
                    if (message.getTo() != null && message.getTo().getPrivate() && from.getId() == UserUtils.getUserId()) {
                        processUserInfo.nickName = "您";
                        processUserInfo.isPrivateSelfAtOther = true;
                    } else {
                        processUserInfo.isPrivateSelfAtOther = false;
                    }
                    // The level copied from the message above is replaced by the level computed
                    // from the sender's total spent coins, so the message's own level only decides
                    // whether this block runs.
                    LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(message.getFrom().getSpendCoin());
                    processUserInfo.level = userLevelInfo.getLevel();

                    processUserInfo.digitalLevel = userLevelInfo.getDigitalLevel(); //新的等级
                    processUserInfo.noble = from.getNoble();
                    processUserInfo.groupLevel = message.getFrom().getGroupInfo().getGroupLevel();
                    processUserInfo.groupName = message.getFrom().getGroupInfo().getGroupName();

                    //設置偶像用戶星光等級
                    if (processUserInfo.id == LiveCommonData.getStarId()) {
                        if (from.getFinance() == null || from.getFinance().isCreateByNull()) {
                            processUserInfo.starLevel = LevelUtils.getStarLevelInfo(message.getFrom().getBenefitTotal()).getLevel(); //收入等级
                        } else {
                            processUserInfo.starLevel = LevelUtils.getStarLevelInfo(from.getFinance()).getLevel();
                        }

                        //兼容处理，如果获取的星光等级=0，则使用LiveCommonData里面的再次查询一次
                        if (processUserInfo.starLevel == 0) {
                            processUserInfo.starLevel = LiveCommonData.getStarLevel();
                        }

                        processUserInfo.isShowStarLevel = true;
                    }
                    processUserInfo.cuteNum = from.getCuteNum();
                    processUserInfo.setCuteNumType(from.getCuteNumType());
                    //用户徽章数组
                    processUserInfo.badgeArray = message.getFrom().getDecorator().getMedal();
                    processUserInfo.is48NewUser = from.isIs48NewUser();
                    processUserInfo.is24NewUser = from.isIs24NewUser();
                    processUserInfo.honorFans = from.isHonorFans();//荣耀粉丝
                    processUserInfo.luckyStar = from.isLuckyStar();//幸运星
                    processUserInfo.superNewUser = from.isSuperNewUser();//超级新人
                    processUserInfo.payLevel = from.getPayLevel();//充值等级
                    processUserInfo.weekSpend = from.getWeekSpend();//周消费金额

                    processUserInfo.family = from.getFamily();//家族
                    // Guild privilege, broker grade, and guild name and identity each prefer the
                    // nested object and fall back to the flat field on From when the nested object
                    // is null.
                    if (from.getGuild() != null) {
                        processUserInfo.guild_priv = from.getGuild().getGuild_priv();
                    } else {
                        processUserInfo.guild_priv = from.getGuild_priv();
                    }
                    if (from.getBroker() != null) {
                        processUserInfo.broker_grade = from.getBroker().getGrade();
                    } else {
                        processUserInfo.broker_grade = from.getBroker_grade();//经纪人:公会会长
                    }
                    if (from.getGuildInfo() != null) {
                        processUserInfo.guild_name = from.getGuildInfo().getGuild_name();//公会名字
                        processUserInfo.guild_identity = from.getGuildInfo().getGuild_identity();//公会身份
                    } else {
                        processUserInfo.guild_name = from.getGuild_name();//公会名字
                        processUserInfo.guild_identity = from.getGuild_identity();//公会身份
                    }
                    processUserInfo.s = from.getS();

                }
                processUserInfo.mySticBean = from.getMyStic();
                processUserInfo.starVip = from.getStarVip();
                processUserInfo.colourful_name = from.isColourfulName();//彩色昵称
                processUserInfo.enterRoomName = from.getmEnterRoomName();//进场背景
                // processUserType writes into the shared slot array and runs before the target
                // block below, which then reuses and overwrites parts of processUserInfo.
                processUserInfo.builders = mBuilderArray;
                processUserType(processUserInfo);
            }
            if (message.getTo() != null) {//点对点发言时才显示
                //如果to的昵称为空，说明是对房间所有人说，则不显示这一部分
                if (!TextUtils.isEmpty(message.getTo().getNickName())) {
                    To to = message.getTo();
                    // These four fields are overwritten with the target's values after
                    // processUserType has used the sender's, so getNameColor below colors the
                    // target's name from the target's guard, group and VIP data.
                    processUserInfo.guardType = to.getGroupInfo().getGuardType();//守护类型
                    processUserInfo.groupLevel = to.getGroupInfo().getGroupLevel();
                    processUserInfo.groupName = to.getGroupInfo().getGroupName();
                    processUserInfo.vipType = to.getVipType();
                    String toName;
                    //如果@的是自己，则显示"我"
                    if (to.getId() == UserUtils.getUserId()) {
                        toName = "我";
                    } else {
                        toName = to.getNickName();
                    }
                    // The ChatUserInfo keeps the real nickname even when the displayed text is
                    // "我".
                    ChatUserInfo toUserInfo = new ChatUserInfo(to.getId(), to.getCuteNum(), to.getNickName(),
                            to.getPic(), to.getVipType(), to.getType(), to.getLevel(), false, to.getFamily());
                    String atText = mContext.getString(R.string.at);
                    // For private messages the space moves: if the current user sent it the text
                    // is "悄悄 " followed by the at text, otherwise " 悄悄" followed by it.
                    if (to.getPrivate()) {
                        atText = message.getFrom() != null && message.getFrom().getId() == UserUtils.getUserId() ? "悄悄 " + atText : " 悄悄" + atText;
                    }
                    mBuilderArray[4] = new SpannableStringBuilder(atText);
                    long starId = LiveCommonData.getStarId();
                    // The icon shows only for a target who is a star and not the current user; the
                    // room's own star (id equal to LiveCommonData.getStarId()) gets
                    // icon_mobile_star, any other star icon_mobile_star_other.
                    if (to.getId() != UserUtils.getUserId() && to.getType() == UserRole.STAR.getValue()) {
                        int h = DisplayUtils.getDimensionPixelSize(R.dimen.mobile_user_level_height);
                        int resId = to.getId() == starId ? R.drawable.icon_mobile_star : R.drawable.icon_mobile_star_other;
                        Bitmap bitmap = BitmapUtils.zoomImg(mContext.getResources(), resId, 0, h);
                        // The eight-character placeholder is fully covered by the image span over
                        // 0..8, so the image replaces the text; changing the placeholder means
                        // changing that end index too.
                        mBuilderArray[5] = new SpannableStringBuilder("starIcon");
                        mBuilderArray[5].setSpan(new CenterVerticalImageSpan(mContext, bitmap), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // A target who is the current user keeps the plain chat text color.
                    int color = mMobileTextColor;
                    //如果对方不是自己，使用昵称颜色
                    if (to.getId() != UserUtils.getUserId()) {
                        color = getNameColor(processUserInfo);
                    }

                    ClickMobileSpan toClickSpan = new ClickMobileSpan(color, toUserInfo, false);
                    // With clicks off, ClickMobileSpan.onClick returns right after its tracking
                    // calls, so tapping the target's name does nothing.
                    toClickSpan.setClick(false);
                    mBuilderArray[6] = new SpannableStringBuilder(toName);
                    mBuilderArray[6].setSpan(toClickSpan, 0, toName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            //升级等特殊消息
            SpannableStringBuilder builder;
            // A level-up message ignores its content and builds an upgrade sentence with the
            // star's name instead.
            if (message.isLevelUp()) {
                mBuilderArray[0] = new SpannableStringBuilder("恭喜 ");
                builder = new SpannableStringBuilder(MobileChatString.mSpace + "在" + LiveCommonData.getStarName() + "直播间成功升级 ");
            } else {
                builder = new SpannableStringBuilder(MobileChatString.mSpace + message.getContent() + " ");
            }
            // Emoticons are loaded into builder before it is appended into slot 8, because append
            // copies the builder's spans at that moment and later changes to builder would not
            // reach slot 8.
            EmoticonUtils.loadEmoticon(mContext, view, builder, 0, builder.length(), MobileChatString.mMobileTextColor, R.array.all_expression, false);
            mBuilderArray[8] = new SpannableStringBuilder();
            mBuilderArray[8].append(builder);
            // No redirect URL gives a span carrying the text itself, used for double-tap
            // enlarging; a URL gives a link span that ClickMobileSpan hands to clickLink.
            if (StringUtils.isEmpty(message.getRedirectUrl())) {
                mBuilderArray[8].setSpan(new ClickMobileSpan(MobileChatString.mMobileTextColor, builder, listener), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mBuilderArray[8].setSpan(new ClickMobileSpan(MobileChatString.mMobileTextColor, message.getRedirectUrl(), listener), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A white foreground span covers the same 0..length range as the click span.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
            mBuilderArray[8].setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mBuilderArray;
    }

    /**
     * 将int转换为相应的*
     *
     * @param count
     * @return
     */
    private static String getCountedAsterisks(int count) {
        // Appends one asterisk per count, so 3 gives "***" and a count of zero or below gives an
        // empty string.
        StringBuilder asterisks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            asterisks.append("*");
        }
        return asterisks.toString();
    }
}
