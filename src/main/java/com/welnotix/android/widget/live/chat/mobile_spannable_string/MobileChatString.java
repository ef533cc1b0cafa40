/*
 * Turns a chat user's identity data into styled Android text for a live-room chat line: a row of
 * badge icons followed by the coloured, clickable nickname. processUserType starts from a template
 * of space-separated placeholder tokens, chosen by message kind and room mode. It then handles the
 * tokens one by one, either laying an image or tag span over a token or deleting it. Each deletion
 * shifts the positions of everything after it, so each later lookup searches the current text. The
 * finished icon row and nickname go into slots of the caller's ProcessUserInfo.builders array,
 * with slot numbers set by isFromUserFlag. getNameColor picks the nickname colour from the guard
 * and group levels.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.PayLevelData;
import com.welnotix.android.cloudapi.data.StarVip;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.DressUp;
import com.welnotix.android.sdk.lib.request.MySticBean;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.utils.MysticManager;
import com.welnotix.android.utils.ShortIdManager;
import com.welnotix.android.utils.SpanUtilKt;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.common.span.GifSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;
import com.welnotix.android.widget.live.chat.spannable_event.CuteNumClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.TagImageSpan;
import com.welnotix.android.widget.live.chat.spannable_event.VipClickSpan;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

/**
 * Relies on the inherited mContext for loading bitmaps, drawables and colours; processUserType
 * keeps no per-user data in fields and writes all its output into the ProcessUserInfo it is given.
 */
public class MobileChatString extends BaseChatString {
    static String TAG = "MobileChatString";
    /**
     * Pixel height used by most icon spans, read once from the mobile_user_level_height dimension;
     * the star VIP icon uses a fixed 18dp instead, and the family badge passes its own sizes.
     */
    private int iconHight;
    private VipClickSpan mVipClickSpan;
    private CuteNumClickSpan mCuteNumClickSpan;
    /**
     * Host view handed to span helpers that need one (level, honour fan, short number, animated
     * name colour); it is null when the no-argument constructor was used.
     */
    private View mAttachViewRef;

    public MobileChatString(View mAttachViewRef) {
        init(mAttachViewRef);
    }

    public MobileChatString() {
        init(null);
    }

    /**
     * Shared by both constructors so the click spans and icon height are set up the same way
     * whichever one is called.
     */
    private void init(View mAttachViewRef) {
        mVipClickSpan = new VipClickSpan();
        mCuteNumClickSpan = new CuteNumClickSpan();
        this.mAttachViewRef = mAttachViewRef;
        this.iconHight = DisplayUtils.getDimensionPixelSize(com.welnotix.android.framework.R.dimen.mobile_user_level_height);
    }

    /**
     * Builds the identity icon prefix and the nickname spans of a chat user into info.builders.
     *
     * @param info
     */
    public void processUserType(ProcessUserInfo info) {
        // Returns without touching anything when info or its builders array is missing, so the
        // caller's slots keep whatever they held.
        if (info == null) {
            return;
        }
        if (info.builders == null) {
            return;
        }
        // Changes info.nickName itself, so processing the same info twice adds the suffix twice;
        // every later use, including the hidden-VIP path, sees the suffixed name.
        if (info.id == UserUtils.getUserId() && info.isShowMe) {
            info.nickName = info.nickName + "(\u6211)";
        }
        // Hidden VIPs get only a plain coloured nickname in slot 2, with no icons and no click
        // span, whatever isFromUserFlag says.
        if (info.isVipHiding) {
            info.builders[2] = new SpannableStringBuilder(info.nickName);
            info.builders[2].setSpan(new ForegroundColorSpan(getNameColor(info)), 0, info.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        long starId = LiveCommonData.getStarId();
        // This ChatUserInfo is what the nickname click span receives and what the mystic checks
        // below read; its next-to-last argument is fixed to false.
        ChatUserInfo userInfo = new ChatUserInfo(info.id, info.cuteNum, info.nickName, info.userPic, info.vipType, info.type, info.level, false, info.family);

        userInfo.setMySticBean(info.mySticBean);
        userInfo.setCuteNumType(info.getCuteNumType());

        // Placeholder tokens for each icon, replaced below by spans or removed
        SpannableStringBuilder builder = null;
        // Enter-room messages and all other messages each have their own token list, with a
        // separate variant while the room is in feed-game mode; one space is appended after every
        // token.
        if (info.infoType == ProcessUserInfo.enterType) {
            builder = new SpannableStringBuilder();
            if (LiveCommonData.isInFeedGame()) {
                for (String getFeed : IdentityIconUtilKt.getFeedEnterRoomMsg4FeedGame()) {
                    builder.append(getFeed).append(" ");
                }
            } else {
                for (String getFeed : IdentityIconUtilKt.getFeedEnterRoomMsg()) {
                    builder.append(getFeed).append(" ");
                }
            }
        } else {
            builder = new SpannableStringBuilder();
            if (LiveCommonData.isInFeedGame()) {
                for (String getFeed : IdentityIconUtilKt.getFeedGiftAndChatMsg4FeedGame()) {
                    builder.append(getFeed).append(" ");
                }
            } else {
                for (String getFeed : IdentityIconUtilKt.getFeedGiftAndChatMsg()) {
                    builder.append(getFeed).append(" ");
                }
            }
        }
        // With the user's mystic identity on, the template is thrown away and replaced by only two
        // tokens, giving "star_vip_levelrich_level  ", so every other badge is hidden.
        if (MysticManager.INSTANCE.isMysticOpen(info.mySticBean)) {
            builder = new SpannableStringBuilder();
            builder.append("star_vip_level").append("rich_level ").append(" ");
        }
        // temp keeps the untouched template for the contains checks, while positions are always
        // looked up again in the live builder because each earlier replace shortens it.
        String temp = builder.toString();

        // Admin list fetched once up front for the admin badge check further down; it may be null.
        AudienceListResult getAdmin = LiveCommonData.getAdminResult();
        int index = 0;
        if (temp.contains("platform ")) {
            // Math.max keeps the index non-negative if indexOf misses. The icon covers "platform"
            // without its space: "platform ".length() is 9, so the span ends at index + 8, while
            // the removals below end at index + 9 and take the space too.
            index = Math.max(0, builder.toString().indexOf("platform "));
            if (!TextUtils.isEmpty(info.s)) {
                // Platform icon only for an "android" or "ios" source string and only while
                // isSelfRoomLive holds; the empty default of s removes the token.
                if ((info.s.equals("android") || info.s.equals("ios")) && LiveCommonData.isSelfRoomLive()) {
                    builder.setSpan(new CenterVerticalImageSpan(this.mContext, LiveCommonData.getPlatfromIcon(info.s)), index, index + "platform ".length() + 1 - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(index, index + "platform ".length() + 1 - 1, "");
                }
            } else {
                builder.replace(index, index + "platform ".length() + 1 - 1, "");
            }
        }
        if (temp.contains("is48NewUser" + " ")) {
            index = Math.max(0, builder.toString().indexOf("is48NewUser" + " "));
            // The 48-hour new-user token is removed in every case, whatever info.is48NewUser
            // holds.
            builder.replace(index, index + ("is48NewUser" + " ").length(), "");
        }
        // This token and the next three are matched without a trailing space, so a span covers
        // just the word and a removal deletes only the word, not a space after it.
        if (temp.contains("lucky_star")) {
            index = Math.max(0, builder.toString().indexOf("lucky_star"));
            if (info.luckyStar) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_lucky_star)), index, index + "lucky_star".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "lucky_star".length(), "");
            }
        }
        if (temp.contains("honor_fans")) {
            index = Math.max(0, builder.toString().indexOf("honor_fans"));
            // Boolean.TRUE.equals lets a null honorFans count as false; each branch logs which
            // case was taken.
            if (Boolean.TRUE.equals(info.honorFans)) {
                builder.setSpan(LevelSpanUtils.getHonerFans(this.mContext, this.mAttachViewRef, iconHight), index, index + "honor_fans".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogUtils.d(TAG, "\u8fdb\u623f\uff0c\u9001\u793c\uff0c\u6d88\u606f  \u8363\u8000\u7c89\u4e1d\uff1atrue");
            } else {
                builder.replace(index, index + "honor_fans".length(), "");
                LogUtils.d(TAG, "\u8fdb\u623f\uff0c\u9001\u793c\uff0c\u6d88\u606f \u8363\u8000\u7c89\u4e1d\uff1afalse");
            }
        }
        if (temp.contains("noble_level")) {
            index = Math.max(0, builder.toString().indexOf("noble_level"));
            // Without noble info the token is dropped; otherwise the noble level picks the icon.
            if (info.noble == null) {
                builder.replace(index, index + "noble_level".length(), "");
            } else {
                builder.setSpan(LevelSpanUtils.getNonleLevelSpan(this.mContext, this.mAttachViewRef, iconHight, info.noble.getLevel()), index, index + "noble_level".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (temp.contains("star_vip_level")) {
            index = Math.max(0, builder.toString().indexOf("star_vip_level"));
            if (info.starVip == null) {
                builder.replace(index, index + "star_vip_level".length(), "");
            } else {
                // The helper sets the span on builder over the token range itself and reports
                // success; on false the token is removed so no bare placeholder text remains.
                if (!LevelSpanUtils.setStarVipGiftIconSpan(this.mContext, this.mAttachViewRef, DisplayUtils.dp2px(18), info.starVip, builder, index, index + "star_vip_level".length())) {
                    builder.replace(index, index + "star_vip_level".length(), "");
                }
            }
        }
        if (temp.contains("guard ")) {
            index = Math.max(0, builder.toString().indexOf("guard "));
            // Guard badge only for a positive groupLevel; the span also gets the group name and
            // guard type.
            if (info.groupLevel > 0) {
                builder.setSpan(LevelSpanUtils.getLoveGroupLevelSpan(this.mContext, info.groupLevel, iconHight, 8, info.groupName, info.guardType), index, index + "guard ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "guard ".length(), "");
            }
        }
        if (temp.contains("cost_level ")) {
            index = Math.max(0, builder.toString().indexOf("cost_level "));
            // The user id is compared with the room's top three spenders in order, so top 1 is
            // tried first; with isShowSpendMost false the token is always removed.
            if (info.isShowSpendMost && (info.id == LiveCommonData.getSpendRankTop1())) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_message_top1)), index, index + "cost_level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (info.isShowSpendMost && (info.id == LiveCommonData.getSpendRankTop2())) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_message_top2)), index, index + "cost_level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (info.isShowSpendMost && (info.id == LiveCommonData.getSpendRankTop3())) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_message_top3)), index, index + "cost_level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "cost_level ".length(), "");
            }

        }
        if (temp.contains("pay_level ")) {
            index = Math.max(0, builder.toString().indexOf("pay_level "));
            Object payLevelObject = null;
            if (info.payLevel != null) {
                payLevelObject = LevelSpanUtils.getUserPayLevel(this.mContext, info.payLevel.getLevel(), iconHight, this.mAttachViewRef);
            }
            // When isShowStarLevel is set, the room's star gets no pay level badge here, because
            // the rich level slot shows the star level for that user instead.
            boolean checkIsStar = (info.isShowStarLevel && (info.id == starId));
            // Also removed when no span was built, for example when info.payLevel is null.
            if ((payLevelObject != null) && !checkIsStar) {
                builder.setSpan(payLevelObject, index, index + "pay_level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "pay_level ".length(), "");
            }
        }

        if (temp.contains("rich_level ")) {
            // Mystic users get a title image in place of the rich level. sticSpannable is
            // "rich_level  " (12 characters) with the image over its first 11; it then replaces
            // only the 10-character word "rich_level" in the builder, keeping the template's
            // space.
            if (MysticManager.INSTANCE.isMysticOpen(userInfo.getMySticBean())) {
                index = Math.max(0, builder.toString().indexOf("rich_level "));
                SpannableStringBuilder sticBuilder = new SpannableStringBuilder();
                String temStr = "rich_level " + " ";
                SpannableStringBuilder sticSpannable = new SpannableStringBuilder(temStr);
                // Tries the mood-sign image found by the mystic title first; when none is found,
                // it falls back to the title picture with the default gift icon as placeholder.
                String moodSignUrl = MysticManager.INSTANCE.findMysticMoodSignUrl(userInfo.getMySticBean().getTitle());
                CenterVerticalImageSpan imageSpan = MessageUtils.getImageSpan(this.mContext, null, moodSignUrl, 200, iconHight);
                if (TextUtils.isEmpty(moodSignUrl)) {
                    moodSignUrl = userInfo.getMySticBean().getTitlePic();
                    imageSpan = MessageUtils.getSticImageSpan(this.mContext, userInfo.getMySticBean().getTitle(), moodSignUrl, 200, iconHight, R.drawable.default_gift_icon);
                }
                sticSpannable.setSpan(imageSpan, 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sticBuilder.append(sticSpannable);
                if (sticBuilder.length() > 0) {
                    builder.replace(index, index + "rich_level ".length() - 1, sticBuilder);
                } else {
                    builder.replace(index, index + "rich_level ".length(), "");
                }
            } else if (info.isShowlevel) {
                index = Math.max(0, builder.toString().indexOf("rich_level "));
                Object levelObject = null;
                // With isShowStarLevel set, the room's star shows the star level; everyone else
                // gets the user level, with digitalLevel passed along.
                if (info.isShowStarLevel && (info.id == starId)) {
                    levelObject = LevelSpanUtils.getStarLevelSpan(this.mContext, (int) info.starLevel, iconHight, 10, "");
                } else {
                    levelObject = LevelSpanUtils.getOldUserLevel(this.mContext, (int) (info.level), this.mAttachViewRef, iconHight, (int) info.digitalLevel);
                }
                if (levelObject != null) {
                    builder.setSpan(levelObject, index, index + "rich_level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(index, index + "rich_level ".length(), "");
                }

            } else {
                index = Math.max(0, builder.toString().indexOf("rich_level "));
                builder.replace(index, index + "rich_level ".length(), "");
            }
        }

        // The 24-hour new-user icon also needs isShowlevel. SPAN_EXCLUSIVE_INCLUSIVE makes text
        // inserted right at the span's end join the span.
        if (temp.contains("new ")) {
            if (info.isShowlevel) {
                index = Math.max(0, builder.toString().indexOf("new "));
                CenterVerticalImageSpan newUserSpan = null;
                if (info.is24NewUser) {
                    newUserSpan = new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.is_24_hr_new_user));
                }
                if (newUserSpan != null) {
                    builder.setSpan(newUserSpan, index, index + "new ".length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    builder.replace(index, index + "new ".length(), "");
                }
            } else {
                index = Math.max(0, builder.toString().indexOf("new "));
                builder.replace(index, index + "new ".length(), "");
            }
        }


        if (temp.contains("admin ")) {
            index = Math.max(0, builder.toString().indexOf("admin "));

            // Mystic users never show the admin badge.
            if (MysticManager.INSTANCE.isMysticOpen(userInfo.getMySticBean())) {
                builder.replace(index, index + "admin ".length(), "");
            } else {
                // Admin badge needs isShowAdmin, a loaded admin list and the user's id being found
                // in it.
                if (info.isShowAdmin && (getAdmin != null) && AudienceUtils.isAudience(info.id, getAdmin)) {
                    builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_manager)), index, index + "admin ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(index, index + "admin ".length(), "");
                }
            }
        }

        if (temp.contains("operator ")) {
            index = Math.max(0, builder.toString().indexOf("operator "));
            // Operator, proxy and police roles each get their own icon; any other role removes the
            // token.
            if (info.type == UserRole.OPERATER.getValue()) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.iconl_mobile_operations_personne)), index, index + "operator ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (info.type == UserRole.PROXY.getValue()) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_proxy_g)), index, index + "operator ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (info.type == UserRole.POLICE.getValue()) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_police)), index, index + "operator ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "operator ".length(), "");
            }
        }

        if (temp.contains("guild ")) {
            index = Math.max(0, builder.toString().indexOf("guild "));
            // Guild badge only for proxies whose guild_priv is not 1 and whose broker_grade is
            // exactly 1.
            if (info.type == UserRole.PROXY.getValue() && info.guild_priv != 1 && info.broker_grade == 1) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_proxy)), index, index + "guild ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "guild ".length(), "");
            }
        }

        // Each badge id becomes one medal image if the dress-up cache knows it; ids missing from
        // the cache are skipped.
        if (temp.contains("medal ")) {
            index = Math.max(0, builder.toString().indexOf("medal "));
            SpannableStringBuilder medalBuilder = new SpannableStringBuilder();
            if (info.badgeArray != null && info.badgeArray.length > 0) {
                for (int i = 0; i < info.badgeArray.length; i++) {
                    DressUp displayBean = CacheDataHelper.getDressUpById("" + info.badgeArray[i]);
                    if (displayBean != null) {
                        // Each medal segment is "medal  " with a separator space, and the last
                        // badge's is "medal "; the image covers the first 6 characters. Two found
                        // badges give "medal  medal " (13 characters).
                        String temStr = "medal " + " ";
                        if (i == info.badgeArray.length - 1) {
                            temStr = "medal ";
                        }
                        SpannableStringBuilder medalSpannable = new SpannableStringBuilder(temStr);
                        medalSpannable.setSpan(MessageUtils.getImageSpan4Icon(this.mContext, null, displayBean.getMedals(), iconHight), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        medalBuilder.append(medalSpannable);

                        // Daily task medals open the task dialog when clicked
                        if (PropertiesUtils.getDailyTaskMedals().contains(displayBean.getId())) {
                            if (LiveCommonData.isSupportNewUserTaskRoom()) {
                                // start and end bound only the segment just appended, so the click
                                // covers that one medal.
                                int start = medalBuilder.length() - medalSpannable.length();
                                int end = medalBuilder.length();
                                medalBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // A tap posts ISSUE_SHOW_TASK_DIALOG through the shared
                                        // notification hub for its listeners to act on.
                                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG);
                                    }
                                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                // The medal text replaces only the word "medal", so the template's space stays
                // after the last medal; with no cached badge the whole token goes.
                if (medalBuilder.length() > 0) {
                    builder.replace(index, index + "medal ".length() - 1, medalBuilder);
                } else {
                    builder.replace(index, index + "medal ".length(), "");
                }
            } else {
                builder.replace(index, index + "medal ".length(), "");
            }
        }

        if (temp.contains("enter_name ")) {
            index = Math.max(0, builder.toString().indexOf("enter_name "));
            // The entry-name tag needs a non-empty name and no mystic identity.
            if (!StringUtils.isEmpty(info.enterRoomName) && !MysticManager.INSTANCE.isMysticOpen(userInfo.getMySticBean())) {
                int enterRoomBgResource = R.drawable.bg_lemon;
                int enterRoomLemon_color = R.color.enter_room_name_lemon_color;
                // enterRoomNameBg 1 to 5 picks the background and text colour; any other value,
                // including 0, keeps the lemon defaults set above.
                switch (info.enterRoomNameBg) {
                    case 1:
                        enterRoomBgResource = R.drawable.bg_lemon;
                        enterRoomLemon_color = R.color.enter_room_name_lemon_color;
                        break;
                    case 2:
                        enterRoomBgResource = R.drawable.bg_cool;
                        enterRoomLemon_color = R.color.enter_room_name_cool_color;
                        break;
                    case 3:
                        enterRoomBgResource = R.drawable.bg_girl;
                        enterRoomLemon_color = R.color.enter_room_name_girl_color;
                        break;
                    case 4:
                        enterRoomBgResource = R.drawable.bg_science_fiction;
                        enterRoomLemon_color = R.color.enter_room_name_science_fiction_color;
                        break;
                    case 5:
                        enterRoomBgResource = R.drawable.bg_nobility;
                        enterRoomLemon_color = R.color.enter_room_name_nobility_color;
                        break;
                }
                Drawable drawable = this.mContext.getResources().getDrawable(enterRoomBgResource);
                TagImageSpan tagImageSpan = new TagImageSpan(drawable, info.enterRoomName, this.mContext.getResources().getColor(enterRoomLemon_color), 10, iconHight);
                // The word "enter_name" is swapped for the real name first, then the tag span is
                // laid over exactly the name's length, so the span bounds follow the new text.
                builder.replace(index, index + "enter_name ".length() - 1, info.enterRoomName);
                builder.setSpan(tagImageSpan, index, info.enterRoomName.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "enter_name ".length(), "");
            }
        }
        // Unlike the other checks, this one reads the current builder text rather than the saved
        // template.
        if (builder.toString().contains("star ")) {

            index = Math.max(0, builder.toString().indexOf("star "));
            // The room's own star gets the star icon; other users whose role is STAR get the
            // other-star icon.
            if (info.id == starId) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_star)), index, index + "star ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (info.type == UserRole.STAR.getValue()) {
                builder.setSpan(new CenterVerticalImageSpan(this.mContext, MessageUtils.getBitmap(com.welnotix.android.framework.R.drawable.icon_mobile_star_other)), index, index + "star ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "star ".length(), "");
            }
        }

        if (temp.contains("mm_no ")) {
            index = Math.max(0, builder.toString().indexOf("mm_no "));
            // The short number shows only when it is positive and differs from the user id.
            // Example: id 1001 and cuteNum 888 show it; cuteNum 0 or 1001 removes the token.
            boolean checkIsCute = ((info.cuteNum > 0) && (info.cuteNum != info.id));

            if (checkIsCute) {
                String tempStr = String.valueOf(info.cuteNum);

                GifSpan cuteSpan = (GifSpan) ShortIdManager.INSTANCE.getShorIdSpan(this.mAttachViewRef, tempStr, info.getCuteNumType());
                if (mCuteNumClickSpan != null) {
                    // The click span is set over the token first; then the word "mm_no" is
                    // replaced by the number's digits, and the GifSpan is laid over those digits.
                    // For 888 it covers index to index + 3.
                    builder.setSpan(mCuteNumClickSpan, index, index + "mm_no ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.replace(index, index + "mm_no ".length() - 1, tempStr);
                builder.setSpan(cuteSpan, index, tempStr.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(index, index + "mm_no ".length(), "");
            }
        }

        if (temp.contains("family ")) {
            index = Math.max(0, builder.toString().indexOf("family "));
            // The family badge needs a family with a non-empty badge name; getFamilySpan uses the
            // week support value and may still return null, which also removes the token.
            if (info.family == null || TextUtils.isEmpty(info.family.getBadgeName())) {
                builder.replace(index, index + "family ".length(), "");
            } else {
                Object familySpan = LevelSpanUtils.getFamilySpan(this.mContext, info.family.getWeekSupport(), 16, 9, info.family.getBadgeName());
                if (familySpan != null) {
                    builder.setSpan(familySpan, index, index + "family ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(index, index + "family ".length(), "");
                }
            }
        }


        // The icon row goes to slot 1 for the sender layout (isFromUserFlag) and to slot 5
        // otherwise; the caller owns the array and must size it to reach these slots.
        if (info.isFromUserFlag) {
            info.builders[1] = new SpannableStringBuilder();
            info.builders[1].append(builder);
        } else {
            info.builders[5] = new SpannableStringBuilder();
            info.builders[5].append(builder);
        }

        // The same colour goes to the click span and, in the non-sender layout, to slot 7.
        int nameColor = this.getNameColor(info);

        SpannableString nick = new SpannableString(info.nickName);
        // colourful_name adds an animated colour span tied to the host view.
        if (info.colourful_name) {
            nick.setSpan(SpanUtilKt.getAnimatedColorSpan(this.mAttachViewRef), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickMobileSpan receives nameColor and the ChatUserInfo built above, and isNameClick is
        // passed to it through setClick.
        if (info.isClick) {
            ClickMobileSpan mobileSpan = new ClickMobileSpan(nameColor, userInfo, false);
            mobileSpan.setClick(info.isNameClick);
            nick.setSpan(mobileSpan, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (info.isFromUserFlag) {
            info.builders[2] = new SpannableStringBuilder();
            info.builders[2].append(nick);
        } else {
            info.builders[6] = new SpannableStringBuilder();
            info.builders[6].append(nick);
            // In the non-sender layout, slot 7, if the caller filled it, is recoloured across its
            // whole length in the name colour.
            if (info.builders[7] != null) {
                info.builders[7].setSpan(new ForegroundColorSpan(nameColor), 0, info.builders[7].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Priority order: any positive guardType wins, then a positive groupLevel, then the default.
     * Example: guardType 0 with groupLevel 3 gives "#FFFFC6DD". All three are ARGB hex strings
     * that Color.parseColor accepts.
     */
    public int getNameColor(ProcessUserInfo info) {
        return Color.parseColor((info.guardType > 0) ? "#FFFFE250" : (info.groupLevel > 0 ? "#FFFFC6DD" : "#FFCFFBFF"));
    }

    /**
     * Mutable input for processUserType, filled field by field by callers or read by Gson; most
     * show switches default to true.
     */
    public static class ProcessUserInfo {

        public static final int otherType = 0;

        public static final int enterType = 1;

        /**
         * enterType selects the enter-room token template; any other value selects the
         * gift-and-chat one.
         */
        public int infoType = otherType;

        /**
         * Picks the builders slots: 1 and 2 when true; 5, 6 and 7 when false.
         */
        public boolean isFromUserFlag = true;

        public long id;

        public String nickName;

        public long cuteNum;
        /**
         * Private with accessors; Gson maps it from "mm_no_price_type", and processUserType passes
         * it both to ChatUserInfo and to the short-number span helper.
         */
        @SerializedName("mm_no_price_type")
        private int cuteNumType;

        public long level;

        public long starLevel;

        public String userPic;

        public int type;

        /**
         * Source platform string; only "android" and "ios" can produce an icon, and the empty
         * default removes the platform token.
         */
        public String s = "";

        public long digitalLevel;

        public VipType vipType = VipType.NONE;

        public int guild_identity;

        public int guild_priv;

        public boolean isShowSpendMost = true;

        public int guardType = 0;

        public int groupLevel;

        public String groupName;

        public boolean isShowAdmin = true;

        public boolean isShowVip = true;

        public boolean isShowMe = true;

        public boolean isShowStarLevel = true;

        public boolean isShowlevel = true;

        public int broker_grade;

        /**
         * Output slots written by processUserType; the caller allocates the array, and when it is
         * null nothing is built.
         */
        public SpannableStringBuilder[] builders;

        /**
         * Dress-up ids looked up in the cache one at a time to build the medal icons.
         */
        public int[] badgeArray;

        public boolean isVipHiding;

        public boolean isClick = true;

        public PayLevelData payLevel;

        public boolean isNameClick = true;

        public boolean isPrivateSelfAtOther = false;

        /**
         * A null noble, starVip or family drops its badge.
         */
        public ChatUserInfo.NobleInfo noble;
        public StarVip starVip;
        public Family family;
        public boolean is48NewUser = false;

        public boolean is24NewUser = false;

        public boolean superNewUser = false;
        public int nickNameColor = 0;
        /**
         * Boxed so it can be null, which the badge check reads as false.
         */
        public Boolean honorFans;

        public String enterRoomName;
        /**
         * Chooses the entry-name tag style, 1 to 5; other values fall back to the lemon style.
         */
        public int enterRoomNameBg;
        public boolean luckyStar;


        public String guild_name;
        public String enter_from = "";
        /**
         * Read through Gson under "new_user_level"; processUserType does not read it.
         */
        @SerializedName("new_user_level")
        private int newUserLevel;

        public int getNewUserLevel() {
            return newUserLevel;
        }

        public void setNewUserLevel(int newUserLevel) {
            this.newUserLevel = newUserLevel;
        }

        public boolean colourful_name;
        /**
         * When MysticManager reports this open, the badge template shrinks to star VIP plus a
         * mystic title image, and the admin and entry-name badges are dropped.
         */
        public MySticBean mySticBean;

        public int getCuteNumType() {
            return cuteNumType;
        }

        public void setCuteNumType(int cuteNumType) {
            this.cuteNumType = cuteNumType;
        }

        public long weekSpend = -1;
        public int mMVip;
    }

}
