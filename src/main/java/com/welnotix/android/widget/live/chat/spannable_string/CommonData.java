/*
 * Holds the localized strings and colours shared by every chat-line builder, plus the per-instance
 * spans array that subclasses fill. The static fields are loaded from resources by the first
 * constructor call and reused by later instances until clearStrings resets the initialized flag;
 * the next construction then loads them again. updateColors sets the two colours that depend on
 * the room style and runs at the end of each load, and it can also be called on its own.
 * Subclasses read these fields directly, so they hold null or 0 until some instance has been
 * built.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.UserUtils;

public class CommonData {

    protected static String recharge;
    protected static String present;
    protected static String unitWithSpace;
    protected static String toSeparator;
    protected static String congratulate;
    /**
     * Used on the admin verb text in AddBoxAdminString and DelBoxAdminString.
     */
    protected static int enterRoomColor;
    /**
     * Used on the nickname in AddBoxAdminString and DelBoxAdminString.
     */
    protected static int announcementColor;
    /**
     * Default colour of a sender's name and cute-id label in ChatString.
     */
    protected static int linkedNameColor;
    protected static int normalColor;
    protected static int giftMessageColor;
    protected static String forText;
    protected static String allUsers;
    /**
     * Name and cute-id colour in ChatString for super VIPs and guards of the star.
     */
    protected static int superUserNameColor;
    protected static int officialColor;
    /**
     * Replaces the nickname in the box-admin lines when the message's user id matches the current
     * user.
     */
    protected static String you;
    protected static String slotWin;
    protected static String shootGameWin;
    protected static String oneFeather;
    /**
     * Only set when the UserUtils.isAlreadyLogin() check passes during loading. Otherwise it keeps its earlier
     * value, which is 0 at first and after clearStrings.
     */
    protected static long currentUserId;
    protected static String mainMic;
    protected static String subMic;
    protected static String pass;
    protected static String handle;
    protected static String take;
    protected static String off;
    protected static String onMicSuccess;
    /**
     * Guards the one-time resource load in the constructor and is cleared again by clearStrings.
     */
    private static boolean initialized = false;

    /**
     * The box-admin subclasses allocate ten slots and fill two, leaving the rest null. getSpans
     * returns the array as it is.
     */
    protected SpannableStringBuilder[] spans;

    /**
     * The application context, set by every constructor and used for resource lookups here and
     * image loading in subclasses.
     */
    protected Context context;

    protected static String offMicSuccess;

    protected static String extend;

    protected static String second;

    protected static String changeMicMode;

    protected static String micModeQueue;

    protected static String micModeOp;

    protected static String changeMicTime;

    protected static String opened;

    protected static String closed;

    protected static String micVideo;

    protected static String micLabel;

    protected static String kickMicList;

    protected static String boxOwner;

    protected static String addBoxAdmin;

    /**
     * Loaded from the del_box_admin_verb resource.
     */
    protected static String delBoxAdmin;

    protected static String adminRole;

    /**
     * Depends on the room style: updateColors sets it to color_mobile_text for the WHITE style and
     * to white otherwise.
     */
    protected static int whiteColor;

    /**
     * Depends on the room style: updateColors sets it to color_mobile_name2 for the WHITE style
     * and to color_mobile_name otherwise.
     */
    protected static int mobileNameColor;

    protected static int mobileVipNameColor;

    protected static int mobileGuardNameColor;

    protected static int mobileSystemColor;

    protected static int mobileMarqueeColor;

    protected static int mobileCuteColor;

    /**
     * Two spaces, set as a literal rather than loaded from resources.
     */
    protected static String doubleSpace;

    protected static String privateToSeparator;

    protected static String saidSeparator;

    protected static String buySeparator;

    protected static String winSeparator;

    protected static String bySeparator;

    protected static String xTime;

    protected static String grandPrice;

    protected static String inRoom;

    protected static String shutupRoom;

    protected static String guard;

    protected static String protectStar;

    protected static String guardStar;

    protected static String walk;

    protected static String ride;

    protected static String kick;

    protected static String shutUp;

    protected static String minute;

    protected static String star;

    protected static String starAgreed;

    protected static String starRefuseSong;

    protected static String orderedSong;

    protected static String show;

    protected static String showNetAddress;

    protected static String register;

    protected static String login;

    private static int zeroCount = 0;

    /**
     * Every instance takes the application context. Only the first construction at start-up, or
     * the first after clearStrings, loads the shared strings and colours.
     */
    public CommonData() {
        super();
        context = BaseApplication.getApplication();
        if (!initialized) {
            congratulate = context.getString(R.string.congratulate);
            toSeparator = context.getString(R.string.to_separation);
            privateToSeparator = context
                    .getString(R.string.private_to_separation);
            saidSeparator = context.getString(R.string.said_separation);
            buySeparator = context.getString(R.string.buy_separation);
            // A leading space is prepended to the resource text, unlike the other separators.
            winSeparator = " " + context.getString(R.string.win_separation);
            xTime = context.getString(R.string.x_time);
            grandPrice = context.getString(R.string.grand_price);
            inRoom = context.getString(R.string.in_room);
            shutupRoom = context.getString(R.string.shutup_room);
            guard = context.getString(R.string.guard);
            protectStar = context.getString(R.string.protect_star);
            guardStar = context.getString(R.string.guard_star);
            ride = context.getString(R.string.ride);
            shutUp = context.getString(R.string.shut_up);
            bySeparator = context.getString(R.string.by_separation);
            kick = context.getString(R.string.kick);
            minute = context.getString(R.string.minute);
            star = context.getString(R.string.star);
            starAgreed = context.getString(R.string.star_agreed);
            starRefuseSong = context.getString(R.string.star_refuse_your_order_song);
            orderedSong = context.getString(R.string.ordered_song);
            show = context.getString(R.string.show);
            showNetAddress = context.getString(R.string.show_net_address);
            register = context.getString(R.string.register);
            login = context.getString(R.string.login);
            recharge = context.getString(R.string.recharge);
            present = context.getString(R.string.present);
            unitWithSpace = context.getString(R.string.unit_with_space);
            you = context.getString(R.string.you);
            walk = context.getString(R.string.walk);
            forText = context.getString(R.string.forfor);
            allUsers = context.getString(R.string.all_users);
            slotWin = context.getString(R.string.slot_win);
            shootGameWin = context.getString(R.string.shoot_game_win);
            oneFeather = context.getString(R.string.one_feather);
            mainMic = context.getString(R.string.main_mic);
            subMic = context.getString(R.string.sub_mic);
            handle = context.getString(R.string.handle);
            pass = context.getString(R.string.pass);
            take = context.getString(R.string.take);
            off = context.getString(R.string.off);
            onMicSuccess = context.getString(R.string.on_mic_success);
            offMicSuccess = context.getString(R.string.off_mic_success);
            extend = context.getString(R.string.extend);
            second = context.getString(R.string.second);
            changeMicMode = context.getString(R.string.change_mic_mode);
            micModeQueue = context.getString(R.string.mic_mode_queue);
            micModeOp = context.getString(R.string.mic_mode_op);
            changeMicTime = context.getString(R.string.change_mic_time);
            opened = context.getString(R.string.opened);
            closed = context.getString(R.string.closed);
            micVideo = context.getString(R.string.mic_video);
            kickMicList = context.getString(R.string.kick_mic_list);
            boxOwner = context.getString(R.string.box_owner);
            addBoxAdmin = context.getString(R.string.add_box_admin);
            delBoxAdmin = context.getString(R.string.del_box_admin_verb);
            adminRole = context.getString(R.string.admin_role);

            doubleSpace = "  ";
            if (UserUtils.isAlreadyLogin()) {
                currentUserId = UserUtils.getUserId();
            }
            // Colours are resolved here once into ARGB ints; after this only whiteColor and
            // mobileNameColor change, through updateColors.
            enterRoomColor = context.getResources().getColor(
                    R.color.chat_enter_room);
            announcementColor = context.getResources().getColor(
                    R.color.chat_announcement_1);
            linkedNameColor = context.getResources().getColor(
                    R.color.chat_nickname_linked);
            normalColor = context.getResources().getColor(
                    R.color.chat_color_normal);
            giftMessageColor = context.getResources().getColor(
                    R.color.chat_gift_message);
            superUserNameColor = context.getResources().getColor(
                    R.color.chat_super_user_name);
            officialColor = context.getResources().getColor(
                    R.color.chat_official);
            // whiteColor and mobileNameColor are assigned here but then overwritten by
            // updateColors below according to the room style.
            whiteColor = context.getResources().getColor(
                    R.color.white);
            mobileNameColor = context.getResources().getColor(
                    R.color.color_mobile_name);
            mobileVipNameColor = context.getResources().getColor(
                    R.color.color_mobile_vip_name);
            mobileGuardNameColor = context.getResources().getColor(
                    R.color.color_mobile_guard_name);
            mobileSystemColor = context.getResources().getColor(
                    R.color.color_mobile_system);
            mobileMarqueeColor = context.getResources().getColor(
                    R.color.color_mobile_marquee);
            mobileCuteColor = context.getResources().getColor(
                    R.color.color_mobile_cute);

            // Runs after the fixed colours so that the style-dependent pair ends up matching the
            // current room style.
            updateColors();
            // Set last, so if any resource lookup above throws, the next construction retries the
            // whole load.
            initialized = true;

        }
    }

    /**
     * Reads the room style from LiveCommonData. WHITE gives color_mobile_text and
     * color_mobile_name2; any other style gives white and color_mobile_name. Only these two fields
     * are rewritten, and text already styled keeps the int it was given.
     */
    public static void updateColors() {
        Context context = BaseApplication.getApplication();
        if (LiveCommonData.getRoomStyleModel() == RoomStyleType.WHITE) {
            whiteColor = context.getResources().getColor(
                    R.color.color_mobile_text);
            mobileNameColor = context.getResources().getColor(
                    R.color.color_mobile_name2);
        } else {
            whiteColor = context.getResources().getColor(
                    R.color.white);
            mobileNameColor = context.getResources().getColor(
                    R.color.color_mobile_name);
        }
    }

    /**
     * Drops the loaded values and clears initialized so the next constructor reloads from
     * resources; it does nothing when nothing is loaded. Until that reload, subclass code reading
     * these strings sees null. Fields not assigned here, such as whiteColor, doubleSpace and
     * protectStar, keep their values until the reload overwrites them.
     */
    public static void clearStrings() {
        if (initialized) {
            congratulate = null;
            toSeparator = null;
            privateToSeparator = null;
            saidSeparator = null;
            buySeparator = null;
            winSeparator = null;
            xTime = null;
            grandPrice = null;
            inRoom = null;
            shutupRoom = null;
            ride = null;
            shutUp = null;
            bySeparator = null;
            kick = null;
            minute = null;
            star = null;
            starAgreed = null;
            starRefuseSong = null;
            orderedSong = null;
            show = null;
            showNetAddress = null;
            register = null;
            login = null;
            recharge = null;
            present = null;
            unitWithSpace = null;
            you = null;
            walk = null;
            forText = null;
            allUsers = null;
            slotWin = null;
            oneFeather = null;
            mainMic = null;
            subMic = null;
            handle = null;
            pass = null;
            take = null;
            off = null;
            onMicSuccess = null;
            offMicSuccess = null;
            extend = null;
            second = null;
            changeMicMode = null;
            micModeQueue = null;
            micModeOp = null;
            changeMicTime = null;
            opened = null;
            closed = null;
            micVideo = null;
            micLabel = null;
            kickMicList = null;
            boxOwner = null;
            addBoxAdmin = null;
            delBoxAdmin = null;
            adminRole = null;
            currentUserId = 0;
            enterRoomColor = 0;
            announcementColor = 0;
            linkedNameColor = 0;
            normalColor = 0;
            giftMessageColor = 0;
            superUserNameColor = 0;
            officialColor = 0;
            mobileNameColor = 0;
            mobileVipNameColor = 0;
            mobileGuardNameColor = 0;
            mobileSystemColor = 0;
            mobileMarqueeColor = 0;
            // Cleared last, so the next CommonData constructor runs the full load again.
            initialized = false;
        }
    }

    /**
     * Returns the array itself, so callers and this object share the same slots.
     */
    public SpannableStringBuilder[] getSpans() {
        return spans;
    }
}
