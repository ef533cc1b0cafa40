/*
 * Turns a MessageTemplate into one styled SpannableStringBuilder for a chat line.
 * setMessageTemplate walks the template items in order and, for each item, appends either a
 * colored clickable text run or a badge or image span chosen by the item's kind. Image items carry
 * a '#'-separated string: getTag reads the second field to pick the badge, and getContent reads
 * the third field for its value. Spans come from getImageSpan, getSpendMost and LevelSpanUtils,
 * which use bitmaps from caches where present and UrlImageSpan placeholders otherwise. The static
 * lastEnterColor, set by setCurrentEnterColor and resetEnterColor, colors the text items built
 * afterwards, so those calls affect every later message.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.cloudapi.data.StarVip;
import com.welnotix.android.framework.R;
import com.welnotix.android.hybrid.action.ActionManager;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.request.MySticBean;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.widget.common.span.AnimatedColorSpan;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.common.span.UrlImageSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.spannable_event.CenterTagImageSpan;

import java.util.ArrayList;
import java.util.List;
import com.welnotix.android.framework.utils.ChatUtils;

public class MessageUtils {
    /**
     * Default badge height in pixels, 18dp converted once when the class loads. It is also the
     * size used for resource bitmaps cached through getBitmap(int).
     */
    private static final int iconHight = DisplayUtils.dp2px(18);
    /**
     * Time in milliseconds of the last accepted open-act click. It is static, so it is shared by
     * every open-act span, and a click within 500 ms of the previous accepted one on any message
     * is dropped.
     */
    private static long openActClickTime = 0;

    /**
     * Delegates with the default 18dp icon height.
     */
    public static SpannableStringBuilder setMessageTemplate(Context context, TextView textView, MessageTemplate messageTemplate) {
        return setMessageTemplate(context, textView, messageTemplate, iconHight);
    }

    private static String TAG = "MessageUtils";
    /**
     * Uses the theme's system color for text items that match no color type and carry no explicit
     * color.
     */
    public static SpannableStringBuilder setMessageTemplate(Context context, TextView textView, MessageTemplate messageTemplate, int iconHeight) {
        return setMessageTemplate(context, textView, messageTemplate, iconHeight, ThemeColor.getInstance().mMobileSystemColor);
    }

    /**
     * Color for text items of color type 5 or 6. It starts as the theme's enter color and is
     * replaced by setCurrentEnterColor or resetEnterColor.
     */
    private static int lastEnterColor = ThemeColor.getInstance().mEnterColor;

    /**
     * Each item is handled by the first branch that matches, in this order: non-empty text, img,
     * new-user flag, group type, openAct, openUrl, starVip, mystic, then super-new-user. Most
     * badges use a short word plus a space, with the span covering the word but not the space, so
     * neighbouring badges stay apart.
     */
    public static SpannableStringBuilder setMessageTemplate(Context context, TextView textView, MessageTemplate messageTemplate, int iconHeight, int systemColor) {
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        // Set by a coin_level item and passed as the trust level to the next user_level badge, so
        // it only takes effect when coin_level comes before user_level.
        int coinLevel = 0;
        // Range of the last user_level badge inside messageBuilder, kept so a later new-user item
        // can swap it out. A value of -1 means no user_level badge has been seen yet.
        int levelStartPosition = -1;
        int levelEndPosition = -1;
        List<String> avatarContentList = new ArrayList<>();
        for (final MessageTemplate.ItemsBean bean : messageTemplate.getItems()) {
            if (!StringUtils.isEmpty(bean.getText())) {
                // The trailing space separates this run from the next piece, and the click and
                // color spans below cover the space as well.
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder(bean.getText() + " ");
                String nameColor = bean.getColor();
                int currentColor;
                // Color precedence: types 1 to 6 use theme colors, then an explicit hex color from
                // the item, then systemColor. For example, type 0 with "#FF0000" gives red, and
                // type 0 with an empty color gives systemColor. A color string that
                // Color.parseColor cannot parse throws and aborts the whole build.
                if (bean.getColorType() == 1) {
                    currentColor = ThemeColor.getInstance().mMobileNameColor;
                } else if (bean.getColorType() == 2 || bean.getColorType() == 3 || bean.getColorType() == 4) {
                    currentColor = ThemeColor.getInstance().mMobileTextColor;
                } else if (bean.getColorType() == 5 || bean.getColorType() == 6) {
                    currentColor = lastEnterColor;
                } else if (!StringUtils.isEmpty(nameColor)) {
                    currentColor = Color.parseColor(nameColor);
                } else {
                    currentColor = systemColor;
                }
                //来源为3或5的消息，用户名颜色为黄色
                if (bean.getColorType() == 1 && (messageTemplate.getSource() == 3 || messageTemplate.getSource() == 5)) {
                    currentColor = Color.parseColor("#FFE250");
                }

                //点击跳转用户页，并去掉下划线等样式
                miSpannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A user id of 0 means there is no user to open, so the click does
                        // nothing.
                        if(bean.getUser_id() != 0) {
                            RouterServiceManager.getHandleMessageService().jump2UserPage(ActivityManager.instance().getCurrentActivity(), bean.getUser_id());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //去掉下划线
                        ds.setUnderlineText(false);
                        // Also clears any shadow layer set on the paint, so the name is drawn
                        // flat.
                        ds.clearShadowLayer();

                    }
                }, 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //实现昵称花式闪烁
                if (bean.getColorType() == 1 && bean.isColourfulName()) {
                    // The animated span takes the place of the ForegroundColorSpan, so
                    // currentColor is not used for colorful names. The animation is obtained for
                    // textView and started at once.
                    AnimatedColorSpan animatedColorSpan = SpanUtilKt.getAnimatedColorSpan(textView);
                    miSpannableStringBuilder.setSpan(animatedColorSpan, 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    animatedColorSpan.startTextAnim();
                }else{
                    miSpannableStringBuilder.setSpan(new ForegroundColorSpan(currentColor), 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                messageBuilder.append(miSpannableStringBuilder);
            } else if (!StringUtils.isEmpty(bean.getImg())) {
                // For "a#gift#7", the tag is "gift" and the content is "7". A string with no '#'
                // has a null tag and falls through to the plain-image branch below.
                String tag = getTag(bean.getImg());
                if (StringUtils.equal(tag, "coin_level")) {
                    // Integer.parseInt throws on missing or non-numeric content, which aborts the
                    // whole message. The same holds for the other parseInt and parseLong branches
                    // below.
                    coinLevel = Integer.parseInt(getContent(bean.getImg()));
                } else if (StringUtils.equal(tag, "user_level")) {
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("level ");
                    miSpannableStringBuilder.setSpan(getUserLevel(context, textView, getContent(bean.getImg()), coinLevel), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Positions are taken before and after the append so that a later new-user
                    // item can replace exactly this badge.
                    levelStartPosition = messageBuilder.length();
                    messageBuilder.append(miSpannableStringBuilder);
                    levelEndPosition = messageBuilder.length();
                } else if (StringUtils.equal(tag, "star_level")) {
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("level ");
                    miSpannableStringBuilder.setSpan(getStarLevel(context, getContent(bean.getImg())), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageBuilder.append(miSpannableStringBuilder);
                } else if (StringUtils.equal(tag, "user_avatar")) {
                    avatarContentList.add(getContent(bean.getImg()));
                } else if (StringUtils.equal(tag, "gift")) {
                    // The id is parsed as an int and then widened to long for the gift cache
                    // lookup.
                    long giftId = Integer.parseInt(getContent(bean.getImg()));
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("gift ");
                    // If the gift is absent from CacheDataHelper or the lookup throws, the
                    // exception is swallowed and no gift icon is appended.
                    try {
                        miSpannableStringBuilder.setSpan(getImageSpan(context, textView, CacheDataHelper.getGift(giftId).getPicUrl(), iconHeight), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageBuilder.append(miSpannableStringBuilder);
                    } catch (Exception e) {

                    }

                } else if (StringUtils.isEmpty(tag)) {
                    // With no tag, the whole img string is used as the image URL.
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("img ");
                    miSpannableStringBuilder.setSpan(getImageSpan(context, textView, bean.getImg(), iconHeight), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageBuilder.append(miSpannableStringBuilder);
                } else if (StringUtils.equal(tag, "cost_top_index")) {
                    // The amount is compared against the room's top-three spend values. When none
                    // match, the span is null and nothing is appended.
                    long spendCoin = Long.parseLong(getContent(bean.getImg()));
                    Object span = getSpendMost(context, spendCoin);
                    if (span != null) {
                        SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("cost_top_index ");
                        miSpannableStringBuilder.setSpan(span, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageBuilder.append(miSpannableStringBuilder);
                    }
                } else if (StringUtils.equal(tag, "is_super_new_user")) {
                    // Boolean.parseBoolean gives false for null or for anything other than "true"
                    // (case ignored), so missing content shows no badge.
                    boolean isNewUser = Boolean.parseBoolean(getContent(bean.getImg()));
                    if (isNewUser) {
                        Object superNewUserSpan = LevelSpanUtils.getSuperNewUserSpan(context, -1, textView, iconHight);
                        if (superNewUserSpan != null) {
                            SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("is_super_new_user ");
                            miSpannableStringBuilder.setSpan(superNewUserSpan, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageBuilder.append(miSpannableStringBuilder);
                        }
                    }
                } else if (StringUtils.equal(tag, "honor_fans")) {
                    // Both outcomes are logged, but only true appends the badge.
                    boolean isHonorFans = Boolean.parseBoolean(getContent(bean.getImg()));
                    if(isHonorFans) {
                        Object honerFans = LevelSpanUtils.getHonerFans(context, textView, iconHight);
                        if (honerFans != null) {
                            SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("honor_fans ");
                            miSpannableStringBuilder.setSpan(honerFans, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageBuilder.append(miSpannableStringBuilder);
                        }
                        LogUtils.d(TAG, "模版消息，荣耀粉丝：true");
                    }else{
                        LogUtils.d(TAG, "模版消息，荣耀粉丝：false");
                    }
                }else if (StringUtils.equal(tag, "is_24_hr_new_user")) {
                    boolean isNewUser = Boolean.parseBoolean(getContent(bean.getImg()));
                    if (isNewUser) {
                        // Shows the getOldUserLevel badge with level -1 and trust 0, the same span
                        // the new-user branch substitutes for a user level.
                        Object superNewUserSpan = LevelSpanUtils.getOldUserLevel(context, -1, textView, iconHight, 0);
                        if (superNewUserSpan != null) {
                            SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("is_24_hr_new_user ");
                            miSpannableStringBuilder.setSpan(superNewUserSpan, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageBuilder.append(miSpannableStringBuilder);
                        }
                    }
                } else if (StringUtils.equal(tag, "pay_level")) {
                    // A null span from LevelSpanUtils means no pay-level badge is appended.
                    Object userPayLevel = LevelSpanUtils.getUserPayLevel(context, Integer.parseInt(getContent(bean.getImg())), iconHight, null);
                    if (userPayLevel != null) {
                        SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("pay_level ");
                        miSpannableStringBuilder.setSpan(userPayLevel, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageBuilder.append(miSpannableStringBuilder);
                    }
                }

            } else if (bean.getNewUser()) {
                // A new-user item appends nothing itself. It replaces the most recent user_level
                // badge, so it must come after that item. For example, items [user_level, text,
                // newUser] turn the "level " badge into the new-user badge. Because the
                // replacement is also "level ", later positions do not shift.
                if (levelStartPosition != -1 && levelEndPosition != -1) {
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("level ");
                    miSpannableStringBuilder.setSpan(LevelSpanUtils.getOldUserLevel(context, -1, null, iconHight, 0), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageBuilder.replace(levelStartPosition, levelEndPosition, miSpannableStringBuilder);
                }
            } else if (TextUtils.equals("group", bean.getType())) {
                // Love-group badge built from the item's group level, group name and guard type.
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("lovegroup ");
                miSpannableStringBuilder.setSpan(LevelSpanUtils.getLoveGroupLevelSpan(context, bean.getGroupLlevel(), iconHight, 8, bean.getGroupName(), bean.getGuardType()), 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBuilder.append(miSpannableStringBuilder);
            } else if (bean.getOpenAct() != null) {
                //消息模版跳转模板
                final MessageTemplate.ItemsBean.OpenAct openAct = bean.getOpenAct();
                // The '>' is part of the text, and both the click span and the button image span
                // cover it.
                String text = openAct.text + ">";
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder(text);
                //给跳转链接一部分增加一个点击的点击事件
                miSpannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Debounce: a click less than 500 ms after the last accepted one is
                        // ignored, and the timestamp moves only on accepted clicks. For example,
                        // clicks at 0, 300 and 600 ms fire at 0 and 600.
                        if(System.currentTimeMillis() - openActClickTime >= 500){
                            ActionManager.Companion.notifySwitchAct(openAct.act_key);
                            openActClickTime = System.currentTimeMillis();
                        }
                    }
                }, 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // CenterTagImageSpan draws the text inside a button drawable, 18dp high with 5dp
                // padding on each side, in place of plain text rendering.
                Drawable drawable = context.getResources().getDrawable(R.drawable.temp_open_act_but);
                CenterTagImageSpan imageSpan = new CenterTagImageSpan(drawable, text, context.getResources().getColor(R.color.color_80522D), 12, DisplayUtils.dp2px(18));
                imageSpan.setPaddingLeft(DisplayUtils.dp2px(5));
                imageSpan.setPaddingRight(DisplayUtils.dp2px(5));
                miSpannableStringBuilder.setSpan(imageSpan, 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBuilder.append(miSpannableStringBuilder);

            } else if (bean.getOpenUrl() != null) {
                final MessageTemplate.ItemsBean.OpenUrl openUrl = bean.getOpenUrl();
                String text = openUrl.text + ">";
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder(text);
                miSpannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the URL as a popup over whichever activity is current at click
                        // time. Unlike open-act clicks, these have no debounce.
                        H5JumpActorKt.jumpToH5PageByPop(ActivityManager.instance().getCurrentActivity(), openUrl.url);
                    }
                },0,miSpannableStringBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Drawable drawable = context.getResources().getDrawable(R.drawable.temp_open_act_but);
                CenterTagImageSpan imageSpan = new CenterTagImageSpan(drawable, text, context.getResources().getColor(R.color.color_80522D), 12, DisplayUtils.dp2px(18));
                imageSpan.setPaddingLeft(DisplayUtils.dp2px(5));
                imageSpan.setPaddingRight(DisplayUtils.dp2px(5));
                miSpannableStringBuilder.setSpan(imageSpan, 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBuilder.append(miSpannableStringBuilder);

            } else if (bean.getStarVip() != null) {
                StarVip starVip = bean.getStarVip();
                // This placeholder has no trailing space. It is appended only when LevelSpanUtils
                // reports that it set the span.
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("star_vip");
                boolean isSettingSuccess;
                isSettingSuccess = LevelSpanUtils.setStarVipGiftIconSpan(context, textView, DisplayUtils.dp2px(18), starVip, miSpannableStringBuilder, 0, miSpannableStringBuilder.length());
                if(isSettingSuccess){
                    messageBuilder.append(miSpannableStringBuilder);
                }
            }else if (bean.getMySticBean() != null){
                MySticBean mySticBean = bean.getMySticBean();
                SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("mystic");
                // The mood-sign URL for the title is loaded as a file path with no TextView, and
                // the span covers the whole word.
                miSpannableStringBuilder.setSpan(getImageSpan4Icon(context, null, MysticManager.INSTANCE.findMysticMoodSignUrl(mySticBean.getTitle()), iconHight), 0, miSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBuilder.append(miSpannableStringBuilder);
            } else if(bean.isSuperNewUser()){
                Object superNewUserSpan = LevelSpanUtils.getSuperNewUserSpan(context, -1, textView, iconHight);
                if (superNewUserSpan != null) {
                    SpannableStringBuilder miSpannableStringBuilder = new SpannableStringBuilder("is_super_new_user ");
                    miSpannableStringBuilder.setSpan(superNewUserSpan, 0, miSpannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageBuilder.append(miSpannableStringBuilder);
                }
            }
        }

        // Emoticon replacement runs once over the finished message, using the codes in
        // R.array.all_expression.
        EmoticonUtils.loadEmoticon(context, textView, messageBuilder, 0, messageBuilder.length(), 0, R.array.all_expression, false);

        return messageBuilder;
    }

    /**
     * Makes later type 5 and 6 text white until resetEnterColor is called. Because the field is
     * static, this applies process-wide.
     */
    public static void setCurrentEnterColor() {
        lastEnterColor = BaseApplication.mContext.getResources().getColor(R.color.white);
    }

    /**
     * Restores the theme's enter color for later type 5 and 6 text.
     */
    public static void resetEnterColor() {
        lastEnterColor = ThemeColor.getInstance().mEnterColor;

    }

    /**
     * Returns null for a null level. A non-numeric string throws NumberFormatException.
     */
    private static Object getUserLevel(Context context, TextView textView, String usetLevel, int trustlevel) {
        if (usetLevel == null) {
            return null;
        }
        return LevelSpanUtils.getOldUserLevel(context, Integer.parseInt(usetLevel), textView, iconHight, trustlevel);
    }


    /**
     * Returns null for a null level, otherwise builds a star-level badge at the default icon
     * height.
     */
    private static Object getStarLevel(Context context, String starLevel) {
        if (starLevel == null) {
            return null;
        }
        return LevelSpanUtils.getStarLevelSpan(context, Integer.parseInt(starLevel), iconHight, 10, "");
    }


    /**
     * Noble-level badge at the default icon height.
     */
    private static Object getNobleLevel(Context context, int noblelevel, TextView textView) {
        return LevelSpanUtils.getNonleLevelSpan(context, textView, iconHight, noblelevel);
    }

    /**
     * Matches the amount by exact equality against top1, then top2, then top3, and returns null if
     * none match. If two ranks hold the same amount, the higher rank wins.
     */
    private static Object getSpendMost(Context context, long spendCoin) {
        int inRes;
        if (spendCoin == LiveCommonData.getSpendRankTop1()) {
            inRes = R.drawable.icon_mobile_message_top1;
        } else if (spendCoin == LiveCommonData.getSpendRankTop2()) {
            inRes = R.drawable.icon_mobile_message_top2;
        } else if (spendCoin == LiveCommonData.getSpendRankTop3()) {
            inRes = R.drawable.icon_mobile_message_top3;
        } else {
            inRes = -1;
        }
        if (inRes == -1) {
            return null;
        }
        return new CenterVerticalImageSpan(context, getBitmap(inRes));
    }

    /**
     * Splits on '#' and returns the second field, or null if there is none. For example,
     * "a#gift#7" gives "gift" and "#tag#v" gives "tag". content must not be null.
     */
    public static String getTag(String content) {
        String spliter = "#";
        String[] contents = content.split(spliter);
        if (contents != null && contents.length > 1) {
            return contents[1];
        }
        return null;
    }

    /**
     * Returns the third '#'-separated field, or null when there are fewer than three. For example,
     * "a#gift#7#x" gives "7". Because split drops trailing empty fields, "a#gift#" gives null.
     */
    public static String getContent(String content) {
        String spliter = "#";
        String[] contents = content.split(spliter);
        if (contents != null && contents.length > 2) {
            return contents[2];
        }
        return null;
    }

    /**
     * Uses the cached bitmap when present, rescaling it to the requested height (zoomImg gets
     * width 0) only if its height differs. Otherwise it returns a UrlImageSpan for the URL with a
     * square height-by-height default gift icon as placeholder.
     */
    public static Object getImageSpan(Context context, TextView textView, String url, int height) {
        Bitmap bitmap = ImageUtils.getBitmapForCache(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
        if (bitmap != null) {
            if (bitmap.getHeight() != height) {
                bitmap = BitmapUtils.zoomImg(bitmap, 0, height);
            }
            return new CenterVerticalImageSpan(context, bitmap);
        } else {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.default_gift_icon);
            defaultDrawable.setBounds(0, 0, height, height);
            return new UrlImageSpan(textView, url, defaultDrawable, 0, height);
        }
    }

    /**
     * Like getImageSpan, but reads the bitmap from a file path and wraps it in a BitmapDrawable
     * bounded to the scaled width and the requested height.
     */
    public static Object getImageSpan4Icon(Context context, TextView textView, String url, int iconHeight) {
        int imageHeight = iconHeight;
        Bitmap bitmap = ImageUtils.getBitmapFormFile(url);
        if (bitmap != null) {
            if (bitmap.getHeight() != imageHeight) {
                bitmap = BitmapUtils.zoomImg(bitmap, 0, imageHeight);
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), imageHeight);
            return new CenterVerticalImageSpan(context, bitmapDrawable);
        } else {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.default_gift_icon);
            defaultDrawable.setBounds(0, 0, imageHeight, imageHeight);
            return new UrlImageSpan(textView, url, defaultDrawable, 0, imageHeight);
        }
    }

    /**
     * Uses the default gift icon as the placeholder.
     */
    public static CenterVerticalImageSpan getImageSpan(Context context, TextView textView, String url, int width, int height) {
        return getImageSpan(context, textView, url, width, height, R.drawable.default_gift_icon);
    }

    /**
     * Always returns a UrlImageSpan carrying content, with a square placeholder of side height
     * taken from inRes. There is no cache lookup.
     */
    public static CenterVerticalImageSpan getSticImageSpan(Context context, String url, String content, int width, int height, int inRes) {

        Drawable defaultDrawable = context.getResources().getDrawable(inRes);
        defaultDrawable.setBounds(0, 0, height, height);
        return new UrlImageSpan(url, content, defaultDrawable, width, height);
    }

    /**
     * Scales the cached bitmap to the given width and height only when its height differs.
     * Otherwise it falls back to a UrlImageSpan with the caller's placeholder resource.
     */
    public static CenterVerticalImageSpan getImageSpan(Context context, TextView textView, String url, int width, int height, int inRes) {
        Bitmap bitmap = ImageUtils.getBitmapForCache(context, url);
        if (bitmap != null) {
            if (bitmap.getHeight() != height) {
                bitmap = BitmapUtils.zoomImg(bitmap, width, height);
            }
            return new CenterVerticalImageSpan(context, bitmap);
        } else {
            Drawable defaultDrawable = context.getResources().getDrawable(inRes);
            defaultDrawable.setBounds(0, 0, height, height);
            return new UrlImageSpan(textView, url, defaultDrawable, width, height);
        }
    }

    /**
     * Uses the default icon height.
     */
    public static Bitmap getBitmap(int resid) {
        return getBitmap(resid, iconHight);
    }

    /**
     * Bitmaps are cached in ChatUtils by resource id alone, so the iconHeight of the first call
     * decides the size every later caller gets for that id.
     */
    public static Bitmap getBitmap(int resid, int iconHeight) {
        Bitmap bitmap = ChatUtils.getInstance().getBitmap(resid);
        if (bitmap == null) {
            bitmap = BitmapUtils.zoomImg(BaseApplication.mContext.getResources(), resid, 0, iconHeight);
            ChatUtils.getInstance().putBitmap(resid, bitmap);
        }
        return bitmap;
    }

    /**
     * Wraps the builder in a one-element array.
     */
    public static SpannableStringBuilder[] getSpans(SpannableStringBuilder ssb) {
        SpannableStringBuilder[] spans = new SpannableStringBuilder[1];
        spans[0] = ssb;
        return spans;
    }

}
