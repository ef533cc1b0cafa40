/*
 * A chat-text ClickableSpan whose click action depends on which constructor filled its fields: a
 * user (given directly or found later among room admins), a star-room flag, a link URL, or the
 * message text for double-tap enlarging. onClick first stops for unclickable spans and logged-out
 * users, then tries in order the party-room waiter view, the user's broadcast room, the link, the
 * double-tap check and finally the user page. Each path is wrapped in NBS enter and exit calls
 * plus a Sensors click track.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.TypefaceUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.RoomConstant;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 用于实现聊天室ClickSpan的基类<br/>
 */
@NBSInstrumented
public class ClickMobileSpan extends ClickableSpan {
    /**
     * Admin id used to find the user lazily in the room's admin list; 0 means no admin was given.
     */
    private long mAdminUserId;
    private int mColor;
    private ChatUserInfo mChatUserInfo;
    private boolean isStarRoom = false;
    private boolean isClick = true;//控制文本是否可点击
    private String mUrl;//点击链接的url
    private ChatViewCallListener mChatListener;
    private SpannableStringBuilder mSpannableStringBuilder;
    private boolean mPrivate;
    /*双击事件相关的变量*/
    private int count;
    private long firClick;

    public boolean isClick() {
        return isClick;
    }

    //是否可点击
    public void setClick(boolean click) {
        isClick = click;
    }

    //点击来源类型，默认-1
    private int fromtype = -1;

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }

    /**
     * Every other constructor chains here for the color; which other fields they set decides the
     * onClick branch.
     */
    public ClickMobileSpan(int color) {
        mColor = color;
    }

    /**
     * isStarRoom true makes a click enter that user's broadcast room instead of opening the user
     * page.
     */
    public ClickMobileSpan(int color, ChatUserInfo chatUserInfo, boolean isStarRoom) {
        this(color);
        mChatUserInfo = chatUserInfo;
        this.isStarRoom = isStarRoom;
    }

    public ClickMobileSpan(int color, ChatUserInfo chatUserInfo, boolean isStarRoom, boolean isPrivate) {
        this(color);
        mChatUserInfo = chatUserInfo;
        mPrivate = isPrivate;
        this.isStarRoom = isStarRoom;
    }

    /**
     * 房管使用
     *
     * @param color
     * @param adminUserId
     */
    public ClickMobileSpan(int color, long adminUserId) {
        // No ChatUserInfo yet; getUserInfo builds it from the admin list on the first click or
        // long press.
        this(color);
        mAdminUserId = adminUserId;
    }

    /**
     * 当点击的是链接的时候使用
     */
    public ClickMobileSpan(int color, String gotourl, ChatViewCallListener listener) {
        // A non-empty URL makes onClick hand it to the listener's clickLink; with a null listener
        // the tap only records tracking.
        this(color);
        mUrl = gotourl;
        mChatListener = listener;
    }

    /**
     * 当点击的是链接的时候使用，带来源类型
     */
    public ClickMobileSpan(int color, String gotourl, ChatViewCallListener listener, int type) {
        this(color);
        mUrl = gotourl;
        mChatListener = listener;
        this.fromtype = type;
    }

    /**
     * 双击放大显示聊天内容时使用
     */
    public ClickMobileSpan(int color, SpannableStringBuilder spannableStringBuilder, ChatViewCallListener listener) {
        // Setting the builder turns on the double-tap check in onClick; only a second tap within
        // 500 ms enlarges the text.
        this(color);
        mSpannableStringBuilder = spannableStringBuilder;
        mChatListener = listener;
    }

    /**
     * 双击放大显示聊天内容时使用，带来源类型
     */
    public ClickMobileSpan(int color, SpannableStringBuilder spannableStringBuilder, ChatViewCallListener listener, int type) {
        this(color);
        mSpannableStringBuilder = spannableStringBuilder;
        mChatListener = listener;
        this.fromtype = type;
    }

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget);
        // Each early return calls trackViewOnClick and onClickEventExit first, closing the pair
        // opened by onClickEventEnter.
        if (!isClick) { //不可点击，则直接返回
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Logged-out users get no action at all.
        if (!UserUtils.checkLogin()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", "A087b009");
        } catch (Exception e) {
        }
        SensorsAutoTrackUtils.getInstance().trackAppClick(widget, jsonObject);
        // Party rooms (for spans with user info) and star-room spans take precedence over the
        // link, double-click and user-page handling below.
        if (LiveCommonData.getExtensionType() == LiveCommonData.PARTY_ROOM_TYPE && !getUserInfo()) {//派对房间，打开侍选人信息
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_WAITER_INFO, mChatUserInfo.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (isStarRoom) {
            //点击进入广播间

            StarRoomInfo starRoomInfo = new StarRoomInfo(true, mChatUserInfo.getId(), mChatUserInfo.getId(), mChatUserInfo.getUserPic(),
                    mChatUserInfo.getUserPic(), mChatUserInfo.getName(), 0, 0, "", 0, 0, 0, 0, 0, null,LiveCommonData.NORMAL_TYPE);
            try {
                // The activity is looked up by class name; if it cannot be found the stack trace
                // is printed and the click ends without entering a room.
                ShowUtils.enterRoom(widget.getContext(),starRoomInfo, Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            NBSActionInstrumentation.onClickEventExit();
            return;

        }
        // The link wins over the double-tap check, which wins over the user page, so a span acts
        // on only one of these.
        if (!StringUtils.isEmpty(mUrl)) {
            if (mChatListener != null) {
                mChatListener.clickLink(mUrl);
            }
        } else if (mSpannableStringBuilder != null) {
            // Example: taps at 1000 ms and 1300 ms are 300 ms apart, under 500, so the text is
            // enlarged; taps at 1000 and 1700 ms are not, and either way the count resets so the
            // next tap starts a new pair.
            if (++count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                if (System.currentTimeMillis() - firClick < 500) {
                    if (mChatListener != null) {
                        mChatListener.setLargeChatView(mSpannableStringBuilder);
                    }
                }
                count = 0;
                firClick = 0;
            }
        } else if (widget.getContext() != null) {
            // No user and no admin found: nothing to open.
            if (getUserInfo()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // requireNonNull throws if the router returns no message service.
            Objects.requireNonNull(RouterServiceManager.getHandleMessageService()).jump2UserPage(widget.getContext(), mChatUserInfo.getId(), mChatUserInfo);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b039");
            // The widget's tag is set to the click time in milliseconds.
            widget.setTag(System.currentTimeMillis());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 没有ChatUserInfo时，通过mAdminUserId从房管信息重新构造ChatUserInfo
     *
     * @return 是否失败
     */
    private boolean getUserInfo() {
        // An existing user wins; otherwise a zero admin id or an admin absent from
        // LiveCommonData.getAdminResult() reports failure with true.
        if (mChatUserInfo != null) {
            return false;
        }
        if (mAdminUserId == 0) {
            return true;
        }
        Audience.User adminInfo = AudienceUtils.findAudienceUser(mAdminUserId, LiveCommonData.getAdminResult());
        if (adminInfo == null) {
            return true;
        }
        // The level comes from the admin's total spent coins, and the built user is kept in
        // mChatUserInfo so later calls return false at once.
        long level = LevelUtils.getUserLevelInfo(adminInfo.getFinance().getCoinSpendTotal()).getLevel();
        mChatUserInfo = new ChatUserInfo(adminInfo.getId(), adminInfo.getCuteNum(), adminInfo.getNickName(), adminInfo.getPicUrl(), adminInfo.getVipType(), adminInfo.getType(), level, false, adminInfo.getFamily());
        return false;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super skips ClickableSpan's default link color and underline, so only this
        // color and the feed typeface apply.
        ds.setColor(mColor);
        ds.setTypeface(TypefaceUtils.FeedTypeface);
    }

    /**
     * A long press needs a resolvable user other than the current one, and posts
     * PUBLIC_MESSAGE_REMIND only while RoomConstant.IS_SHOWIN_PUT is true.
     */
    public void onLongClick(View view) {
        if (getUserInfo()) {
            return;
        }
        if (mChatUserInfo.getId() == UserUtils.getUserId()) {
            //不能点击自己
            return;
        }
        if (RoomConstant.IS_SHOWIN_PUT) {
            //上榜
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, mChatUserInfo);
        }
    }
}
