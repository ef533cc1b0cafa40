/*
 * Builds the styled pieces of one chat line for a room message as an array of ten
 * SpannableStringBuilder slots, which this class stores in the inherited spans field. Slot 1 holds
 * a level or role badge, 2 the sender name, 4 a separator, 6 the recipient name, 8 the content or
 * a trailing separator, and 9 a line break plus content. Each constructor fills the array once,
 * through either the mobile builder, buildSpannableMessage, or the older builder,
 * buildUserMessage. Both read the shared context and color fields set up by ChatString. Either
 * builder may leave some slots null, so whatever joins them has to skip empty slots.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.RechargeSpan;
import com.welnotix.android.widget.live.chat.spannable_event.RoundedCornersBackgroundSpan;

/**
 * 普通用户信息
 */
public class UserMessageString extends ChatString {

    /**
     * The isMobile flag is passed to buildUserMessage as isFragment, which that method never
     * reads. Only the enterprise flag and the view reach the parent.
     */
    public UserMessageString(Message.ReceiveModel message, View view, boolean isMobile, boolean isEnterpriseRoom) {
        super(isEnterpriseRoom,view);
        spans = buildUserMessage(message, view, isMobile);
    }

    /**
     * The parent gets false for the enterprise flag. The listener and privacy flag shape the
     * badge, the names and the click targets built by buildSpannableMessage.
     */
    public UserMessageString(Message.ReceiveModel message, View view,ChatViewCallListener callListener,boolean isPrivacyMode){
        super(false,view);
        spans = buildSpannableMessage(message, view, callListener,isPrivacyMode);
    }

    /**
     * Returns a fresh ten-slot array. When message is null, or it has no sender, every slot stays
     * null. Otherwise slots 2 and 8 are always set, slot 1 only outside privacy mode, and slots 4
     * and 6 only when a recipient nickname exists.
     */
    private SpannableStringBuilder[] buildSpannableMessage(Message.ReceiveModel message, View view, ChatViewCallListener chatViewCallListener, boolean isPrivacyMode) {
        spans = new SpannableStringBuilder[10];
        if (message == null) return spans;
        spans = new SpannableStringBuilder[10];
        if (null != message.getFrom()) {
            From from = message.getFrom();
            // The content is padded with one leading space and six trailing spaces. The bold and
            // click spans further down cover the full padded length.
            String contentText = " " + message.getContent() + "      ";
            SpannableStringBuilder sb = new SpannableStringBuilder(contentText);
            // Emoticons are resolved on the padded builder before it is copied into slot 8. Any
            // spans placed here travel with the append.
            EmoticonUtils.loadEmoticon(context, view, sb, 0, sb.length(), whiteColor, R.array.all_expression, false);
            spans = new SpannableStringBuilder[10];


            //添加卡片信息icon

            if (!isPrivacyMode&&message.getLevel()>=0) {
                String levelStr;
                String levelTextBgColor;
                if (message.getFrom().getType() == UserRole.OPERATER.getValue()){
                    levelStr = "运营";
                    levelTextBgColor = "#FF5582";
                }
                else if (message.getFrom().getType() == UserRole.PROXY.getValue()){
                    levelStr = "代理";
                    levelTextBgColor = "#FF5582";
                }
                else if (message.getFrom().getType() == UserRole.CUSTOMER_SERVICE.getValue()){
                    levelStr = "客服";
                    levelTextBgColor = "#0AA974";
                }else {
                    levelStr = LevelUtils.getLevelName(message.getLevel());
                    levelTextBgColor = LevelUtils.getLevelColor(message.getLevel());
                }

                spans[1] = new SpannableStringBuilder();
                // The badge is one rounded-background part whose line height and radius come from
                // 4 dp and 2 dp converted to pixels.
                RoundedCornersBackgroundSpan.TextPartsBuilder builder = new RoundedCornersBackgroundSpan.TextPartsBuilder(context)
                        .setLineHeight(DisplayUtils.dp2px(4))
                        .setRadius(DisplayUtils.dp2px(2));
                // The leading space pads the badge text. White text is drawn over the role or
                // level background color.
                SpannableString span = new SpannableString(" " + levelStr);
                span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addPart(span, Color.parseColor(levelTextBgColor));
                spans[1].insert(0, builder.build());
            }
            if (message.getTo() != null && !TextUtils.isEmpty(message.getTo().getNickName())) {
                To to = message.getTo();
                String toNickName;
                // Only in privacy mode is the recipient shown as 您 when they are the current user.
                // The ChatUserInfo below still carries the raw nickname.
                if(isPrivacyMode&&to.getId() == UserUtils.getUserId()){
                    toNickName = "您";
                }else {
                    toNickName = to.getNickName();
                }
                ChatUserInfo toChatUserInfo = new ChatUserInfo(to.getId(), to.getCuteNum(), to.getNickName(), to.getPic(), to.getVipType(), to.getType(), to.getLevel(), false, to.getFamily());
                String privacy;
                // The whispered form needs both privacy mode and a private recipient. Otherwise
                // the plain at-sign prefix is used, and both forms take the hint color.
                if (isPrivacyMode &&to.getPrivate()) {
                    privacy = " 悄悄@";
                } else {
                    privacy = " @";
                }
                spans[4] = new SpannableStringBuilder(privacy);
                spans[4].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_color_hint)), 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans[6] = new SpannableStringBuilder(toNickName);
                spans[6].setSpan(new ClickMobileSpan(context.getResources().getColor(R.color.chat_color_hint),
						toChatUserInfo, this.enabled), 0, toNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // In privacy mode the name has no padding. Otherwise three leading spaces are added,
            // for example 您 becomes "   您", and the click span covers that padded length.
            String nickname;
            if(isPrivacyMode){
                if(from.getId() == UserUtils.getUserId()){
                    nickname = "您";
                } else {
                    nickname = from.getNickName();
                }
            } else {
                if(from.getId() == UserUtils.getUserId()){
                    nickname = "   您";
                } else {
                    nickname = "   "+from.getNickName();
                }
            }

            spans[2] = new SpannableStringBuilder(nickname);

            spans[8] = new SpannableStringBuilder();
            spans[8].append(sb);

            // The level stored for the sender comes from the message, not from the sender object,
            // which is unlike the recipient info above.
            ChatUserInfo fromChatUserInfo = new ChatUserInfo(from.getId(), from.getCuteNum(), from.getNickName(), from.getPic(), from.getVipType(), from.getType(), message.getLevel(), false, from.getFamily());

            boolean isAdmin = AudienceUtils.isAudience(from.getId(), LiveCommonData.getAdminResult());
            int mCurrentColor;
            // Super VIP senders, and senders that AudienceUtils finds in the room admin result,
            // get the highlighted name color. Everyone else gets the mobile name color.
            if (from.getVipType() == VipType.SUPER_VIP || isAdmin) {
                mCurrentColor = superUserNameColor;
            } else {
                mCurrentColor = mobileNameColor;
            }

            spans[2].setSpan(new ClickMobileSpan(mCurrentColor, fromChatUserInfo, this.enabled, isPrivacyMode), 0, nickname.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[8].setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Content without a redirect URL passes its own text to the click span. When a URL
            // exists, the URL is passed instead, so a tap on the content goes to that link.
            if (StringUtils.isEmpty(message.getRedirectUrl())) {
                spans[8].setSpan(new ClickMobileSpan(whiteColor, sb, chatViewCallListener),
                        0, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spans[8].setSpan(new ClickMobileSpan(whiteColor, message.getRedirectUrl(), chatViewCallListener),
                        0, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spans;
    }



    /**
     * Requires a non-null message, because getFrom and getContentExta are called on it directly. A
     * missing sender leaves only slot 9 set, holding just a line break.
     */
    private SpannableStringBuilder[] buildUserMessage(Message.ReceiveModel message, View view,boolean isFragment) {
        SpannableStringBuilder full;
        spans = new SpannableStringBuilder[10];
        From from = message.getFrom();

        if (from != null) {
            long fromId = from.getId();
            long cuteNum = from.getCuteNum();
            String fromNickname = from.getNickName();
            VipType vipType = from.getVipType();
            int userType = from.getType();
            long level = message.getLevel();
            int mVip = from.getMVip();
			int[] medalList = from.getMedalList();
			// This ChatUserInfo holds the original nickname, captured before the name may be
			// replaced by the "you" text below.
			ChatUserInfo fromChatUserInfo = new ChatUserInfo(fromId, cuteNum, fromNickname, from.getPic(), vipType, mVip, userType,level, false,from.getFamily());
            boolean isAdmin = AudienceUtils.isAudience(from.getId(), LiveCommonData.getAdminResult());
			int mCurrentColor;
			// The name color rule matches the mobile builder, except that ordinary users get the
			// linked name color.
			if (from.getVipType() == VipType.SUPER_VIP || isAdmin) {
				mCurrentColor = superUserNameColor;
			} else {
				mCurrentColor = linkedNameColor;
			}
			To to = message.getTo();
			if (to != null) {
				// The sender is renamed to the shared "you" text only in the directed-message
				// branch. The undirected branch keeps the real nickname.
				if (currentUserId == fromId) {
					fromNickname = you;
				}
                int mToCurrentColor;
                // The recipient color looks only at super VIP status. No admin check is done for
                // the recipient.
                mToCurrentColor = (to.getVipType() == VipType.SUPER_VIP) ? superUserNameColor : linkedNameColor;
                long toFromId = to.getId();
                long toCuteNum = to.getCuteNum();
                String toFromNickname = message.getTo().getNickName();
                if (currentUserId == to.getId()) {
                    toFromNickname = you;
                }
                VipType toVipType = to.getVipType();
                int toUserType = to.getType();
                long toLevel = to.getLevel();
                int toMVip = to.getMVip();
                to.getMvipIconId();

                to.getMedalList();
                ChatUserInfo toChatUserInfo = new ChatUserInfo(toFromId, toCuteNum, toFromNickname, to.getPic(), toVipType, toMVip, toUserType, toLevel, false,to.getFamily());
                String separator = toSeparator;
                // The private separator is chosen only when the message is private and the
                // recipient is also flagged private. The result is wrapped in single spaces, so a
                // separator "X" becomes " X ".
                if (message.isPrivateMessage() && message.getTo().getPrivate()) {
                    separator = privateToSeparator;
                }
                separator = new StringBuilder(" ").append(separator).append(" ").toString();
				full = new SpannableStringBuilder("");

				// For a directed message, slot 8 holds the said separator and the content goes to
				// slot 9 through full. The undirected branch puts the said separator in slot 4
				// instead.
				spans[2] = new SpannableStringBuilder(fromNickname);
				spans[4] = new SpannableStringBuilder(separator);
				spans[6] = new SpannableStringBuilder(toFromNickname);
				spans[8] = new SpannableStringBuilder(saidSeparator);
				spans[2].setSpan(new ClickSpan(mCurrentColor, fromChatUserInfo, this.enabled), 0, fromNickname.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spans[4].setSpan(new ForegroundColorSpan(enterRoomColor), 0, separator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spans[6].setSpan(new ClickSpan(mToCurrentColor, toChatUserInfo, this.enabled), 0, toFromNickname.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                boolean isPrivacy = to.getPrivate();
                // For a private recipient, the sender's badges are built with cute number, user
                // type and mVip zeroed and the four trailing flags off. For a public recipient
                // they are all passed through.
                if (isPrivacy) {
                    //添加普通徽章、vip、守护、星光赢取、赠送
                    buildChatSpans(true, fromId, fromNickname, "", "", 0, 0, 0, 0, vipType, level, false, null, false,
                            false, false, false, spans);
                } else {
                    //添加普通徽章、vip、守护、星光赢取、赠送
                    buildChatSpans(true, fromId, fromNickname, "", "", 0, cuteNum, userType, mVip, vipType, level, false,
                            null, true, true, true, true, spans);
                }

                // This matches only when the recipient is the current user and the displayed name
                // was swapped to exactly 您. It depends on the you field holding that text.
                boolean isMySelf = (toFromId == UserUtils.getUserId() && "您".equals(toFromNickname));
                if (isMySelf) {
                    UserInfoResult userInfoResult = UserUtils.getUserInfo();

                    userInfoResult.getData().getPrivType().getValue();
                    // The level and VIP type for the current user's own badges are taken from the
                    // locally stored user info and its finance data, not from the message.
                    toLevel = LevelUtils.getUserLevelInfo(userInfoResult.getData().getFinance()).getLevel();
                    userInfoResult.getData().isVipHiding();
                    toVipType = userInfoResult.getData().getVipType();

                }

                boolean isPrivacyTo = to.getPrivate();
                // Both branches call buildChatSpans with the same arguments, so the recipient's
                // badges do not depend on the private flag.
                if (isPrivacyTo) {
                    //添加普通徽章、vip、守护、星光赢取、赠送
                    buildChatSpans(false, toFromId, toFromNickname, "", "", 0, 0, 0, 0, toVipType, toLevel, false, null,
                            false, false, false, false, spans);
                } else {
                    //添加普通徽章、vip、守护、星光赢取、赠送
                    buildChatSpans(false, toFromId, toFromNickname, "", "", 0, 0, 0, 0, toVipType, toLevel, false, null,
                            false, false, false, false, spans);
                }
                String contentText = EmoticonUtils.getCorrectVIPContent(message.getContent());
                // The content is colored by buildContentText, so a directed message never gets the
                // undirected branch's VIP-aware content conversion.
                SpannableStringBuilder contentSb = buildContentText(from, contentText,view);
                full.append(contentSb);
            } else {
                CharSequence text = EmoticonUtils.getCorrectVIPContent(message.getContent(), message.getFrom().getVipType(), message.getFrom().getMVip(), message.getLevel(), message.getFrom().isCurrRoomStar());
                full = new SpannableStringBuilder(text);

				// The array is recreated here, so this branch starts from empty slots before
				// writing the name and said separator.
				spans = new SpannableStringBuilder[10];
				spans[2] = new SpannableStringBuilder(fromNickname);
				spans[4] = new SpannableStringBuilder(saidSeparator);
				spans[2].setSpan(new ClickSpan(mCurrentColor, fromChatUserInfo, this.enabled), 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //表情符好
                EmoticonUtils.loadEmoticon(context,view, full, 0, full.length(), mCurrentColor, R.array.all_expression, false);
                if (from.getVipType() == VipType.SUPER_VIP || isAdmin) {
                    full.setSpan(new ForegroundColorSpan(mCurrentColor), 0, full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    full.setSpan(new ForegroundColorSpan(announcementColor), 0, full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                long userLevel = message.getLevel();
                int userType1 = from.getType();
                VipType vipType1 = from.getVipType();
                // Unlike the directed branch, this call passes the sender's picture and medal
                // list, with all four trailing flags on.
                buildChatSpans(true, from.getId(), fromNickname, from.getPic(), "", 0, from.getCuteNum(), userType1, mVip,
                        vipType1, userLevel, false, medalList, true, true, true, true,
                        spans);
            }
        } else {
            full = new SpannableStringBuilder("");
        }
        // Extra content is appended only when some content exists, with a leading space and the
        // enter-room color. getContentExta must not return null.
        if (full.length() > 0 && !message.getContentExta().equals("")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(" " + message.getContentExta());
            builder.setSpan(new ForegroundColorSpan(enterRoomColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            full.insert(full.length(), builder);
        }
        // Slot 9 always starts with a line break, so the content sits on its own line below the
        // name and badge slots.
        spans[9] = new SpannableStringBuilder("\n");
        spans[9].append(full);
        return spans;
    }


    /**
     * Returns the content with emoticons, a base color and an optional recharge link. The base
     * color rule is the same super-VIP-or-admin test used for names.
     */
    private SpannableStringBuilder buildContentText(From from, String content,View view) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        EmoticonUtils.loadEmoticon(context,view, sb, 0, sb.length(), announcementColor, R.array.all_expression, false);
        boolean isAdmin = AudienceUtils.isAudience(from.getId(), LiveCommonData.getAdminResult());
        if (from.getVipType() == VipType.SUPER_VIP || isAdmin) {
            sb.setSpan(new ForegroundColorSpan(superUserNameColor), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(new ForegroundColorSpan(announcementColor), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the first occurrence of the recharge text is made clickable. For example, a match
        // found at index 5 with a recharge text four characters long covers 5 to 9, and the
        // inclusive flags let the span grow if text is inserted at either edge.
        if (content.contains(recharge)) {
            int index = content.indexOf(recharge);
            int endIndex = index + recharge.length();
            sb.setSpan(new RechargeSpan(context.getResources().getColor(R.color.dark_red)), index, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sb;
    }


}
