/*
 * Builds the styled prefix of one chat line: an optional cute-id label, a row of icons and a
 * clickable sender name, each written into a slot of a caller-supplied SpannableStringBuilder
 * array. The icon row starts as a fixed string of space-separated placeholder tokens. Each token
 * is either covered by an image span or deleted, and its position is searched again after every
 * edit because deletions shift the text. The star, admin and top-spender lookups come from
 * LiveCommonData only when enabled is true, and icon bitmaps are cached by drawable id through
 * loadIconBitmap.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.ChatUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.TagImageSpan;
import com.welnotix.android.widget.live.chat.spannable_event.VipClickSpan;

public class ChatString extends CommonData {
    // Placeholder tokens that are either covered by an icon span or removed.
    private static final String CUTE_ICON_CODE = "[[cute_icon]]";
    /**
     * Each token ends in a space. A shown icon spans only the token's letters, so the space
     * remains as the gap to the next icon, while a hidden token is deleted together with its
     * space.
     */
    private static final String LEVEL_CODE = "level ";
    private static final String SPEND_MOST_CODE = "spendMost ";
    private static final String GUARD_CODE = "guard ";
    private static final String ADMIN_CODE = "admin ";
    private static final String TYPE_CODE = "type ";
    private static final String BADGE_CODE = "badge ";
    private static final String MIP_CODE = "mip ";
    private static final String VIP_CODE = "vip ";
    /**
     * Two trailing spaces: the first six characters are swapped for the tag text and the last
     * space stays as its separator.
     */
    private static final String ENTER_ROOM_CODE = "enter  ";
    private static final String STAR_CODE = "star ";

    /**
     * When false, the star, admin and top-spender lookups are skipped, and the name's ClickSpan is
     * built with enabled false.
     */
    protected boolean enabled = true;
    /**
     * One instance, reused for every VIP icon this object renders.
     */
    private VipClickSpan vipClickSpan = new VipClickSpan();
    /**
     * Reset on each build from the level: 30dp up to level 29, 38dp from level 30.
     */
    private int levelIconSize;
    /**
     * Handed to LevelSpanUtils when the level icon is built.
     */
    private View hostView;
    /**
     * Pixel height from resources used for the level icon, every cached icon bitmap, each badge
     * image and the room tag span.
     */
    private int levelGifHeight;

    public ChatString(boolean enabled, View hostView) {
        super();
        this.enabled = enabled;
        this.hostView = hostView;
        levelGifHeight = DisplayUtils.getDimensionPixelSize(R.dimen.user_level_gif_height);

    }

    /**
     * Shorthand for a plain chat line. It forwards to buildChatSpans with no recipient, roomStyle
     * 0, no MIP level and no badges, and with isComplicated, isGuard, needAdmin and needVip all
     * true whatever the caller passed as isComplicated. The message text goes in as str, so a
     * non-empty message becomes the tag text in the icon row.
     */
    protected void addSimpleMessage(boolean isMainMessage, long fromId,
                                    String fromName, String message, long cuteId, int role,
                                    VipType vipType, long level, boolean isMute,
                                    boolean isComplicated,
                                    SpannableStringBuilder[] spans) {
        buildChatSpans(isMainMessage, fromId, fromName, null, message, 0, cuteId, role, 0,
                vipType, level, isMute, null, true,
                true, true, true, spans);
    }

    /**
     * Forwards exactly like addSimpleMessage. toName and roomStyle are not passed on (null and 0
     * are used instead), so a non-empty str lands in the tag slot with the default lemon style.
     */
    protected void addTextMessage(boolean isMainMessage, long fromId,
                                  String fromName, String toName, String str,
                                  int roomStyle, long cuteId, int role, VipType vipType,
                                  long level, boolean isMute, boolean isComplicated,
                                  SpannableStringBuilder[] spans) {
        buildChatSpans(isMainMessage, fromId, fromName, null, str, 0, cuteId, role, 0,
                vipType, level, isMute, null, true,
                true, true, true, spans);
    }

    /**
     * Fills slots 1 to 3 for the main message, or 5 to 7 otherwise: the icon row, the clickable
     * name and, when shown, the cute-id label. It writes into the caller's array and returns
     * nothing, and slots it does not touch keep whatever they held.
     */
    @SuppressWarnings("deprecation")
    protected void buildChatSpans(boolean isMainMessage, long fromId,
                                  String fromName, String toName, String str,
                                  int roomStyle, long cuteId, int role,
                                  int mipLevel, VipType vipType, long level,
                                  boolean isMute, int[] badge, boolean isComplicated, boolean isGuard,
                                  boolean needAdmin, boolean needVip,
                                  SpannableStringBuilder[] spans) {
        // A muted sender produces no spans at all; the array is left exactly as passed in.
        if (isMute) {
            return;
        }

        // The cute id is shown only when it is positive and differs from the sender id. For
        // example, cuteId 8888 with fromId 1234 is shown, while cuteId 0 or 1234 is not.
        boolean showId = cuteId > 0 && cuteId != fromId;

        // The user data handed to the name's ClickSpan further down.
        ChatUserInfo data = new ChatUserInfo(fromId, cuteId, fromName,
                toName, vipType, role, level, false);

        // For cuteId 8888 this yields "(8888)", which is placed before the cute icon.
        String cuteCode = '(' + Long.toString(cuteId) + ')';

        if (showId) {
            SpannableStringBuilder cuteBuilder = new SpannableStringBuilder(
                    CUTE_ICON_CODE);
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.icon_cute_num));
            // The icon covers the whole placeholder, so none of its letters are drawn.
            cuteBuilder.setSpan(imageSpan, 0, CUTE_ICON_CODE.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The label is coloured only after the name colour has been chosen below.
            if (isMainMessage) {
                spans[3] = new SpannableStringBuilder();
                spans[3].append(cuteCode);
                spans[3].append(cuteBuilder);
            } else {
                spans[7] = new SpannableStringBuilder();
                spans[7].append(cuteCode);
                spans[7].append(cuteBuilder);
            }
        }

        // The result is "level spendMost guard admin type badge mip vip enter  star ", which the
        // steps below process from left to right.
        String fixCode = LEVEL_CODE + SPEND_MOST_CODE + GUARD_CODE
                + ADMIN_CODE + TYPE_CODE + BADGE_CODE + MIP_CODE + VIP_CODE
                + ENTER_ROOM_CODE + STAR_CODE;
        SpannableStringBuilder waysBuilder = new SpannableStringBuilder(
                fixCode);

        // starId is only compared together with enabled, so when disabled the star icon can come
        // only from the STAR role branch.
        long starId = -1;
        if (enabled) {
            starId = LiveCommonData.getStarId();
        }

        // A null list makes the admin branch below remove its token.
        AudienceListResult adminList = null;
        if (enabled) {
            adminList = LiveCommonData.getAdminResult();
        }

        long spendMostId = -1;
        if (enabled) {
            spendMostId = LiveCommonData.getSpendRankTop1();
        }
        // indexOf returns -1 for a missing token; Math.max clamps that to 0 so no span call gets a
        // negative start.
        int index = Math.max(0, waysBuilder.toString().indexOf(LEVEL_CODE));

        if (level <= 29) {
            levelIconSize = DisplayUtils.dp2px(30);
        } else {
            levelIconSize = DisplayUtils.dp2px(38);
        }

        // The level icon has no removal branch, so it is always present and covers the five
        // letters of "level".
        waysBuilder.setSpan(LevelSpanUtils.getOldUserLevel(this.context, (int) level, hostView, levelGifHeight, 10),
                index, index + LEVEL_CODE.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The position is searched afresh because each earlier deletion shifts every later token
        // to the left.
        index = Math.max(0, waysBuilder.toString().indexOf(SPEND_MOST_CODE));
        // The top-spender icon needs all three: isComplicated, enabled, and the sender being the
        // current rank-one spender.
        if (isComplicated && spendMostId == fromId && enabled) {
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.img_spend_most));
            waysBuilder.setSpan(imageSpan, index, index + SPEND_MOST_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + SPEND_MOST_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(GUARD_CODE));
        // This is computed from the guard list even when isGuard is false, because it also picks
        // the name colour further down.
        boolean isStarGuard = AudienceUtils.isGuard(fromId, LiveCommonData.getGuardListResult());
        if (isGuard && isStarGuard) {
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.ic_guard_list_title));
            waysBuilder.setSpan(imageSpan, index, index + GUARD_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + GUARD_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(ADMIN_CODE));
        // The admin icon needs the flag, a loaded admin list, and the sender being on that list.
        if (needAdmin && adminList != null && AudienceUtils.isAudience(fromId, adminList)) {
            CenterVerticalImageSpan adminSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.img_manager));
            waysBuilder.setSpan(adminSpan, index, index + ADMIN_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + ADMIN_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(TYPE_CODE));
        // Only the operator, customer-service and proxy roles have an icon here; any other role
        // removes the token.
        if (role == UserRole.OPERATER.getValue()) {
            CenterVerticalImageSpan typeSpan = new CenterVerticalImageSpan(
                    context,
                    loadIconBitmap(R.drawable.img_operations_personnel));
            waysBuilder.setSpan(typeSpan, index, index + TYPE_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (role == UserRole.CUSTOMER_SERVICE.getValue()) {
            CenterVerticalImageSpan typeSpan = new CenterVerticalImageSpan(
                    context,
                    loadIconBitmap(R.drawable.img_customer_service));
            waysBuilder.setSpan(typeSpan, index, index + TYPE_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (role == UserRole.PROXY.getValue()) {
            CenterVerticalImageSpan typeSpan = new CenterVerticalImageSpan(
                    context,
                    loadIconBitmap(R.drawable.img_proxy));
            waysBuilder.setSpan(typeSpan, index, index + TYPE_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + TYPE_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(BADGE_CODE));
        SpannableStringBuilder badgeBuilder = new SpannableStringBuilder();
        // Each badge id is looked up in Cache. Ids with no cached data, or whose image bitmap
        // cannot be obtained, are skipped with no placeholder.
        if (badge != null && badge.length > 0) {
            for (int i = 0; i < badge.length; i++) {
                UserBadgeResult.Data badgeData = Cache.getBadgeById(badge[i]);
                if (badgeData != null) {
                    Bitmap decodedBitmap = ImageUtils.getBitmapForCache(context,
                            badgeData.getmPicUrl());
                    if (decodedBitmap != null) {
                        // Every badge but the last gets an extra space. The image span covers all
                        // six characters of "badge ", so that extra space is the only gap between
                        // icons: two badges give "badge  badge ".
                        String badgeCode = BADGE_CODE + " ";
                        if (i == badge.length - 1) {
                            badgeCode = BADGE_CODE;
                        }
                        SpannableStringBuilder oneBadge = new SpannableStringBuilder(
                                badgeCode);
                        CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                                context, BitmapUtils.zoomImg(decodedBitmap, 0, levelGifHeight));
                        oneBadge.setSpan(imageSpan, 0, BADGE_CODE.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        badgeBuilder.append(oneBadge);
                    }
                }
            }
            // Only the letters "badge" are replaced, so the token's own trailing space stays after
            // the badge group. If every badge was skipped, the group is empty and only that space
            // remains.
            waysBuilder.replace(index, index + BADGE_CODE.length() - 1,
                    badgeBuilder);
        } else {
            waysBuilder.replace(index, index + BADGE_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(MIP_CODE));
        // mipLevel 0 hides the icon. Levels 1 to 4 pick their own icons, and any other nonzero
        // value keeps the initial icon_m1.
        if (mipLevel == 0) {
            waysBuilder.replace(index, index + MIP_CODE.length(), "");
        } else {
            int resid = R.drawable.icon_m1;
            if (mipLevel == 1) {
                resid = R.drawable.icon_m1;
            } else if (mipLevel == 2) {
                resid = R.drawable.icon_m2;
            } else if (mipLevel == 3) {
                resid = R.drawable.icon_m3;
            } else if (mipLevel == 4) {
                resid = R.drawable.icon_msuper;
            }

            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(resid));
            waysBuilder.setSpan(imageSpan, index, index + MIP_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        index = Math.max(0, waysBuilder.toString().indexOf(VIP_CODE));
        // Every VipType other than NONE gets the same img_vip_extreme icon, and vipClickSpan is
        // set over the same range.
        if (needVip && vipType != VipType.NONE) {
            CenterVerticalImageSpan vipSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.img_vip_extreme));
            waysBuilder.setSpan(vipSpan, index, index + VIP_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (vipClickSpan != null) {
                waysBuilder.setSpan(vipClickSpan, index, index + VIP_CODE.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            waysBuilder.replace(index, index + VIP_CODE.length(), "");
        }

        index = Math.max(0, waysBuilder.toString().indexOf(ENTER_ROOM_CODE));

        // A non-empty str becomes a styled tag. roomStyle 1 to 5 picks the background and text
        // colour; any other value keeps the lemon defaults.
        if (!StringUtils.isEmpty(str)) {
            int tagId = R.drawable.bg_lemon;
            int colorId = R.color.enter_room_name_lemon_color;
            if (roomStyle == 1) {
                tagId = R.drawable.bg_lemon;
                colorId = R.color.enter_room_name_lemon_color;
            } else if (roomStyle == 2) {
                tagId = R.drawable.bg_cool;
                colorId = R.color.enter_room_name_cool_color;
            } else if (roomStyle == 3) {
                tagId = R.drawable.bg_girl;
                colorId = R.color.enter_room_name_girl_color;
            } else if (roomStyle == 4) {
                tagId = R.drawable.bg_science_fiction;
                colorId = R.color.enter_room_name_science_fiction_color;
            } else if (roomStyle == 5) {
                tagId = R.drawable.bg_nobility;
                colorId = R.color.enter_room_name_nobility_color;
            }

            Drawable drawable = context.getResources()
                    .getDrawable(tagId);
            TagImageSpan templeRoomSpan = new TagImageSpan(
                    drawable, str, context.getResources().getColor(
                    colorId), 10, levelGifHeight);
            // Replaces "enter " (six characters) with str and keeps the token's second space; the
            // tag span then covers exactly str from the same index. For example, str "Hi" turns
            // "enter  " into "Hi ".
            waysBuilder.replace(index, index + ENTER_ROOM_CODE.length() - 1, str);
            waysBuilder.setSpan(templeRoomSpan, index, index
                    + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + ENTER_ROOM_CODE.length(), "");
        }

        // lastIndexOf picks the final occurrence, which is the star token itself even if the
        // inserted tag text contains "star ".
        index = Math.max(0, waysBuilder.toString().lastIndexOf(STAR_CODE));
        // The live room's own star gets img_star; otherwise any user whose role is STAR gets
        // img_star_o.
        if (fromId == starId && enabled) {
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.img_star));
            waysBuilder.setSpan(imageSpan, index, index + STAR_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (role == UserRole.STAR.getValue()) {
            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(
                    context, loadIconBitmap(R.drawable.img_star_o));
            waysBuilder.setSpan(imageSpan, index, index + STAR_CODE.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            waysBuilder.replace(index, index + STAR_CODE.length(), "");
        }

        // The finished row goes to slot 1 or 5. For example, with enabled false, level 10, a
        // non-guard sender with no role icon, no badges, MIP 0, VipType NONE and an empty str,
        // only "level " remains, with the level icon over "level".
        if (isMainMessage) {
            spans[1] = new SpannableStringBuilder();
            spans[1].append(waysBuilder);
        } else {
            spans[5] = new SpannableStringBuilder();
            spans[5].append(waysBuilder);
        }

        // Super VIPs and guards of the star get superUserNameColor for their name, and everyone
        // else gets linkedNameColor; the same choice colours the cute-id label below.
        ClickSpan clickSpan = new ClickSpan(
                vipType == VipType.SUPER_VIP || isStarGuard ? superUserNameColor
                        : linkedNameColor, data, enabled);
        SpannableString userNameBuilder = new SpannableString(fromName);
        userNameBuilder.setSpan(clickSpan, 0, userNameBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isMainMessage) {
            spans[2] = new SpannableStringBuilder();
            spans[2].append(userNameBuilder);

            // The slot is non-null when showId was true in this call, or when the caller's array
            // already held a value there.
            if (spans[3] != null) {
                if (vipType == VipType.SUPER_VIP || isStarGuard) {
                    spans[3].setSpan(new ForegroundColorSpan(superUserNameColor), 0,
                            spans[3].length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spans[3].setSpan(new ForegroundColorSpan(linkedNameColor), 0,
                            spans[3].length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            spans[6] = new SpannableStringBuilder();
            spans[6].append(userNameBuilder);
            if (spans[7] != null) {
                if (vipType == VipType.SUPER_VIP || isStarGuard) {
                    spans[7].setSpan(new ForegroundColorSpan(superUserNameColor), 0,
                            spans[7].length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spans[7].setSpan(new ForegroundColorSpan(linkedNameColor), 0,
                            spans[7].length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Returns the icon bitmap for a drawable id from the ChatUtils cache. On a miss it scales the
     * resource to levelGifHeight and stores it. The key is only the id, so a bitmap cached at one
     * height is reused later whatever levelGifHeight is then.
     */
    private Bitmap loadIconBitmap(int drawableId) {
        Bitmap bmp = ChatUtils.getInstance().getBitmap(drawableId);
        if (bmp == null) {
            bmp = BitmapUtils.zoomImg(context.getResources(), drawableId, 0,
                    levelGifHeight);
            ChatUtils.getInstance().putBitmap(drawableId, bmp);
        }
        return bmp;
    }
}
