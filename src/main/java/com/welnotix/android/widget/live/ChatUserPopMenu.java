/*
 * Shows a bottom-sheet card for a user picked from a live-room chat and turns taps on the card
 * into room actions. ChatUserPopMenu.showUser checks the login state, the room's admin list and
 * self-selection, then fills the card. It also starts two async requests, for the user's archive
 * and badges, whose callbacks fill the card's views later. Every tap goes through onClick, which
 * may post a DataChangeNotification, open a dialog or activity, or send a "live_room_data_card"
 * analytics event, and then always dismisses the card. showUser's result is kept in the user and
 * userType fields, and the click handlers and the badge-row listener read them later.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.AccuseActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.UserBadgeActivity;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.activity.friend.ConversationActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.KickOutUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShutUpUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.KickDialog;
import com.welnotix.android.widget.dialog.ShutUpDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public final class ChatUserPopMenu extends BaseDialog implements View.OnClickListener {

    /**
     * The Context passed to the constructor, used for string and colour lookups and to start every
     * activity except the conversation, user-zone, star-zone and family screens, which use
     * getContext().
     */
    private Context context;
    /**
     * The user shown by the last showUser call that passed every early check. It stays null until
     * then, and only the private-chat branch of onClick checks for that.
     */
    private ChatUserInfo user;
    /**
     * Holds the result of UserUtils.b for the shown user, set in updateFriendState. The
     * send_message branch of onClick reads it to choose between opening a conversation and posting
     * CLICK_TO_ADD_FRIEND.
     */
    private boolean isFriend;
    private TextView moneyRankView;
    private TextView nameView;
    private TextView idView;
    /**
     * Audience type that AudienceUtils.getAudienceType computes for the shown user. The value 4
     * switches the card's picture, level view, follower line, report row and the badge order.
     */
    private int userType;

    public ChatUserPopMenu(Context context) {
        // Full-width, wrap-height window anchored to the bottom of the screen.
        super(context, R.layout.chat_user_menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.context = context;
        getWindow().setWindowAnimations(R.style.AnimationDialog);

        // Only these seven views get a listener. All of them route to onClick, which ends every
        // path with dismiss().
        findViewById(R.id.private_chat).setOnClickListener(this);
        findViewById(R.id.send_gift).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
        findViewById(R.id.shut_up).setOnClickListener(this);
        findViewById(R.id.kick_out).setOnClickListener(this);
        findViewById(R.id.accuse_layout).setOnClickListener(this);
        findViewById(R.id.user_head_mask).setOnClickListener(this);
    }

    /**
     * 显示用户信息
     */
    public void showUser(final ChatUserInfo user) {
        // An id of 0 returns at once. No field is touched and the card is not shown.
        if (user.getId() == 0) {
            return;
        }
        UserInfoResult userInfo = UserUtils.getUserInfo();
        // The guard flag is written on the caller's object before the login check, so it changes
        // even when one of the checks below returns early.
        user.setGuard(UserUtils.isRoomGuard(LiveCommonData.getRoomId()));
        // The menu is not shown when UserUtils.getUserInfo() gives null.
        // LoginUtils.showDifferentLoginDialog is called instead.
        if (userInfo == null) {
            LoginUtils.showDifferentLoginDialog(this.context, DialogString.getmClickOtherUserPrompt());
            return;
        }

        // The admin list is required because both the audience type and the kick/shut-up
        // visibility are computed from it. Without it only a toast appears.
        AudienceListResult audienceList = LiveCommonData.getAdminResult();
        if (audienceList == null) {
            PromptUtils.showToast(R.string.get_admin_info);
            return;
        }

        // Selecting yourself is refused by comparing the logged-in id with the chosen id.
        if (userInfo.getData().getId() == user.getId()) {
            PromptUtils.showToast(R.string.can_not_select_self);
            return;
        }

        // The user is stored only after all three checks pass, so an earlier user stays in place
        // when a check fails.
        this.user = user;
        updateFriendState(user.getId());

        // These views are looked up before loadUserArchive sends its request, so the archive
        // callback finds idView and moneyRankView set.
        moneyRankView = (TextView) this.findViewById(R.id.money_rank);
        this.idView = (TextView) this.findViewById(R.id.chat_user_id);
        nameView = (TextView) this.findViewById(R.id.name);
        nameView.setText(user.getName());

        loadUserArchive(user.getId());

        AudienceUtils.getAudienceType(userInfo.getData().getId(), LiveCommonData.getStarId(), audienceList);
        // The stored type is also copied into the user, and the onClick branches read it back
        // through user.getUserType().
        userType = AudienceUtils.getAudienceType(user.getId(), LiveCommonData.getStarId(), audienceList);
        user.setUserType(userType);
        // Each of the two buttons is shown or hidden by the boolean that its helper returns for
        // this user and admin list.
        this.findViewById(R.id.kick_out).setVisibility(
                KickOutUtils.a(user, audienceList) ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.shut_up).setVisibility(
                ShutUpUtils.a(user, audienceList) ? View.VISIBLE : View.GONE);

        // When userType is 4, the picture comes from LiveCommonData.getStarPic() instead of the user's own
        // data.
        if (userType == 4) {
            user.setUserPic(LiveCommonData.getStarPic());
        } else {
            LiveUtils.a(user);
            try {
                // Card-view analytics event, sent only when userType is not 4. A JSON failure is
                // printed and does not stop the card.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("client_type", "Android");
                jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_DATA_CARD_CHECK.getValue());
                SensorsUtils.track("live_room_data_card", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For type 4 the level comes from the room's star level, the report row and follower line
        // are shown, and the user level view is hidden. Other types get the reverse.
        if (userType == 4) {
            TextView levelTextView = (TextView) this.findViewById(R.id.star_level_gif);
            LevelSpanUtils.b(
                    this.context, levelTextView, LiveCommonData.getStarLevel(), DisplayUtils.dp2px(14), 10);

            this.findViewById(R.id.accuse_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.follow_star_tv).setVisibility(View.VISIBLE);
            this.findViewById(R.id.star_level_gif).setVisibility(View.VISIBLE);
            this.findViewById(R.id.user_level_gif).setVisibility(View.GONE);
            TextView followView = (TextView) findViewById(R.id.follow_star_tv);
            // Stays "0" if any step of the star-info chain throws, for example a null result or
            // null data, because the catch is empty.
            String followCount = "0";
            try {
                followCount = "" + LiveCommonData.getStarInfoResult().getData().getUser().getFollowersCount();
            } catch (Exception e) {
            }
            // The count is placed into the star_followers_formatter string resource.
            followView.setText(String.format(
                    this.context.getString(R.string.star_followers_formatter), followCount));
        } else {
            findViewById(R.id.star_level_gif).setVisibility(View.GONE);
            findViewById(R.id.user_level_gif).setVisibility(View.VISIBLE);
            LevelSpanUtils.a(
                    this.getContext(), (TextView) this.findViewById(R.id.user_level_gif), (int) user.getLevel(),
                    DisplayUtils.dp2px(14), 10);

            this.findViewById(R.id.accuse_layout).setVisibility(View.GONE);
            this.findViewById(R.id.follow_star_tv).setVisibility(View.GONE);
        }

        // The badge request is sent before show(). A RuntimeException from either call is caught,
        // so the card may fail to appear without crashing the caller.
        try {
            loadUserBadges(user.getId());

            show();
        } catch (RuntimeException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // The full stack trace is sent as an error report with a fixed prefix message.
            MobclickAgent.reportError(getContext(), "弹出聊天窗口崩溃再次发生（InputChannel)>>\n" + sw.toString());
        }
    }

    /**
     * Sets the friend flag and relabels the send_message row to match: send-message text for a
     * friend, add-friend text otherwise.
     */
    private void updateFriendState(long userId) {
        this.isFriend = UserUtils.b(userId);
        TextView menuText = (TextView) findViewById(R.id.id_send_message_menu_txt);
        menuText.setText(isFriend ? R.string.send_message_menu_name : R.string.add_friend_menu_name);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The branches compare view ids, and the send_gift, shut_up and kick_out branches below do
        // not check for a null user.
        int id = v.getId();

        if (id == R.id.private_chat) {
            if (user == null) {
                return;
            }
            if (user.getId() == UserUtils.getUserId()) {
                PromptUtils.showToast(R.string.cant_chat_with_self);
                return;
            }
            // The chosen user is posted under PUBLIC_MESSAGE, and listeners of
            // DataChangeNotification act on it.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE,  this.user);

            try {
                // Each action branch sends its analytics event only when the user's type is not 4,
                // and it catches JSON errors locally.
                if (user.getUserType() != 4) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_T0_TA.getValue());
                    SensorsUtils.track("live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.send_gift) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT,  this.user);
            try {
                if (user.getUserType() != 4) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_SEND_GIFT.getValue());
                    SensorsUtils.track("live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.family) {
            openFamily();
        } else if (id == R.id.send_message) {
            // A friend opens the conversation screen directly. Otherwise CLICK_TO_ADD_FRIEND is
            // posted with the user.
            if (this.isFriend) {
                openConversation();
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLICK_TO_ADD_FRIEND,  this.user);
                try {
                    if (user.getUserType() != 4) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_ADD_FRIEND.getValue());
                        SensorsUtils.track("live_room_data_card", jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.shut_up) {
            // The shut-up and kick dialogs get the user's id and name plus a true flag. They are
            // shown before this card is dismissed at the end of onClick.
            new ShutUpDialog(getContext(), this.user.getId(), this.user.getName(), true).show();
            try {
                if (user.getUserType() != 4) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_SHUT_UP.getValue());
                    SensorsUtils.track("live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.kick_out) {
            new KickDialog(getContext(), this.user.getId(), this.user.getName(), true).show();
            try {
                if (user.getUserType() != 4) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_KICKED_OUT.getValue());
                    SensorsUtils.track("live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.accuse_layout) {
            // Reporting needs a positive UserUtils.isAlreadyLogin(). Otherwise only a login prompt
            // is shown, and the menu is still dismissed.
            if (UserUtils.isAlreadyLogin()) {
                Intent intent = new Intent(this.context, AccuseActivity.class);
                // The reported user's id and name travel under the star_id and star_nick_name
                // extras.
                intent.putExtra("star_id", user.getId());
                intent.putExtra("star_nick_name", user.getName());
                this.context.startActivity(intent);
            } else {
                PromptUtils.showToast(R.string.please_login);
            }
        } else if (id == R.id.user_head_mask) {
            // Type 4 opens the star zone built from room-wide LiveCommonData. Any other type opens
            // the user zone from the stored user's fields.
            if (user.getUserType() == 4) {
                openStarZone();
            } else {
                openUserZone();
                try {
                    // The zone-view event is skipped when UserUtils.getUserId() equals LiveCommonData.getStarId().
                    if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.LiveRoomDataCardType.USER_ZONE.getValue());
                        SensorsUtils.track("live_room_data_card", jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached by every branch, including early exits that only show a toast.
        dismiss();
    }

    /**
     * The conversation screen gets the user's name, id and picture URL. For type 4 the picture is
     * the star picture set in showUser.
     */
    private void openConversation() {
        Intent intent = new Intent(getContext(), ConversationActivity.class);
        intent.putExtra("from_user_name", user.getName());
        intent.putExtra("from_user_id", user.getId());
        intent.putExtra("from_user_pic_url", user.getUserPic());
        getContext().startActivity(intent);
    }

    /**
     * Every extra comes from LiveCommonData, not from the chosen user, and the two boolean flags
     * mark that the screen was opened from a live room to view a star zone.
     */
    private void openStarZone() {
        Intent intent = new Intent(getContext(), StarZoneActivity.class);
        intent.putExtra("is_live", LiveCommonData.getIsLive());
        intent.putExtra("room_id", LiveCommonData.getRoomId());
        intent.putExtra("star_nick_name", LiveCommonData.getStarName());
        intent.putExtra("star_level", LiveCommonData.getStarLevel());
        intent.putExtra("star_id", LiveCommonData.getStarId());
        //是否点击查看明星空间
        intent.putExtra("is_view_star_zone", true);
        intent.putExtra("is_from_live_room", true);
        getContext().startActivity(intent);
    }

    /**
     * Uses the same three extras as openConversation, so both screens identify the user the same
     * way.
     */
    private void openUserZone() {
        Intent intent = new Intent(getContext(), UserZoneActivity.class);
        intent.putExtra("from_user_id", user.getId());
        intent.putExtra("from_user_name", user.getName());
        intent.putExtra("from_user_pic_url", user.getUserPic());
        getContext().startActivity(intent);
    }

    /**
     * Does nothing when the user has no family. Otherwise it passes the family's id, name,
     * timestamp and badge name.
     */
    private void openFamily() {
        if (user.getFamily() != null) {
            Family family = user.getFamily();
            Intent intent = new Intent(getContext(), FamilyDetailsActivity.class);
            intent.putExtra("family_id", family.getFamilyId());
            intent.putExtra("family_name", family.getFamilyName());
            intent.putExtra("family_create_time", family.getTimeStamp());
            intent.putExtra("family_badge_name", family.getBadgeName());

            getContext().startActivity(intent);
        }
    }

    /**
     * Fetches the archive asynchronously. The callback fills the VIP, manager, operator, head
     * picture, id and rank views once the request returns.
     */
    private void loadUserArchive(long starId) {
        final long userId = starId;

        // Success and failure are cast to UserArchiveResult. A failure only shows a fixed toast,
        // and the earlier view contents stay.
        UserSystemAPI.userArchiveInfo(starId).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                UserArchiveResult userArchiveResult = (UserArchiveResult) result;
                showArchive(userArchiveResult);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                UserArchiveResult userArchiveResult = (UserArchiveResult) result;
                showArchiveError(userArchiveResult);
            }

            public void showArchive(UserArchiveResult userArchiveResult) {
                UserArchiveResult.Data data = userArchiveResult.getData();

                // A null data block leaves every archive view as it was.
                if (data != null) {
                    // Visibility is reset to VISIBLE first, so each result decides it again. NONE
                    // hides the icon, SUPER_VIP swaps in the extreme image, and other VIP types
                    // keep the layout's image.
                    findViewById(R.id.is_vip).setVisibility(View.VISIBLE);
                    if (data.getVipType() == VipType.NONE) {
                        findViewById(R.id.is_vip).setVisibility(View.GONE);
                    } else if (data.getVipType() == VipType.SUPER_VIP) {
                        ((ImageView) findViewById(R.id.is_vip))
                                .setImageResource(R.drawable.img_priv_vip_extreme);
                    }
                    // This type is computed with a null admin list, separately from the userType
                    // field. It only picks which rank line is shown below.
                    int starType = AudienceUtils.getAudienceType(user.getId(), LiveCommonData.getStarId(), null);
                    // The manager mark depends on AudienceUtils.isAudience for the current admin
                    // list. The operator mark depends on the archive's priv value equalling
                    // UserRole.OPERATER.
                    findViewById(R.id.is_manager).setVisibility(
                            AudienceUtils.isAudience(userId, LiveCommonData.getAdminResult()) ?
                                    View.VISIBLE : View.GONE);
                    findViewById(R.id.is_operator).setVisibility(
                            data.getPriv() == UserRole.OPERATER.getValue() ?
                                    View.VISIBLE : View.GONE);

                    RoundImageView userPic = (RoundImageView) findViewById(
                            R.id.user_head_portrait);
                    ImageUtils
                            .requestImage(userPic, data.getPicUrl(), AppUtils.getHeadPortraitWidth(userPic),
                                    AppUtils.getHeadPortraitHeight(userPic),
                                    R.drawable.default_user_bg);
                    // The cute number replaces the plain id only when it is positive and different
                    // from the id. For example, id 1005 with cute number 888 shows 888 in yellow
                    // with the extra mark, while cute number 0 shows 1005 in the secondary text
                    // colour.
                    boolean isShowMemeID = (data.getCuteNum() > 0 && data.getCuteNum() !=
                            data.getId());
                    findViewById(R.id.chat_user_liang).setVisibility(
                            isShowMemeID ? View.VISIBLE : View.GONE);
                    idView.setTextColor(context.getResources().getColor(
                            isShowMemeID ? R.color.yellow_font_color : R
                                    .color.secondary_black_text_color));
                    idView.setText(context.getString(R.string.meme_id) + ":  " + String.valueOf
                            ((isShowMemeID ? data.getCuteNum() : data.getId())));

                    String rankText = null;
                    // Type 4 shows the bean rank through the star grade formatter. Other types
                    // show the money rank through the money grade formatter.
                    if (starType == 4) {
                        // An empty rank or "-1" puts a fixed out-of-ranking text into the
                        // formatter. A value such as "37" is inserted as it is.
                        if (TextUtils.isEmpty(data.getBeanRank())
                                || data.getBeanRank().equals("-1")) {
                            rankText = String.format(context.getString(R.string
                                    .mobile_live_star_grade_formatter), "万名之外");
                        } else {
                            rankText = String.format(context.getString(R.string
                                    .mobile_live_star_grade_formatter), data.getBeanRank());
                        }
                    } else {
                        if (TextUtils.isEmpty(data.getmRank())
                                || data.getmRank().equals("-1")) {
                            rankText = String.format(context.getString(R.string
                                    .star_money_grade_formatter), "万名之外");
                        } else {
                            rankText = String.format(context.getString(R.string
                                    .star_money_grade_formatter), data.getmRank());
                        }
                    }

                    moneyRankView.setText(rankText);
                }
            }

            public void showArchiveError(UserArchiveResult userArchiveResult) {
                PromptUtils.showToast("信息加载失败！");
            }
        });
    }

    /**
     * Badges are fetched asynchronously. Only a non-null success result reaches showBadges, and a
     * failure leaves the badge row unchanged.
     */
    private void loadUserBadges(final long userId) {
        UserSystemAPI.requestUserBadges(userId).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                UserBadgeResult userBadgeResult = (UserBadgeResult) result;
                applyBadges(userBadgeResult);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onBadgeFailure((UserBadgeResult) result);
            }

            public void applyBadges(UserBadgeResult userBadgeResult) {
                if (userBadgeResult != null) {
                    showBadges(userBadgeResult.getDataList());
                }
            }

            public void onBadgeFailure(UserBadgeResult userBadgeResult) {
            }
        });
    }

    /**
     * Rebuilds the badge row from scratch and shows at most 6 icons, with awarded badges ahead of
     * unawarded ones within each group.
     */
    private void showBadges(final List<UserBadgeResult.Data> badgeList) {
        findViewById(R.id.id_chat_user_badge_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row opens the badge screen for the stored user. The
                        // user_type extra is 2 when userType is 4, and otherwise the user's own
                        // type.
                        Intent intent = new Intent(context, UserBadgeActivity.class);
                        intent.putExtra("user_id", user.getId());
                        intent.putExtra("is_myself", true);
                        int type;
                        if (userType == 4) {
                            type = 2;
                        } else {
                            type = user.getType();
                        }
                        intent.putExtra("user_type", type);
                        context.startActivity(intent);
                    }
                });
        TableRow tableRow = (TableRow) findViewById(R.id.id_chat_user_badge_row);
        // Old icons are removed first, so repeated calls don't pile up badges.
        tableRow.removeAllViews();

        // Collections.sort is stable, so moving awarded badges to the front keeps the server order
        // within each half. Each group list below then holds its awarded badges at indexes 0 to
        // count-1.
        Collections.sort(badgeList, new Comparator() {
            @Override
            public int compare(Object obj, Object another) {
                UserBadgeResult.Data data = (UserBadgeResult.Data) obj;
                UserBadgeResult.Data anotherData = (UserBadgeResult.Data) another;
                return compareAward(data, anotherData);
            }

            public int compareAward(UserBadgeResult.Data data, UserBadgeResult.Data anotherData) {
                // Equal award flags compare as 0, so only the awarded-versus-not difference
                // affects the order.
                if (data.ismAward() == anotherData.ismAward()) {
                    return 0;
                } else if (data.ismAward()) {
                    return -1;
                } else if (anotherData.ismAward()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Badges are split into groups. A badge with the VIP flag goes to the VIP list whatever
        // its type, otherwise type 2 and type 1 go to their own lists, and every other type is
        // dropped.
        List<UserBadgeResult.Data> typeBadgeList = new ArrayList<>();
        List<UserBadgeResult.Data> vipBadgeList = new ArrayList<>();
        List<UserBadgeResult.Data> starBadgeList = new ArrayList<>();

        int starAwardBadgeNumber = 0;
        int vipAwardBadgeNumber = 0;
        int typeAwardBadgeNumber = 0;
        // Awarded badges are counted per group, and these counts mark where each group's unawarded
        // part starts after the sort.
        for (int i = 0; i < badgeList.size(); i++) {
            if (badgeList.get(i).getIsMvip()) {
                vipBadgeList.add(badgeList.get(i));
                if (badgeList.get(i).ismAward()) {
                    vipAwardBadgeNumber++;
                }
            } else if (badgeList.get(i).getType() == 2) {
                typeBadgeList.add(badgeList.get(i));
                if (badgeList.get(i).ismAward()) {
                    typeAwardBadgeNumber++;
                }
            } else if (badgeList.get(i).getType() == 1) {
                starBadgeList.add(badgeList.get(i));
                if (badgeList.get(i).ismAward()) {
                    starAwardBadgeNumber++;
                }
            }
        }

        // Shared counter for all the loops below. Once it reaches 6, every later loop ends at
        // once.
        int badgeCount = 0;
        // STAR users and type 4 show the type-2 group first. Other users never see the type-2
        // group.
        if (UserRole.valueOf(user.getType()) == UserRole.STAR || userType == 4) {
            for (int i = 0; i < typeAwardBadgeNumber && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, typeBadgeList.get(i));
            }

            for (int i = 0; i < vipAwardBadgeNumber && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, vipBadgeList.get(i));
            }

            for (int i = 0; i < starAwardBadgeNumber && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, starBadgeList.get(i));
            }

            // After the awarded passes, each group continues from its award count with its
            // unawarded badges, in the same group order.
            for (int i = typeAwardBadgeNumber; i < typeBadgeList.size() && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, typeBadgeList.get(i));
            }

            for (int i = vipAwardBadgeNumber; i < vipBadgeList.size() && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, vipBadgeList.get(i));
            }

            for (int i = starAwardBadgeNumber; i < starBadgeList.size() && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, starBadgeList.get(i));
            }
        } else {
            // Example: a VIP group of 3 with 2 awarded and a star group of 5 with 1 awarded adds 2
            // VIP, 1 star, 1 VIP and then 2 star badges. That reaches 6 and drops the remaining 2
            // star badges.
            for (int i = 0; i < vipAwardBadgeNumber && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, vipBadgeList.get(i));
            }

            for (int i = 0; i < starAwardBadgeNumber && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, starBadgeList.get(i));
            }

            for (int i = vipAwardBadgeNumber; i < vipBadgeList.size() && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, vipBadgeList.get(i));
            }

            for (int i = starAwardBadgeNumber; i < starBadgeList.size() && badgeCount < 6; i++, badgeCount++) {
                addBadgeView(tableRow, starBadgeList.get(i));
            }
        }
    }

    /**
     * Adds one 32dp square icon with a 12dp right margin, so a full row of 6 takes 264dp.
     */
    private void addBadgeView(TableRow tableRow, UserBadgeResult.Data badge) {
        int width, height;

        width = height = DisplayUtils.dp2px(32);
        int space = DisplayUtils.dp2px(12);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
        ImageView imageView = new ImageView(getContext());
        // Awarded badges load their normal picture and others load the grey one. Both use
        // default_badge_img as the placeholder.
        if (badge.ismAward()) {
            ImageUtils.requestImage(imageView,
                    badge.getmPicUrl(), width, height, R.drawable.default_badge_img);
        } else {
            ImageUtils.requestImage(imageView,
                    badge.getmGreyPic(), width, height, R.drawable.default_badge_img);
        }
        imageView.invalidate();
        layoutParams.setMargins(0, 0, space, 0);
        tableRow.addView(imageView, layoutParams);
    }
}
