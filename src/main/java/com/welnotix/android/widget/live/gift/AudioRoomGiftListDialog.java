/*
 * Runs the gift panel of an audio chat room, a dialog anchored to the bottom of the screen. It
 * builds the list of gift recipients from the occupied mic seats, or from the room's star when no
 * seat is taken. It shows gifts by category in a pager with a title bar and page dots, and sends
 * the selected gift through one of three paths: red packet, bell or regular. Command and
 * data-change registrations are made each time the dialog is shown and are removed in onStop. The
 * send button hands off to a combo button that repeats sendGift on each tap until the combo ends.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.RecommStarResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.LayoutUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.GiftExpProgressBar;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.SendRedPacketDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.bottom.AudioRoomSelectTargetUserView;
import com.welnotix.android.widget.live.bottom.combo.GiveComboView;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for its buttons, as an observer of app-wide data-change
 * notifications, and as the switch listener for both the category title bar and the gift pager.
 */
public class AudioRoomGiftListDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver, OnGiftTypeSwitchedListener {
    /**
     * Context the dialog was built with; used for resources, strings and requests.
     */
    private Context context;

    /**
     * Combo button that takes the send button's place while a combo runs; hidden until the send
     * button is tapped.
     */
    private GiveComboView giveComboView;

    @BindView(R.id.draw_reward_btn)
    RoundTextView mDrawRewardBtn;

    @BindView(R.id.gift_exp_progressbar)
    GiftExpProgressBar mGiftExpProgressBar;

    @BindView(R.id.selectUserView)
    AudioRoomSelectTargetUserView mSelectUserView;

    @BindView(R.id.live_view_1)
    View mLine1;

    @BindView(R.id.live_view_2)
    View mLine2;

    @BindView(R.id.live_view_3)
    View mLine3;

    @BindView(R.id.live_view_matrix_call3)
    View mBagLine;

    @BindView(R.id.close_view)
    View mCloseView;

    @BindView(R.id.close_bt)
    View mCloseBt;

    /**
     * Category title bar; its title index is derived from runs of page categories by
     * getTitleIndexOfCategory, not from page numbers.
     */
    private AudioRoomGiftTypeIndicatorBar typeIndicatorBar;
    private GiftViewPager giftPager;
    private LinearLayout pageIndicatorLayout;
    /**
     * Holds the gift count and the marquee checkbox; getCount is read for every send.
     */
    private SendGiftBar sendGiftBar;
    private RoundTextView sendButton;
    private RelativeLayout giftDetailView;
    private View leftLayout;
    private RelativeLayout drawRewardView;

    /**
     * Current recipient, kept in step by the selector callback, updateRoom and
     * setSelectedMessageFrom; sendGift refuses to send while it is null.
     */
    private To giftTarget;

    private int themeType;

    /**
     * Also closes the send bar, which destory does not do; otherwise it undoes the same
     * registrations.
     */
    public void release() {
        sendGiftBar.close();
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Binds views and wires listeners once; work that must repeat on every display, such as
     * registrations and requests, is left to the show listener below.
     */
    public AudioRoomGiftListDialog(Context context) {
        super(context, R.layout.layout_audio_room_giftlist_dialog, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.context = context;
        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 keeps the room behind the full-screen dialog undimmed.
        lp.dimAmount = 0;
        window.setAttributes(lp);

        // Atc022b005 opens recharge or login (see onClick); Atc022b007 is the send button that
        // starts the combo.
        findViewById(R.id.Atc022b005).setOnClickListener(this);
        sendButton = (RoundTextView) findViewById(R.id.Atc022b007);
        sendButton.setOnClickListener(this);
        typeIndicatorBar = (AudioRoomGiftTypeIndicatorBar) this.findViewById(R.id.gift_type_indicator_bar);
        typeIndicatorBar.setOnGiftTypeSwitched(this);

        giftPager = (GiftViewPager) this.findViewById(R.id.id_gift_content_pager);
        giftPager.setOnGiftTypeSwitched(this);

        pageIndicatorLayout = (LinearLayout) this.findViewById(R.id.gift_page_indicator_view);

        sendGiftBar = (SendGiftBar) this.findViewById(R.id.send_gift_layout);
        sendGiftBar.setClickable(true);

        giftDetailView = (RelativeLayout) this.findViewById(R.id.gift_detail_view);
        leftLayout = this.findViewById(R.id.left_layout);
        drawRewardView = (RelativeLayout) this.findViewById(R.id.draw_reward_view);

        mCloseView.setOnClickListener(this);
        mCloseBt.setOnClickListener(this);
        mDrawRewardBtn.setOnClickListener(this);

        // Sets the divider views to 0.3dp, giving hairline separators in both directions.
        LayoutUtils.setHeightFloatDp(mLine1, 0.3f);
        LayoutUtils.setHeightFloatDp(mLine2, 0.3f);
        LayoutUtils.setHeightFloatDp(mLine3, 0.3f);
        LayoutUtils.setWidthFloatDp(mBagLine, 0.3f);

        this.setCanceledOnTouchOutside(true);

        initComboView();

        // Keeps giftTarget in step with the user's pick in the selector view.
        mSelectUserView.setOnTargetUserSelectListener(new AudioRoomSelectTargetUserView.OnTargetUserSelect() {
            @Override
            public void onTargetUserSelected(To target) {
                giftTarget = target;
            }
        });

        // Each count change rebinds the level progress bar for the selected gift at the new count.
        sendGiftBar.setOnGiftCountChangeListener(new SendGiftBar.onGiftCountChangeListener() {
            @Override
            public void giftedCountChanged(int count) {
                mGiftExpProgressBar.bindLevelInfo(giftPager.getSelectedGift(), count);
            }
        });

        // Fills the recipient list before the first show so the selector is never empty.
        updateRoom();

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Registered on every show and unregistered in onStop through destory, so command
                // callbacks arrive only while the dialog is up; the names must match the public
                // methods below, which are invoked by name.
                CommandMapBuilder.from(AudioRoomGiftListDialog.this)
                        .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                        .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess")
                        .build(CommandID.REQUEST_BAG_GIFTS_SUCCESS, "onRequestBagInfoSuccess")
                        .register();
                // Both requests answer through the commands registered just above, which is why
                // registration comes first.
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));

                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_SEND_GIFT_PANEL, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_SELECT, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_REQUEST_FOCUS, AudioRoomGiftListDialog.this);
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEND_RED_PACKET, AudioRoomGiftListDialog.this);

                // Loads the list before the saved selection is restored, so the pager has pages to
                // select from.
                AudioRoomGiftListDialog.this.loadGiftList();

                RequestUtils.requestUpdateUserInfo(AudioRoomGiftListDialog.this.context, true, false, true, false, false, false);

                // Restores the last sent category and gift; 0 is the default when nothing was
                // saved.
                long categoryId = Preferences.getLong("send_category_id", 0L);
                long giftId = Preferences.getLong("send_gift_id", 0L);
                giftPager.setSelectGiftId(categoryId, giftId);
                updatePageIndicator();

                // Analytics event for opening the gift panel; any failure is only printed, so
                // showing the panel never fails here.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveMobileRoomType.GIFT.getValue());
                    SensorsUtils.track("new_live_mobile_room", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the selector's selection on dismiss; updateRoom or show(null) reselects a
                // target later.
                mSelectUserView.clearSelection();
            }
        });
    }

    public void setThemeType(int theme) {
        this.themeType = theme;
    }

    /**
     * With a null argument the recipient list is rebuilt from the current seats; a non-null
     * argument does not change the target here.
     */
    public void show(To to) {
        super.show();
        if (to == null) {
            updateRoom();
        }
    }

    /**
     * Runs only on a successful login by a user who is now logged in: refreshes user info and
     * rebuilds recipients.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            RequestUtils.requestUpdateUserInfo(context, true, false, true, false, false, false);
            updateRoom();
        }
    }

    /**
     * Builds recipients from the room's seat list. For example, seats [OCCUPIED #2, EMPTY #3,
     * OCCUPIED #5] give two targets with mic indexes 2 and 5, and the one at seat 2 becomes the
     * default target.
     */
    public void updateRoom() {
        List<Message.AudioRoomSeatInfo> seatInfoList = LiveCommonData.getAudioRoomChatUserList();

        List<Message.AudioRoomSeatInfo> occupiedSeatInfo = null;
        if (seatInfoList != null) {
            occupiedSeatInfo = new ArrayList<>();
            for (Message.AudioRoomSeatInfo seatInfo : seatInfoList) {
                // Matches the status text exactly, so only seats reported as OCCUPIED become
                // targets.
                if (seatInfo.getStatus().equals("OCCUPIED")) {
                    occupiedSeatInfo.add(seatInfo);
                }
            }
        }

        List<To> toList = new ArrayList<>();
        // A null seat list or no occupied seat falls back to one target, the room's star, at mic
        // index 0 and preselected.
        if (occupiedSeatInfo == null || occupiedSeatInfo.size() == 0) {
            To to = new To();
            to.setMic_index(0);
            to.setNickName(LiveCommonData.getStarName());
            to.setType(UserRole.STAR.getValue());
            to.setId(LiveCommonData.getStarId());
            to.setPic(LiveCommonData.getStarPic());
            to.setArtistsType(false);
            to.setSelected(true);
            toList.add(to);
        } else {
            for (Message.AudioRoomSeatInfo seatInfo : occupiedSeatInfo) {
                To to = new To();
                to.setMic_index(seatInfo.getSeatNo());
                to.setNickName(seatInfo.getUser().getNick_name());
                // Every seated user is given the STAR role type, whatever their artist flag.
                to.setType(UserRole.STAR.getValue());
                to.setId(seatInfo.getUser().getUser_id());
                to.setPic(seatInfo.getUser().getPic_url());
                to.setArtistsType(seatInfo.getUser().isIs_artists());
                toList.add(to);
            }
        }

        mSelectUserView.setGiftTargetList(toList);
        // toList always has at least one entry from one of the two branches above, so get(0)
        // cannot go out of range; the first entry becomes the default target.
        giftTarget = toList.get(0);
        if (giftTarget != null) {
            setSelectedMessageFrom(giftTarget, true);
        }
    }

    /**
     * 初始化combo按钮
     */
    private void initComboView() {
        // The combo view starts invisible and only appears after the send button is tapped.
        giveComboView = (GiveComboView) findViewById(R.id.comboview);

        giveComboView.setVisibility(View.INVISIBLE);

        // Morphs from a small rounded button into a 60-unit circle over 300 ms; each combo window
        // lasts 3000 ms.
        GiveComboView.Params params =
                GiveComboView.Params.create()
                        .startSize(dimen(R.dimen.cb_dimen_50), dimen(R.dimen.cb_dimen_60))
                        .endSize(dimen(R.dimen.cb_dimen_60), dimen(R.dimen.cb_dimen_60))
                        .cornerRadius(dimen(R.dimen.cb_dimen_25), dimen(R.dimen.cb_dimen_60))
                        .morphDuration(300)
                        .text("赠送", null)
                        .icon(0, R.drawable.gift_combo_icon)
                        .backgroundColor(color(R.color.color_btn_bg_pink), color(R.color.color_btn_bg_pink))
                        .pressedBackgroundColor(color(R.color.color_btn_bg_pink_pressed), color(R.color.color_btn_bg_pink_pressed))
                        .strokeWidth(dimen(R.dimen.cb_dimen_1), dimen(R.dimen.cb_dimen_6))
                        .strokeColor(color(R.color.transparent), color(R.color.color_btn_bg_pink))
                        .comboDuration(3000L)
                        .progressStrokeWidth(dimen(R.dimen.cb_dimen_1))
                        .textSize(12)
                        .textColor(color(R.color.white))
                        .clickListener(new GiveComboView.ComboClickListener() {
                            // The first tap and every later combo tap both send one batch, using
                            // the count from the send bar.
                            @Override
                            public void onFirstClick() {
                                sendGift();
                            }

                            @Override
                            public void onComboClick() {
                                sendGift();
                            }

                            // When the combo window runs out, the plain send button comes back in
                            // its place.
                            @Override
                            public void onComboFinish() {
                                sendButton.setVisibility(View.VISIBLE);
                                giveComboView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        // Parameters are applied once; later calls only start and stop the combo.
        giveComboView.settingMorphParams(params);


    }

    /**
     * Called by name when REQUEST_USER_INFO_SUCCESS fires, after the show listener's request.
     */
    public void onRequestUserInfoSuccess() {
        updateMyCoins();
    }

    /**
     * Called by name on REQUEST_BAG_GIFTS_SUCCESS; bag gifts are refreshed only while the dialog
     * is visible.
     */
    public void onRequestBagInfoSuccess() {
        if (this.isShowing()) {
            if (giftPager != null) {
                giftPager.updateBagGift();
            }
        }
    }

    /**
     * With a cached list, the pager shows at once and a fresh list is requested when the cache is
     * older than 2 hours (7,200,000 ms). Without one, a loading tip is shown and the list is
     * requested, along with the red packet and bell lists if those are missing too.
     */
    private void loadGiftList() {
        if (GiftUtils.getGiftList() != null) {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.GONE);
            giftPager.setVisibility(View.VISIBLE);
            this.sendGiftBar.resetMarqueeCheckBox();
            if (System.currentTimeMillis() - Cache.getSaveTime(ObjectCacheID.GIFT_LIST) > 2 * 60 * 60 * 1000) {
                RequestUtils.requestGiftList();
            }
        } else {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.VISIBLE);
            this.giftPager.setVisibility(View.GONE);

            RequestUtils.requestGiftList();

            if (GiftUtils.getRedPacketGiftList() == null) {
                RequestUtils.requestRedPacketGiftList();
            }

            if (Cache.getBellGiftList() == null) {
                RequestUtils.requestBellGiftList();
            }
        }
    }

    /**
     * Shows the coin balance, capped for display. For example, 12,345,678 coins show as the
     * formatted 9999999 followed by "+", while 500 shows formatted as is; a null finance counts as
     * 0 coins.
     */
    private void updateMyCoins() {
        if (UserUtils.isAlreadyLogin()) {
            UserInfoResult result = UserUtils.getUserInfo();
            if (result != null) {
                Finance finance = result.getData().getFinance();
                long coins = 0;
                if (finance != null) {
                    coins = finance.getCoinCount();
                }
                StringBuilder sb = new StringBuilder();
                if (coins > 9999999) {
                    sb.append(StringUtils.formatCount(9999999L));
                    sb.append("+");
                } else {
                    sb.append(StringUtils.formatCount(coins));
                }

                findViewById(R.id.my_coins_title).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.my_coins)).setText(sb.toString());

                // Rebinds the level bar here as well, since the user's data it reflects may have
                // changed.
                mGiftExpProgressBar.bindLevelInfo(giftPager.getSelectedGift(), sendGiftBar.getCount());
            }
        } else {
            // Logged-out users see a prompt to log in in place of a balance.
            findViewById(R.id.my_coins_title).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.login_to_get_more_coin));
        }
    }

    /**
     * Every button dismisses the dialog except the send button, which keeps it open so a combo can
     * run.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        boolean needDismiss = true;

        if (v.getId() == R.id.Atc022b005) {
            if (UserUtils.isAlreadyLogin()) {
                AppUtils.entryRechargeActivity(getContext());
            } else {
                AppUtils.entryLoginActivity(getContext());
            }

            // A null pay count throws inside the try below, so the tracking event is skipped but
            // the recharge or login screen still opens.
            PayCountResult firstRecharge = Cache.getUserPayCount();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", SensorsConfig.LiveMobileRoomType.GIFT_RECHARGE.getValue());
                jsonObject.put("display_contents_concretely", firstRecharge.getCount() == 0 ? "是首充" : "非首充");
                SensorsUtils.track("new_live_mobile_room", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.Atc022b007) {
            // Swaps the send button for the combo view; onClickButton fires the combo's first
            // click, which calls sendGift.
            sendButton.setVisibility(View.INVISIBLE);
            giveComboView.setVisibility(View.VISIBLE);
            giveComboView.onClickButton();
            needDismiss = false;

            // Records the payment channel in a shared static so a recharge started from here is
            // attributed to sending gifts.
            SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.LIVE_GIFT_SEND.getValue();
        } else if (v.getId() == R.id.draw_reward_btn) {
            // Builds the draw-reward game URL with the user's access token and room id, and asks
            // another component to open it in a transparent web view.
            GameUtils.DrawRewardItemInfo gameInfo = new GameUtils.DrawRewardItemInfo(0, "抽奖游戏", APIConfig.getDrawRewardUrl() + "?access_token=" + UserUtils.getAccessToken() + "&room_id=" + LiveCommonData.getRoomId());
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, gameInfo);
        }

        if (needDismiss) {
            this.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * getDimension returns pixels as a float; the cast drops the fraction.
     */
    public int dimen(@DimenRes int resId) {
        return (int) context.getResources().getDimension(resId);
    }

    public int color(@ColorRes int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * Sends the selected gift to giftTarget. Every early exit stops the combo so it does not keep
     * calling back into a failing send.
     */
    private void sendGift() {
        GiftListResult.Gift gift = this.giftPager.getSelectedGift();

        if (gift != null) {
            try {
                // The description popup is hidden on each send attempt so it does not cover the
                // animation.
                giftDetailView.setVisibility(View.INVISIBLE);


                if (UserUtils.isAlreadyLogin()) {
                    if (giftTarget == null) {
                        PromptUtils.showToast(R.string.select_send_gift_target);
                        stopCombo();
                        return;
                    }
                    View selectedView = this.giftPager.getSelectedGiftView();
                    if (selectedView == null) {
                        PromptUtils.showToast(R.string.pls_choose_gift);
                        stopCombo();
                        return;
                    } else {
                        // Stores the sent category in LiveCommonData before the send goes out.
                        LiveCommonData.setGiftCategoryId(gift.getCategoryId());

                        long targetId = giftTarget.getId();

                        int count = this.sendGiftBar.getCount();

                        ImageView iconView = (ImageView) selectedView.findViewById(R.id.gift_image);

                        boolean isMarquee = findViewById(R.id.send_gift_marquee_checkbox).isSelected();
                        Preferences.edit().putBoolean("send_gift_marquee", !isMarquee).apply();

                        // Red packet path. It needs a red packet dialog with a non-zero count; if
                        // none exists, the dialog opens and this call ends. An
                        // ISSUE_SEND_RED_PACKET notification calls sendGift again, which then
                        // reads the dialog's count and type.
                        if (gift instanceof RedPacketListResult.Gift) {
                            stopCombo();
                            // Red packet and bell gifts cannot go to all mics at once; only
                            // regular gifts pass the all-mic flag along.
                            if (mSelectUserView.isAllMicSelected()) {
                                PromptUtils.showToast("全麦暂不支持赠送红包礼物哦～");
                                return;
                            }
                            if (redPacketDialog == null || redPacketDialog.getRedpacketCount() == 0) {
                                showRedPacketDialog();
                                return;
                            }

                            int redpacketCount = redPacketDialog.getRedpacketCount();

                            // At least 50 red packets must be sent at a time; for example, a count
                            // of 49 only shows a toast.
                            if (redpacketCount < 50) {
                                PromptUtils.showToast("红包礼物50个起送");
                            } else {
                                // A new red packet is refused while one is still being grabbed in
                                // the room.
                                if (!RedPacketView.isHasRedPacket()) {
                                    GiftUtils.requestSendRedPacketGift(this, gift, redpacketCount, redPacketDialog.getRedpacketType(), redPacketDialog.getPraiseRedPacketTarget(), iconView);
                                } else {
                                    PromptUtils.showToast("正在抢红包，请等待当前红包抢完后赠送！");
                                }
                            }
                            // Reset after every attempt, sent or rejected, so the next red packet
                            // send opens the dialog again.
                            redPacketDialog.resetValue(0);
                        } else if (gift instanceof BellGiftListResult.Gift) {
                            // Bell path: the count comes from the send bar and is capped at 10 per
                            // send; a count of 11 is rejected with a toast.
                            stopCombo();
                            if (mSelectUserView.isAllMicSelected()) {
                                PromptUtils.showToast("全麦暂不支持赠送铃铛礼物哦～");
                                return;
                            }
                            if (count > 10) {
                                PromptUtils.showToast("铃铛单次最多只能送10个");
                            } else {
                                GiftUtils.requestSendBellGift(this, targetId, gift, count, iconView);
                            }
                        } else {
                            // Regular path: the gift is cached in DevicesCache before sending,
                            // then sent with the all-mic flag from the selector.
                            DevicesCache.INSTANCE.setTempGift(gift);
                            GiftUtils.sendGift(getContext(), targetId, gift, count, iconView, mSelectUserView.isAllMicSelected());
                        }
                    }
                } else {
                    // Logged-out users get a login dialog and nothing is sent.
                    stopCombo();
                    LoginUtils.showDifferentLoginDialog(this.context, DialogString.getSendGiftLoginMessage());
                }
            } catch (NumberFormatException e) {
                // Any NumberFormatException thrown in the steps above ends the combo and asks for
                // a valid number.
                e.printStackTrace();
                stopCombo();
                PromptUtils.showToast(R.string.pls_input_valid_num);
            }
        } else {
            // No gift selected in the pager.
            stopCombo();
            PromptUtils.showToast(R.string.pls_choose_gift);
        }
    }

    /**
     * Null-safe so it can be called before initComboView has run.
     */
    private void stopCombo() {
        if (giveComboView != null) {
            giveComboView.stopRun();
        }
    }

    /**
     * Jumps straight, without animation, to the first page of the chosen category; an unknown
     * category lands on page 0.
     */
    @Override
    public void onGiftTypeSwitched(long category) {
        int position = getPageIndexOfCategory(category);
        if (this.giftPager.getCurrentItem() != position) {
            this.giftPager.setCurrentItem(position, false);
        }
    }

    /**
     * Keeps the pager, the title bar and the page dots in step when the user swipes to a page.
     */
    @Override
    public void onGiftPageSwitched(int page) {
        if (this.giftPager.getCurrentItem() != page) {
            this.giftPager.setCurrentItem(page, false);
        }
        NestedGiftPage pageView = this.giftPager.getPageView(page);
        // Page 0 is the pager's recently used gifts page. It is refilled on each switch to it, and
        // kept as is when that list is null.
        if (page == 0) {
            ArrayList<GiftListResult.Gift> list = GiftUtils.getLatestUsedGift();
            if (list != null) {
                pageView.setData(list);
            }
        }
        // The title is found from the page's category, because one category can span several
        // pages.
        long category = pageView.getCategoryId();
        int titleIndex = getTitleIndexOfCategory(category);
        this.typeIndicatorBar.setSelectedTitle(titleIndex);

        // The selected category's title is saved in a shared static for later analytics use.
        String categoryName = typeIndicatorBar.getSelectedTitle(titleIndex);
        SensorsConfig.TEMP_GIFT_TYPE = categoryName;

        updatePageIndicator();
    }

    /**
     * Shows or hides the gift description popup for the selected gift, and slides it in only when
     * it changes from hidden to visible.
     */
    private void updateGiftDetail() {
        int currentVisibility = giftDetailView.getVisibility();

        GiftListResult.Gift gift = giftPager.getSelectedGift();
        if (gift != null) {
            String description = gift.getDescription();

            // Gift id 1035 is the only gift that also shows the draw-reward view.
            if (gift.getId() == 1035) {
                drawRewardView.setVisibility(View.VISIBLE);
            } else {
                drawRewardView.setVisibility(View.GONE);
            }

            // A gift with no description hides the popup entirely.
            if (TextUtils.isEmpty(description)) {
                giftDetailView.setVisibility(View.INVISIBLE);
            } else {
                giftDetailView.setVisibility(View.VISIBLE);
                ImageView giftImageView = (ImageView) giftDetailView.findViewById(R.id.gift_image);
                TextView giftNameView = (TextView) giftDetailView.findViewById(R.id.gift_name);
                TextView giftDescriptionView = (TextView) giftDetailView.findViewById(R.id.gift_description);

                giftNameView.setTextColor(context.getResources().getColor(R.color.white));
                giftDescriptionView.setTextColor(context.getResources().getColor(R.color.white_color_80p));

                // Only the description text is shown; the name and the left layout stay hidden.
                leftLayout.setVisibility(View.GONE);
                giftNameView.setVisibility(View.GONE);
                giftDescriptionView.setText(description);
                // For the gift with this exact name, the description is later replaced by a star
                // recommendation hint from the server.
                if (gift.getName().equals("金柠檬")) {
                    showRecommStarGiftHint(giftDescriptionView, description);
                }
            }
        } else {
            giftDetailView.setVisibility(View.INVISIBLE);
        }

        // Animates only on a change to visible, so reselecting with the popup already open does
        // not replay it. The popup slides up from its own height over 100 ms with deceleration
        // factor 2. gift is non-null here, because a null gift leaves the popup invisible.
        if (currentVisibility != giftDetailView.getVisibility() && giftDetailView.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, giftDetailView.getHeight() + 0, 0);
            anim.setDuration(100);
            anim.setInterpolator(new DecelerateInterpolator(2));

            giftDetailView.startAnimation(anim);

            if (gift.getId() == 1035) {
                TranslateAnimation anim2 = new TranslateAnimation(0, 0, drawRewardView.getHeight() + 0, 0);
                anim2.setDuration(100);
                anim2.setInterpolator(new DecelerateInterpolator(2));

                drawRewardView.startAnimation(anim2);
            }
        }
    }

    /**
     * Handles the notifications registered in the show listener; each key maps to one branch.
     */
    @Override
    public void onDataChanged(IssueKey key, final Object data) {
        if (key == IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY) {
            // Gift lists have changed: reload, then rebuild the titles, the pages and the dots in
            // that order.
            this.loadGiftList();
            typeIndicatorBar.update();
            this.giftPager.update();
            updatePageIndicator();
        } else if (key == IssueKey.ISSUE_GIFT_SELECT) {
            this.stopCombo();
            this.sendGiftBar.resetMarqueeCheckBox();
            // data must be a Long gift id here; the unboxing cast throws for anything else. Red
            // packet gifts restrict the target selector and may open the red packet dialog.
            if (this.giftPager.isRedPacketID((long) data)) {
                mSelectUserView.onSpecialGiftSelected();
                if (SendRedPacketDialog.IS_CLICK_SHOW) {
                    showRedPacketDialog();
                }
            }
            updateGiftDetail();
            // Clears the selected gift on the pager's other pages after the detail popup has been
            // updated.
            this.giftPager.clearPageSelectGift();
            // The flag is cleared after each selection, so the red packet dialog opens on
            // selection only when something set it just before.
            SendRedPacketDialog.IS_CLICK_SHOW = false;
        } else if (key == IssueKey.SEND_GIFT_COMPLETED) {
            // Each completed send updates the recently used list shown on page 0.
            GiftUtils.saveLatestUsedGift();
        } else if (key == IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM) {
            updateRoom();
        } else if (key == IssueKey.ISSUE_GIFT_REQUEST_FOCUS) {
            // Passes the focus request data straight through to the send bar.
            this.sendGiftBar.checkFocusGift(data);
        } else if (key == IssueKey.ISSUE_CLOSE_SEND_GIFT_PANEL) {
            this.dismiss();
        } else if (key == IssueKey.ISSUE_SEND_RED_PACKET) {
            sendGift();
        }
    }

    /**
     * Rebuilds the dots only when the current page's category differs from the Long stored in the
     * layout's tag (0 when there is none), then highlights the dot for the page's offset within
     * its category.
     */
    private void updatePageIndicator() {
        int currentPage = this.giftPager.getCurrentItem();
        NestedGiftPage pageView = this.giftPager.getPageView(currentPage);
        if (pageView != null) {
            long category = pageView.getCategoryId();
            Object tag = pageIndicatorLayout.getTag();
            long preCategory = 0;
            if (tag != null && tag instanceof Long) {
                preCategory = (long) tag;
            }

            int count = this.giftPager.getCategoryPageNum(category);
            if (category != preCategory) {
                addPageIndicatorDots(pageIndicatorLayout, count);
            }
            int index = pageView.getOffsetOfPage();
            selectPageIndicatorDot(pageIndicatorLayout, index);
        }
    }

    /**
     * A category with one page or none gets no dots at all; otherwise there is one 7dp dot per
     * page, with 4dp side margins.
     */
    private void addPageIndicatorDots(LinearLayout pageIndicatorView, int count) {
        pageIndicatorView.removeAllViews();
        if (count <= 1) {
            count = 0;
        }

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this.getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dot.setBackgroundResource(R.drawable.img_expression_point_normal);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(7), DisplayUtils.dp2px(7));

            layoutParams.leftMargin = DisplayUtils.dp2px(4);
            layoutParams.rightMargin = DisplayUtils.dp2px(4);
            pageIndicatorView.addView(dot, layoutParams);
        }
    }

    /**
     * Highlights the dot at index and resets all the others; an index outside the range leaves
     * every dot unselected.
     */
    private static void selectPageIndicatorDot(LinearLayout pageIndicatorView, int index) {
        int count = pageIndicatorView.getChildCount();
        for (int i = 0; i < count; i++) {
            pageIndicatorView.getChildAt(i).setBackgroundResource(index == i ? R.drawable.img_mobile_expression_point_selected : R.drawable.img_mobile_expression_point_normal);
        }
    }

    /**
     * Counts runs of consecutive pages that share a category. For example, pages [A,A,B,C,C] map
     * A→0, B→1 and C→2. Category 0 never starts a run, and an unknown category returns the total
     * number of runs.
     */
    private int getTitleIndexOfCategory(long category) {
        long tmpCategory = 0;
        int index = 0;
        int pageCount = this.giftPager.getPageCount();
        for (int page = 0; page < pageCount; page++) {
            NestedGiftPage pageView = this.giftPager.getPageView(page);
            long pageCategory = pageView.getCategoryId();
            if (pageCategory != tmpCategory) {
                if (pageCategory == category) {
                    return index;
                }
                index++;
                tmpCategory = pageCategory;
            }
        }

        return index;
    }

    /**
     * Returns the first page of the category, or 0 when no page matches.
     */
    private int getPageIndexOfCategory(long category) {
        int tmpPage = 0;

        int pageCount = this.giftPager.getPageCount();
        for (int page = 0; page < pageCount; page++) {
            NestedGiftPage pageView = this.giftPager.getPageView(page);
            long pageCategory = pageView.getCategoryId();
            if (pageCategory == category) {
                return page;
            }
        }

        return tmpPage;
    }

    /**
     * Asynchronously replaces the description with a hint showing how many more gifts are needed;
     * on failure the plain description stays.
     */
    private void showRecommStarGiftHint(final TextView giftDescriptionView, final String hintString) {
        GiftAPI.requestRecommStar(LiveCommonData.getStarId()).execute(new RequestCallback<RecommStarResult>() {
            @Override
            public void onRequestFailure(RecommStarResult result) {

            }

            @Override
            public void onRequestSuccess(RecommStarResult result) {
                // The hint appears only when a top star exists, is not the current room's star,
                // and the needed count is above 0.
                if (result.getData().getTopStar() != null && result.getData().getTopStar().getId() != LiveCommonData.getStarId() && result.getData().getNeedCount() > 0) {
                    // The count is followed by a space, so the colored span covers, say, "3 "
                    // between the two resource strings.
                    String count = String.valueOf(result.getData().getNeedCount()) + " ";
                    String first = hintString + context.getString(R.string.recomm_star_gift_hint_first) + " ";
                    String last = context.getString(R.string.recomm_star_gift_hint_last);
                    String hintText = first + count + last;

                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(hintText);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));
                    // The span runs from the end of first over count's length, coloring only the
                    // number and its trailing space.
                    spannableBuilder.setSpan(greenSpan, first.length(), first.length() + count.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    giftDescriptionView.setText(spannableBuilder);
                }
            }
        });
    }

    /**
     * Changing the target always stops a running combo so the next tap does not send to the old
     * recipient.
     */
    public void setSelectedMessageFrom(To to, boolean fromUI) {
        this.stopCombo();
        this.giftTarget = to;
        mSelectUserView.selectTargetUser(giftTarget, fromUI);
    }

    /**
     * Widens the id to long and looks up its category; an unknown gift id leaves the selection
     * unchanged.
     */
    public void setSelectGift(int giftId) {
        long _giftId = giftId;
        GiftListResult.Gift gift = GiftUtils.getGift(_giftId);
        if (gift == null) {
            return;
        }
        this.giftPager.setSelectGiftId(gift.getCategoryId(), _giftId);
    }

    /**
     * Every stop undoes the registrations made in onShow; the next show registers them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        destory();
    }

    /**
     * Red packet dialog most recently opened by showRedPacketDialog; null until the first red
     * packet send or selection.
     */
    private SendRedPacketDialog redPacketDialog;

    /**
     * Creates a new dialog each time, priced by the selected gift's coin price, and clears the
     * click flag so a later selection does not reopen it.
     */
    private void showRedPacketDialog() {
        SendRedPacketDialog.IS_CLICK_SHOW = false;
        redPacketDialog = new SendRedPacketDialog(getContext(), this.giftPager.getSelectedGift().getCoinPrice());
        redPacketDialog.show();
    }

    /**
     * Removes the observers and command registrations and stops the popup animations; called from
     * onStop.
     */
    public void destory() {
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
        if (giftDetailView != null) {
            giftDetailView.clearAnimation();
        }
        if (drawRewardView != null) {
            drawRewardView.clearAnimation();
        }
    }
}
